/*
 * Holds one media entry's id, title, time, text, URL, picture and the zan, pinglun and ifshoucang
 * values, all but id as strings.
 */
package com.quadarex.shuang.network.Bean;

public class MoveBean {
    public int id;
    public String title;
    public String time;
    public String words;
    public String moveUrl;
    public String pic;
    public String zan;
    public String pinglun;
    public String ifshoucang;

}
