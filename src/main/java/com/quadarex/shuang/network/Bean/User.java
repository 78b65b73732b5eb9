/*
 * Profile of the user: identity, contact, payment and per-platform account fields. Balance is
 * stored as a string, so it needs parsing before any arithmetic.
 */
package com.quadarex.shuang.network.Bean;

public class User {
    public int id;
    public String nickName;
    public int isShowAD;
    public String uheader;
    public String IDNumber;
    public String taskIds;
    public String realName;
    public String bIDs;
    public String phone;
    public String balance;
    public String phoneId;//当前登录手机序列号
    public String bankCard;
    public String alipay;
    public String taobao;
    public String pinduoduo;
    public String jingdong;
    public String sekugou;
}
