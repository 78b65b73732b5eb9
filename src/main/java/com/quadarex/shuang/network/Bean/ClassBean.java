/*
 * Holds one category's numeric id and its name; no logic.
 */
package com.quadarex.shuang.network.Bean;

public class ClassBean {
    public int id;
    public String categoryName;
}
