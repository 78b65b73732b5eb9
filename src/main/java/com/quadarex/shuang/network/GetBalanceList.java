/*
 * Fetches the balance history for one user with a GET request carrying the user id and sekugou,
 * then reports the server's code and raw reply. request sends the call and keeps the reply text,
 * and getData later parses that text's data field into a list of BalanceBean.
 */
package com.quadarex.shuang.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quadarex.shuang.network.Bean.BalanceBean;
import com.quadarex.shuang.network.util.OkHttpClientManager;
import com.quadarex.shuang.network.util.PiggyResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GetBalanceList {
    /**
     * Base address; the path and query are added for each call.
     */
    String url = "http://api.example";

    /**
     * 获取余额记录
     */
    public PiggyResponse request( String sekugou, int uid) throws IOException {
        PiggyResponse response = new PiggyResponse();
        Response resp = OkHttpClientManager.getSafe(encoding(url, "/getBalanceList",  sekugou,  uid));
        // The body is read a single time and reused for both the parse and RespBody.
        String respBody = resp.body().string();
        Log.e("devlog","GetBalanceList------->"+respBody);
        // If the reply is not a JSON object, both assignments are skipped and the error is only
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

    private String encoding(String url,  String path,  String sekugou, int uId){
        // The query puts cUId first, so uid 5 yields ?cUId=5 followed by the encoded sekugou.
        return url+path+
                "?cUId="+uId+
                "&sekugou="+OkHttpClientManager.encodeParam(sekugou);
    }

    /**
     * Pass the RespBody from request. Records come from the data array.
     */
    public List<BalanceBean> getData(String body){
        List<BalanceBean> dataBean = new ArrayList<>();
        try {
            JSONObject object = JSONObject.parseObject(body);
            String data = object.getString("data");
            // On a JSONException the empty list created above is returned instead.
            dataBean = JSONArray.parseArray(data,BalanceBean.class);

        }catch (JSONException e){
            Log.e("devlog","----"+">"+e.toString());
            e.printStackTrace();
        }

        return dataBean;
    }

}
