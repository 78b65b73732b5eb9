/*
 * Withdraws money to the user's bound Alipay account. onCreate shows the account and balance from
 * Constant.user. Submit checks that an account and a real name are bound and that an amount was
 * entered, then sends the request on a background task using the uid and token kept by SPUtils. A
 * response code of 0 closes the screen, and any other code shows its message.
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

import com.quadarex.shuang.network.Withdrawal;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

public class TixianActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mBalance;
    EditText amount;
    EditText psw;
    TextView account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        amount = findViewById(R.id.amount);
        account = findViewById(R.id.account);
        mBalance = findViewById(R.id.balance);
        psw = findViewById(R.id.psw);
        // Account and balance are filled in only when a user is loaded and an Alipay account is
        // bound. Otherwise the views keep their layout text.
        if (Constant.user!=null&&!TextUtils.isEmpty(Constant.user.alipay)){
            String alipay = Constant.user.alipay;
            String balance = Constant.user.balance;
            account.setText(alipay);
            mBalance.setText(balance);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // uid and token come from stored preferences rather than from Constant.user, while
                // the payout details come from Constant.user.
                int uid = SPUtils.getUid(this);
                String token = SPUtils.getToken(this);
                // Without a loaded user there is no Alipay account to pay out to.
                if (Constant.user == null) {
                    ShuangToast.show(this,"请在设置里面绑定支付宝账号！",Toast.LENGTH_LONG);
                    return;
                }
                String alipay = Constant.user.alipay;
                String realName = Constant.user.realName;
                String phone = Constant.user.phone;
                String tiAmount = amount.getText().toString();
                // A payout needs both the account and the real name. The phone number is sent as
                // it is, even when empty.
                if (TextUtils.isEmpty(alipay)||TextUtils.isEmpty(realName)){
                    ShuangToast.show(this,"请在设置里面绑定支付宝账号！",Toast.LENGTH_LONG);
                    return;
                }
                // Only emptiness is checked here. The amount text is sent as typed, without
                // parsing it or comparing it with the balance.
                if (TextUtils.isEmpty(tiAmount)){
                    ShuangToast.show(this,"请输入提现金额！",Toast.LENGTH_LONG);
                    return;
                }
                withdrawal( uid, token, alipay, realName, phone, tiAmount);
                break;
        }
    }

    /**
     * Withdrawal.request takes tiAmount before realName and phone, which is a different order from
     * this method's parameters.
     */
    private void withdrawal(int uid, String token,String alipay, String realName,String phone,String tiAmount) {
        Server mTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... args) {
                Withdrawal withdrawal = new Withdrawal();
                int ret;
                try {
                    // Any exception, including a failure while building or sending the request,
                    // becomes -1, which onPostExecute reports through ResultCode.
                    PiggyResponse response = withdrawal.request(uid,token,alipay,tiAmount,realName,phone);

                    ret = response.RespCode;
                } catch (Exception e) {
                    ret = -1;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only code 0 closes the screen. Failures, including -1 from an exception, keep it
                // open and show their message.
                if (result == 0&&!isFinishing()) {
                    ShuangToast.show(TixianActivity.this,"提交成功!",Toast.LENGTH_LONG);
                    TixianActivity.this.finish();
                } else if (result != 0) {
                    ShuangToast.show(TixianActivity.this,ResultCode.getResultMessage(result),Toast.LENGTH_LONG);
                }
            }
        };

        // The request runs on the shared thread pool rather than on AsyncTask's default serial
        // executor.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
