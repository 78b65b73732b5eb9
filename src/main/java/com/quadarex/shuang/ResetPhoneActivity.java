/*
 * Sends the new phone number typed on this screen to the server in a background task, with the
 * saved token and uid. On code 0 the number replaces the one in Constant.user, if a user is
 * loaded, and the one kept by SPUtils, so other screens see it; then the screen closes. Other
 * codes show their message.
 */
package com.quadarex.shuang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadarex.shuang.network.ResetPhone;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

/**
 * Changes the logged-in user's phone number, on the server and in Constant.user and SPUtils.
 */
public class ResetPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        mPhone = findViewById(R.id.phone);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The field is sent as typed; the server's code decides whether it is accepted.
                resetPhone(mPhone.getText().toString(), SPUtils.getToken(this), SPUtils.getUid(this));
                break;
        }
    }

    private void resetPhone(final String phone, final String sekugou, final int uid) {
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    return new ResetPhone().request(phone, sekugou, uid).RespCode;
                } catch (Exception e) {
                    // Network or parse failures thrown by the request become -1.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // The local copies change only after the server confirms with 0, so a failed
                    // call leaves the old number everywhere.
                    if (Constant.user != null) {
                        Constant.user.phone = phone;
                    }
                    SPUtils.setPhone(ResetPhoneActivity.this, phone);
                    ShuangToast.show(ResetPhoneActivity.this, "修改成功！", Toast.LENGTH_LONG);
                    // Skips finish if the screen already closed meanwhile.
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    ShuangToast.show(ResetPhoneActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
