/*
 * Collects shared string constants: cookie names, preference file names and the keys stored in
 * them.
 */
package com.quadarex.shuang.utils;

public class ConstantValue {
    /**
     * PHPSESSID and laravel_session are the default session cookie names of PHP and of the Laravel
     * framework.
     */
    public static final String COOKIE_PHP = "PHPSESSID";
    public static final String COOKIE_LARAVAL = "laravel_session";
    public static final String SERVER_ID = "SERVERID";

    public static final String COOKIE_SP = "appcookie";//服务器返回的cookie
    public static final String SERVER_COOKIE_SP = "servercookie";

    /**
     * These are preference keys, so each string must match the one used when the value was
     * written, or reads find nothing.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String ACCESS_TOKEN_EXPIRE = "access_token_expire";
    public static final String START_TIME = "start_time";
    public static final String DATEBAO_UID="datebaouid";


    
    public static final String DATEBAO_SP="datebao";
    public static final String DATEBAO_SP_SID="sid";
    public static final String DATEBAO_SP_WAPSID="wapsid";
    public static final String DATEBAO_SP_PHONENUM="phonenum";
    public static final String DATEBAO_SP_PWD="pwd";
    public static final String DATEBAO_SP_NICKNAME="nickname";
    public static final String DATEBAO_SP_HEADIMGURL="headimgurl";
    
    public static final String TIME_SP = "home_time";
    
    public static final String DATEBAO_WX_SP="weixin";
    public static final String DATEBAO_WX_SP_OPENID="openid";
    public static final String DATEBAO_WX_SP_UNIONID="unionid";
    
    public static final String HOME_IC_SP = "home_ic_sp";
    public static final String AD_SP = "ad_sp";
    public static final String IS_ZAN_SP = "isZan";
    public static final String LOGIN_TYPE_SP = "logintype";
    /**
     * The value is spelled tiems; changing it would stop reads from finding counts saved under the
     * old key.
     */
    public static final String LOGIN_TYPE_SP_TIMES = "tiems";//登录接口调用次数

}
