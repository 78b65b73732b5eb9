/*
 * Shows the orders of the user whose uid and token are stored in SPUtils, split across six tabs,
 * and lets row actions open follow-up screens or claim a reward. onCreate binds the tab views,
 * then picks the starting tab from the orderstate extra by calling onClick as if that tab had been
 * tapped. Each tab click restyles the headers, highlights its own, and starts a background load
 * through load, which keeps only the newest load in orderTask and cancels the one before. A
 * successful load installs an OrderAdapter that calls back into submit and rewarded, and rewarded
 * sends its own request outside that tab bookkeeping.
 */
package com.quadarex.shuang;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadarex.shuang.adapter.OrderAdapter;
import com.quadarex.shuang.network.Bean.OrderBean;
import com.quadarex.shuang.network.GetCOrderList;
import com.quadarex.shuang.network.GetCOrderList2;
import com.quadarex.shuang.network.GetCOrderList3;
import com.quadarex.shuang.network.SetGetRewards;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

import java.util.List;

/**
 * Acts as click listener for the back button and the six tab layouts, and as the
 * OrderAdapter.Submit callback handed to every adapter it creates.
 */
public class OrderListActivity extends AppCompatActivity implements View.OnClickListener, OrderAdapter.Submit {

    /**
     * Six tab headers: each lay_ view is the clickable area, its tx_ view is the label restyled on
     * selection, and its ve_ view is the indicator shown under the selected tab.
     */
    LinearLayout lay_daikaijiang;
    LinearLayout lay_yizhongjiang;
    LinearLayout lay_weizhongjiang;
    LinearLayout lay_daitijiao;
    LinearLayout lay_daifanhuan;
    LinearLayout lay_yifanhuan;
    TextView tx_daikaijiang;
    TextView tx_yizhongjiang;
    TextView tx_weizhongjiang;
    TextView tx_daitijiao;
    TextView tx_daifanhuan;
    TextView tx_yifanhuan;

    View ve_daikaijiang;
    View ve_yizhongjiang;
    View ve_weizhongjiang;
    View ve_daitijiao;
    View ve_daifanhuan;
    View ve_yifanhuan;

    ListView listView;


    /**
     * The list of the tab shown. Each loader keeps its own result and sets this field only in
     * onPostExecute, so loads of different tabs can't overwrite each other's rows.
     */
    List<OrderBean> orderBeanList;

    /** The latest tab load. A newer tap cancels it, so a late result never shows under another tab. */
    Server orderTask;

    /**
     * All views are bound before the starting tab is chosen, because onClick restyles the labels
     * and indicators and the load sets the list adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        findViewById(R.id.back).setOnClickListener(this);

        lay_daikaijiang = findViewById(R.id.lay_daikaijiang);
        lay_daikaijiang.setOnClickListener(this);
        lay_yizhongjiang = findViewById(R.id.lay_yizhongjiang);
        lay_yizhongjiang.setOnClickListener(this);
        lay_weizhongjiang = findViewById(R.id.lay_weizhongjiang);
        lay_weizhongjiang.setOnClickListener(this);
        lay_daitijiao = findViewById(R.id.lay_daitijiao);
        lay_daitijiao.setOnClickListener(this);
        lay_daifanhuan = findViewById(R.id.lay_daifanhuan);
        lay_daifanhuan.setOnClickListener(this);
        lay_yifanhuan = findViewById(R.id.lay_yifanhuan);
        lay_yifanhuan.setOnClickListener(this);

        tx_daikaijiang = findViewById(R.id.tx_daikaijiang);
        tx_yizhongjiang = findViewById(R.id.tx_yizhongjiang);
        tx_weizhongjiang = findViewById(R.id.tx_weizhongjiang);
        tx_daitijiao = findViewById(R.id.tx_daitijiao);
        tx_daifanhuan = findViewById(R.id.tx_daifanhuan);
        tx_yifanhuan = findViewById(R.id.tx_yifanhuan);


        ve_daikaijiang = findViewById(R.id.ve_daikaijiang);
        ve_yizhongjiang = findViewById(R.id.ve_yizhongjiang);
        ve_weizhongjiang = findViewById(R.id.ve_weizhongjiang);
        ve_daitijiao = findViewById(R.id.ve_daitijiao);
        ve_daifanhuan = findViewById(R.id.ve_daifanhuan);
        ve_yifanhuan = findViewById(R.id.ve_yifanhuan);
        listView = findViewById(R.id.list);

        // The starting tab comes from orderstate, 1 when the extra is absent; values 1 to 6 pick
        // the tabs in the order below, while any other value, such as 0 or 7, selects no tab and
        // starts no load, so the list stays empty until a tap.
        int orderType = getIntent().getIntExtra("orderstate",1);
        if(orderType == 1){
            onClick(lay_daikaijiang);
        }else if(orderType == 2){
            onClick(lay_yizhongjiang);
        }else if(orderType == 3){
            onClick(lay_weizhongjiang);
        }else if(orderType == 4){
            onClick(lay_daitijiao);
        }else if(orderType == 5){
            onClick(lay_daifanhuan);
        }else if(orderType == 6){
            onClick(lay_yifanhuan);
        }

    }


    /**
     * Loads a tab whose server type is orderType; onClick passes 1, 2, 8 and 6, and the other two
     * tabs use getOrderList() and getOrderList3(). The rows are parsed on the background thread
     * into the task's own list field and only published to orderBeanList on the UI thread.
     */
    private void getOrderList(final int orderType) {

        Server server = new Server(null, "loading") {
            List<OrderBean> list;

            @Override
            protected Integer doInBackground(String... strings) {
                GetCOrderList getCOrderList = new GetCOrderList();
                try {
                    // The stored uid and token are read again for every request, on the background
                    // thread.
                    int uid = SPUtils.getUid(OrderListActivity.this);
                    String token = SPUtils.getToken(OrderListActivity.this);
                    PiggyResponse response = getCOrderList.request(orderType, token, uid);
                    list = getCOrderList.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    // Any exception becomes -1, shown like every nonzero code.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only code 0 with a non-null list replaces the adapter. On failure the rows of the
                // previously selected tab are cleared and the failure is shown.
                if (result == 0) {
                    orderBeanList = list;
                    // A success code with a null list leaves the current adapter in place, so rows
                    // of the tab selected earlier stay visible under the new header.
                    if (orderBeanList != null) {
                        OrderAdapter orderAdapter = new OrderAdapter(OrderListActivity.this, orderBeanList, OrderListActivity.this);
                        listView.setAdapter(orderAdapter);
                    }
                } else {
                    listView.setAdapter(null);
                    ShuangToast.show(OrderListActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        // Runs on the shared thread pool instead of the serial default executor. Tasks started by
        // quick tab switches can therefore run at the same time; each cancels the one before.
        load(server);
    }

    /**
     * Same flow as getOrderList(int), but through GetCOrderList2, which takes no type argument;
     * only lay_daitijiao uses it.
     */
    private void getOrderList() {

        Server server = new Server(null, "loading") {
            List<OrderBean> list;

            @Override
            protected Integer doInBackground(String... strings) {
                GetCOrderList2 getCOrderList2 = new GetCOrderList2();
                try {
                    int uid = SPUtils.getUid(OrderListActivity.this);
                    String token = SPUtils.getToken(OrderListActivity.this);
                    PiggyResponse response = getCOrderList2.request(token, uid);
                    list = getCOrderList2.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    orderBeanList = list;
                    if (orderBeanList != null) {
                        OrderAdapter orderAdapter = new OrderAdapter(OrderListActivity.this, orderBeanList, OrderListActivity.this);
                        listView.setAdapter(orderAdapter);
                    }
                } else {
                    listView.setAdapter(null);
                    ShuangToast.show(OrderListActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        load(server);
    }

    /**
     * Same flow through GetCOrderList3, also without a type argument; only lay_daifanhuan uses it.
     */
    private void getOrderList3() {

        Server server = new Server(null, "loading") {
            List<OrderBean> list;

            @Override
            protected Integer doInBackground(String... strings) {
                GetCOrderList3 getCOrderList3 = new GetCOrderList3();
                try {
                    int uid = SPUtils.getUid(OrderListActivity.this);
                    String token = SPUtils.getToken(OrderListActivity.this);
                    PiggyResponse response = getCOrderList3.request(token, uid);
                    list = getCOrderList3.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    orderBeanList = list;
                    if (orderBeanList != null) {
                        OrderAdapter orderAdapter = new OrderAdapter(OrderListActivity.this, orderBeanList, OrderListActivity.this);
                        listView.setAdapter(orderAdapter);
                    }
                } else {
                    listView.setAdapter(null);
                    ShuangToast.show(OrderListActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }
            }
        };
        load(server);
    }

    /**
     * Every tab load passes through here. cancel(false) does not interrupt a request already
     * running, but a cancelled AsyncTask skips onPostExecute, so its list never reaches
     * orderBeanList or the adapter. The new task is stored before it starts so the next tap can
     * cancel it.
     */
    private void load(Server server) {
        if (orderTask != null) {
            orderTask.cancel(false);
        }
        orderTask = server;
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each tab case runs the same steps in order: setDefault resets all headers, the tapped label
     * becomes bold 16sp in black_222, its indicator is shown, and then its load starts. Resetting
     * first keeps a single header enlarged and a single indicator visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.lay_daikaijiang:
                setDefault();
                tx_daikaijiang.setTextColor(getResources().getColor(R.color.black_222));
                tx_daikaijiang.setTypeface(Typeface.DEFAULT_BOLD);
                tx_daikaijiang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ve_daikaijiang.setVisibility(View.VISIBLE);
                getOrderList(1);
                break;
            case R.id.lay_yizhongjiang:
                setDefault();
                tx_yizhongjiang.setTextColor(getResources().getColor(R.color.black_222));
                tx_yizhongjiang.setTypeface(Typeface.DEFAULT_BOLD);
                tx_yizhongjiang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ve_yizhongjiang.setVisibility(View.VISIBLE);
                getOrderList(2);
                break;
            case R.id.lay_weizhongjiang:
                setDefault();
                tx_weizhongjiang.setTextColor(getResources().getColor(R.color.black_222));
                tx_weizhongjiang.setTypeface(Typeface.DEFAULT_BOLD);
                tx_weizhongjiang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ve_weizhongjiang.setVisibility(View.VISIBLE);
                // This tab requests type 8, not 3, so here the orderstate value that selects the
                // tab differs from the type sent to the server.
                getOrderList(8);
                break;
            case R.id.lay_daitijiao:
                setDefault();
                tx_daitijiao.setTextColor(getResources().getColor(R.color.black_222));
                tx_daitijiao.setTypeface(Typeface.DEFAULT_BOLD);
                tx_daitijiao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ve_daitijiao.setVisibility(View.VISIBLE);
                getOrderList();
                break;
            case R.id.lay_daifanhuan:
                setDefault();
                tx_daifanhuan.setTextColor(getResources().getColor(R.color.black_222));
                tx_daifanhuan.setTypeface(Typeface.DEFAULT_BOLD);
                tx_daifanhuan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ve_daifanhuan.setVisibility(View.VISIBLE);
                getOrderList3();
                break;
            case R.id.lay_yifanhuan:
                setDefault();
                tx_yifanhuan.setTextColor(getResources().getColor(R.color.black_222));
                tx_yifanhuan.setTypeface(Typeface.DEFAULT_BOLD);
                tx_yifanhuan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ve_yifanhuan.setVisibility(View.VISIBLE);
                getOrderList(6);
                break;
        }

    }

    /**
     * Puts every label back to 14sp MONOSPACE and hides every indicator, so the caller can then
     * highlight just one tab.
     */
    private void setDefault() {

        tx_daikaijiang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tx_yizhongjiang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tx_weizhongjiang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tx_daitijiao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tx_daifanhuan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tx_yifanhuan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        tx_daikaijiang.setTypeface(Typeface.MONOSPACE);
        tx_yizhongjiang.setTypeface(Typeface.MONOSPACE);
        tx_weizhongjiang.setTypeface(Typeface.MONOSPACE);
        tx_daitijiao.setTypeface(Typeface.MONOSPACE);
        tx_daifanhuan.setTypeface(Typeface.MONOSPACE);
        tx_yifanhuan.setTypeface(Typeface.MONOSPACE);

        ve_daikaijiang.setVisibility(View.INVISIBLE);
        ve_yizhongjiang.setVisibility(View.GONE);
        ve_weizhongjiang.setVisibility(View.GONE);
        ve_daitijiao.setVisibility(View.GONE);
        ve_daifanhuan.setVisibility(View.GONE);
        ve_yifanhuan.setVisibility(View.GONE);
    }

    /**
     * Called by OrderAdapter for a row action. orderType 2 opens XiadanActivity and 4 opens
     * TijiaoActivity, each given the whole order under the order extra; 11 shows a long toast
     * sending the user to the complaint feature in the personal center; any other type does
     * nothing.
     */
    @Override
    public void submit(OrderBean order) {
        if (order.orderType == 2) {
            Intent xiadan = new Intent(this, XiadanActivity.class);
            xiadan.putExtra("order", order);
            startActivity(xiadan);
        } else if (order.orderType == 4) {
            Intent tijiao = new Intent(this, TijiaoActivity.class);
            tijiao.putExtra("order", order);
            startActivity(tijiao);
        } else if(order.orderType == 11){
            Toast.makeText(this,"去个人中心投诉功能联系客服解决",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adapter callback for claiming a reward; only the order id is sent on.
     */
    @Override
    public void rewarded(OrderBean order) {
        setGetRewards(order.id);
    }

    /**
     * This request does not pass through load, so it is not kept in orderTask and a tab tap never
     * cancels it; each call starts its own request, so two quick taps send two.
     */
    private void setGetRewards(final int orderId) {

        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                SetGetRewards setGetRewards = new SetGetRewards();
                try {
                    int uid = SPUtils.getUid(OrderListActivity.this);
                    String token = SPUtils.getToken(OrderListActivity.this);
                    PiggyResponse response = setGetRewards.request(orderId, token, uid);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    // On success this screen closes, unless it is already finishing, and the
                    // confirmation toast still shows. On failure the message is shown and the
                    // screen stays open.
                    if (!isFinishing())
                        finish();
                    ShuangToast.show(OrderListActivity.this, "已提交！", Toast.LENGTH_LONG);
                } else {
                    ShuangToast.show(OrderListActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }

            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
