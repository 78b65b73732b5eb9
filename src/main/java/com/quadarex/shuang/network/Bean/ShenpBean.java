package com.quadarex.shuang.network.Bean;

import java.io.Serializable;

/**
 * Serializable record holding id, text, total, zhanNum, userId, shenTime and picUrl.
 */
public class ShenpBean implements Serializable {
    public int id;
    public String text;
    public int total;
    public int zhanNum;
    public String userId;
    public String shenTime;
    public String picUrl;
}
