/*
 * Collects phone, password and nickname, checks in order that each is filled, and registers the
 * account in a background task. The task first asks the server whether the phone is still free,
 * and only then sends the register call with a device id from MainActivity.getTestDeviceInfo. Code
 * 0 shows a success toast and finishes, returning to the screen that opened this one; any other
 * code shows its message.
 */
package com.quadarex.shuang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadarex.shuang.network.Register;
import com.quadarex.shuang.network.RegisterUnPhone;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;

/**
 * Register screen, opened from login. It checks that the phone is free, registers, and closes
 * back to the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mPhone, mPsw, mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mPhone = findViewById(R.id.phone);
        mPsw = findViewById(R.id.psw);
        mNickName = findViewById(R.id.nickname);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.register:
                String phone = mPhone.getText().toString();
                String psw = mPsw.getText().toString();
                String nickName = mNickName.getText().toString();
                // The checks run in field order, so only the first empty field is reported: an
                // empty phone and an empty nickname together show only the phone message.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(psw)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_LONG).show();
                } else {
                    // Only the first element of the device info array is sent as the phone id.
                    doRegister(phone, psw, nickName, MainActivity.getTestDeviceInfo(this)[0]);
                }
                break;

            default:
                break;
        }
    }

    private void doRegister(final String phone, final String psw, final String nickName, final String phoneId) {
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    // The phone must be free (code 0) before the register call is made.
                    PiggyResponse unPhone = new RegisterUnPhone().request(phone);
                    if (unPhone.RespCode != 0) {
                        // A nonzero code from the free-phone check is returned unchanged, so its
                        // message is the one shown and no register call is made.
                        return unPhone.RespCode;
                    }
                    return new Register().request(phone, psw, nickName, phoneId).RespCode;
                } catch (Exception e) {
                    // An exception from either call gives -1.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_LONG).show();
                    // Does not finish again if the user already pressed back.
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG).show();
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
