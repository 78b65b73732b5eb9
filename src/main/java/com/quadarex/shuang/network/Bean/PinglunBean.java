/*
 * Holds one pinglun entry: its id, uid, pid, uHeader, uName and text.
 */
package com.quadarex.shuang.network.Bean;

public class PinglunBean {
    public int id;
    public int uid;
    public String uHeader;
    public String uName;
    public int pid;
    public String text;
}
