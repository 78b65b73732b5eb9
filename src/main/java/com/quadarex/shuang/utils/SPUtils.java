/*
 * Saves small pieces of user and app state in Android SharedPreferences and reads them back
 * through paired static setters and getters. Each pair must use the same file name and key, so
 * renaming one side makes the getter fall back to its default. Lists are flattened into one
 * delimited string on save and split again on read. Every method needs a Context only to open the
 * preferences file.
 */
package com.quadarex.shuang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each value sits in its own preferences file, mostly named like its key, opened in private
 * mode. commit() writes synchronously and blocks the calling thread until the write is done.
 * String getters return "" when nothing was saved.
 */
public class SPUtils {

    //设置token
    public static void setToken(Context context, String device_token) {
        // The file is named token but the key is user_token; setToken and getToken must keep both
        // names in step.
        SharedPreferences sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("user_token", device_token).commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return sharedPreferences.getString("user_token", "");
    }

    //任务IDs
    public static void setTaskIds(Context context, String taskIds) {
        // The task ids are kept as one string; any joining or splitting of ids is left to callers.
        SharedPreferences sharedPreferences = context.getSharedPreferences("taskIds", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("taskIds", taskIds).commit();
    }

    public static String getTaskIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("taskIds", Context.MODE_PRIVATE);
        return sharedPreferences.getString("taskIds", "");
    }

    //设置昵称
    public static void setNickName(Context context, String NickName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NickName", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("NickName", NickName).commit();
    }
    public static String getuHeadder(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("uHeadder", Context.MODE_PRIVATE);
        return sharedPreferences.getString("uHeadder", "");
    }
    public static void setuHeadder(Context context, String uHeadder) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("uHeadder", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("uHeadder", uHeadder).commit();
    }

    public static String getNickName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NickName", Context.MODE_PRIVATE);
        return sharedPreferences.getString("NickName", "");
    }

    //设置电话
    public static void setPhone(Context context, String Phone) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Phone", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("Phone", Phone).commit();
    }

    public static String getPhone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Phone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("Phone", "");
    }

    //保存所有的moveid  .
    public static void setBIDs(Context context, String moveids) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("bIDs", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("bIDs", moveids).commit();
    }

    public static String getBIDs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("bIDs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("bIDs", "");
    }

    //设置支付宝账号
    public static void setAlipay(Context context, String alipay) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alipay", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("alipay", alipay).commit();
    }

    public static String getAlipay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alipay", Context.MODE_PRIVATE);
        return sharedPreferences.getString("alipay", "");
    }

    public static void setUid(Context context, int uId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("uid", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("uid", uId).commit();
    }

    public static int getUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("uid", Context.MODE_PRIVATE);
        // Falls back to -1 when no id has been saved, which lets callers tell an unset id from a
        // real id of 0.
        return sharedPreferences.getInt("uid", -1);
    }
//搜索记录
    public static void setHistoryKeyWords(Context context, List<String> KeyWords) {
        // Joins up to the first 20 keywords, each followed by the marker #@#; for ["a", "b"] the
        // stored string is a#@#b#@#. A keyword containing #@# would come back as several entries.
        SharedPreferences sharedPreferences = context.getSharedPreferences("HistoryKeyWords", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < KeyWords.size() ; i++) {
            // Index 20 stops the loop, so entries 0 to 19 are kept and anything later in the list
            // is dropped on every save.
            if(i==20) {
            	break;
            }
         	sb.append(KeyWords.get(i)).append("#@#");
        	
        }
        // An empty list stores the empty string, which getHistoryKeyWords turns back into an empty
        // list.
        sharedPreferences.edit().putString("HistoryKeyWords", sb.toString()).commit();

    }

    public static List<String> getHistoryKeyWords(Context context) {
        List<String> his = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("HistoryKeyWords", Context.MODE_PRIVATE);
        // split drops the trailing empty piece left by the last marker, and the emptiness check
        // below drops any other empty piece, such as the single "" produced when nothing was
        // saved.
        String[] history = sharedPreferences.getString("HistoryKeyWords", "").split("#@#");
        for(String str:history) {
        	if(!TextUtils.isEmpty(str)){
        		his.add(str);
        	}
        }
        return his;
    }

    //首次进入app时
    public static void setInit(Context context, boolean init) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isinit", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isinit", true).commit();
    }

    /**
     * Returns false until setInit has run at least once.
     */
    public static boolean getInit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isinit", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isinit", false);
    }

    /**
     * Writes each id followed by a comma, so ["3", "7"] becomes 3,7, and an empty list becomes an
     * empty string.
     */
    public static void setZan(Context context, List<String> ids) {
        StringBuffer sb = new StringBuffer();
        for (String id : ids) {
            sb.append(id).append(",");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("pinglun_zan", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("pinglun_zan", sb.toString()).commit();
    }

    public static List<String> getzan(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pinglun_zan", Context.MODE_PRIVATE);
        String temp = sharedPreferences.getString("pinglun_zan", "");
        // split drops trailing empty strings, so 3,7, reads back as [3, 7]; when nothing was
        // saved, the empty string splits into one empty element, so the list then holds a single
        // "" rather than being empty.
        String s[] = temp.split(",");
        // Copying into an ArrayList gives callers a list they can add to and remove from, which
        // the fixed-size Arrays.asList view would refuse.
        List<String> ds = new ArrayList<>(Arrays.asList(s));
        return ds;
    }

    //首页广告类型(0,广点通,1百度，2KA)
    //默认是KA
    public static void setAdType(Context context, int adtype) {
        // No range check happens here; any int is stored and returned as given.
        SharedPreferences sharedPreferences = context.getSharedPreferences("adtype", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("adtype", adtype).commit();
    }


    public static int getAdType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("adtype", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("adtype", 2);
    }

    //开屏广告类型(0,广点通,1百度，2KA)
    //默认是KA
    public static void setSplashAdType(Context context, int adtype) {
        // Kept in a file separate from adtype, so the home and splash ad types can differ.
        SharedPreferences sharedPreferences = context.getSharedPreferences("splashAdType", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("splashAdType", adtype).commit();
    }

    public static int getSplashAdType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("splashAdType", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("splashAdType", 2);
    }

    /*是否开启广告(0,关闭广告,1开启广告)*/
    //默认是开启广告
    public static void setisShowAD(Context context, int isShowAD) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isShowAD", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("isShowAD", isShowAD).commit();
    }

    public static int getisShowAD(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isShowAD", Context.MODE_PRIVATE);
        // Falls back to 1, so ads count as switched on until a 0 has been saved.
        return sharedPreferences.getInt("isShowAD", 1);
    }

}
