/*
 * Shows the signed-in user's profile screen and routes its taps. Login state is the uid and token
 * stored through SPUtils, where a uid above zero counts as logged in, together with the shared
 * Constant.user object. onViewCreated binds each clickable view and fills the balance, masked
 * phone, nickname and avatar from Constant.user. onResume then refetches the user in the
 * background with getPoInfo, whose callback either refreshes Constant.user, the stored uid and
 * token and the same views, or clears the login. onClick sends each order entry to
 * OrderListActivity with its own orderstate, and sends logged-out users to LoginActivity instead.
 */
package com.quadarex.shuang.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadarex.shuang.BalanceListActivity;
import com.quadarex.shuang.LoginActivity;
import com.quadarex.shuang.OrderListActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.SettingActivity;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.GetPoInfo;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.network.util.Server;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.ShuangToast;

public class PersonalCenter extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Written on the worker thread in getPoInfo and read in its UI-thread callback, so it carries
     * the parsed answer from one to the other.
     */
    User user;
    /**
     * mybanlance, heard, phone and name are bound in onViewCreated and later updated by the
     * getPoInfo callback, which relies on onViewCreated having run first.
     */
    private TextView mybanlance;
    private ImageView heard;
    private TextView phone;
    private TextView name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.personalcenter, null);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onResume() {
        super.onResume();
        // This local lookup shadows the name field and only shows the stored nickname; because it
        // runs on every resume, a nickname changed on another screen appears on return.
        TextView name = view.findViewById(R.id.name);
        // Only a positive uid counts as logged in; a uid of 0, or the -1 written when the login is
        // cleared, skips both the nickname and the refetch and leaves the views as onViewCreated
        // set them.
        int uid = SPUtils.getUid(getContext());
        if (uid > 0) {
            String nickName = SPUtils.getNickName(getContext());
            if (!TextUtils.isEmpty(nickName)) {
                name.setText(nickName);
            }
            String token = SPUtils.getToken(getContext());
            // Refetching on every resume keeps the balance and avatar in step with changes made on
            // other screens.
            getPoInfo(token, uid);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        View daikaijiang = view.findViewById(R.id.daikaijiang);
        daikaijiang.setOnClickListener(this);
        View yizhongjiang = view.findViewById(R.id.yizhongjiang);
        yizhongjiang.setOnClickListener(this);
        View weizhongjiang = view.findViewById(R.id.weizhongjiang);
        weizhongjiang.setOnClickListener(this);
        View daitijiao = view.findViewById(R.id.daitijiao);
        daitijiao.setOnClickListener(this);
        View daifenhuan = view.findViewById(R.id.daifanhuan);
        daifenhuan.setOnClickListener(this);
        View yifenhuan = view.findViewById(R.id.yifanhuan);
        yifenhuan.setOnClickListener(this);
        //投诉
        View toushu = view.findViewById(R.id.toushu);
        toushu.setOnClickListener(this);
        mybanlance = view.findViewById(R.id.mybanlance);
        mybanlance.setOnClickListener(this);
        heard = view.findViewById(R.id.heard);
        heard.setOnClickListener(this);
        phone = view.findViewById(R.id.phone);
        name = view.findViewById(R.id.name);
        name.setOnClickListener(this);
        // When logged in, the views are filled only if Constant.user is already loaded; otherwise
        // they wait for the getPoInfo callback started from onResume.
        int uid = SPUtils.getUid(getContext());
        if (uid > 0) {
            if (Constant.user != null) {
                mybanlance.setText(Constant.user.balance);
                String phoneT = mobileEncrypt(Constant.user.phone);
                phone.setText(phoneT);
            }
            if (Constant.user != null) {
                String nickName = SPUtils.getNickName(getContext());
                if (!TextUtils.isEmpty(nickName)) {
                    name.setText(nickName);
                }
                // CircleCrop makes Glide crop the avatar to a circle before it is placed in heard.
                Glide.with(getContext()).load(Constant.user.uheader).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(heard);

            }
        } else {
            // A logged-out user gets a fixed default avatar, also cropped to a circle.
            Glide.with(getContext()).load("http://www.shop.example/pic/touxiang.jpg").apply(RequestOptions.bitmapTransform(new CircleCrop())).into(heard);

        }
    }

    /**
     * Masks the middle four digits of an 11-character phone string, e.g. "12345678901" becomes
     * "123****8901". Any other length comes back unchanged, as does an 11-character string that is
     * not all digits, because the pattern then finds no match.
     */
    public static String mobileEncrypt(String mobile) {
        if (mobile.isEmpty() || (mobile.length() != 11)) return mobile;
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The login test runs at tap time, so a tap made after the login was cleared goes to
        // LoginActivity.
        int uid = SPUtils.getUid(getContext());
        // One OrderListActivity intent serves all six order entries; each case only adds its
        // orderstate extra before starting it.
        Intent order = new Intent(getContext(), OrderListActivity.class);
        switch (v.getId()) {
            case R.id.mybanlance:
                if (uid > 0) {
                    Intent intent = new Intent(getContext(), BalanceListActivity.class);
                    startActivity(intent);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.daikaijiang:
                if (uid > 0) {
                    // orderstate runs 1 to 6 in the order daikaijiang, yizhongjiang,
                    // weizhongjiang, daitijiao, daifanhuan, yifanhuan; tapping yizhongjiang, for
                    // example, opens the list with orderstate 2.
                    order.putExtra("orderstate", 1);
                    startActivity(order);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.yizhongjiang:
                if (uid > 0) {
                    order.putExtra("orderstate", 2);
                    startActivity(order);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.weizhongjiang:
                if (uid > 0) {
                    order.putExtra("orderstate", 3);
                    startActivity(order);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.daitijiao:
                if (uid > 0) {
                    order.putExtra("orderstate", 4);
                    startActivity(order);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.daifanhuan:
                if (uid > 0) {
                    order.putExtra("orderstate", 5);
                    startActivity(order);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.yifanhuan:
                if (uid > 0) {
                    order.putExtra("orderstate", 6);
                    startActivity(order);
                } else {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.heard:
            case R.id.name:
                // The avatar and name act only for logged-out users, who are sent to log in; for a
                // logged-in user the tap does nothing.
                if (uid <= 0) {
                    Intent login = new Intent(getContext(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            // Settings and toushu open whatever the login state.
            case R.id.setting:
                Intent setting = new Intent(getContext(), SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.toushu:
                showkefuDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user with the stored token (sekugou) and uid. doInBackground returns the server
     * code, or -1 when the request or parsing throws, and onPostExecute acts on that code on the
     * UI thread.
     */
    private void getPoInfo(String sekugou, int uid) {
        Server server = new Server(null, "loading") {
            @Override
            protected Integer doInBackground(String... strings) {
                GetPoInfo getPoInfo = new GetPoInfo();
                try {
                    PiggyResponse response = getPoInfo.request(sekugou, uid);
                    user = getPoInfo.getData(response.RespBody);
                    // user is assigned before the code is returned, so the callback sees the
                    // parsed user whenever the code is 0.
                    return response.RespCode;
                } catch (Exception e) {

                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer response) {
                super.onPostExecute(response);
                // A screen left before the answer came has nothing to show it on; the next
                // resume asks again.
                if (!isAdded()) {
                    return;
                }
                if (response == 0) {

                    if (PersonalCenter.this.user != null) {
                        // On success the fetched user replaces the shared Constant.user, and its
                        // id and sekugou are stored, so every later uid check and request uses the
                        // server's current values.
                        Constant.user = user;
                        int uId = user.id;
                        String sekugou = user.sekugou;
                        SPUtils.setUid(getContext(), uId);
                        SPUtils.setToken(getContext(), sekugou);
                        if (Constant.user != null) {
                            mybanlance.setText(Constant.user.balance);
                            // Here the name comes from the server's nickName, while onResume and
                            // onViewCreated show the stored nickname.
                            name.setText(Constant.user.nickName);
                            Glide.with(getContext()).load(Constant.user.uheader).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(heard);
                        }
                        String phoneT = mobileEncrypt(Constant.user.phone);
                        phone.setText(phoneT);
                    } else {
                        // A missing user or a non-zero code from the server clears the login with
                        // uid -1 and an empty token. Every later uid > 0 check then treats the user
                        // as logged out. A failed request (-1) keeps the login.
                        SPUtils.setUid(getContext(), -1);
                        SPUtils.setToken(getContext(), "");
                    }

                } else if (response != -1) {
                    SPUtils.setUid(getContext(), -1);
                    SPUtils.setToken(getContext(), "");
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a bottom-anchored, full-width, content-height dialog with the kefudialog layout. Its
     * tv_take_photo button copies a fixed contact id to the clipboard as plain text and confirms
     * with a long toast; the dialog stays open after copying.
     */
    private void showkefuDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.kefudialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The button can be found on the dialog because setContentView has already attached the
        // layout.
        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", "service_wechat_01");
                clipboard.setPrimaryClip(clip);
                ShuangToast.makeText(getContext(), "已复制客服微信", "", Toast.LENGTH_LONG);
            }
        });
    }


}
