/*
 * Robolectric tests for logging in, registering and the mine tab, run against the stub backend
 * that StubBackendTestBase supplies. Each test drives real activities through their lifecycle,
 * clicks views and then checks toasts, started intents, SPUtils storage and the shared
 * Constant.user. Replies from the backend arrive asynchronously, so results are polled with
 * waitFor instead of being asserted right after a click. Where a test must control timing,
 * holdRequests keeps replies back until answer releases them, which lets a screen be destroyed or
 * the server stopped while a request is still pending.
 */
package com.quadarex.shuang;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadarex.shuang.fragment.PersonalCenter;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register and the mine tab. */
public class AccountTest extends StubBackendTestBase {

    /**
     * Sets the text directly, without key events; the id must name an EditText in the activity's
     * layout, or the cast fails.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Empty phone, empty password and a wrong password (code 14) toast and keep the screen. */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login);
        button.performClick();
        // The phone is checked before the password, so a click with both fields empty reports only
        // the phone.
        assertEquals("请输入手机号码", latestToastText());
        type(login, R.id.phone, DEMO_PHONE);
        button.performClick();
        assertEquals("请输入密码", latestToastText());
        type(login, R.id.psw, "wrong");
        button.performClick();
        // The wrong-password answer comes back from the backend asynchronously, so the toast is
        // polled for instead of being read right after the click.
        waitFor(() -> "用户名或密码错误！".equals(latestToastText()));
        assertFalse(login.isFinishing());
        // -1 is what SPUtils returns when no uid is stored, so a refused login must leave nothing
        // behind.
        assertEquals(-1, SPUtils.getUid(login));
    }

    /** A successful login stores the user in SPUtils and Constant.user and closes. */
    @Test
    public void loginStoresTheUser() {
        login();
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(1, Constant.user.id);
        assertEquals(1, SPUtils.getUid(c));
        // The token must be exactly 32 lowercase hex characters.
        assertTrue(Constant.user.sekugou.matches("[0-9a-f]{32}"));
        assertEquals(Constant.user.sekugou, SPUtils.getToken(c));
        assertEquals("演示用户", SPUtils.getNickName(c));
        assertEquals(DEMO_PHONE, SPUtils.getPhone(c));
        assertEquals("demo_alipay@example.com", SPUtils.getAlipay(c));
        assertEquals("登录成功！", latestToastText());
    }

    /**
     * Login's register button opens RegisterActivity; empty fields and a taken phone toast;
     * /registerUnPhone + /register create the user, who can then log in.
     */
    @Test
    public void registerFromLoginThenLogInAsTheNewUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // getNextStartedActivity removes the intent it returns, so every call sees the next start
        // recorded after the previous one.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), open.getComponent().getClassName());
        // The register screen is built from the intent that login actually started, so any extras
        // it carries reach the screen.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        View button = reg.findViewById(R.id.register);

        button.performClick();
        assertEquals("请输入手机号码", latestToastText());
        type(reg, R.id.phone, DEMO_PHONE);
        button.performClick();
        assertEquals("请输入密码", latestToastText());
        // The password contains &, + and #; logging in with it later checks that it was stored and
        // sent back unchanged.
        type(reg, R.id.psw, "se&c+ret#1");
        button.performClick();
        // Only after phone and password are present is the nickname checked.
        assertEquals("请输入昵称", latestToastText());
        type(reg, R.id.nickname, "新用户");
        button.performClick();
        // DEMO_PHONE already belongs to the demo user, so the backend refuses it and the screen
        // stays open.
        waitFor(() -> "该手机号已注册".equals(latestToastText()));
        assertFalse(reg.isFinishing());

        // Only the phone changes; the password and nickname typed earlier are reused for the
        // successful registration.
        type(reg, R.id.phone, "13900000001");
        button.performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功！", latestToastText());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.phone, "13900000001");
        type(again, R.id.psw, "se&c+ret#1");
        again.findViewById(R.id.login).performClick();
        waitFor(again::isFinishing);
        assertEquals("新用户", Constant.user.nickName);
        // A new account starts with a balance formatted to two decimals.
        assertEquals("0.00", Constant.user.balance);
    }

    /**
     * Consent is marked as given first, so the first-launch dialog does not cover the screen. The
     * method then waits until PersonalCenter is resumed, because the tests below trigger its
     * refresh through resume.
     */
    private static ActivityController<MainActivity> openMineTab() {
        SPUtils.setInit(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_mine).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") instanceof PersonalCenter
                && main.getSupportFragmentManager().findFragmentByTag("mine").isResumed());
        return controller;
    }

    /**
     * Returns null when the click starts nothing, which makes the caller's getComponent() throw.
     */
    private static Intent clickAndGetStarted(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Logged in, the tab shows balance, masked phone and nickname refreshed by /getPoInfo;
     * the six order entries open the order list on states 1-6, balance the balance list, setting
     * the settings; the complaint sheet copies the service WeChat id.
     */
    @Test
    public void mineShowsTheUserAndOpensItsScreens() {
        login();
        Constant.user.balance = "0.01"; // stale cached value: /getPoInfo must replace it
        // The old object is kept so the test can show that the refresh installs a new user instead
        // of editing the old one.
        Object cached = Constant.user;
        MainActivity main = openMineTab().get();
        TextView balance = main.findViewById(R.id.mybanlance);
        waitFor(() -> "128.50".equals(balance.getText().toString()));
        // The refresh replaces Constant.user with the object parsed from /getPoInfo.
        assertNotSame(cached, Constant.user);
        // The masked phone keeps the first three and the last four digits and stars the middle
        // four.
        assertEquals("138****0000", ((TextView) main.findViewById(R.id.phone)).getText().toString());
        assertEquals("演示用户", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(1, SPUtils.getUid(main));

        int[] orders = {R.id.daikaijiang, R.id.yizhongjiang, R.id.weizhongjiang, R.id.daitijiao,
                R.id.daifanhuan, R.id.yifanhuan};
        // Entry i opens the order list on state i + 1; for example daitijiao, at index 3, opens
        // state 4.
        for (int i = 0; i < orders.length; i++) {
            Intent open = clickAndGetStarted(main, orders[i]);
            assertEquals(OrderListActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(i + 1, open.getIntExtra("orderstate", -1));
        }
        assertEquals(BalanceListActivity.class.getName(),
                clickAndGetStarted(main, R.id.mybanlance).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(),
                clickAndGetStarted(main, R.id.setting).getComponent().getClassName());

        main.findViewById(R.id.toushu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Inside the complaint sheet, tv_take_photo is the entry that copies the service WeChat
        // id.
        sheet.findViewById(R.id.tv_take_photo).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service_wechat_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制客服微信", latestToastText());
    }

    /**
     * A refresh that fails to reach the backend keeps the login, and one answered
     * after the screen is gone is dropped.
     */
    @Test
    public void mineKeepsTheLoginWhenTheRefreshFailsOrTheScreenIsGone() {
        login();
        ActivityController<MainActivity> controller = openMineTab();
        MainActivity main = controller.get();
        TextView balance = main.findViewById(R.id.mybanlance);
        waitFor(() -> "128.50".equals(balance.getText().toString()));
        // From here on, requests are held until answer(held) releases them.
        List<Runnable> held = holdRequests();
        // Pausing and resuming starts another refresh, which stays held.
        controller.pause().resume();
        // The screen is destroyed while the refresh is still pending; answering afterwards must
        // not touch its views or throw.
        controller.pause().stop().destroy();
        answer(held);

        held = holdRequests();
        main = openMineTab().get();
        // With the server stopped, the held refresh of the new tab fails to reach the backend, and
        // the stored uid 1 must survive.
        server.stop();
        answer(held);
        assertEquals(1, SPUtils.getUid(main));
    }

    /**
     * Logged out, every entry but settings opens login; a stored login the backend refuses
     * (code 7 from /getPoInfo) is cleared on the next resume.
     */
    @Test
    public void mineLoggedOutSendsEveryEntryToLogin() {
        // No login has happened, so SPUtils holds no uid.
        ActivityController<MainActivity> controller = openMineTab();
        MainActivity main = controller.get();
        int[] entries = {R.id.mybanlance, R.id.daikaijiang, R.id.yizhongjiang, R.id.weizhongjiang,
                R.id.daitijiao, R.id.daifanhuan, R.id.yifanhuan, R.id.heard, R.id.name};
        for (int id : entries) {
            assertEquals(LoginActivity.class.getName(),
                    clickAndGetStarted(main, id).getComponent().getClassName());
        }
        assertEquals(SettingActivity.class.getName(),
                clickAndGetStarted(main, R.id.setting).getComponent().getClassName());

        // A stored login whose token the backend refuses with code 7.
        SPUtils.setUid(main, 1);
        SPUtils.setToken(main, "stale");
        controller.pause().resume();
        // The refresh on resume clears the uid back to -1 and the token to an empty string.
        waitFor(() -> SPUtils.getUid(main) == -1);
        assertEquals("", SPUtils.getToken(main));
    }
}
