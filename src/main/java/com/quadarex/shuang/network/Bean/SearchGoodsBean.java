/*
 * Goods search result whose snake_case field names must be used exactly as written by any
 * name-based mapping.
 */
package com.quadarex.shuang.network.Bean;

public class SearchGoodsBean {
    public String title;
    public String pict_url;
    public String coupon_amount;
    public String zk_final_price;
    public String coupon_share_url;
    public String volume;
}
