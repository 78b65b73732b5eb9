/*
 * Exercises the settings screen and the screens it opens under Robolectric with the stub backend.
 * Rows are tapped, the started intent is read from the shadow activity and then built as its own
 * activity, and fields are filled before submit is clicked. Results are checked three ways: the
 * toast text, the fields of the shared Constant.user and SPUtils, and the user as the server
 * returns it through GetPoInfo. Tests that need an account call login() first; the logged-out
 * tests skip it, so every account row falls back to the login screen.
 */
package com.quadarex.shuang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarex.shuang.network.GetPoInfo;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the bind screens, password and phone reset, about/web/picture screens. */
public class SettingsTest extends StubBackendTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the screen and returns the activity it started (null when none). */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Only the next started activity is returned, so a row that only toasts yields null. Each
        // call also consumes that intent, so repeated taps on one activity each see their own.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the text into the field and taps submit. */
    private static void submit(Activity activity, int fieldId, String value) {
        ((EditText) activity.findViewById(fieldId)).setText(value);
        activity.findViewById(R.id.submit).performClick();
    }

    /** The user as the server holds it now, read through /getPoInfo. */
    private static User serverUser(Activity activity) throws Exception {
        GetPoInfo info = new GetPoInfo();
        // Identity comes from what SPUtils saved, not from Constant.user.
        return info.getData(info.request(SPUtils.getToken(activity), SPUtils.getUid(activity)).RespBody);
    }

    /** Logged in, the bound accounts are shown; a bound row toasts, an unbound one opens its bind screen. */
    @Test
    public void settingsShowsBoundAccountsAndRoutesAccountRows() {
        login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("demo_alipay@example.com", text(setting, R.id.alipay));
        assertEquals("tb_demo_2024", text(setting, R.id.taobao));
        assertEquals("pdd_demo_88", text(setting, R.id.pinduoduo));
        assertEquals("jd_demo_66", text(setting, R.id.jingdong));

        // A bound Taobao account makes the row toast and start nothing.
        assertNull(tap(setting, R.id.set_taobao));
        assertEquals("您已经绑定淘宝！", latestToastText());

        // Blanking alipay makes its row count as unbound and open the bind screen.
        Constant.user.alipay = "";
        assertEquals(BindAlipayActivity.class.getName(),
                tap(setting, R.id.set_aliply).getComponent().getClassName());
    }

    /** Logged out, every account row opens login and the labels stay unbound. */
    @Test
    public void loggedOutRowsOpenLogin() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("未绑定", text(setting, R.id.alipay));
        // Each row is tapped on the same logged-out activity and each must start LoginActivity.
        for (int row : new int[]{R.id.set_psw, R.id.set_phone, R.id.set_aliply, R.id.set_taobao,
                R.id.set_pinduoduo, R.id.set_jingdong}) {
            assertEquals(LoginActivity.class.getName(), tap(setting, row).getComponent().getClassName());
        }
    }

    /** Alipay binding; the empty fields are refused by /bindAlipay, then account and name are stored. */
    @Test
    public void bindAlipayStoresAccountAndRealName() throws Exception {
        login();
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
        // The empty fields go to the server and come back refused; idling two seconds then lets
        // that toast pass.
        bind.findViewById(R.id.submit).performClick();
        waitFor(() -> "字段内容不合法".equals(latestToastText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ((EditText) bind.findViewById(R.id.alipay)).setText("new@alipay.example");
        submit(bind, R.id.real_name, "李四");
        waitFor(bind::isFinishing);
        assertEquals("绑定成功！", latestToastText());
        assertEquals("new@alipay.example", Constant.user.alipay);
        assertEquals("李四", Constant.user.realName);
        // The alipay account is also written to SPUtils, not only to Constant.user.
        assertEquals("new@alipay.example", SPUtils.getAlipay(bind));
        User stored = serverUser(bind);
        assertEquals("new@alipay.example", stored.alipay);
        assertEquals("李四", stored.realName);
    }

    /** The one-field bind screens: an empty account toasts; each stores its account, reserved characters and all. */
    @Test
    public void bindAccountScreensStoreTheirAccount() throws Exception {
        login();
        Activity taobao = Robolectric.buildActivity(BindTaobaoActivity.class).setup().get();
        // An empty account is refused before any request is sent.
        submit(taobao, R.id.account, "");
        assertEquals("请输入淘宝账号", latestToastText());

        Class<?>[] screens = {BindTaobaoActivity.class, BindPinduoduoActivity.class, BindJingdongActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity bind = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // The value holds + and &, which must reach the server unchanged; appending the class
            // name keeps the three accounts distinct.
            submit(bind, R.id.account, "new+&" + screen.getSimpleName());
            waitFor(bind::isFinishing);
        }
        assertEquals("new+&BindTaobaoActivity", Constant.user.taobao);
        assertEquals("new+&BindPinduoduoActivity", Constant.user.pinduoduo);
        assertEquals("new+&BindJingdongActivity", Constant.user.jingdong);
        // One read of the server user shows all three stored accounts.
        User stored = serverUser(taobao);
        assertEquals("new+&BindTaobaoActivity", stored.taobao);
        assertEquals("new+&BindPinduoduoActivity", stored.pinduoduo);
        assertEquals("new+&BindJingdongActivity", stored.jingdong);
    }

    /**
     * Opens a fresh login screen with the demo phone and tries the given password.
     */
    private static LoginActivity tryLogin(String psw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(DEMO_PHONE);
        submitLogin(login, psw);
        return login;
    }

    private static void submitLogin(LoginActivity login, String psw) {
        ((EditText) login.findViewById(R.id.psw)).setText(psw);
        login.findViewById(R.id.login).performClick();
    }

    /** The new password from settings logs in, the old one no more. */
    @Test
    public void resetPasswordFromSettings() {
        login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent open = tap(setting, R.id.set_psw);
        assertEquals(ResetPswActivity.class.getName(), open.getComponent().getClassName());
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, open).setup().get();
        submit(reset, R.id.psw, "654321");
        waitFor(reset::isFinishing);
        assertEquals("修改成功！", latestToastText());

        // Clearing the user lets the check after the failed login show that nothing was set.
        Constant.user = null;
        LoginActivity login = tryLogin(DEMO_PSW);
        waitFor(() -> "用户名或密码错误！".equals(latestToastText()));
        assertNull(Constant.user);
        // The same login screen is reused, this time with the new password.
        submitLogin(login, "654321");
        waitFor(login::isFinishing);
        assertEquals(DEMO_PHONE, Constant.user.phone);
    }

    /** An empty phone is refused; the new phone lands in Constant.user and SPUtils. */
    @Test
    public void resetPhoneFromSettings() {
        login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent open = tap(setting, R.id.set_phone);
        assertEquals(ResetPhoneActivity.class.getName(), open.getComponent().getClassName());
        ResetPhoneActivity reset = Robolectric.buildActivity(ResetPhoneActivity.class, open).setup().get();
        // The empty phone is sent and refused by the server; idling then clears that toast.
        submit(reset, R.id.phone, "");
        waitFor(() -> "字段内容不合法".equals(latestToastText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        submit(reset, R.id.phone, "13900000000");
        waitFor(reset::isFinishing);
        assertEquals("13900000000", Constant.user.phone);
        // The new phone is stored in SPUtils as well as Constant.user.
        assertEquals("13900000000", SPUtils.getPhone(reset));
    }

    /** About us shows the version; the agreement and privacy rows open WebActivity on their page. */
    @Test
    public void aboutUsAndWebPagesFromSettings() {
        // No login is needed; the about and web rows work logged out.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, tap(setting, R.id.aboutus)).setup().get();
        assertEquals("版本号：1.0", text(about, R.id.version));

        String[][] pages = {{"用户协议", "http://www.app-site.example/xieyi.html"},
                {"隐私政策", "http://www.app-site.example/yinsi.html"}};
        int[] rows = {R.id.xieyi, R.id.yinsi};
        for (int i = 0; i < rows.length; i++) {
            // Each tapped row's intent builds WebActivity, whose title and last loaded URL are
            // checked.
            Activity web = Robolectric.buildActivity(WebActivity.class, tap(setting, rows[i])).setup().get();
            assertEquals(pages[i][0], text(web, R.id.title));
            assertEquals(pages[i][1], shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        }
    }

    /** ImageLookActivity shows the picurl picture; a tap closes it. */
    @Test
    public void imageLookShowsPictureAndTapCloses() throws Exception {
        File picture = File.createTempFile("look", ".png");
        // An 8 by 2 image gives a 4:1 shape that survives scaling, so the test compares the aspect
        // rather than the exact pixel size.
        ImageIO.write(new BufferedImage(8, 2, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = new Intent().putExtra("picurl", picture.getAbsolutePath());
        ImageLookActivity look = Robolectric.buildActivity(ImageLookActivity.class, intent).setup().get();
        ImageView image = look.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        Drawable shown = image.getDrawable();
        assertEquals("the picture's 4:1 shape", 4 * shown.getIntrinsicHeight(), shown.getIntrinsicWidth());
        // One tap on the image closes the screen.
        image.performClick();
        assertTrue(look.isFinishing());
    }
}
