/*
 * Shows one order for the user to complete. It reads the OrderBean passed in the Intent, fills the
 * picture, title and price at once, and starts two background requests that load the shop and
 * goods details into the shopBean and goodsBean fields. The shop reply sets the shop name and
 * builds bold instruction texts, and the goods reply hides the follow-shop and browse-other-items
 * sections whose flags are 0. Buttons paste clipboard text into the three link fields and the
 * order number field, or pick a gallery image whose path lands in mFile1. Submit reads those
 * fields and flags, sends them in a third background request and closes the screen on success.
 */
package com.quadarex.shuang;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.quadarex.shuang.network.EditOrder;
import com.quadarex.shuang.network.GetGoodsDetail;
import com.quadarex.shuang.network.GetShopDetail;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.view.ShuangToast;

import java.io.File;

public class XiadanActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView pic,coptyone,coptytow,coptythree,coptyorder,addpic;
    TextView title,price,linkone,linktow,linkthree;
    TextView shopname,ordernum;
    LinearLayout islook,guanzhu;
    TextView liulandianpbaobei,guanzhudianpt,ordert;

    /**
     * Filesystem path of the picked follow-shop image; it stays null until a pick succeeds, and
     * submit stops without it when the goods require that image.
     */
    private String mFile1;

    /**
     * Used both as the permission request code and as the picker's activity request code, so
     * onActivityResult matches on it.
     */
    private static final int ALBUM_REQUEST_CODE1 =1;
    /**
     * Filled on a background thread by getShopDetail and null until that reply arrives;
     * copyGoodsLink reads shopType from it.
     */
    ShopBean shopBean;
    OrderBean order;
    /**
     * Filled by getGoodsDetail; while it is null, submit sends no links and no image, since both
     * flag checks need it.
     */
    GoodsBean goodsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiadan);

        findViewById(R.id.back).setOnClickListener(this);
        // The launching Intent must carry a serializable OrderBean under "order"; its shopId and
        // taskId drive the two requests below.
        order = (OrderBean) getIntent().getSerializableExtra("order");

        // Both requests run at once on the thread pool. Their onPostExecute callbacks use views
        // found further down, which works because those callbacks run on the main thread after
        // onCreate returns.
        getShopDetail(order.shopId);
        getGoodsDetail(order.taskId);

        pic = findViewById(R.id.image);
        coptyone = findViewById(R.id.coptyone);
        coptytow = findViewById(R.id.coptytow);
        coptyorder = findViewById(R.id.coptyorder);
        coptythree = findViewById(R.id.coptythree);
        addpic =  findViewById(R.id.addpic);
        coptyone.setOnClickListener(this);
        coptytow.setOnClickListener(this);
        coptyorder.setOnClickListener(this);
        coptythree.setOnClickListener(this);
        addpic.setOnClickListener(this);

        ordernum = findViewById(R.id.ordernum);
        linkthree = findViewById(R.id.linkthree);
        linktow = findViewById(R.id.linktow);
        linkone = findViewById(R.id.linkone);

        islook= findViewById(R.id.islook);
        guanzhu = findViewById(R.id.guanzhu);

        findViewById(R.id.submit).setOnClickListener(this);

        title = findViewById(R.id.title);
        price = findViewById(R.id.price);
        shopname = findViewById(R.id.shopname);
        liulandianpbaobei = findViewById(R.id.liulandianpbaobei);
        guanzhudianpt= findViewById(R.id.guanzhudianpt);
        ordert= findViewById(R.id.ordert);

        // The picture loads only for a non-empty URL; otherwise the layout's default image stays.
        if(!TextUtils.isEmpty(order.pic)){
            Glide.with(this).load(order.pic).into(pic);
        }
        title.setText(order.title);
        price.setText(order.price);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.addpic:
                // Without the write permission, this tap only asks for both storage permissions.
                // The picker opens on a tap made once the permission is granted.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},ALBUM_REQUEST_CODE1);
                }else{
                    getPicFromAlbm(ALBUM_REQUEST_CODE1);
                }
                break;

            case R.id.submit:
                // Reads the signed-in user from Constant.user, which must be set before this
                // screen can submit.
                int uid = Constant.user.id;
                String sekugou = Constant.user.sekugou;
                int orderId = order.id;
                String orderNumber = ordernum.getText().toString();

                // Links are sent only when isLookotherSan is 1, joined in field order with commas,
                // so the fields "a", "" and "c" give "a,,c". Otherwise an empty string is sent.
                String shopSanLinks = "";
                if(goodsBean != null && goodsBean.isLookotherSan==1){
                    shopSanLinks =linkone.getText().toString()+","+linktow.getText().toString()+","+linkthree.getText().toString();
                }

                // The image is required only when isGuanshop is 1. A missing path stops the submit
                // with a toast before any request is made.
                File dingyue = null;
                if(goodsBean!= null && goodsBean.isGuanshop ==1){
                    if(TextUtils.isEmpty(mFile1)){
                        ShuangToast.show(this,"您还没有上传关注店铺图片",Toast.LENGTH_LONG);
                        return;
                    }
                    dingyue = new File(mFile1);
                }
                editOrder(sekugou,uid,orderId,shopSanLinks,dingyue,orderNumber);
                break;

            case R.id.coptyone:
                copyGoodsLink(linkone);
                break;
            case R.id.coptytow:
                copyGoodsLink(linktow);
                break;
            case R.id.coptythree:
                copyGoodsLink(linkthree);
                break;
            case R.id.coptyorder:
                copytext(ordernum);
                break;
        }
    }

    /**
     * Opens any app that can pick an image; the result comes back to onActivityResult with the
     * given code.
     */
    private void getPicFromAlbm(int code) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, code);
    }

    /**
     * Pastes the first clipboard item into the given link field. Nothing changes when the
     * clipboard has no clip. A clip without text or without the marker, or a shop not loaded yet,
     * shows the wrong-copy toast.
     */
    private void copyGoodsLink(TextView view){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard.getPrimaryClip()!= null) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            try {
                String txt = item.getText().toString();
                if(shopBean.shopType ==2 ||shopBean.shopType ==1){
                    // Taobao/Tmall share text: keep the first token after the 【淘宝】 marker
                    String[] txts= txt.split("【淘宝】");
                    // Example: the clip "xx<marker>AbC12 open app" splits into "xx" and "AbC12
                    // open app", then splits again on spaces, so the field gets "AbC12". A clip
                    // with no marker has one part, so txts[1] throws and the catch runs.
                    String[] txts1= txts[1].split(" ");

                    String txt2 = txts1[0];
                    view.setText(txt2);
                }else {
                    // Other shop types paste the whole clip text unchanged.
                    view.setText(txt);
                }
            }catch (Exception e){
                ShuangToast.show(this,"复制方式不正确！",Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Pastes the first clipboard item's text as is, with no marker parsing and no shop lookup. An
     * empty clipboard leaves the field unchanged, and an item without text shows the wrong-copy
     * toast.
     */
    private void copytext(TextView view){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard.getPrimaryClip()!= null) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if(item.getText() == null){
                ShuangToast.show(this,"复制方式不正确！",Toast.LENGTH_LONG);
                return;
            }
            String txt = item.getText().toString();
            view.setText(txt);
        }
    }

    /**
     * Handles only the gallery pick; a cancelled pick leaves mFile1 and the preview as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case ALBUM_REQUEST_CODE1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = intent.getData();
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column, because submit builds a File from mFile1.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mFile1 = cursor.getString(columnIndex);
                    cursor.close();
                    // The preview loads from the Uri itself, not from the resolved path.
                    Glide.with(this).load(selectedImage).into(addpic);
                }
                break;
        }
    }

    /**
     * Fetches the shop for the order in the background. A response code of 0 means success and any
     * exception becomes -1, so the UI changes only on 0 with a parsed shop.
     */
    private void getShopDetail(final int shopId){
        Server server = new Server(null,"loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                int code;
                GetShopDetail getShop = new GetShopDetail();
                try {
                    PiggyResponse response = getShop.request(shopId);
                    shopBean = getShop.getData(response.RespBody);
                    code = response.RespCode;
                } catch (Exception e) {
                    code = -1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(result == 0 && shopBean != null){
                    // The placeholder label, account and title remain for a shopType outside 1 to
                    // 4.
                    String shopname ="淘宝";
                    String account ="示例用户";
                    String shoptitle ="耐克旗舰店";

                    // Each known type picks its platform label and the matching account field of
                    // Constant.user, and uses the shop's own name as the title.
                    if(shopBean.shopType ==1){
                        shopname ="天猫";
                        account =Constant.user.taobao;
                        shoptitle =shopBean.shopName;
                    }else if(shopBean.shopType ==2){
                        shopname ="淘宝";
                        account =Constant.user.taobao;
                        shoptitle =shopBean.shopName;
                    }else if(shopBean.shopType ==3){
                        shopname ="京东";
                        account =Constant.user.jingdong;
                        shoptitle =shopBean.shopName;
                    }else if(shopBean.shopType ==4){
                        shopname ="拼多多";
                        account =Constant.user.pinduoduo;
                        shoptitle =shopBean.shopName;
                    }
                    // An unbound account shows as empty.
                    if(account == null){
                        account = "";
                    }
                    XiadanActivity.this.shopname.setText(shoptitle);

                    String birth = getResources().getString(R.string.baoxiang);
                    String p1 = String.format(birth,shopname,account,shoptitle);
                    // Each bold span starts at the first occurrence of its value in the formatted
                    // text. For example, in "Open A as bob in Shop" the value A sits at index 5,
                    // so its span runs from 5 to 6. An empty account is found at index 0 and gives
                    // an empty span.
                    int[] indexs = {p1.indexOf(shopname),p1.indexOf(account),p1.indexOf(shoptitle)};

                    SpannableStringBuilder builder = new SpannableStringBuilder(p1);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[0], indexs[0]+shopname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[1], indexs[1]+account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[2], indexs[2]+shoptitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    XiadanActivity.this.liulandianpbaobei.setText(builder);

                    birth = getResources().getString(R.string.guanzhudianpt);
                    p1 = String.format(birth,shopname,account,shoptitle);

                    builder = new SpannableStringBuilder(p1);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[0], indexs[0]+shopname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[1], indexs[1]+account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[2], indexs[2]+shoptitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    XiadanActivity.this.guanzhudianpt.setText(builder);

                    // The order hint is formatted with the platform label only, so it gets a
                    // single bold span.
                    birth = getResources().getString(R.string.ordert2);
                    p1 = String.format(birth,shopname);

                    builder = new SpannableStringBuilder(p1);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), indexs[0], indexs[0]+shopname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    XiadanActivity.this.ordert.setText(builder);

                }

            }
        };
        // Running on the thread pool executor lets this request run alongside the goods request
        // instead of queuing behind it on the serial executor.
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the task's goods rules the same way as the shop request. Unlike that request, any
     * non-zero code, from the server or from an exception, shows the network toast.
     */
    private void getGoodsDetail(final int taskId){
        Server server = new Server(null,"loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                int code;
                GetGoodsDetail getGoodsDetail = new GetGoodsDetail();
                try {
                    PiggyResponse response = getGoodsDetail.request(taskId);
                    goodsBean = getGoodsDetail.getData(response.RespBody);
                    code = response.RespCode;
                } catch (Exception e) {
                    code = -1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(result == 0){
                    if(goodsBean != null){
                        // A flag of 0 hides its section. Any other value, or a null goodsBean,
                        // leaves the section shown.
                        if(goodsBean.isGuanshop ==0){
                            guanzhu.setVisibility(View.GONE);
                        }
                        if(goodsBean.isLookotherSan ==0){
                            islook.setVisibility(View.GONE);
                        }
                    }
                }else{
                    ShuangToast.show(XiadanActivity.this,"请检查网络！",Toast.LENGTH_LONG);
                }

            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the filled order in the background: sekugou, user id, order id, the comma-joined
     * links, the optional image File (null when not required) and the typed order number.
     */
    private void editOrder(final String sekugou, final int uId, final int orderId,final String shopSanLinks,final File collectionShopsPic,final String orderNumber){
        Server server = new Server(null,"loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                int code;
                EditOrder editOrder = new EditOrder();
                try {
                    PiggyResponse response = editOrder.request(sekugou,uId,orderId,shopSanLinks,collectionShopsPic,orderNumber);
                    code = response.RespCode;
                } catch (Exception e) {
                    code = -1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The isFinishing check skips the toast and finish when the screen is already
                // closing. On failure the screen shows the message and stays open for another
                // submit.
                if(result == 0 && !isFinishing()){
                    ShuangToast.show(XiadanActivity.this,"提交成功！",Toast.LENGTH_LONG);
                    XiadanActivity.this.finish();
                }else if(result != 0){
                    // Non-zero codes, including -1 from an exception, are turned into a message
                    // through ResultCode.
                    ShuangToast.show(XiadanActivity.this,ResultCode.getResultMessage(result),Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
