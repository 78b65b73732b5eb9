/*
 * Loads the goods list for one category with a GET request on categoryId, then reports the
 * server's code and raw reply. request keeps the reply text in RespBody, and getData later reads
 * that text's data array into GoodsBean objects.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GetGoodsList {
    /**
     * Base address; the endpoint and categoryId query are appended for each call.
     */
    String url = "http://api.example";

    /**
     * 获取分类商品列表
     */
    public PiggyResponse request(int categoryId) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getGoodsList", categoryId ));
        // Read once and kept, because an OkHttp response body cannot be consumed again.
        String respBody = resp.body().string();
        Log.e("devlog","GetGoodsList------->"+respBody);
        // If the reply does not parse, the exception is printed and nothing is assigned.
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

    private String encoding(String url, String path, int categoryId){
        // categoryId is written as plain digits; for example, 4 gives ?categoryId=4.
        return url+path+"?categoryId="+categoryId;
    }

    /**
     * Expects the RespBody text and reads data as a list of GoodsBean.
     */
    public List<GoodsBean> getData(String body){
        List<GoodsBean> dataBean = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            // Any JSONException leaves the empty list from above as the result.
            dataBean = JSONArray.parseArray(data,GoodsBean.class);

        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }

}
