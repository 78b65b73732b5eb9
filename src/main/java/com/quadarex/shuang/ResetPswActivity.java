/*
 * Sends the new password from the single field to the server in a background task, with the saved
 * token and uid. On code 0 it closes, and any other code shows its message. Unlike the phone
 * screen, nothing is stored locally after success.
 */
package com.quadarex.shuang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadarex.shuang.network.ResetPsw;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

/**
 * Sets a new login password for the logged-in user.
 */
public class ResetPswActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        mPsw = findViewById(R.id.psw);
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
                // The password goes to the request as typed; only the server's code decides
                // success.
                resetPsw(mPsw.getText().toString(), SPUtils.getToken(this), SPUtils.getUid(this));
                break;
        }
    }

    private void resetPsw(final String psw, final String sekugou, final int uid) {
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    return new ResetPsw().request(psw, sekugou, uid).RespCode;
                } catch (Exception e) {
                    // Any exception from the request becomes -1, which ResultCode turns into the
                    // message shown.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // Success shows a toast and closes; the stored login data stays as it was.
                    ShuangToast.show(ResetPswActivity.this, "修改成功！", Toast.LENGTH_LONG);
                    if (!isFinishing()) {
                        // Finishes only if the user has not already left.
                        finish();
                    }
                } else {
                    ShuangToast.show(ResetPswActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
