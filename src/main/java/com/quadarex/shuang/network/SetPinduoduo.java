/*
 * Saves the account value passed as pinduoduo for a user. request builds a GET query with
 * encoding, sends it through OkHttpClientManager.getSafe and returns the server's code and body in
 * a PiggyResponse. getData reads the body's "data" field as a JSON array of OrderBean. It follows
 * the same flow as SetJingdong and SetTaobao, changing only the path and the parameter name.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.OrderBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 拼多多
 */
public class SetPinduoduo {
    String url = "http://api.sample-app.example";

    /**
     * @param pinduoduo 拼多多账号
     * @param sekugou 授权码
     * @param uid     用户ID
     */
    public PiggyResponse request(String pinduoduo, String sekugou,
                                 int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        // The path is "/setPinduoduo"; the query comes from encoding below.
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/setPinduoduo", pinduoduo, sekugou, uid));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "SetPinduoduo------->" + respBody);
        try {
            // A missing "code" reads as 0; a body that does not parse leaves RespCode and RespBody
            // as constructed.
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, String pinduoduo, String sekugou,
                            int uid) {
        // pinduoduo and sekugou pass through encodeParam while uid is joined directly, e.g. uid 3
        // gives url + "/setPinduoduo?pinduoduo=" + encodeParam(pinduoduo) + "&sekugou=" +
        // encodeParam(sekugou) + "&cUId=3".
        String url_all = url + path + "?pinduoduo=" + OkHttpClientManager.encodeParam(pinduoduo) + "&sekugou=" + OkHttpClientManager.encodeParam(sekugou)
                + "&cUId=" + uid;
        return url_all;
    }


    /**
     * 拿data
     */
    public List<OrderBean> getData(String Body) {
        // The empty starting list is returned unchanged when the body raises JSONException.
        List<OrderBean> dataBean = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            // A missing "data" key makes parseArray return null, replacing the empty list, so
            // callers must handle both null and empty.
            dataBean = JSONArray.parseArray(data, OrderBean.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
