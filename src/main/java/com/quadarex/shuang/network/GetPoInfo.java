/*
 * Fetches a user record for a given sekugou and user id. request builds a GET query string with
 * encoding, sends it through OkHttpClientManager.getSafe and wraps the reply in a PiggyResponse.
 * The caller then passes RespBody to getData, which turns the body's "data" object into a User.
 * getData takes only a string, so it can parse any body of the same shape.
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

public class GetPoInfo {
    /**
     * Base address used by request and encoding; each path begins with "/" and is appended
     * directly, so this value has no trailing slash.
     */
    String url = "http://api.sample-app.example";

    /**
     * @param sekugou 授权码
     * @param uid     用户id
     */
    public PiggyResponse request(String sekugou, int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        // For example, sekugou "abc" and uid 5 give url + "/getPoInfo?sekugou=abc&cUId=5"; both
        // values are joined as given, without encodeParam.
        String get = encoding(url, "/getPoInfo", sekugou, uid);
        Log.e("lumi", "GetPoInfo------->" + url + "/getPoInfo");
        Response httpResopne = OkHttpClientManager.getSafe(get);
        // The body can only be read once, so the string is kept and reused for both the code
        // lookup and RespBody.
        String respBody = httpResopne.body().string();
        Log.e("lumi", "GetPoInfo------->" + respBody);
        try {
            // fastjson's getIntValue yields 0 when "code" is absent; if the body does not parse as
            // a JSON object, the exception is only printed and RespCode and RespBody keep their
            // initial values.
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, String sekugou, int uid) {
        String uri = url + path + "?sekugou=" + sekugou + "&cUId=" + uid;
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
            // A missing "data" key gives null here, and parsing null yields a null User; a
            // JSONException also leaves null, so callers must check the result.
            dataBean = JSON.parseObject(data, User.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
