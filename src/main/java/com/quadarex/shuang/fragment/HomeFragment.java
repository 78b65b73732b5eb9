/*
 * Runs the home screen: once its view is created it loads the home goods list into a grid whose
 * cells open GoodsDetailActivity, and on every resume with a stored uid above 0 it refreshes the
 * user record and the stored uid and token. Four category entries each broadcast com.scott.sayhi
 * with a fixed categreyId and call MainActivity.gotoJingxuan with the same id; FoundFragment picks
 * the broadcast up through its receiver. It also builds a device identifier from ANDROID_ID,
 * falling back to a value derived from Build fields.
 */
package com.quadarex.shuang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadarex.shuang.GoodsDetailActivity;
import com.quadarex.shuang.MainActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.adapter.GoodsAdapter;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.GetHome;
import com.quadarex.shuang.network.GetPoInfo;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

public class HomeFragment extends Fragment implements View.OnClickListener {

    GridView newsList;
    ImageView xin;
    LinearLayout jiaju, baihuo, jingpin;

    /**
     * Written by the getHome task on a worker thread and read by the grid's click handler by cell
     * position.
     */
    List<GoodsBean> goodsBeans;
    /**
     * Holds the user from the latest getUserDevSn reply; copied to Constant.user only when the
     * result code is 0.
     */
    User user;


    private View view;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A uid of 0 or below means no stored login, so no request is made; getUserDevSn sets it
        // to -1 when the server returns no user, which stops later resumes from asking again.
        int uid = SPUtils.getUid(getContext());
        if (uid > 0) {
            String token = SPUtils.getToken(getContext());
            getUserDevSn(token, uid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xin = view.findViewById(R.id.xin);
        baihuo = view.findViewById(R.id.baihuo);
        jingpin = view.findViewById(R.id.jingpin);
        jiaju = view.findViewById(R.id.jiaju);
        xin.setOnClickListener(this);
        jiaju.setOnClickListener(this);
        baihuo.setOnClickListener(this);
        jingpin.setOnClickListener(this);
        newsList = view.findViewById(R.id.newslist);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("taskId", goodsBeans.get(i).id);
                startActivity(intent);
            }
        });

        getHome();
    }

    // 获取首页商品列表
    private void getHome() {
        // Any exception makes the task return -1, so the grid keeps whatever adapter it had, or
        // none.
        final Server workerTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetHome getHome = new GetHome();
                try {
                    PiggyResponse response = getHome.request();
                    goodsBeans = getHome.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A fragment left before the answer came has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                if (result == 0 && goodsBeans != null) {
                    GoodsAdapter adapter = new GoodsAdapter(getContext(), goodsBeans);
                    newsList.setAdapter(adapter);
                }
            }
        };
        workerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取用户信息
    private void getUserDevSn(final String sekugou, final int uid) {
        final Server workerTask = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetPoInfo getPoInfo = new GetPoInfo();
                try {
                    PiggyResponse response = getPoInfo.request(sekugou, uid);
                    user = getPoInfo.getData(response.RespBody);
                    return response.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A fragment left before the answer came has no screen to show it on.
                if (!isAdded()) {
                    return;
                }
                // Only a result of 0 changes stored data: with a user it saves id and sekugou,
                // without one it resets uid to -1 and the token to an empty string; any other
                // code, including -1 from an exception, leaves them as they were.
                if (result == 0) {
                    if (user != null) {
                        Constant.user = user;
                        int id = user.id;
                        String sekugou = user.sekugou;
                        SPUtils.setUid(getContext(), id);
                        SPUtils.setToken(getContext(), sekugou);
                    } else {
                        SPUtils.setUid(getContext(), -1);
                        SPUtils.setToken(getContext(), "");
                    }
                }
            }
        };
        workerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tries three sources in order: a name-based UUID from ANDROID_ID, so one ANDROID_ID always
     * yields the same id; then getUUID; then a random UUID. ANDROID_ID is passed over when it is
     * empty or equals the excluded constant.
     */
    public String getUniqueID() {
        String id = null;
        String cpuid = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(cpuid) && !"9774d56d682e549c".equals(cpuid)) {
            try {
                UUID uuid = UUID.nameUUIDFromBytes(cpuid.getBytes("utf8"));
                id = uuid.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = getUUID();
        }
        if (TextUtils.isEmpty(id)) {
            UUID uuid1 = UUID.randomUUID();
            id = uuid1.toString();
        }
        return id;
    }

    @SuppressLint("MissingPermission")
    private static String getUUID() {
        // Builds 35 followed by 13 digits, each a Build field's length mod 10; e.g. a BOARD of
        // goldfish (8 chars) adds the digit 8, and a 12-char MODEL adds 2.
        String szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI
                .length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length
                () % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build
                .USER.length() % 10); //13 位
        String serial;
        try {
            // From API 26 the serial comes from Build.getSerial, which throws SecurityException
            // without the phone-state permission; older versions read the Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                serial = Build.getSerial();
            else serial = Build.SERIAL;
            // The UUID's high 64 bits come from the digit string's hashCode and the low 64 from
            // the serial's, each widened from int, so devices with equal field lengths and serial
            // give the same id.
            return new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // When reading the serial throws, the fixed string serial is hashed instead, so the
            // result depends only on the Build field lengths.
            serial = "serial";
            return new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    @Override
    public void onClick(View view) {
        xin = view.findViewById(R.id.xin);
        jiaju = view.findViewById(R.id.jiaju);
        baihuo = view.findViewById(R.id.baihuo);
        jingpin = view.findViewById(R.id.jingpin);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.scott.sayhi");
        // Ids sent: xin 0, baihuo 1, jiaju 2, jingpin 3; FoundFragment treats 0 as no category and
        // marks its first one. Each case broadcasts before calling gotoJingxuan, and FoundFragment
        // receives the broadcast only while its view exists.
        switch (view.getId()) {
            case R.id.xin:
                intent.putExtra("categreyId", 0);
                getActivity().sendBroadcast(intent);
                MainActivity.getInstance().gotoJingxuan(0);
                break;
            case R.id.jiaju:
                intent.putExtra("categreyId", 2);
                getActivity().sendBroadcast(intent);
                MainActivity.getInstance().gotoJingxuan(2);
                break;
            case R.id.baihuo:
                intent.putExtra("categreyId", 1);
                getActivity().sendBroadcast(intent);
                MainActivity.getInstance().gotoJingxuan(1);
                break;
            case R.id.jingpin:
                intent.putExtra("categreyId", 3);
                getActivity().sendBroadcast(intent);
                MainActivity.getInstance().gotoJingxuan(3);
                break;
        }
    }
}
