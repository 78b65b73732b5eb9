/*
 * Holds a zhitiao entry; here id and uid are strings, unlike the other beans.
 */
package com.quadarex.shuang.network.Bean;

public class ZhitiaoBean {
    public String id;
    public String uid;
    public String pic;
    public String txt;
    public int sex;
    public String weixin;

}
