/*
 * Hosts the app's four main fragments under a bottom RadioGroup. Each fragment is created on first
 * selection and added with a tag; after that it is only hidden and shown, so one is visible at a
 * time and each keeps its state. The tags let a recreated activity find the fragments the
 * framework restored. An intent extra "type" holding a radio button id picks the tab on create and
 * again on resume, then is removed. The activity also initialises UMConfigure, asks for privacy
 * consent on first run, exits on a second back press and pins the font scale to the default.
 */
package com.quadarex.shuang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.quadarex.shuang.fragment.FoundFragment;
import com.quadarex.shuang.fragment.HomeFragment;
import com.quadarex.shuang.fragment.QuadarexFragment;
import com.quadarex.shuang.fragment.PersonalCenter;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.MyDialog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends AppCompatActivity implements OnCheckedChangeListener {

    /**
     * Tab chosen by the launching intent's type extra; -1 means none.
     */
    private int id;
    /**
     * Set in onCreate. Each new instance overwrites it, and onDestroy clears its own.
     */
    public static MainActivity instance = null;
    private RadioGroup group;
    private FragmentManager manager;
    /**
     * Null until first selected or restored; the four fields match the tags home, lingyuan, free
     * and mine.
     */
    private Fragment home, lingyuan, free, mine;
    RadioButton mMainFree, mMainHome, mMainMine, mFindInsurance;
    /**
     * Written from the Timer thread and read on the main thread.
     */
    private boolean isExit = false;

    /**
     * Returns null before any instance is created and after the current one is destroyed.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores the saved fragments, so the lookups below find them.
        super.onCreate(savedInstanceState);
        manager = getSupportFragmentManager();
        instance = this;
        if (savedInstanceState != null) {
            // 获取fragment实例
            home = manager.findFragmentByTag("home");
            lingyuan = manager.findFragmentByTag("lingyuan");
            free = manager.findFragmentByTag("free");
            mine = manager.findFragmentByTag("mine");
        }
        setContentView(R.layout.activity_main);

        // Must be the id of a RadioButton in this layout, since the view found for it is used
        // without a null check.
        id = getIntent().getIntExtra("type", -1);
        group = findViewById(R.id.main_downbar);
        group.setOnCheckedChangeListener(this);

        mMainFree = findViewById(R.id.main_guarantee);
        mMainHome = findViewById(R.id.main_home);
        mMainMine = findViewById(R.id.main_mine);
        mFindInsurance = findViewById(R.id.find_insurance);

        if (id != -1) {
            RadioButton btn = findViewById(id);
            // If the button was not already checked, setChecked fires onCheckedChanged, which
            // selects the fragment once; the explicit call then finds the field set and only shows
            // it again.
            btn.setChecked(true);
            setFragmentSelect(id, 0);
        } else {
            RadioButton btn = findViewById(R.id.main_home);
            btn.setChecked(true);
            setFragmentSelect(R.id.main_home, 0);
        }

        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        getTestDeviceInfo(this);
        SPUtils.getisShowAD(this);

        // The init flag turns true only when the user agrees in the dialog, so refusing brings the
        // dialog back on the next launch.
        if (!SPUtils.getInit(this)) {
            showPrivacyDialog();
        }
    }

    // 首次进入app时，同意隐私政策和用户协议
    private void showPrivacyDialog() {
        final MyDialog dialog = new MyDialog(this, R.style.MyDialog);
        dialog.setTitle("用户协议和隐私政策");
        dialog.setMessage("");
        dialog.setYesOnclickListener("同意", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                SPUtils.setInit(MainActivity.this, true);
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener("不同意", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Checking the button may already run setFragmentSelect with category 0. The following call
     * runs last, so the free fragment's arguments end up holding the given categreyId.
     */
    public void gotoJingxuan(int categreyId) {
        ((RadioButton) findViewById(R.id.main_guarantee)).setChecked(true);
        setFragmentSelect(R.id.main_guarantee, categreyId);
    }

    /**
     * Returns a two-element array. An entry stays null when context is null, or when its own
     * lookup or an earlier one throws.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if no newer instance has replaced it, so destroying an
        // old activity cannot null out the live one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the extra makes a type apply once per intent. For example, launched with type
        // main_mine, onCreate and then onResume both select mine, and later resumes do nothing.
        int id = getIntent().getIntExtra("type", -1);
        getIntent().removeExtra("type");
        group = findViewById(R.id.main_downbar);
        group.setOnCheckedChangeListener(this);
        if (id != -1) {
            RadioButton btn = findViewById(id);
            btn.setChecked(true);
            setFragmentSelect(id, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 隐藏所有Fragment

    private void hideAllFragment(FragmentTransaction action) {
        // Each field is null-checked because fragments are created only when first selected.
        if (home != null) {
            action.hide(home);
        }
        if (free != null) {
            action.hide(free);
        }
        if (mine != null) {
            action.hide(mine);
        }
        if (lingyuan != null) {
            action.hide(lingyuan);
        }
    }

    // 点击底部按钮切换Fragment
    @SuppressLint("ResourceAsColor")
    public void setFragmentSelect(int id, int categreyId) {
        if (manager == null)
            return;

        // Hiding everything first and then adding or showing the chosen one leaves exactly one
        // visible; an id that matches no case leaves all hidden but still commits.
        FragmentTransaction action = manager.beginTransaction();
        hideAllFragment(action);
        switch (id) {
            case R.id.main_home:
                if (home == null) {
                    home = new HomeFragment();
                    action.add(R.id.main_content, home, "home");
                } else {
                    action.show(home);
                }
                break;


            case R.id.find_insurance:
                if (lingyuan == null) {
                    lingyuan = new QuadarexFragment();
                    action.add(R.id.main_content, lingyuan, "lingyuan");
                } else {
                    action.show(lingyuan);
                }
                break;


            case R.id.main_guarantee:
                Bundle bundle = new Bundle();
                bundle.putInt("categreyId", categreyId);
                if (free == null) {
                    free = new FoundFragment();
                    action.add(R.id.main_content, free, "free");
                } else {
                    action.show(free);
                    // A hidden fragment stays resumed, so showing it does not run onResume; this
                    // direct call runs it on each reselection.
                    free.onResume();
                }
                // The bundle is replaced on every selection, including taps that pass categreyId
                // 0.
                free.setArguments(bundle);
                break;


            case R.id.main_mine:// 我的
                if (mine == null) {
                    mine = new PersonalCenter();
                    action.add(R.id.main_content, mine, "mine");
                } else {
                    action.show(mine);
                }
                break;

            default:
                break;
        }

        // Commits even if state has already been saved, in which case the change can be lost when
        // the activity is restored.
        action.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the lingyuan fragment receives forwarded results.
        if (lingyuan != null) {
            lingyuan.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setFragmentSelect(checkedId, 0);
    }

    /**
     * A second back press within 4000 ms exits. The Timer clears the flag on its own thread, then
     * ends that thread.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "亲，再按就退出了哦~", Toast.LENGTH_LONG).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                }
            }, 4000);
        } else {
            Intent intent = new Intent();
            // The broadcast is sent before the activities finish and the process exits with status
            // 1.
            intent.setAction("com.datebap.notification_dismiss");
            sendBroadcast(intent);
            App.finishAll(this);
            System.exit(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // app内按下两次退出
            exitBy2Click();
        }
        // The superclass handler is never called, so back reaches only exitBy2Click through this
        // method.
        return false;
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Stores the new intent so the next onResume reads its type extra.
        super.setIntent(newIntent);
        setIntent(newIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here applies the reset before the superclass handles the change.
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default scale, e.g. 1.3 from the system font setting, is reset together with the
        // rest of the configuration, so text keeps its designed size.
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
