/*
 * Creates an order by posting a form of ten fields plus up to two optional images, then reports
 * the server's code, message and raw reply. request collects the images, encoding builds the field
 * map, and postImages sends both together. getData later reads the kept reply text and turns its
 * data field into a User.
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

public class CreateOrder {
    /**
     * Base address; the endpoint path is appended to it for each post.
     */
    String url = "http://api.example";

    /**
     * 创建订单
     */
    public PiggyResponse request(String sekugou, int uId, int bid, int taskId, int categoryId, String orderAccount ,String biSanLinks, File collectionGoodsPicFile, File addCartPicFile, String bIds, String tIds, int isRefundKaixin) throws IOException {
        // Only images that were actually passed in are added, each under the form key the server
        // reads.
        List<NetWorkFile> files = new ArrayList<>();

        if(collectionGoodsPicFile!=null) {
            NetWorkFile collectionGoodsPic = new NetWorkFile();
            collectionGoodsPic.file = collectionGoodsPicFile;
            collectionGoodsPic.key = "collectionGoodsPic";
            files.add(collectionGoodsPic);
        }
        if(addCartPicFile!=null) {
            NetWorkFile addCartPic = new NetWorkFile();
            addCartPic.file = addCartPicFile;
            addCartPic.key = "addCartPic";
            files.add(addCartPic);
        }

        // When neither image is given, the list stays empty and is replaced by null, so postImages
        // receives null rather than an empty list.
        if (files==null || files.size()==0){
            files = null;
        }

        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.postImages(url+"/createOrder", encoding(sekugou,  uId,  bid,  taskId,  categoryId, orderAccount ,biSanLinks,bIds,tIds,isRefundKaixin),files);
        // The body can be consumed only once, so this string serves both the parse below and
        // RespBody.
        String respBody = resp.body().string();
        Log.e("devlog","CreateOrder------->"+respBody);
        try{
            JSONObject jb = JSONObject.parseObject(respBody);
            int respCode = jb.getIntValue("code");
            // fastjson's getString returns null when the reply has no msg field, and getIntValue
            // returns 0 when code is absent.
            String errorMsg = jb.getString("msg");
            response.RespCode = respCode;
            response.errorMsg = errorMsg;
            response.RespBody = respBody;
        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Ints become strings by concatenation with an empty string, so a taskId of 15 is sent as
     * "15". String arguments are stored exactly as given, including null.
     */
    private Map<String,String> encoding(String sekugou, int uId, int bid, int taskId, int categoryId, String orderAccount, String biSanLinks, String bIds, String tIds, int isRefundKaixin){
        Map<String,String> params = new HashMap<>();
        // The map keys are the form field names on the wire. bIds is sent as bIDs and tIds as
        // taskIds, alongside the separate taskId field.
        params.put("bIDs",bIds);
        params.put("taskIds",tIds);
        params.put("isRefundKaixin",isRefundKaixin+"");
        params.put("sekugou",sekugou);
        params.put("bid",bid+"");
        params.put("cUId",uId+"");
        params.put("taskId",taskId+"");
        params.put("categoryId",categoryId+"");
        params.put("orderAccount",orderAccount);
        params.put("biSanLinks",biSanLinks);
        return params;
    }

    /**
     * Reads the data field of a kept reply as a single User. It returns null when a JSONException
     * occurs.
     */
    public User getData(String body){
        User profiles = null;
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            profiles = JSON.parseObject(data,User.class);
        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return profiles;
    }

}
