/*
 * Shows the user's balance and balance records, and opens the withdraw screen. onCreate binds the
 * adapter to the records list and shows any cached balance from Constant.user. Each onResume
 * starts a background task that fetches both the record list and the profile with the saved token
 * and uid. On completion the profile's balance updates Constant.user and the label, and the
 * records list is refilled in place so the same adapter redraws it.
 */
package com.quadarex.shuang;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadarex.shuang.adapter.BanlanceAdapter;
import com.quadarex.shuang.network.Bean.BalanceBean;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.GetBalanceList;
import com.quadarex.shuang.network.GetPoInfo;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Balance screen: the current balance, the balance records, and the way to the withdraw screen.
 * Both are loaded again on every resume, so they are current after a withdrawal.
 */
public class BalanceListActivity extends AppCompatActivity implements View.OnClickListener {

    TextView mBalance;
    /**
     * The adapter holds this same list object, so it is cleared and refilled, never replaced.
     */
    List<BalanceBean> records = new ArrayList<>();
    BanlanceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_list);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tixian).setOnClickListener(this);
        mBalance = findViewById(R.id.balance);
        ListView listView = findViewById(R.id.list);
        adapter = new BanlanceAdapter(this, records);
        listView.setAdapter(adapter);
        // Shows the cached balance at once; the fresh one arrives after the fetch in onResume.
        if (Constant.user != null) {
            mBalance.setText(Constant.user.balance);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, right after onCreate, so onCreate needs no separate load.
        getBalanceList(SPUtils.getToken(this), SPUtils.getUid(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tixian:
                startActivity(new Intent(this, TixianActivity.class));
                break;
        }
    }

    private void getBalanceList(final String sekugou, final int uid) {
        Server server = new Server(null, "loading") {
            // Written in doInBackground on the worker thread, then read in onPostExecute on the
            // main thread.
            List<BalanceBean> list;
            User user;

            @Override
            protected Integer doInBackground(String... strings) {
                try {
                    GetBalanceList getBalanceList = new GetBalanceList();
                    PiggyResponse response = getBalanceList.request(sekugou, uid);
                    list = getBalanceList.getData(response.RespBody);
                    // The balance itself comes from the profile.
                    GetPoInfo getPoInfo = new GetPoInfo();
                    PiggyResponse info = getPoInfo.request(sekugou, uid);
                    // A failed profile call leaves user null, so the balance label keeps its old
                    // text.
                    if (info.RespCode == 0) {
                        user = getPoInfo.getData(info.RespBody);
                    }
                    // The result is the record call's code alone; an exception from either call
                    // gives -1.
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The balance is applied even when the record call failed, as long as the profile
                // call succeeded.
                if (user != null) {
                    if (Constant.user != null) {
                        Constant.user.balance = user.balance;
                    }
                    mBalance.setText(user.balance);
                }
                // Code 0 with a parsed list replaces the records; any other result leaves the old
                // rows showing.
                if (result == 0 && list != null) {
                    records.clear();
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
