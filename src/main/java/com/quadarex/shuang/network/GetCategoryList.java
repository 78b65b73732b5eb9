/*
 * Loads the category list with a GET request that takes no parameters, then reports the server's
 * code and raw reply. request keeps the reply text, and getData turns the data array of that text
 * into ClassBean objects.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.ClassBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GetCategoryList {
    /**
     * Base address; only the path is appended, since this call has no query.
     */
    String url = "http://api.example";

    /**
     * 获取分类列表
     */
    public PiggyResponse request() throws IOException {
        PiggyResponse response = new PiggyResponse();
        // encoding just joins the address and path, because the request carries no parameters.
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getCategoryList"));
        // Captured once, because the body stream cannot be re-read.
        String respBody = resp.body().string();
        Log.e("devlog","GetCategoryList------->"+respBody);
        // If the reply is not a JSON object, RespCode and RespBody stay unset and the exception is
        // printed.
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
     * Expects the RespBody text from request and reads data as a list of ClassBean.
     */
    public List<ClassBean> getData(String body){
        List<ClassBean> dataBean = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            // On a JSONException the method returns the empty list rather than null.
            dataBean = JSONArray.parseArray(data,ClassBean.class);

        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }

}
