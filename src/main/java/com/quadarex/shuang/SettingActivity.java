/*
 * Shows the settings menu: it fills the four account labels from Constant.user, then routes row
 * taps to other screens. The phone and password rows open their reset screens for a logged-in user
 * and LoginActivity otherwise. Each account row opens its bind screen only while that account is
 * unbound, falls back to LoginActivity without a login, and shows a toast once bound. The about,
 * agreement and privacy rows open fixed screens with no login check.
 */
package com.quadarex.shuang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.view.ShuangToast;

/**
 * Acts as the click listener for back and for the rows registered in onCreate; the four TextViews
 * display the account values held in Constant.user.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    TextView alipay;
    TextView taobao;
    TextView pinduoduo;
    TextView jingdong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        LinearLayout set_psw = findViewById(R.id.set_psw);
        LinearLayout set_phone = findViewById(R.id.set_phone);
        LinearLayout set_aliply = findViewById(R.id.set_aliply);
        LinearLayout set_taobao = findViewById(R.id.set_taobao);
        LinearLayout set_pinduoduo = findViewById(R.id.set_pinduoduo);
        LinearLayout set_jingdong = findViewById(R.id.set_jingdong);
        LinearLayout aboutus = findViewById(R.id.aboutus);
        LinearLayout xieyi = findViewById(R.id.xieyi);
        LinearLayout yinsi = findViewById(R.id.yinsi);
        LinearLayout version = findViewById(R.id.version);
        set_psw.setOnClickListener(this);
        set_phone.setOnClickListener(this);
        set_aliply.setOnClickListener(this);
        set_taobao.setOnClickListener(this);
        set_pinduoduo.setOnClickListener(this);
        set_jingdong.setOnClickListener(this);
        aboutus.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        version.setOnClickListener(this);

        alipay = findViewById(R.id.alipay);
        taobao = findViewById(R.id.taobao);
        pinduoduo = findViewById(R.id.pinduoduo);
        jingdong = findViewById(R.id.jingdong);
        findViewById(R.id.back).setOnClickListener(this);

        // Labels are filled once, here; a value bound on another screen shows only after this
        // activity is created again, and a null or empty field keeps the layout's own text.
        if(Constant.user != null){
            if(!TextUtils.isEmpty(Constant.user.alipay))
                alipay.setText(Constant.user.alipay);
            if(!TextUtils.isEmpty(Constant.user.taobao))
                taobao.setText(Constant.user.taobao);
            if(!TextUtils.isEmpty(Constant.user.pinduoduo))
                pinduoduo.setText(Constant.user.pinduoduo);
            if(!TextUtils.isEmpty(Constant.user.jingdong))
                jingdong.setText(Constant.user.jingdong);
        }
    }


    /**
     * Reads Constant.user at tap time, so each check sees the current shared user even if it
     * changed after onCreate.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.set_phone:
                // Logged in means Constant.user is non-null with id above 0; a user object whose
                // id is 0 or below is sent to LoginActivity just like a missing one.
                if(Constant.user != null && Constant.user.id > 0){
                    intent = new Intent(this,ResetPhoneActivity.class);
                }else{
                    intent = new Intent(this,LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.set_psw:
                if(Constant.user != null && Constant.user.id > 0){
                    intent = new Intent(this,ResetPswActivity.class);
                }else{
                    intent = new Intent(this,LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.set_aliply:
                // A row counts as unbound when there is no user or its field is null or empty.
                // Example: a user with id 5 and no value for this field opens BindAlipayActivity;
                // the same user with id 0 opens LoginActivity; a user whose field is set gets only
                // the toast.
                if(Constant.user == null || TextUtils.isEmpty(Constant.user.alipay)){
                    if(Constant.user != null && Constant.user.id > 0){
                        intent = new Intent(this,BindAlipayActivity.class);
                    }else{
                        intent = new Intent(this,LoginActivity.class);
                    }
                    startActivity(intent);
                }else{
                    ShuangToast.show(this,"您已经绑定支付宝！",Toast.LENGTH_LONG);
                }

                break;
            case R.id.set_taobao:
                if(Constant.user == null || TextUtils.isEmpty(Constant.user.taobao)){
                    if(Constant.user != null && Constant.user.id > 0){
                        intent = new Intent(this,BindTaobaoActivity.class);
                    }else{
                        intent = new Intent(this,LoginActivity.class);
                    }
                    startActivity(intent);
                }else{
                    ShuangToast.show(this,"您已经绑定淘宝！",Toast.LENGTH_LONG);
                }

                break;
            case R.id.set_pinduoduo:
                if(Constant.user == null || TextUtils.isEmpty(Constant.user.pinduoduo)){
                    if(Constant.user != null && Constant.user.id > 0){
                        intent = new Intent(this,BindPinduoduoActivity.class);
                    }else{
                        intent = new Intent(this,LoginActivity.class);
                    }
                    startActivity(intent);
                }else{
                    ShuangToast.show(this,"您已经绑定拼多多！",Toast.LENGTH_LONG);
                }

                break;
            case R.id.set_jingdong:
                if(Constant.user == null || TextUtils.isEmpty(Constant.user.jingdong)){
                    if(Constant.user != null && Constant.user.id > 0){
                        intent = new Intent(this,BindJingdongActivity.class);
                    }else{
                        intent = new Intent(this,LoginActivity.class);
                    }
                    startActivity(intent);
                }else{
                    ShuangToast.show(this,"您已经绑定京东！",Toast.LENGTH_LONG);
                }

                break;
            // No login check for this row or the two below; they open the same screens for any
            // user.
            case R.id.aboutus:
                intent = new Intent(this,AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.xieyi:
                // The agreement and privacy rows share WebActivity, each passing a title extra and
                // a url extra for it to load.
                intent = new Intent(this,WebActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url","http://www.app-site.example/xieyi.html");
                startActivity(intent);
                break;
            case R.id.yinsi:
                intent = new Intent(this,WebActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url","http://www.app-site.example/yinsi.html");
                startActivity(intent);
                break;
        }
    }
}
