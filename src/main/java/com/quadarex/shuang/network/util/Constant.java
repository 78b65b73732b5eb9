/*
 * Shares app-wide state and the server base address with every endpoint path. Each path starts
 * with a slash and url has no trailing slash, so url + APP_LOGIN yields a single separator between
 * host and path.
 */
package com.quadarex.shuang.network.util;

import com.quadarex.shuang.network.Bean.User;

public class Constant {
    /**
     * The current user is a mutable global that starts null, so readers must check it before use;
     * nothing here synchronises writes to it.
     */
    public static User user = null;
    public static final String url = "http://api.sample-host.example";

    public static final String REGISTER = "/register";
    public static final String REGISTERUNPHONE = "/registerUnPhone";
    public static final String APP_LOGIN = "/appLogin";
    public static final String GETGOODSLIST = "/getGoodsList";
    public static final String GETGOODSDETAIL = "/getGoodsDetail";
    public static final String GETSHOPDETAIL = "/getShopDetail";

    public static final String GETCATEGORYLIST = "/getCategoryList";

    public static final String GETHOME = "/getHome";

    /**
     * The constant name and the path differ, so search by constant name rather than by path text.
     */
    public static final String GETMANGHE = "/getGift";



    public static final String SETTAOBAO = "/setTaobao";
    public static final String SETPINDUODUO = "/setPinduoduo";
    public static final String SETJINGDONG = "/setJingdong";

    /**
     * These three order-list paths are separate endpoints and are not interchangeable.
     */
    public static final String GETCORDERLIST = "/getCOrderList";
    public static final String GETCORDERLIST2 = "/getCOrderList2";
    public static final String GETCORDERLIST3 = "/getCOrderList3";

    public static final String POSTTRIAREPORT = "/postTriaReport";

    public static final String SETGETREWARDS = "/setGetRewards";
    public static final String GETPOINFO = "/getPoInfo";


    public static final String BINDALIPAY = "/bindAlipay";

    public static final String GETBALANCELIST = "/getBalanceList";

    public static final String WITHDRAWAL = "/withdrawal";

    public static final String CREATEORDER = "/createOrder";

    public static final String EDITORDER = "/editOrder";
}
