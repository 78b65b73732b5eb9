/*
 * Collects a phone number and password and signs the user in through the Login request on
 * AsyncTask's thread pool. On success it keeps the returned user both in Constant.user and in
 * SPUtils storage, then closes itself. Back closes the screen and register opens RegisterActivity;
 * all three views share the single onClick dispatcher.
 */
package com.quadarex.shuang;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.Login;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText mPhone,mPsw;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mPhone = findViewById(R.id.phone);
        mPsw = findViewById(R.id.psw);

        View login = findViewById(R.id.login);
        login.setOnClickListener(this);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        View register = findViewById(R.id.register);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.login:

                String phone = mPhone.getText().toString();
                String psw = mPsw.getText().toString();

                // Phone is checked before password, so with both empty only the phone prompt
                // appears; text made only of spaces is not empty and passes.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(psw)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                } else {
                    doLigin(phone,psw);
                }
                break;

            default:
                break;
        }
    }

    private void doLigin(final String phone, final String psw){
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                Login login = new Login();
                try {
                    PiggyResponse response = login.request(phone,psw);
                    // user is written on the worker thread and read in onPostExecute on the main
                    // thread; an exception from the request or from parsing returns -1 instead.
                    user = login.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(result == 0) {
                    if (user!= null) {

                        // Constant.user and the stored uid are what GoodsDetailActivity's submit
                        // checks, so both must be set for a login to count there.
                        Constant.user = user;
                        int uId = user.id;
                        String nickName = user.nickName;
                        String sekugou = user.sekugou;
                        String phoneNum = user.phone;
                        String taskIds = user.taskIds;
                        String bIDs = user.bIDs;
                        String alipay = user.alipay;
                        String uHeadder = user.uheader;


                        SPUtils.setUid(LoginActivity.this,uId);
                        // The sekugou field is what gets persisted through setToken.
                        SPUtils.setToken(LoginActivity.this,sekugou);
                        SPUtils.setAlipay(LoginActivity.this,alipay);
                        SPUtils.setBIDs(LoginActivity.this,bIDs);
                        SPUtils.setTaskIds(LoginActivity.this,taskIds);
                        SPUtils.setPhone(LoginActivity.this,phoneNum);
                        SPUtils.setNickName(LoginActivity.this,nickName);
                        SPUtils.setuHeadder(LoginActivity.this,uHeadder);
                        Toast.makeText(LoginActivity.this, "登录成功！" , Toast.LENGTH_LONG).show();
                        // Skips finish when the activity is already finishing, e.g. when back was
                        // pressed while the request was running.
                        if (!isFinishing()) {
                            finish();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // A nonzero code, including the -1 from an exception, shows the same message
                    // as a success code that came with no user.
                    Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
