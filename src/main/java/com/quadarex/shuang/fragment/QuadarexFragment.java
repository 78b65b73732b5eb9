/*
 * Runs one request per tap and shows its result in a dialog. A tap on dianjimanghe reads the
 * stored uid and token and starts getQuadarex. Its worker thread keeps response.dataType in
 * quadarexType and parses the body into goods, xiao or chi for types 1, 2 and 3. Its UI-thread
 * callback turns that object into a message and calls showDialog, where the button of a type 1
 * dialog opens GoodsDetailActivity for goods.id. A separate permission callback opens the system
 * image picker once storage access is granted.
 */
package com.quadarex.shuang.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quadarex.shuang.GoodsDetailActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.QuadarexChi;
import com.quadarex.shuang.network.Bean.QuadarexGoods;
import com.quadarex.shuang.network.Bean.QuadarexXiao;
import com.quadarex.shuang.network.GetQuadarex;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.ResultCode;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.QuadarexDialog;

/**
 * Screen with one tap target that fetches a result through GetQuadarex and shows it in a
 * QuadarexDialog. The fetched goods, xiao or chi object is kept in fields so the UI-thread callback
 * and the dialog's button can read it later.
 */
public class QuadarexFragment extends Fragment implements View.OnClickListener {
    private View view;
    private static final String TAG="QuadarexDev";
    private QuadarexDialog quadarexDialog;
    /**
     * Set by the worker thread and read by onPostExecute and showDialog, which branch on it; only
     * 1, 2 and 3 have a parsed object behind them.
     */
    int quadarexType;
    QuadarexGoods goods;
    QuadarexXiao xiao;
    QuadarexChi chi;
    /**
     * Request code passed with the image picker intent so that its result can be told apart.
     */
    int RESULT_LOAD_IMAGE=10086;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The click listener is attached here, right after inflating.
        view = inflater.inflate(R.layout.quadarex,null);
        View dianjimanghe=view.findViewById(R.id.dianjimanghe);
        dianjimanghe.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // uid and token are read at each tap, so a login or logout done elsewhere applies to the
        // next request.
        int uid = SPUtils.getUid(getContext());
        String token = SPUtils.getToken(getContext());
        switch (view.getId()) {
            case R.id.dianjimanghe:
                getQuadarex(token, uid);
                break;
            default:
                break;
        }
    }

    private void showDialog(int type,String goodsName , String goodImg, String jiage) {
        // A new dialog is built on every call and stored in the field, which the no button uses to
        // dismiss it.
        quadarexDialog = new QuadarexDialog(getContext(), R.style.MyDialog);
        quadarexDialog.setMessage(goodsName);
        quadarexDialog.setType(type);
        // Price and image are set only for type 1; the other types show the message alone.
        if (type==1)
        {
            quadarexDialog.setJiage(jiage);
            quadarexDialog.setTupian(goodImg);

        }
        quadarexDialog.setNoOnclickListener(new QuadarexDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                quadarexDialog.dismiss();
            }
        });
        quadarexDialog.setFuzhiOnclickListener(new QuadarexDialog.onFuzhiOnclickListener() {
            @Override
            public void onFuzhiOnclick() {
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                // goods is read when the button is pressed, so it is the goods from the latest
                // type 1 answer.
                intent.putExtra("taskId",goods.id);
                startActivity(intent);
            }
        });
        quadarexDialog.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_STORAGE_PERMISSION:
                // An empty grantResults, as from a cancelled request, counts as denied and shows
                // the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
// 启动图库
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);
                }else {
                    Toast.makeText(getContext(), "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private static final int GET_STORAGE_PERMISSION=2;
    private void getQuadarex(String sekugou, int uid) {
        Server server = new Server(getActivity(), "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetQuadarex quadarex = new GetQuadarex();
                try {
                    PiggyResponse response = quadarex.request(sekugou, uid);
                    quadarexType = response.dataType;
                    // Fields from earlier answers are not cleared; only the one matching this
                    // dataType is replaced, and onPostExecute reads only that one.
                    if (quadarexType==1)
                    {
                        goods = quadarex.getGoods(response.RespBody);
                    }else if (quadarexType==2)
                    {
                        xiao = quadarex.getXiao(response.RespBody);
                    }else if (quadarexType==3)
                    {
                        chi = quadarex.getChi(response.RespBody);
                    }


                    // A code of 0 means success to onPostExecute. Any exception in the request or
                    // parsing becomes -1, so no dialog is shown and the failure is told instead.
                    return response.RespCode;
                } catch (Exception e) {

                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer response) {
                super.onPostExecute(response);
                // A fragment left before the answer came has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                // Any non-zero code shows its message instead of a dialog.
                if (response == 0) {
                    String goodsName = "";
                    String goodsJiage="";
                    String picUrl="";
                    if (quadarexType==1)
                    {
                        goodsName =goods.title;
                        goodsJiage =goods.price;
                        picUrl=goods.goodsPic;
                    }else if (quadarexType==2)
                    {
                        // For type 2 the xiao text is the whole message, and the picture and price
                        // stay empty.
                        goodsName =xiao.text;
                    }else if (quadarexType==3)
                    {
                        // Type 3 wraps chi.foodName in a fixed phrase.
                        goodsName ="客官："+chi.foodName+"很不错呦！" ;

                    }
                    // A dataType outside 1 to 3 with code 0 still opens the dialog, with all three
                    // strings empty.
                    showDialog(quadarexType, goodsName,picUrl,goodsJiage);
                } else {
                    Toast.makeText(getContext(), ResultCode.getResultMessage(response), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs on the shared thread pool, like the profile fetch in PersonalCenter.
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }
}
