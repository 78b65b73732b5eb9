/*
 * Binds a payment account by sending a GET request with four query parameters, then reports the
 * server's code and raw reply. request builds the address with encoding and reads the reply once.
 * It keeps that text in RespBody so that getData can later parse the same text into a list of
 * OrderBean.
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

public class BindAlipay {
    /**
     * Base address for this class. Every call appends an endpoint path and a query string to it.
     */
    String url = "http://api.example";

    /**
     * 绑定支付宝账号
     */
    public PiggyResponse request(String alipay, String name,  String sekugou, int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        // The int uid goes into the query as plain digits, while the three strings pass through
        // encodeParam first.
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/bindAlipay", alipay,name, sekugou,uid));
        // An OkHttp body can be read only once, so this text is reused both for parsing and for
        // RespBody.
        String respBody = resp.body().string();
        Log.e("devlog","BindAlipay------->"+respBody);
        // If the body is not a JSON object, both assignments are skipped and the exception is only
        // printed. The caller then gets the response unchanged from how PiggyResponse built it.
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

    private String encoding(String url,  String path,  String alipay, String realName,String sekugou,int uId){
        // Parameter order is fixed by this concatenation. For example, uId 42 appears as &cUId=42
        // between the sekugou and realName parameters.
        return url+path+
                "?alipay="+OkHttpClientManager.encodeParam(alipay)+
                "&sekugou="+OkHttpClientManager.encodeParam(sekugou)+
                "&cUId="+uId+
                "&realName="+OkHttpClientManager.encodeParam(realName);
    }

    public List<OrderBean> getData(String body){
        List<OrderBean> dataBean = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            // Only JSONException is caught, so a parse failure returns the empty list created
            // above.
            dataBean = JSONArray.parseArray(data,OrderBean.class);

        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }

}
