/*
 * Edits an existing order by posting five form fields and an optional shop image, then reports the
 * server's code and raw reply. request wraps the image, encoding builds the fields, and postImages
 * sends them. getData later reads the kept reply's data field as a User.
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

public class EditOrder {
    /**
     * Base address; "/editOrder" is appended to it for each post.
     */
    String url = "http://api.example";

    /**
     * 编辑订单
     */
    public PiggyResponse request(String sekugou, int uId, int orderId, String shopSanLinks, File collectionShopsPicFile, String orderNumber ) throws IOException {
        List<NetWorkFile> files = new ArrayList<>();

        // The image is added only when a file was passed, under the key collectionShopsPic.
        if(collectionShopsPicFile!=null) {
            NetWorkFile collectionShopsPic = new NetWorkFile();
            collectionShopsPic.file = collectionShopsPicFile;
            collectionShopsPic.key = "collectionShopsPic";
            files.add(collectionShopsPic);
        }

        // With no image the list is empty and is swapped for null before postImages is called.
        if (files==null || files.size()==0){
            files = null;
        }

        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.postImages(url+"/editOrder", encoding(sekugou,  uId,  orderId,  shopSanLinks,  orderNumber),files);
        // The reply body is read once here and kept as text, so it can be parsed now and again
        // later through getData.
        String respBody = resp.body().string();
        Log.e("devlog","EditOrder------->"+respBody);
        // Unlike CreateOrder, this reads only code and does not read msg. On a parse failure the
        // exception is printed and neither field is set.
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

    /**
     * orderId and uId are turned into strings by prefixing an empty string; for example, orderId 8
     * becomes "8". The string fields are stored unchanged.
     */
    private Map<String,String> encoding(String sekugou, int uId, int orderId, String shopSanLinks, String orderNumber){
        Map<String,String> params = new HashMap<>();
        params.put("cUId",""+uId);
        params.put("orderId",""+orderId);
        params.put("shopSanLinks",shopSanLinks);
        params.put("sekugou",sekugou);
        params.put("orderNumber",orderNumber);
        return params;
    }

    /**
     * Meant for the RespBody text returned by request. It parses data into a User and yields null
     * on a JSONException.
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
