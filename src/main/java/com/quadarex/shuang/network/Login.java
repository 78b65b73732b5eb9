/*
 * Signs a user in with a phone number and password. request builds a GET query with encoding,
 * sends it through OkHttpClientManager.getSafe and keeps the server's code and body in a
 * PiggyResponse. getData then converts the body's "data" object into a User. The only log line
 * here records the response body, not the query that holds the password.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;

import okhttp3.Response;

public class Login {
    String url = "http://api.sample-app.example";

    /**
     * @param phoneNum 手机号
     * @param psw 密码
     */
    public PiggyResponse request(String phoneNum, String psw) throws IOException {
        PiggyResponse response = new PiggyResponse();
        // The server path is "/appLogin"; the query comes from encoding below.
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/appLogin", phoneNum ,psw));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "Login------->" + respBody);
        try {
            // A missing "code" field reads as 0; a body that does not parse leaves RespCode and
            // RespBody as the PiggyResponse was constructed.
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, String phoneNum ,String psw) {
        // Both values pass through encodeParam before joining, e.g. phoneNum p and psw q give url
        // + "/appLogin?phoneNum=" + encodeParam(p) + "&psw=" + encodeParam(q).
        String uri = url + path + "?phoneNum=" + OkHttpClientManager.encodeParam(phoneNum) + "&psw=" + OkHttpClientManager.encodeParam(psw);
        return uri;
    }

    /**
     * 拿data
     */
    public User getData(String Body) {
        User dataBean = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            // Returns null when "data" is absent or the body raises JSONException.
            dataBean = JSON.parseObject(data, User.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
