/*
 * Shows a centred custom-layout toast, reusing one static Toast across calls. Each call swaps in a
 * freshly inflated view, cancels any pending hide task and schedules a new one, so the latest
 * message restarts the timer; the task cancels the toast and clears the field so the next call
 * builds a new one.
 */
package com.quadarex.shuang.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarex.shuang.R;

public class ShuangToast {

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that should be the main thread.
     */
    private static Handler mHandler = new Handler();

    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
            toast = null;
        }
    };

    private static Toast toast;

    public static void makeText(Context context, String content, String message2, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_txt, null);
        TextView txt = view.findViewById(R.id.message);
        TextView txt2 = view.findViewById(R.id.message2);


        if (!TextUtils.isEmpty(message2)) {
            txt2.setText(message2);
        }else {
            txt2.setVisibility(View.GONE);
        }


        txt.setText(content);

        mHandler.removeCallbacks(r);

        // duration is applied only when a new toast is built; while an earlier one is still held,
        // its duration stays and this argument is ignored.
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);//设置toast显示的位置
            toast.setDuration(duration);
        }
        toast.setView(view);

        mHandler.postDelayed(r, 1500);
        toast.show();
    }

    public static void show(Context context, String content, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_txt, null);
        TextView txt = view.findViewById(R.id.message);
        ImageView image = view.findViewById(R.id.image);
        TextView txt2 = view.findViewById(R.id.message2);
        txt2.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        txt.setText(content);

        mHandler.removeCallbacks(r);

        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);//设置toast显示的位置
            toast.setDuration(duration);
        }
        toast.setView(view);

        mHandler.postDelayed(r, 1000);
        toast.show();
    }

}
