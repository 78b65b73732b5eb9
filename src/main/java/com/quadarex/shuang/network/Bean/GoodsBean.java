/*
 * Serializable goods record whose public fields carry listing, pricing, stock, link and flag data.
 * Being Serializable lets a whole instance be passed between components. It has no behaviour, so
 * every rule about these values lives in the code that fills or reads them.
 */
package com.quadarex.shuang.network.Bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {
    public int id;
    public int categoryId;
    /**
     * Flags named with an is prefix are ints rather than booleans, so callers compare them with
     * numbers; unset ones default to 0.
     */
    public int isBiSan;
    public int isAddCart;
    /**
     * Price, deposit and count fields are strings, so callers must parse them before doing
     * arithmetic.
     */
    public String price;
    public String securityDeposit;
    public int isShowPic;
    public String num;
    public String surplusNumber;
    public String goodsLink;
    public int repeatIp;
    public String repeatDay;
    public int isRefundKaixin;

    public String keyWords;
    public int isCollection;
    public String title;
    public String text;
    public String targetPosition;
    public String kaixinPrice;
    public String orders;
    public String goodsPic;
    public String tryGoodsPic;
    public String sortRequest;
    public String number;
    public String activityNumber;
    public int isLookotherSan;
    public int shopId;
    public int isGuanshop;

    public int bid;

    public int mh5Day;
    public int mh15Month;
}
