/*
 * Builds a two-button consent dialog whose message is a fixed privacy text with two tappable
 * titles that open WebActivity pages. Callers set the title, message, button texts and listeners
 * before the dialog is first shown, because onCreate reads those fields once, in the order
 * initView, initData, initEvent. Both buttons only call back into the listeners; nothing in the
 * class dismisses the dialog, so a listener must do that.
 */
package com.quadarex.shuang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadarex.shuang.R;
import com.quadarex.shuang.WebActivity;

public class MyDialog extends Dialog {
    private String titleStr;
    private String messageStr;
    private String yesStr, noStr;

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private TextView titleTV;
    private TextView message;
    private Button yes;
    private Button no;

    public MyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.MyDialog);
    }

    //设置取消按钮的显示内容和监听
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null text keeps the label from the layout, while the listener is replaced even when it
        // is null, which turns the button click into a no-op.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    //设置确定按钮的显示内容和监听
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids yes, no, title and message, or initEvent
        // fails when it sets the click listeners.
        setContentView(R.layout.dialog);
        // Touches outside the window no longer close it; the back key is not affected by this
        // call.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        titleTV = findViewById(R.id.title);
        message = findViewById(R.id.message);
    }

    private void initData() {
        if (titleStr != null) {
            titleTV.setText(titleStr);
        }
        // Only whether a message was set matters here: the text shown is always the fixed consent
        // text below, not messageStr.
        if (messageStr != null) {
            String htmlLinkText = "为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。";
            setMessageKeyWord(message,htmlLinkText);

        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }

    }

    private void initEvent() {
        //设置点击事件监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Only stores the title for initData, so calling it after the dialog was first shown does not
     * change the visible title.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    //给文本获取部分内容添加点击事件
    private void setMessageKeyWord(TextView tv, String text) {
        //把文本添加到spannablestringbuilder上
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(text);
        //创建clickablesapnn对象,同时实现onclick（）方法获取像要的功能
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(getContext(), WebActivity.class);
                mIntent.putExtra("title", "隐私政策");
                mIntent.putExtra("url", "http://www.quadarex.example/yinsi.html");
                getContext().startActivity(mIntent);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(getContext(), WebActivity.class);
                mIntent.putExtra("title", "用户协议");
                mIntent.putExtra("url", "http://www.quadarex.example/xieyi.html");
                getContext().startActivity(mIntent);
            }
        };
        //设置指定区域可以点击
        style.setSpan(clickableSpan, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan1, 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(style);
        //样式改变，字体变色,进改变自己设置的字体样式，其他不受影响
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        style.setSpan(foregroundColorSpan, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan1, 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 若不设置，点击无响应
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again after the colour spans were added, so the shown text carries both the click
        // and colour spans.
        tv.setText(style);

    }


}
