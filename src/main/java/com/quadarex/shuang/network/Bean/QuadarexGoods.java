/*
 * Compact goods entry holding only id, picture, title and a string price.
 */
package com.quadarex.shuang.network.Bean;

public class QuadarexGoods {
    public int id;
    public String goodsPic;
    public String title;
    public String price;
}
