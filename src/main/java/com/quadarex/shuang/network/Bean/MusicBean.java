/*
 * Holds one media entry's id, title, time, URL, picture, userPopleNum, userMax and ifshoucang, all
 * but id as strings.
 */
package com.quadarex.shuang.network.Bean;

public class MusicBean {
    public int id;
    public String title;
    public String time;
    public String moveUrl;
    public String pic;
    public String userPopleNum;
    public String userMax;
    public String ifshoucang;
}
