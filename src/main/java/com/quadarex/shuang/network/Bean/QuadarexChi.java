/*
 * Holds a numeric id together with a foodName string; no logic.
 */
package com.quadarex.shuang.network.Bean;

public class QuadarexChi {
    public int id;
    public String foodName;

}
