package com.quadarex.shuang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarex.shuang.network.SetTaobao;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

/**
 * Binds the 淘宝 account (Constant.user.taobao) that the goods and order screens check. Shares
 * activity_bind_account with the other one-field bind screens.
 */
public class BindTaobaoActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        ((TextView) findViewById(R.id.title)).setText("绑定淘宝");
        mAccount = (EditText) findViewById(R.id.account);
        mAccount.setHint("请输入淘宝账号");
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
                if (TextUtils.isEmpty(account)) {
                    ShuangToast.show(this, "请输入淘宝账号", Toast.LENGTH_LONG);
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
                    return new SetTaobao().request(account, sekugou, uid).RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    if (Constant.user != null) {
                        Constant.user.taobao = account;
                    }
                    ShuangToast.show(BindTaobaoActivity.this, "绑定成功！", Toast.LENGTH_LONG);
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    ShuangToast.show(BindTaobaoActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
