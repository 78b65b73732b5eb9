/*
 * Lets the user submit a report on an order passed in as the "order" intent extra, optionally with
 * a picture picked from the gallery. onCreate starts two background requests: the goods request
 * fills goodsBean, whose isShowPic decides whether a picture is required, and the shop request
 * fills shopBean and builds a prompt naming the platform and the user's account there, with both
 * in bold. The picker stores the chosen image's file path in mFile1 and shows a preview. Submit
 * checks that the goods have loaded, that a picture exists if one is required, and that an Alipay
 * account is bound, then posts the report. On success the screen closes.
 */
package com.quadarex.shuang;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.OrderBean;
import com.quadarex.shuang.network.Bean.ShopBean;
import com.quadarex.shuang.network.GetGoodsDetail;
import com.quadarex.shuang.network.GetShopDetail;
import com.quadarex.shuang.network.PostTriaReport;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.view.ShuangToast;

import java.io.File;

public class TijiaoActivity extends AppCompatActivity implements View.OnClickListener {

    TextView title;
    TextView fanhuijia;
    TextView shopname;
    TextView pinglunt;
    ImageView addpic;
    ImageView image;
    TextView submit;
    /**
     * Used both as the permission request code and as the picker request code, and
     * onActivityResult acts only on this value.
     */
    private final static int ALBUM_REQUEST_CODE1 = 1;
    /**
     * File path read from the MediaStore DATA column of the picked image. It stays null until a
     * picture is picked, and submit requires it only when isShowPic is 1.
     */
    private String mFile1;
    LinearLayout pingjia;
    OrderBean order;
    /**
     * Written on the background thread by getShopDetail and read in its onPostExecute. It is null
     * until that request's body has been parsed.
     */
    ShopBean shopBean;
    /**
     * Written by the goods request on its background thread. The submit handler treats null as
     * "not loaded yet".
     */
    GoodsBean goodsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijiao);
        findViewById(R.id.back).setOnClickListener(this);
        title = findViewById(R.id.title);
        fanhuijia = findViewById(R.id.fanhuijia);
        shopname = findViewById(R.id.shopname);
        pinglunt = findViewById(R.id.pinglunt);
        submit = findViewById(R.id.submit);
        image = findViewById(R.id.image);
        addpic = findViewById(R.id.addpic);
        pingjia = findViewById(R.id.pingjia);
        submit.setOnClickListener(this);
        addpic.setOnClickListener(this);

        order = (OrderBean) getIntent().getSerializableExtra("order");
        if (order == null) {
            // Without an order there is nothing to report on.
            finish();
            return;
        }
        // The goods request's result sets goodsBean, which submit later reads for isShowPic.
        getGoodsDetail(order.taskId);
        if (!TextUtils.isEmpty(order.pic)) {
            Glide.with(this).load(order.pic).into(image);
        }
        title.setText(order.title);
        fanhuijia.setText(order.price);
        getShopDetail(order.shopId);
    }

    /**
     * The intent is limited to image MIME types, and the result comes back in onActivityResult
     * with the same code.
     */
    private void getPicFromAlbm(int code) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addpic:
                // If storage permission is missing, this tap only asks for it. The picker opens on
                // a later tap, once permission has been granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, ALBUM_REQUEST_CODE1);
                } else {
                    getPicFromAlbm(ALBUM_REQUEST_CODE1);
                }
                break;
            case R.id.submit:
                // order is non-null here because onCreate finishes and returns when the extra is
                // missing.
                int orderId = order.id;
                File showPic = null;
                // Until the goods have loaded it is not known whether a picture is required.
                if (goodsBean == null) {
                    ShuangToast.show(this, "请检查网络！", Toast.LENGTH_LONG);
                    return;
                }
                // Only the value 1 demands a picture. For any other value showPic stays null and
                // the report is posted without an image.
                if (goodsBean.isShowPic == 1) {
                    if (TextUtils.isEmpty(mFile1)) {
                        ShuangToast.show(this, "您还没有上传评价图片", Toast.LENGTH_LONG);
                        return;
                    }
                    showPic = new File(mFile1);
                }
                // Posting needs a bound Alipay account; uid and sekugou come from the same user
                // object.
                if (Constant.user != null && !TextUtils.isEmpty(Constant.user.alipay)) {
                    postTriaReport(Constant.user.sekugou, Constant.user.id, orderId, showPic);
                }else {
                    ShuangToast.show(this,"请先绑定您的支付宝账号！",Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case ALBUM_REQUEST_CODE1:
                if (resultCode == RESULT_OK) {
                    // The content Uri is queried for its file-system path, which is what gets
                    // uploaded. Glide loads the Uri itself for the preview.
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    // Only the first row is read, since a single picked image yields a single row.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mFile1 = cursor.getString(columnIndex);
                    cursor.close();
                    Glide.with(this).load(selectedImage).into(addpic);
                }
                break;
        }
    }

    private void getShopDetail(int shopId) {
        // doInBackground runs off the UI thread and returns the response code, or -1 for any
        // exception. onPostExecute then runs on the UI thread with that code.
        Server mTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... args) {
                GetShopDetail getShop = new GetShopDetail();
                int ret;
                try {
                    PiggyResponse response = getShop.request(shopId);
                    shopBean = getShop.getData(response.RespBody);
                    ret = response.RespCode;
                } catch (Exception e) {
                    ret = -1;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Code 0 is success. A null shopBean also skips the update, so the prompt keeps
                // its layout text.
                if (result == 0 && shopBean != null) {
                    // These defaults remain only when shopType is not between 1 and 4. Types 1 and
                    // 2 both use the user's taobao account, 3 uses jingdong, and 4 uses pinduoduo.
                    String shoptype = "淘宝";
                    String account = "豁牙子上校";
                    String shopName = "耐克旗舰店";
                    if (shopBean.shopType == 1) {
                        shoptype = "天猫";
                        account = Constant.user.taobao;
                        shopName = shopBean.shopName;
                    } else if (shopBean.shopType == 2) {
                        shoptype = "淘宝";
                        account = Constant.user.taobao;
                        shopName = shopBean.shopName;
                    } else if (shopBean.shopType == 3) {
                        shoptype = "京东";
                        account = Constant.user.jingdong;
                        shopName = shopBean.shopName;
                    } else if (shopBean.shopType == 4) {
                        shoptype = "拼多多";
                        account = Constant.user.pinduoduo;
                        shopName = shopBean.shopName;
                    }
                    // An unbound account shows as empty.
                    if (account == null) {
                        account = "";
                    }
                    shopname.setText(shopName);
                    // The string resource is a format with two slots, filled first with the
                    // platform name and then with the account.
                    String birth = TijiaoActivity.this.getResources().getString(R.string.pinglunt);
                    String text = String.format(birth, shoptype, account);
                    // Each bold span starts at the first occurrence of its value in the formatted
                    // text. For example, a 2-character platform name found at offset 3 gets bold
                    // on characters 3 to 5, with the end excluded.
                    int[] index = new int[2];
                    index[0] = text.indexOf(shoptype);
                    index[1] = text.indexOf(account);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new StyleSpan(Typeface.BOLD), index[0], index[0] + shoptype.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new StyleSpan(Typeface.BOLD), index[1], index[1] + account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pinglunt.setText(style);
                }

            }
        };

        // The thread-pool executor lets the goods, shop and post tasks run in parallel instead of
        // queuing on AsyncTask's default serial executor.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * evaluatePic is null when no picture is required. sekugou and uId come from Constant.user in
     * the submit handler.
     */
    private void postTriaReport(String sekugou, int uId, int orderId, File evaluatePic) {
        Server mTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... args) {
                PostTriaReport postTriaReport = new PostTriaReport();
                int ret;
                try {
                    PiggyResponse response = postTriaReport.request(sekugou, uId, orderId, evaluatePic);
                    ret = response.RespCode;
                } catch (Exception e) {
                    ret = -1;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only code 0 shows the success toast and closes the screen. Any other result
                // leaves the screen open and shows its message. The isFinishing check skips the
                // success toast and finish if the screen is already closing.
                if (result == 0 && !TijiaoActivity.this.isFinishing()) {
                    ShuangToast.show(TijiaoActivity.this, "提交成功！", Toast.LENGTH_LONG);
                    TijiaoActivity.this.finish();
                } else if (result != 0) {
                    ShuangToast.show(TijiaoActivity.this, ResultCode.getResultMessage(result), Toast.LENGTH_LONG);
                }

            }
        };

        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getGoodsDetail(int taskId) {
        Server mTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... args) {
                GetGoodsDetail getGoodsDetail = new GetGoodsDetail();
                int ret;
                try {
                    PiggyResponse response = getGoodsDetail.request(taskId);
                    // goodsBean is set from the parsed body before the response code is known.
                    // Submit only checks that it is non-null.
                    goodsBean = getGoodsDetail.getData(response.RespBody);
                    ret = response.RespCode;
                } catch (Exception e) {
                    ret = -1;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    if (goodsBean == null) {
                        return;
                    }
                    if (goodsBean.isShowPic == 0) {
                    }
                } else {
                    // Any nonzero code, including -1 from an exception, shows the network message.
                    // Submit will then refuse while goodsBean is still null.
                    ShuangToast.show(TijiaoActivity.this, "请检查网络！", Toast.LENGTH_LONG);
                }

            }
        };

        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
