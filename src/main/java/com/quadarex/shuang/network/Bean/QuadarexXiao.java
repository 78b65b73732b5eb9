/*
 * Holds a numeric id together with a text string; no logic.
 */
package com.quadarex.shuang.network.Bean;

public class QuadarexXiao {
    public int id;
    public String text;

}
