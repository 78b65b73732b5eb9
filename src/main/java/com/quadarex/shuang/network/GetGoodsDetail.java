/*
 * Fetches the detail of one goods item by taskId, then reports the server's code and raw reply.
 * request keeps the reply text, and getData later reads the data object of that text as a single
 * GoodsBean.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;

import okhttp3.Response;

public class GetGoodsDetail {
    /**
     * Base address; the path and taskId query are added for each request.
     */
    String url = "http://api.example";

    /**
     * 获取商品详情
     */
    public PiggyResponse request(int taskId) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getGoodsDetail", taskId ));
        // The body is read only once, then reused for parsing and for RespBody.
        String respBody = resp.body().string();
        Log.e("devlog","GetGoodsDetail------->"+respBody);
        // A parse failure is printed and leaves the response fields unset.
        try{
            JSONObject jb = JSONObject.parseObject(respBody);
            int respCode = jb.getIntValue("code");
            response.RespCode = respCode;
            response.RespBody = respBody;
        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    private String encoding(String url, String path, int taskId){
        // taskId is appended as digits, so taskId 30 produces ?taskId=30.
        return url+path+
                "?taskId="+taskId;
    }

    /**
     * Reads the data field of the kept reply as a single object, not as a list.
     */
    public GoodsBean getData(String body){
        GoodsBean goodsBean = null;
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            // goodsBean stays null when a JSONException is thrown.
            goodsBean = JSON.parseObject(data,GoodsBean.class);
        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return goodsBean;
    }

}
