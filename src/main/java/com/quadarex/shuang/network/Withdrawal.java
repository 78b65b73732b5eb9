/*
 * Requests a withdrawal for a user. request builds a GET query with encoding from the id, sekugou,
 * alipay, amount, realName and phone. It sends the query through OkHttpClientManager.getSafe and
 * returns the server's code and body in a PiggyResponse. getData reads the body's "data" field as
 * a JSON array of GoodsBean. The caller passes RespBody from the first call into the second.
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
        // All six values travel in the query string of a GET request to "/withdrawal".
        Response httpResopne = OkHttpClientManager.getSafe(encoding(url, "/withdrawal", uId, sekugou, alipay,amount,realName,phone));
        String respBody = httpResopne.body().string();
        Log.e("lumi", "Withdrawal------->" + respBody);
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


    private String encoding(String url, String path, int uId, String sekugou, String alipay,String amount,String realName,String phone) {
        // Query order differs from the argument order, with sekugou last. Each string goes through
        // encodeParam and uId is joined directly, e.g. uId 9 gives url +
        // "/withdrawal?cUId=9&alipay=" + encodeParam(alipay) + ... + "&sekugou=" +
        // encodeParam(sekugou). amount is a String, so its format is left to the caller.
        String url_all = url + path + "?cUId=" + uId + "&alipay=" +OkHttpClientManager.encodeParam(alipay)+"&amount="+OkHttpClientManager.encodeParam(amount)+
                "&realName="+OkHttpClientManager.encodeParam(realName)+"&phone="+OkHttpClientManager.encodeParam(phone)+ "&sekugou=" + OkHttpClientManager.encodeParam(sekugou);
        return url_all;
    }


    /**
     * 拿data
     */
    public List<GoodsBean> getData(String Body) {
        // The empty starting list is returned when the body raises JSONException.
        List<GoodsBean> dataBean = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            // A missing "data" key makes parseArray return null, so the result can be null as well
            // as empty.
            dataBean = JSONArray.parseArray(data, GoodsBean.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
