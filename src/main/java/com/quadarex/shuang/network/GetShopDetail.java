/*
 * Loads one item's details by its shop id. request sends a GET through OkHttpClientManager.getSafe
 * and returns the server's code and raw body in a PiggyResponse. getData later maps that body's
 * "data" object to a ShopBean. The two calls share nothing but the base url field.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.ShopBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;

import okhttp3.Response;

public class GetShopDetail {
    String url = "http://api.sample-app.example";

    /**
     * @param shopId 商品id
     */
    public PiggyResponse request(int shopId) throws IOException {
        PiggyResponse response = new PiggyResponse();
        // For example, shopId 42 becomes url + "/getShopDetail?shopId=42"; an int needs no
        // escaping.
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/getShopDetail", shopId));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "GetShopDetail------->" + respBody);
        try {
            // A missing "code" reads as 0; a body that does not parse leaves the response as
            // constructed, with the exception only printed.
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, int shopId) {
        String uri = url + path + "?shopId=" + shopId;
        return uri;
    }

    /**
     * 拿data
     */
    public ShopBean getData(String Body) {
        ShopBean dataBean = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            // Returns null when "data" is missing or the body raises JSONException, so callers
            // must check before use.
            dataBean = JSON.parseObject(data, ShopBean.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
