/*
 * Sends the Alipay account and real name typed by the user to the server in a background task,
 * with the saved token and uid. On code 0 it writes both into Constant.user when a user is loaded,
 * saves the account through SPUtils, shows a success toast and closes; otherwise it shows the
 * message for the code.
 */
package com.quadarex.shuang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadarex.shuang.network.BindAlipay;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

/**
 * Binds the Alipay account and real name that the withdraw and report screens read from
 * Constant.user.
 */
public class BindAlipayActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mAlipay, mRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        mAlipay = findViewById(R.id.alipay);
        mRealName = findViewById(R.id.real_name);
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
                // Both fields go to the request as typed; the server's code decides whether they
                // are accepted.
                bindAlipay(mAlipay.getText().toString(), mRealName.getText().toString(),
                        SPUtils.getToken(this), SPUtils.getUid(this));
                break;
        }
    }

    private void bindAlipay(final String alipay, final String realName, final String sekugou, final int uid) {
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    // Any exception from the network call or from reading its response becomes -1.
                    return new BindAlipay().request(alipay, realName, sekugou, uid).RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // Constant.user may be null when no profile has been loaded; the SPUtils copy
                    // of the account is written either way.
                    if (Constant.user != null) {
                        Constant.user.alipay = alipay;
                        Constant.user.realName = realName;
                    }
                    SPUtils.setAlipay(BindAlipayActivity.this, alipay);
                    ShuangToast.show(BindAlipayActivity.this, "绑定成功！", Toast.LENGTH_LONG);
                    // Skips finish if the user already left during the request.
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    ShuangToast.show(BindAlipayActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
