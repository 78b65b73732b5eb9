/*
 * Submits a trial report for an order, optionally with one evaluation picture, as a POST. request
 * gathers the picture into a NetWorkFile list and builds the form fields with encoding. It passes
 * both to OkHttpClientManager.postImages, then stores the reply's code and body in a
 * PiggyResponse. getData reads the body's "data" object back as a User.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.NetWorkFile;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class PostTriaReport {
    String url = "http://api.sample-app.example";

    /**
     * @param sekugou 授权码
     * @param uId   user id
     * @param orderId 提交的订单id
     * @param evaluatePic       评价图片
     */
    public PiggyResponse request(String sekugou, int uId, int orderId, File evaluatePic)
            throws IOException {
        List<NetWorkFile> files = new ArrayList<>();

        // The picture is sent under the key "evaluatePic"; without a picture the list stays empty.
        if(evaluatePic != null){
            NetWorkFile netWorkFile = new NetWorkFile();
            netWorkFile.file = evaluatePic;
            netWorkFile.key = "evaluatePic";
            files.add(netWorkFile);
        }

        // An empty list is replaced by null, so postImages receives null rather than an empty list
        // when no picture was given.
        if (files == null || files.size() == 0) {
            files = null;
        }
        PiggyResponse response = new PiggyResponse();
        // Unlike the GET requests in this package, the values travel as a field map rather than a
        // query string; the path is appended directly to url.
        Response httpResopne = OkHttpClientManager.postImages(url + "/postTriaReport",
                encoding(sekugou, uId, orderId), files);
        String respBody = httpResopne.body().string();
        Log.e("lumi", "PostTriaReport------->" + respBody);
        try {
            // A missing "code" reads as 0; a body that does not parse leaves the response as
            // constructed.
            int code = JSONObject.parseObject(respBody).getIntValue("code");
            response.RespCode = code;
            response.RespBody = respBody;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Ints become strings by concatenation, e.g. uid 7 and orderId 301 give cUId "7" and orderId
     * "301"; a HashMap keeps no field order.
     */
    private Map<String, String> encoding(String sekugou, int uid, int orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("cUId", "" + uid);
        params.put("orderId", "" + orderId);
        // sekugou is stored as given, with no encodeParam call.
        params.put("sekugou", sekugou);
        return params;

    }

    /**
     * 拿data
     */
    public User getData(String Body) {
        User dataBean = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(Body);
            String data = jsonObject.getString("data");
            // Returns null when "data" is missing or the body raises JSONException.
            dataBean = JSON.parseObject(data, User.class);
        } catch (JSONException e) {
            Log.e("lumi", "---->" + e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }
}
