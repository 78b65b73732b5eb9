/*
 * Calls the "/setGetRewards" endpoint for an order, with the user's sekugou and id. request builds
 * a GET query with encoding, sends it through OkHttpClientManager.getSafe and returns the server's
 * code and body in a PiggyResponse. getData reads the body's "data" field as a JSON array of
 * OrderBean. The caller chains the two by passing RespBody into getData.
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

public class SetGetRewards {
    String url = "http://api.sample-app.example";

    /**
     * 确认到账
     *
     * @param orderId 订单ID
     * @param sekugou 用户唯一标示
     * @param uid     用户ID
     */
    public PiggyResponse request(int orderId, String sekugou,
                                 int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/setGetRewards", orderId, sekugou, uid));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "SetGetRewards------->" + respBody);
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


    private String encoding(String url, String path, int orderId,
                            String sekugou, int uid) {
        // Values are joined without encodeParam, e.g. orderId 12, sekugou "s" and uid 3 give url +
        // "/setGetRewards?orderId=12&sekugou=s&cUId=3".
        String url_all = url + path + "?orderId=" + orderId + "&sekugou=" + sekugou
                + "&cUId=" + uid;
        return url_all;
    }


    /**
     * 拿data
     */
    public List<OrderBean> getData(String Body) {
        // Starting with an empty list means a body that raises JSONException yields an empty list
        // rather than null.
        List<OrderBean> dataBean = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            // If "data" is missing, parseArray receives null and returns null, which replaces the
            // empty list; callers may therefore get null or an empty list.
            dataBean = JSONArray.parseArray(data, OrderBean.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
