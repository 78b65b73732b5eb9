/*
 * Calls the getGift endpoint for one user, then reports the server's code, a type value and the
 * raw reply. request keeps the reply text, and three readers can then parse the same data field as
 * QuadarexGoods, QuadarexChi or QuadarexXiao. The shown code does not choose among them, so the
 * caller picks one. The dataType that request fills in is available for that choice.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.QuadarexChi;
import com.quadarex.shuang.network.Bean.QuadarexGoods;
import com.quadarex.shuang.network.Bean.QuadarexXiao;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;

import okhttp3.Response;

public class GetQuadarex {
    /**
     * Base address; "/getGift" and the query are appended on each call.
     */
    String url = "http://api.example";

    /**
     * 获取盲盒
     */
    public PiggyResponse request( String sekugou, int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getGift", sekugou, uid));
        // Read once, because the body stream cannot be consumed twice; the string is parsed and
        // stored.
        String respBody = resp.body().string();
        Log.e("devlog","GetQuadarex------->"+respBody);
        try{
            JSONObject jb = JSONObject.parseObject(respBody);
            int respCode = jb.getIntValue("code");
            // type is read in its own try block, so a failure there is silently ignored and does
            // not stop code and body from being stored. getIntValue returns 0 when type is absent.
            try{
                int dataType = jb.getIntValue("type");
                response.dataType = dataType;
            }catch (Exception e){
            }
            response.RespCode = respCode;
            response.RespBody = respBody;
        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    private String encoding(String url, String path, String sekugou,int userId){
        // sekugou goes through encodeParam, and userId is added as digits; userId 6 gives &cUId=6.
        return url+path+
                "?sekugou="+OkHttpClientManager.encodeParam(sekugou)+
                "&cUId="+userId;
    }

    /**
     * Parses data as a QuadarexGoods object and returns null on a JSONException.
     */
    public QuadarexGoods getGoods(String body){
        QuadarexGoods profiles = null;
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            profiles = JSON.parseObject(data,QuadarexGoods.class);
        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return profiles;
    }

    /**
     * Parses the same data field as QuadarexChi, with null returned when a JSONException occurs.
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
     * Parses the same data field as QuadarexXiao, returning null if fastjson throws a
     * JSONException.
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
