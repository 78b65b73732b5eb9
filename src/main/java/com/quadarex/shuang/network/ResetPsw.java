/*
 * Builds a GET URL for the reset-password path, with the URL-encoded password and token and the
 * uid as cUId, and sends it synchronously through OkHttpClientManager. It reads the integer "code"
 * from the JSON body with fastjson and returns that code together with the raw body in a
 * PiggyResponse.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;

import okhttp3.Response;

/**
 * 修改密码
 */
public class ResetPsw {
    String url = "http://api.sample-app.example";

    /**
     * @param psw 新密码
     * @param sekugou 授权码
     * @param uid     用户ID
     */
    public PiggyResponse request(String psw, String sekugou,
                                 int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/resetPsw", psw, sekugou, uid));
        // Reading the body can throw IOException, which goes to the caller; only JSON parsing
        // errors are caught below.
        String respBody = httpResopne.body().string();
        Log.e("lumi", "ResetPsw------->" + respBody);
        // If the body is not JSON, the response comes back with its code and body fields left at
        // their defaults.
        try {
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, String psw, String sekugou,
                            int uid) {
        // Encoding matters here: a password with & or + would otherwise split the query or change
        // its value.
        String url_all = url + path + "?psw=" + OkHttpClientManager.encodeParam(psw) + "&sekugou=" + OkHttpClientManager.encodeParam(sekugou)
                + "&cUId=" + uid;
        return url_all;
    }
}
