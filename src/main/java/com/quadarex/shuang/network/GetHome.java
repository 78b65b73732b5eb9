/*
 * Loads the home page data with a GET request that takes no parameters, then reports the server's
 * code and raw reply. request keeps the reply text, and three readers can then parse its data
 * field: getData as a list of GoodsBean, and getChi and getXiao each as a single object. Which
 * reader fits depends on the shape of data in the reply; none of the shown code makes that choice.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.QuadarexChi;
import com.quadarex.shuang.network.Bean.QuadarexXiao;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GetHome {
    /**
     * Base address; only "/getHome" is appended.
     */
    String url = "http://api.example";

    /**
     * 获取首页
     */
    public PiggyResponse request() throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getHome" ));
        // The body can be read only once, so this string is shared by the parse below and by
        // RespBody.
        String respBody = resp.body().string();
        Log.e("devlog","GetHome------->"+respBody);
        // If parsing fails, the exception is printed and the response keeps its initial values.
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

    private String encoding(String url, String path){
        return url+path;
    }

    /**
     * Reads data as an array of GoodsBean. The empty list is returned on a JSONException.
     */
    public List<GoodsBean> getData(String body){
        List<GoodsBean> dataBean = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            dataBean = JSONArray.parseArray(data,GoodsBean.class);

        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }

    /**
     * Reads the same data field as one QuadarexChi object, and yields null on a JSONException.
     */
    public QuadarexChi getChi(String body){
        QuadarexChi profiles = null;
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            profiles = JSON.parseObject(data,QuadarexChi.class);
        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return profiles;
    }

    /**
     * Reads the same data field as one QuadarexXiao object, and returns null if a JSONException
     * occurs.
     */
    public QuadarexXiao getXiao(String body){
        QuadarexXiao profiles = null;
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            profiles = JSON.parseObject(data,QuadarexXiao.class);
        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return profiles;
    }

}
