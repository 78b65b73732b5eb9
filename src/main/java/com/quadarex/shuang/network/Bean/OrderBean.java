/*
 * Serializable order record holding order identity, timestamps, links, picture references and
 * counters as public fields. It has no behaviour, so it can be passed whole between components.
 */
package com.quadarex.shuang.network.Bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    /**
     * Boxed Integer fields such as id, categoryId and orderType can be null when unset, unlike the
     * int fields shopId, appytCount, allAppytCount and surplus, which default to 0.
     */
    public Integer id;
    public String title;
    public String orderNumber;
    public String orderTime;
    public String orderAccount;
    public String winTime;
    public String biSanLinks;
    public String price;
    public Integer categoryId;
    public Integer taskId;
    public Integer cid;
    public Integer orderType;
    public Integer isRefundKaixin;
    public String addCartPic;
    public String evaluatePic;
    public String shopSanLinks;
    public String collectionGoodsPic;
    public String collectionShopsPic;
    public String applyTime;
    public String applyAddress;
    public int shopId;
    public int appytCount;
    public int allAppytCount;
    public int surplus;
    public String pic;
    public String cIP;
}
