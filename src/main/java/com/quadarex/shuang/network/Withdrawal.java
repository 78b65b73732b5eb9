package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class Withdrawal {
    String url = "http://api.sample-app.example";

    /**
     * 提现
     *
     * @param uId   ID
     * @param sekugou 授权码
     * @param alipay 支付宝
     */
    public PiggyResponse request(int uId, String sekugou, String alipay,String amount,String realName,String phone) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/withdrawal", uId, sekugou, alipay,amount,realName,phone));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "Withdrawal------->" + respBody);
        try {
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    private String encoding(String url, String path, int uId, String sekugou, String alipay,String amount,String realName,String phone) {
        String url_all = url + path + "?cUId=" + uId + "&alipay=" +encodeParam(alipay)+"&amount="+encodeParam(amount)+
                "&realName="+encodeParam(realName)+"&phone="+encodeParam(phone)+ "&sekugou=" + encodeParam(sekugou);
        return url_all;
    }

    private static String encodeParam(String value){
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * 拿data
     */
    public List<GoodsBean> getData(String Body) {
        List<GoodsBean> dataBean = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            dataBean = JSONArray.parseArray(data, GoodsBean.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
