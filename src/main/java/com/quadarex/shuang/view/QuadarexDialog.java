/*
 * Shows a dialog that presents either a goods item, with name, price and a picture loaded from a
 * URL, or one of two fixed images chosen by type. All content comes from setters that must run
 * before the dialog is first shown, since onCreate reads the fields once. The close and copy views
 * only forward clicks to their listeners, leaving dismissal to the caller.
 */
package com.quadarex.shuang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.R;

public class QuadarexDialog extends Dialog {
    private String messageStr;
    private String jiageStr;
    private String picUrl;
    private int type;// 1显示商品信息，2、3隐藏商品信息并显示对应的盲盒图片

    private ImageView no;
    private TextView fizhu;
    private ImageView goodspic;
    private TextView goodsname;
    private TextView shichangjia;
    private View is_goods;
    private onNoOnclickListener noOnclickListener;
    private onFuzhiOnclickListener fuzhiOnclickListener;

    public QuadarexDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.MyDialog);
    }


    //设置取消按钮的监听
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        noOnclickListener = onNoOnclickListener;
    }

    public void setFuzhiOnclickListener(onFuzhiOnclickListener onFuzhiOnclickListener) {
        fuzhiOnclickListener = onFuzhiOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaimanghe_dialog);
        // Touching outside the dialog does not close it; only the listeners or the back key can.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        no = findViewById(R.id.no);
        fizhu= findViewById(R.id.fizhu);
        goodspic= findViewById(R.id.goodspic);
        goodsname= findViewById(R.id.goodsname);
        shichangjia= findViewById(R.id.shichangjia);
        is_goods= findViewById(R.id.is_goods);



        // type is read here, in onCreate, so setType must come first; any value other than 1, 2 or
        // 3, including the default 0, leaves is_goods as the layout declares it and loads no fixed
        // image.
        if(type==1){
            is_goods.setVisibility(View.VISIBLE);
        }else if(type==2){
            is_goods.setVisibility(View.GONE);
            Glide.with(getContext()).load(R.mipmap.ic_quadarex_xiao).into(goodspic);
        }else if(type==3){
            is_goods.setVisibility(View.GONE);
            Glide.with(getContext()).load(R.mipmap.ic_quadarex_chi).into(goodspic);
        }
    }

    private void initData() {
        if (messageStr != null) {
            goodsname.setText(messageStr);
        }
        if (jiageStr != null) {
            shichangjia.setText(jiageStr);
        }
        // This load runs after the fixed image load in initView, and a newer Glide request into
        // the same ImageView replaces the older one, so a set URL wins over the type 2 or 3 image.
        if (picUrl != null) {
            Glide.with(getContext()).load(picUrl).into(goodspic);
        }
    }

    private void initEvent() {
        //设置点击事件监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

        fizhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fuzhiOnclickListener != null){
                    fuzhiOnclickListener.onFuzhiOnclick();
                }
            }
        });
    }

    public void setType(int type){
        this.type=type;
    }

    public void setTupian(String tupian) {
        this.picUrl=tupian;
    }

    public void setJiage (String jiage) {
        this.jiageStr=jiage;
    }


    public void setMessage(String message) {
        this.messageStr = message;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onFuzhiOnclickListener{
        void onFuzhiOnclick();
    }
}
