/*
 * Requests the getCOrderList2 order list for one user with sekugou and user id, then reports the
 * code and raw reply. request stores the reply text in RespBody, and getData later parses the data
 * array of that same text into OrderBean objects.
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

public class GetCOrderList2 {
    /**
     * Base address for this call; "/getCOrderList2" and the query are appended to it.
     */
    String url = "http://api.example";

    /**
     * 获取订单列表
     */
    public PiggyResponse request( String sekugou, int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getCOrderList2",  sekugou,  uid));
        // Read once and kept, because an OkHttp body cannot be read a second time.
        String respBody = resp.body().string();
        Log.e("devlog","GetCOrderList2------->"+respBody);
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

    private String encoding(String url,  String path,  String sekugou, int uId){
        // sekugou comes first, after encodeParam, and then the plain-digit user id; uid 3 ends the
        // address with &cUId=3.
        return url+path+
                "?sekugou="+OkHttpClientManager.encodeParam(sekugou)+
                "&cUId="+uId;
    }

    /**
     * Expects RespBody from request and reads data as a list of OrderBean.
     */
    public List<OrderBean> getData(String body){
        List<OrderBean> dataBean = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            // Only JSONException is caught, and in that case the empty list is returned.
            dataBean = JSONArray.parseArray(data,OrderBean.class);

        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }

}
