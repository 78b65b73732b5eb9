/*
 * Holds a shop's id, name, link and an int shopType.
 */
package com.quadarex.shuang.network.Bean;

public class ShopBean {
    public int id;
    public String shopName;
    public String link;
    public int shopType;

}
