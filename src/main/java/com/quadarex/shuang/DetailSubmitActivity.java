/*
 * Shows one task's goods, taken from the intent's "task" extra, and collects what the user must
 * supply before applying for it: pasted links, up to two album pictures and three optional extra
 * links. onCreate binds the views, hides sections the task does not need and starts getShopDetail,
 * which fills shopBean in the background. copyGoodsLink and the submit handler both read shopBean,
 * so pasting and submitting depend on that load. Picture picks go through getPicFromAlbm and
 * onActivityResult, which store file paths in mFile1 and mFile2. The submit handler validates
 * everything and hands it to createOrder, which closes the screen when the server returns 0.
 */
package com.quadarex.shuang;

import android.Manifest;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.ShopBean;
import com.quadarex.shuang.network.CreateOrder;
import com.quadarex.shuang.network.GetShopDetail;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

import java.io.File;

public class DetailSubmitActivity extends Activity implements View.OnClickListener {

    /**
     * The shoucang and jiagouche image views are both click targets for picking a picture and,
     * after a pick, the place where that picture is shown.
     */
    ImageView pic, copy_goods_link, shoucang,jiagouche,huobiyian,huobieran,huobisanan;
    TextView title, price, shoptype, maiuser_name, shopname, keywords, orderby, targetposion, goods_link, submit;
    /**
     * huobiyit, huobiert and huobisant receive pasted links, and submit reads their text directly,
     * so their initial layout text matters to the checks there.
     */
    TextView huobiyit, huobiert, huobisant,hedui,tishi;
    LinearLayout bisan , shoucanglay,jiagou;
    /**
     * goodsBean comes from the intent in onCreate, and shopBean stays null until getShopDetail
     * finishes with code 0 and a parsed body.
     */
    GoodsBean goodsBean;
    ShopBean shopBean;
    /**
     * Each code is used both as the permission request code and as the picker request code, so
     * onActivityResult can tell which picture was chosen.
     */
    private static final int ALBUM_REQUEST_CODE1 = 1;
    private static final int ALBUM_REQUEST_CODE2 = 2;
    /**
     * Set to true in getShopDetail when the account for the shop's platform is non-empty, and
     * never set back to false here.
     */
    boolean  isBoundAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; calling it afterwards makes the
        // framework throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_submit);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailSubmitActivity.this.finish();
            }
        });
        pic = findViewById(R.id.pic);
        title = findViewById(R.id.title);
        price = findViewById(R.id.price);
        shoptype = findViewById(R.id.shoptype);
        tishi = findViewById(R.id.tishi);
        maiuser_name = findViewById(R.id.maiuser_name);
        shopname = findViewById(R.id.shopname);
        keywords = findViewById(R.id.keywords);
        orderby = findViewById(R.id.orderby);
        targetposion = findViewById(R.id.targetposion);
        goods_link = findViewById(R.id.goods_link);
        huobiyit = findViewById(R.id.huobiyit);
        huobiert = findViewById(R.id.huobiert);
        huobisant = findViewById(R.id.huobisant);
        bisan = findViewById(R.id.bisan);
        shoucanglay = findViewById(R.id.shoucanglay);
        jiagou = findViewById(R.id.jiagou);
        hedui = findViewById(R.id.hedui);
        copy_goods_link = findViewById(R.id.copy_goods_link);
        copy_goods_link.setOnClickListener(this);
        shoucang = findViewById(R.id.shoucang);
        shoucang.setOnClickListener(this);
        jiagouche = findViewById(R.id.jiagouche);
        jiagouche.setOnClickListener(this);
        huobiyian = findViewById(R.id.huobiyian);
        huobiyian.setOnClickListener(this);
        huobieran = findViewById(R.id.huobieran);
        huobieran.setOnClickListener(this);
        huobisanan = findViewById(R.id.huobisanan);
        huobisanan.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        hedui.setOnClickListener(this);

        // The caller must put a GoodsBean under "task", because every later use dereferences
        // goodsBean without a null check.
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("task");

        // A flag of 0 hides the section, and any other value leaves it shown. Submit requires the
        // picture only when the flag is exactly 1.
        if (goodsBean.isCollection == 0) {
            shoucanglay.setVisibility(View.GONE);
        }
        if (goodsBean.isAddCart == 0) {
            jiagou.setVisibility(View.GONE);
        }
        if (goodsBean.isBiSan == 0) {
            bisan.setVisibility(View.GONE);
        }
        // With an empty picture URL no load is started, so the view keeps whatever image the
        // layout gives it.
        if (!TextUtils.isEmpty(goodsBean.goodsPic)) {
            Glide.with(this).load(goodsBean.goodsPic).into(pic);
        }
        title.setText(goodsBean.title);
        price.setText("￥" + goodsBean.price);
        keywords.setText(goodsBean.keyWords);
        orderby.setText(goodsBean.sortRequest);
        targetposion.setText(goodsBean.targetPosition);

        // Runs asynchronously, so the shop name, platform, buyer account and hint text fill in
        // after onCreate has returned.
        getShopDetail(goodsBean.shopId);
    }

    private void getShopDetail(final int shopId){
        // Server is used like an AsyncTask: doInBackground runs on the thread pool it is executed
        // on, and onPostExecute runs on the UI thread with its return value.
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... params) {
                // Stays -1 if the request or parsing throws; onPostExecute then shows the network
                // toast and the shop fields stay blank.
                int taskReturn = -1;
                GetShopDetail shopDetailRequest = new GetShopDetail();
                try {
                    PiggyResponse response = shopDetailRequest.request(shopId);
                    // The body is parsed before RespCode is read, so a parse exception also leaves
                    // taskReturn at -1. shopBean is written on the worker thread and read in
                    // onPostExecute after AsyncTask's handoff.
                    shopBean=shopDetailRequest.getData(response.RespBody);
                    taskReturn = response.RespCode;
                } catch (Exception e) {
                }
                return taskReturn;
            }
            @Override
            protected void onPostExecute(Integer taskReturn) {
                super.onPostExecute(taskReturn);
                // Any nonzero code, whether from the server or the -1 above, shows the same
                // network toast.
                if (taskReturn == 0) {
                    // Code 0 with no parsed shop leaves every shop field blank and shows no toast.
                    if(shopBean!=null){
                        String shopTyName="";
                        shopname.setText(shopBean.shopName);
                        // Types 1, 2 and 5 show the taobao account, 3 the jingdong account and 4
                        // the pinduoduo account. Any other type leaves shoptype and maiuser_name
                        // unchanged and shopTyName empty.
                        if (shopBean.shopType==1){
                            shoptype.setText("天猫");
                            shopTyName="天猫";
                            if (!TextUtils.isEmpty(Constant.user.taobao)){
                                maiuser_name.setText(Constant.user.taobao);
                                isBoundAccount=true;
                            }else {
                                maiuser_name.setText("");
                            }
                        }else if (shopBean.shopType==2){
                            shoptype.setText("淘宝");
                            shopTyName="淘宝";
                            if (!TextUtils.isEmpty(Constant.user.taobao)){
                                maiuser_name.setText(Constant.user.taobao);
                                isBoundAccount=true;
                            }else {
                                maiuser_name.setText("");
                            }
                        }else if (shopBean.shopType==3){
                            shoptype.setText("京东");
                            shopTyName="京东";
                            if (!TextUtils.isEmpty(Constant.user.jingdong)){
                                maiuser_name.setText(Constant.user.jingdong);
                                isBoundAccount=true;
                            }else {
                                maiuser_name.setText("");
                            }
                        }else if (shopBean.shopType==4){
                            shoptype.setText("拼多多");
                            shopTyName="拼多多";
                            if (!TextUtils.isEmpty(Constant.user.pinduoduo)) {
                                maiuser_name.setText(Constant.user.pinduoduo);
                                isBoundAccount=true;
                            }else {
                                maiuser_name.setText("");
                            }
                        }else if (shopBean.shopType==5){
                            shoptype.setText("阿里巴巴");
                            shopTyName="阿里巴巴";
                            if (!TextUtils.isEmpty(Constant.user.taobao)){
                                maiuser_name.setText(Constant.user.taobao);
                                isBoundAccount=true;
                            }else {
                                maiuser_name.setText("");
                            }
                        }
                        String tishiFormat = getResources().getString(R.string.tishi);
                        // The format receives the platform name twice and the keywords once.
                        // String.format substitutes them in argument order.
                        String text=String.format(tishiFormat,shopTyName,shopTyName,goodsBean.keyWords);
                        // indexOf finds the first occurrence only, so each bold span covers the
                        // first place the platform name or keywords appear in the text. For
                        // example, a two-character name found at index 5 is bolded from 5 to 7. An
                        // empty shopTyName gives index 0 and an empty span.
                        int[] index={text.indexOf(shopTyName),text.indexOf(goodsBean.keyWords)};
                        SpannableStringBuilder style=new SpannableStringBuilder(text);
                        style.setSpan(new StyleSpan(Typeface.BOLD),index[0],(index[0]+shopTyName.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new StyleSpan(Typeface.BOLD),index[1],(index[1]+goodsBean.keyWords.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tishi.setText(style);
                    }
                } else {
                    ShuangToast.show(DetailSubmitActivity.this, "请检查网络！", Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pastes the clipboard's first item into v. Nothing happens when the clipboard has no primary
     * clip; an item without text shows the wrong-copy toast.
     */
    private void copyGoodsLink(TextView v){
        // Reads the system clipboard at the moment of the tap, so the user must copy the link in
        // another app first.
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard.getPrimaryClip() != null)
        {
            // Only item 0 is read, so any further items in a multi-item clip are ignored.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            try {
                String str=item.getText().toString();
                // For types 1 and 2, the text after the first "【淘宝】" marker up to the next space
                // is kept. For example, "x【淘宝】abc def" gives "abc". A clip without the marker
                // throws on index 1. A shop that has not loaded yet (null shopBean) also throws.
                // Both cases end in the catch below.
                if(shopBean.shopType==2||shopBean.shopType==1){
                    String targe1=str.split("【淘宝】")[1];
                    String targe2=targe1.split(" ")[0];
                    v.setText(targe2);
                }else {
                    // For every other type, including 5, the whole clipboard text is pasted
                    // unchanged.
                    v.setText(str);
                }
            }catch (Exception e){
                ShuangToast.show(this,"复制方式不正确！",Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copy_goods_link:
                copyGoodsLink(goods_link);
                break;
            case R.id.shoucang:
                //收藏宝贝
                int storage_permission = ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, ALBUM_REQUEST_CODE1);
                } else {
                    getPicFromAlbm(ALBUM_REQUEST_CODE1);
                }
                break;
            case R.id.jiagouche:
                //加购物车
                int storage_permission2 = ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storage_permission2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, ALBUM_REQUEST_CODE2);
                } else {
                    getPicFromAlbm(ALBUM_REQUEST_CODE2);
                }
                break;
            case R.id.huobiyian:
                copyGoodsLink(huobiyit);
                break;
            case R.id.huobieran:
                copyGoodsLink(huobiert);
                break;
            case R.id.huobisanan:
                copyGoodsLink(huobisant);
                break;
            case R.id.hedui:
                //核对 初步核对
                if(!TextUtils.equals(goods_link.getText().toString(), goodsBean.goodsLink)){
                    ShuangToast.makeText(this, "商品不匹配", "", Toast.LENGTH_LONG);
                }
                break;
            case R.id.submit:
                //填写提交
                int uid=SPUtils.getUid(this);
                String tok=SPUtils.getToken(this);
                int taskId=goodsBean.id;
                String orderAccount="";
                String tost ="淘宝账户";
                // Until the shop has loaded there is no platform to check the account against.
                if(shopBean==null){
                    ShuangToast.show(this, "请检查网络！", Toast.LENGTH_LONG);
                    return;
                }
                // Types 1, 2 and 5 use the taobao account, as the shop details above do. Other
                // types leave orderAccount empty, and submission stops at the check below.
                if(shopBean.shopType==2||shopBean.shopType==1||shopBean.shopType==5){
                    orderAccount=Constant.user.taobao;
                    tost ="淘宝账户";
                }else if(shopBean.shopType==3){
                    orderAccount=Constant.user.jingdong;
                    tost = "京东账户";
                }else if (shopBean.shopType==4){
                    orderAccount=Constant.user.pinduoduo;
                    tost = "拼多多账户";
                }
                if(TextUtils.isEmpty(orderAccount)){
                    ShuangToast.show(this, "您还没有绑定"+tost, Toast.LENGTH_LONG);
                    return;
                }
                int categoryId=goodsBean.categoryId;
                int bid = goodsBean.bid;
                // The three link fields are always joined with commas, for example "a,b,c". The
                // result is replaced with an empty string further down when isBiSan is 0.
                String biSanLinks=huobiyit.getText().toString()+","+huobiert.getText().toString()+","+huobisant.getText().toString();
                // A missing id list is sent as an empty string, so the request always gets
                // non-null strings for BIDs and TaskIds.
                String BIDs = Constant.user.bIDs;
                if(BIDs==null){
                    BIDs = "";
                }
                String TaskIds = Constant.user.taskIds;
                if(TaskIds==null){
                    TaskIds = "";
                }
                int isRefundKaixin = goodsBean.isRefundKaixin;
                File collectionGoodsPic=null;
                // The collection picture is required only when isCollection is exactly 1. mFile1
                // holds the path recorded in onActivityResult.
                if(goodsBean.isCollection==1){
                    if(TextUtils.isEmpty(mFile1)){
                        ShuangToast.show(this, "您还没有上传收藏宝贝图片", Toast.LENGTH_LONG);
                        return;
                    }
                    collectionGoodsPic = new File(mFile1);
                }
                File addCartPic=null;
                // Works the same way for the add-to-cart picture, using isAddCart and mFile2.
                if(goodsBean.isAddCart==1){
                    if(TextUtils.isEmpty(mFile2)){
                        ShuangToast.show(this, "您还没有上传加入购物车图片", Toast.LENGTH_LONG);
                        return;
                    }
                    addCartPic = new File(mFile2);
                }
                if(goodsBean.isBiSan==0){
                    biSanLinks="";
                }else {
                    // A field whose text still equals the placeholder string counts as not pasted.
                    // The checks stop at the first such field, in the order huobiyit, huobiert,
                    // huobisant.
                    if(TextUtils.equals(huobiyit.getText().toString(),"粘贴商品链接至此处")){
                        ShuangToast.show(this, "您还没有粘贴商品链接", Toast.LENGTH_LONG);
                        return;
                    }else if(TextUtils.equals(huobiert.getText().toString(),"粘贴商品链接至此处")){
                        ShuangToast.show(this, "您还没有粘贴商品链接", Toast.LENGTH_LONG);
                        return;
                    }else if(TextUtils.equals(huobisant.getText().toString(),"粘贴商品链接至此处")){
                        ShuangToast.show(this, "您还没有粘贴商品链接", Toast.LENGTH_LONG);
                        return;
                    }
                }
                // Reached only after every check above has passed. createOrder runs the request in
                // the background, so the screen stays open until its result arrives.
                createOrder(tok,uid,bid,taskId,categoryId,orderAccount,biSanLinks,collectionGoodsPic,addCartPic,BIDs,TaskIds,isRefundKaixin);
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_PICK with an image MIME type lets the user choose a picture. The result comes back to
     * onActivityResult under the same request code.
     */
    private void getPicFromAlbm(int re) {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, re);
    }

    /**
     * Filesystem paths of the chosen pictures, null until a pick succeeds. A later pick with the
     * same code overwrites the earlier path.
     */
    private String mFile1;
    private String mFile2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code decides which path field is set and which image view shows the chosen
        // picture. A cancelled pick leaves any earlier path in place.
        switch (requestCode) {
            //收藏宝贝图片
            case ALBUM_REQUEST_CODE1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The MediaStore DATA column is queried to turn the picked content URI into a
                    // file path, because createOrder takes a File. moveToFirst positions the
                    // cursor on the single row before it is read.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mFile1 = cursor.getString(columnIndex);
                    cursor.close();
                    // The picture is loaded from the URI into the tapped view, which serves as the
                    // user's confirmation of the choice.
                    Glide.with(this).load(selectedImage).into(shoucang);
                }
                break;
            //加入购物车图片
            case ALBUM_REQUEST_CODE2:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mFile2 = cursor.getString(columnIndex);
                    cursor.close();
                    Glide.with(this).load(selectedImage).into(jiagouche);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the order with its optional picture files. Result codes: 0 shows success and closes
     * the screen, 10 means already applied, 11 means not allowed. Any other code, including -1
     * from an exception, shows its message.
     */
    private void createOrder(final String token,final int uId,final int bid,final int taskId,
                             final int categoryId,final String orderAccount,final String biSanLinks,final File collectionGoodsPic,
                             final File addCartPic,final String BIDs, final String TaskIds,final int isRefundKaixin){

        // Like getShopDetail, this runs the request on the thread pool and handles the returned
        // code on the UI thread.
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... params) {
                // Stays -1 if the request throws, and onPostExecute then passes -1 to ResultCode
                // for its message.
                int taskReturn = -1;
                CreateOrder createOrderRequest = new CreateOrder();
                try {
                    PiggyResponse response = createOrderRequest.request(token,uId,bid,taskId,categoryId,orderAccount,
                                                biSanLinks,collectionGoodsPic,addCartPic,BIDs,TaskIds,
                                                isRefundKaixin);
                    taskReturn = response.RespCode;
                } catch (Exception e) {
                }
                return taskReturn;
            }

            @Override
            protected void onPostExecute(Integer taskReturn) {
                super.onPostExecute(taskReturn);
                if (taskReturn == 0) {
                    // The finishing check keeps the success toast and finish from running when the
                    // user has already left the screen.
                    if (!DetailSubmitActivity.this.isFinishing()) {
                        ShuangToast.show(DetailSubmitActivity.this, "申请成功！", Toast.LENGTH_LONG);
                        DetailSubmitActivity.this.finish();
                    }
                }else if(taskReturn == 10){
                    ShuangToast.show(DetailSubmitActivity.this, "您已经申请过该商品！", Toast.LENGTH_LONG);
                }else if(taskReturn==11){
                    ShuangToast.show(DetailSubmitActivity.this, "您暂时不能申请本任务，请换个任务吧！", Toast.LENGTH_LONG);
                }else {
                    ShuangToast.show(DetailSubmitActivity.this, ResultCode.getResultMessage(taskReturn), Toast.LENGTH_LONG);
                }
            }
        };
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
