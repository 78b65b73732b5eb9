/*
 * Result holder for one request. RespCode stays at -1 until a server code is stored, which marks a
 * response that never set it. RespBody holds the body, errorMsg the error text, and dataType
 * defaults to 0.
 */
package com.quadarex.shuang.network.util;

public class PiggyResponse {

    //服务器返回码
    public int RespCode = -1;

    //网络返回对象
    public String RespBody;

    //错误信息
    public String errorMsg;

    //后台回传数据类型
    public int dataType = 0;
}
