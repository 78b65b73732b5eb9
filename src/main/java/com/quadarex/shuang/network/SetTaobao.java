/*
 * Saves the account value passed as taobao for a user. request builds a GET query with encoding,
 * sends it through OkHttpClientManager.getSafe and returns the code and body in a PiggyResponse.
 * getData reads the body's "data" field as a JSON array of OrderBean. It follows the same flow as
 * SetJingdong and SetPinduoduo, changing only the path and the parameter name.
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
 * 淘宝
 */
public class SetTaobao {
    String url = "http://api.sample-app.example";

    /**
     * @param taobao  淘宝账号
     * @param sekugou 授权码
     * @param uid     用户ID
     */
    public PiggyResponse request(String taobao, String sekugou,
                                 int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        // The path is "/setTaobao"; the query comes from encoding below.
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/setTaobao", taobao, sekugou, uid));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "SetTaobao------->" + respBody);
        try {
            // A missing "code" reads as 0; a body that does not parse leaves the response as
            // constructed.
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, String taobao, String sekugou,
                            int uid) {
        // taobao and sekugou pass through encodeParam while uid is joined directly, e.g. uid 3
        // gives url + "/setTaobao?taobao=" + encodeParam(taobao) + "&sekugou=" +
        // encodeParam(sekugou) + "&cUId=3".
        String url_all = url + path + "?taobao=" + OkHttpClientManager.encodeParam(taobao) + "&sekugou=" + OkHttpClientManager.encodeParam(sekugou)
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
            // callers see either null or empty.
            dataBean = JSONArray.parseArray(data, OrderBean.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
