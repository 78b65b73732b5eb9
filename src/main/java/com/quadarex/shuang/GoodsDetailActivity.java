/*
 * Shows one task's goods details and controls where the submit button leads. onCreate wires the
 * views and starts getGoodsDetail with the taskId extra. When that request succeeds, its
 * post-execute step fills the views and starts getShopDetail with the goods' shopId, which fills
 * shopBean. Both requests run on AsyncTask's thread pool and write their bean fields from a worker
 * thread, while the submit listener reads those fields on the main thread.
 */
package com.quadarex.shuang;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.ShopBean;
import com.quadarex.shuang.network.GetGoodsDetail;
import com.quadarex.shuang.network.GetShopDetail;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

public class GoodsDetailActivity extends Activity {
    ShopBean shopBean;
    GoodsBean goodsBean;
    ImageView pic;
    TextView title,price,payprice,backprice,left,activity,lottery_type,bond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_detail);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pic = findViewById(R.id.pic);

        title = findViewById(R.id.title);
        price = findViewById(R.id.price);
        payprice = findViewById(R.id.payprice);
        backprice = findViewById(R.id.backprice);
        left = findViewById(R.id.left);
        activity = findViewById(R.id.activity);
        lottery_type = findViewById(R.id.lottery_type);
        bond = findViewById(R.id.bond);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the stored uid and the in-memory Constant.user must be present.
                // LoginActivity sets the two together after a successful login, so a uid kept from
                // an earlier run, with no user loaded in this process, still leads to login.
                int uid = SPUtils.getUid(GoodsDetailActivity.this);
                if (uid <= 0 || Constant.user == null) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // shopBean is assigned only by getShopDetail, which runs after the goods
                    // request succeeded; until then the network toast shows. Types 1, 2 and 5 need
                    // a taobao binding, 3 needs jingdong and 4 needs pinduoduo. Any other type goes
                    // straight to submit.
                    if (shopBean == null) {
                        ShuangToast.show(GoodsDetailActivity.this,"请检查网络！",Toast.LENGTH_LONG);
                    } else if (shopBean.shopType == 1 && TextUtils.isEmpty(Constant.user.taobao)) {
                        ShuangToast.show(GoodsDetailActivity.this,"您还没有绑定淘宝账号！",Toast.LENGTH_LONG);
                    } else if (shopBean.shopType == 2 && TextUtils.isEmpty(Constant.user.taobao)) {
                        ShuangToast.show(GoodsDetailActivity.this,"您还没有绑定淘宝账号！",Toast.LENGTH_LONG);
                    } else if (shopBean.shopType == 3 && TextUtils.isEmpty(Constant.user.jingdong)) {
                        ShuangToast.show(GoodsDetailActivity.this,"您还没有绑定京东账号！",Toast.LENGTH_LONG);
                    } else if (shopBean.shopType == 4 && TextUtils.isEmpty(Constant.user.pinduoduo)) {
                        ShuangToast.show(GoodsDetailActivity.this,"您还没有绑定拼多多账号！",Toast.LENGTH_LONG);
                    } else if (shopBean.shopType == 5 && TextUtils.isEmpty(Constant.user.taobao)) {
                        ShuangToast.show(GoodsDetailActivity.this,"您还没有绑定淘宝账号！",Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent(GoodsDetailActivity.this, DetailSubmitActivity.class);
                        // goodsBean is non-null whenever shopBean is, since getShopDetail is only
                        // started after goodsBean was loaded.
                        intent.putExtra("task", goodsBean);
                        startActivity(intent);
                    }
                }
            }
        });

        // Falls back to task 1 when the launching intent carries no taskId.
        int taskId = getIntent().getIntExtra("taskId",1);
        getGoodsDetail(taskId);
    }

    private void getGoodsDetail(final int taskId){
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetGoodsDetail getGoodsDetail = new GetGoodsDetail();
                try {
                    // Any exception, from the request or from parsing RespBody, maps to -1, which
                    // onPostExecute treats like any other nonzero code.
                    PiggyResponse response = getGoodsDetail.request(taskId);
                    goodsBean = getGoodsDetail.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // On a nonzero code or a null bean, the views keep their layout values and
                // getShopDetail never runs, so shopBean stays null and submit keeps showing the
                // network toast.
                if (result == 0 && goodsBean != null) {
                    // Without a picture URL, the ImageView keeps whatever the layout gives it.
                    if(!TextUtils.isEmpty(goodsBean.goodsPic))
                    Glide.with(GoodsDetailActivity.this).load(goodsBean.goodsPic).into(pic);

                    title.setText(goodsBean.title);
                    // All three price views show goodsBean.price after a yuan sign, e.g. 9.9
                    // becomes ￥9.9; left appends 份 and activity appends 人 to their counts.
                    price.setText("￥"+goodsBean.price);
                    payprice.setText("￥"+goodsBean.price);
                    backprice.setText("￥"+goodsBean.price);
                    left.setText(goodsBean.surplusNumber+"份");
                    bond.setText("￥"+goodsBean.securityDeposit);
                    activity.setText(goodsBean.activityNumber+"人");

                    getShopDetail(goodsBean.shopId);

                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getShopDetail(final int shopId){
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetShopDetail getShop = new GetShopDetail();
                try {
                    PiggyResponse response = getShop.request(shopId);
                    // shopBean is assigned on the worker thread as soon as parsing returns, before
                    // the code is looked at, so a parsed bean is kept even when RespCode is
                    // nonzero.
                    shopBean = getShop.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
