/*
 * Shared base for screens that bind one shop account. The subclass supplies the platform name used
 * in the title, hint and empty-field message, the network call that sends the account, and how the
 * account is stored locally. Submitting checks the field and runs the call in a background task
 * with the saved token and uid. On code 0 it stores the account, shows a success toast and closes;
 * any other code shows its message.
 */
package com.quadarex.shuang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

import java.io.IOException;

/**
 * A one-field bind screen on activity_bind_account: the subclass names the platform, sends the
 * account with its own request and keeps it in Constant.user, which the goods and order screens
 * check.
 */
public abstract class BindAccountActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mAccount;

    /**
     * The name put into the title, the hint and the empty-input toast.
     */
    abstract String platform();

    /**
     * Runs on the worker thread and returns the server's code, 0 meaning success; it may throw on
     * network failure.
     */
    abstract int request(String account, String sekugou, int uid) throws IOException;

    /**
     * Called on the main thread only after success and only when Constant.user is not null, so
     * implementations may dereference it.
     */
    abstract void keep(String account);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        ((TextView) findViewById(R.id.title)).setText("绑定" + platform());
        mAccount = findViewById(R.id.account);
        mAccount.setHint("请输入" + platform() + "账号");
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
                String account = mAccount.getText().toString();
                // An empty field is stopped here and no request is sent.
                if (TextUtils.isEmpty(account)) {
                    ShuangToast.show(this, "请输入" + platform() + "账号", Toast.LENGTH_LONG);
                    return;
                }
                bind(account, SPUtils.getToken(this), SPUtils.getUid(this));
                break;
        }
    }

    private void bind(final String account, final String sekugou, final int uid) {
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    return request(account, sekugou, uid);
                } catch (Exception e) {
                    // Any exception, including an IOException from request, becomes -1 and is
                    // shown through ResultCode.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    if (Constant.user != null) {
                        keep(account);
                    }
                    ShuangToast.show(BindAccountActivity.this, "绑定成功！", Toast.LENGTH_LONG);
                    // The screen may already be finishing if the user left while the request ran.
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    ShuangToast.show(BindAccountActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
