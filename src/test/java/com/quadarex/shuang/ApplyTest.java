/*
 * Robolectric tests for the goods detail screen and the apply screen, DetailSubmitActivity, run
 * against the stub backend. The detail helper waits for the task's shop to load, and submitScreen
 * then starts the apply screen from the detail's own apply intent, so both screens hold the same
 * GoodsBean. The tests walk the submit checks in the order the screen applies them, feed links in
 * through the system clipboard, and read the created order back with GetCOrderList. Several tests
 * change fields of the shared Constant.user and restore them afterwards, so later checks see the
 * account unchanged.
 */
package com.quadarex.shuang;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.network.Bean.OrderBean;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.GetCOrderList;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.network.util.PiggyResponse;
import com.quadarex.shuang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail and apply (DetailSubmitActivity). */
public class ApplyTest extends StubBackendTestBase {

    /**
     * The placeholder that the first link field shows until a link is pasted.
     */
    private static final String UNPASTED = "粘贴商品链接至此处";

    /** The goods detail shows the task; apply opens the submit screen with the task. */
    @Test
    public void goodsDetailShowsTaskAndApplyOpensSubmit() {
        login();
        GoodsDetailActivity detail = detail(10);
        assertEquals("记忆棉护颈枕", text(detail, R.id.title));
        assertEquals("￥79.00", text(detail, R.id.price));
        assertEquals("20份", text(detail, R.id.left));
        assertEquals("45人", text(detail, R.id.activity));
        assertEquals("￥0.00", text(detail, R.id.bond));
        detail.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailSubmitActivity.class.getName(), next.getComponent().getClassName());
        // The task travels to the submit screen as a serialized GoodsBean under the "task" extra.
        assertEquals(10, ((GoodsBean) next.getSerializableExtra("task")).id);
    }

    /** Logged out, apply goes to login; a missing account of the shop's platform toasts. */
    @Test
    public void applyNeedsLoginAndThePlatformAccount() {
        // Not logged in yet, so apply leads to login before the account of any platform is
        // checked.
        GoodsDetailActivity detail = detail(10);
        detail.findViewById(R.id.submit).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login();
        User user = Constant.user;
        // Constant.user is shared, so the accounts are saved here and restored before each next
        // platform check.
        String taobao = user.taobao, jingdong = user.jingdong;
        user.taobao = null;   // shops 1, 2 and 5 (goods 1, 2, 5) need taobao
        for (int taskId : new int[]{1, 2, 5}) {
            // Each task loads its own detail screen, so every shop's platform check is exercised
            // separately.
            assertApplyToasts(taskId, "您还没有绑定淘宝账号！");
        }
        user.taobao = taobao;
        user.jingdong = null;
        assertApplyToasts(3, "您还没有绑定京东账号！");
        user.jingdong = jingdong;
        user.pinduoduo = null;
        assertApplyToasts(4, "您还没有绑定拼多多账号！");
    }

    /** The task is shown, a Taobao share text is cut to its link, applying closes. */
    @Test
    public void applyForTaobaoGoodsCutsSharedLinkAndCloses() {
        login();
        DetailSubmitActivity submit = submitScreen(10);
        assertEquals("记忆棉护颈枕", text(submit, R.id.title));
        assertEquals("￥79.00", text(submit, R.id.price));
        assertEquals("淘宝", text(submit, R.id.shoptype));
        assertEquals("tb_demo_2024", text(submit, R.id.maiuser_name));
        // For a Taobao shop, only the URL is kept from the share text: the words before it, with
        // the 【淘宝】 marker, and the words after it are dropped.
        paste(submit, "看看这个【淘宝】https://m.tb.example/h.G10 点击链接打开", R.id.copy_goods_link);
        assertEquals("https://m.tb.example/h.G10", text(submit, R.id.goods_link));
        submit.findViewById(R.id.submit).performClick();
        waitFor(submit::isFinishing);
        assertEquals("申请成功！", latestToastText());
    }

    /** A wrong Taobao copy toasts; the link check toasts a mismatch and passes a match. */
    @Test
    public void wrongCopyAndMismatchedLinkToast() {
        login();
        DetailSubmitActivity submit = submitScreen(10);
        // A bare URL without the 【淘宝】 marker counts as a wrong copy and leaves the link field
        // empty.
        paste(submit, "https://m.tb.example/h.G10", R.id.copy_goods_link);
        assertToast("复制方式不正确！");
        assertEquals("", text(submit, R.id.goods_link));

        // The pasted link names h.G99, while task 10 expects h.G10, so the check with hedui
        // reports a mismatch.
        paste(submit, "好物【淘宝】https://m.tb.example/h.G99 打开", R.id.copy_goods_link);
        submit.findViewById(R.id.hedui).performClick();
        assertToast("商品不匹配");

        paste(submit, "好物【淘宝】https://m.tb.example/h.G10 打开", R.id.copy_goods_link);
        // A matching link produces no toast, so the number of toasts shown must stay the same.
        int shown = ShadowToast.shownToastCount();
        submit.findViewById(R.id.hedui).performClick();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /**
     * The checks run in order (account, collection picture, cart picture, links); then a
     * multipart order with both album pictures is sent, and the server lists it as awaiting draw.
     */
    @Test
    public void checksInOrderThenMultipartOrderIsListed() throws Exception {
        login();
        DetailSubmitActivity submit = submitScreen(11);   // pinduoduo shop, every proof asked
        String pinduoduo = Constant.user.pinduoduo;
        // The account of the shop's platform is checked first, before any picture.
        Constant.user.pinduoduo = null;
        submit.findViewById(R.id.submit).performClick();
        assertToast("您还没有绑定拼多多账户");
        Constant.user.pinduoduo = pinduoduo;
        submit.findViewById(R.id.submit).performClick();
        assertToast("您还没有上传收藏宝贝图片");
        File collection = pickPicture(submit, R.id.shoucang);
        submit.findViewById(R.id.submit).performClick();
        assertToast("您还没有上传加入购物车图片");
        File cart = pickPicture(submit, R.id.jiagouche);
        // The first link field still shows its placeholder, so the next click must stop at the
        // link check.
        assertEquals(UNPASTED, text(submit, R.id.huobiyit));
        submit.findViewById(R.id.submit).performClick();
        assertToast("您还没有粘贴商品链接");

        // not a Taobao shop: the clipboard text is kept whole
        paste(submit, "拼一下 https://p.example/a", R.id.huobiyian);
        // The three paste buttons fill three link fields, which the order joins with commas in
        // this order.
        paste(submit, "https://p.example/b", R.id.huobieran);
        paste(submit, "https://p.example/c", R.id.huobisanan);
        assertEquals("拼一下 https://p.example/a", text(submit, R.id.huobiyit));
        submit.findViewById(R.id.submit).performClick();
        waitFor(submit::isFinishing);
        assertEquals("申请成功！", latestToastText());

        // State 1 lists the orders awaiting the draw, read with the token and uid that login
        // stored.
        GetCOrderList list = new GetCOrderList();
        PiggyResponse response = list.request(1, SPUtils.getToken(submit), SPUtils.getUid(submit));
        OrderBean order = null;
        for (OrderBean o : list.getData(response.RespBody)) {
            // The order for task 11 is picked out; if it is missing, order stays null and the next
            // assertion throws.
            if (o.taskId == 11) order = o;
        }
        assertEquals("pdd_demo_88", order.orderAccount);
        assertEquals("拼一下 https://p.example/a,https://p.example/b,https://p.example/c", order.biSanLinks);
        // The stored picture paths end with the names of the album files picked above.
        assertTrue(order.collectionGoodsPic.endsWith(collection.getName()));
        assertTrue(order.addCartPic.endsWith(cart.getName()));
    }

    /** /createOrder's 10 (already applied, shop type 5's taobao account) and 11 toast. */
    @Test
    public void alreadyAppliedAndNoPlacesToast() throws Exception {
        login();
        DetailSubmitActivity again = submitScreen(5);
        // Shop type 5 is shown as 阿里巴巴, although its account is the Taobao one.
        assertEquals("阿里巴巴", text(again, R.id.shoptype));
        pickPicture(again, R.id.shoucang);
        pickPicture(again, R.id.jiagouche);
        again.findViewById(R.id.submit).performClick();
        waitFor(() -> "您已经申请过该商品！".equals(latestToastText()));
        assertFalse(again.isFinishing());
        // Advances the main looper two seconds, so delayed main-thread work from this screen runs
        // before the next screen is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        DetailSubmitActivity full = submitScreen(12);
        // Task 12 asks only for the cart picture, so one picture is enough to reach /createOrder.
        pickPicture(full, R.id.jiagouche);
        full.findViewById(R.id.submit).performClick();
        waitFor(() -> "您暂时不能申请本任务，请换个任务吧！".equals(latestToastText()));
        assertFalse(full.isFinishing());
    }

    /**
     * Before the shop has loaded, apply and submit toast instead of failing; a
     * shop that can't be loaded, a clip without text and a refused order each say so.
     */
    @Test
    public void applyWithoutShopOrRefusedTellsWhy() {
        login();
        // Holding every request keeps the shop from loading, so apply and submit run before any
        // shop is known.
        List<Runnable> held = holdRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("taskId", 10);
        GoodsDetailActivity early = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        early.findViewById(R.id.submit).performClick();
        assertNull(shadowOf(early).getNextStartedActivity());
        assertToast("请检查网络！");
        // A hand-made task with an unknown shop; keyWords is set to empty so the screen has text
        // to show.
        GoodsBean task = new GoodsBean();
        task.shopId = 99;
        task.keyWords = "";
        intent = new Intent(RuntimeEnvironment.getApplication(), DetailSubmitActivity.class).putExtra("task", task);
        DetailSubmitActivity submit = Robolectric.buildActivity(DetailSubmitActivity.class, intent).setup().get();
        submit.findViewById(R.id.submit).performClick();
        assertToast("请检查网络！");

        // Earlier toasts are cleared, so the next assertion sees only the toast caused by the late
        // answers.
        ShadowToast.reset();
        answer(held);
        assertToast("请检查网络！");   // shop 99 is unknown to the backend
        ((ClipboardManager) submit.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://test.pictures/1")));
        submit.findViewById(R.id.copy_goods_link).performClick();
        assertToast("复制方式不正确！");

        DetailSubmitActivity refused = submitScreen(10);
        // A token that the backend refuses, so /createOrder reports not logged in and the screen
        // stays open.
        SPUtils.setToken(refused, "stale");
        refused.findViewById(R.id.submit).performClick();
        waitFor(() -> "未登录".equals(latestToastText()));
        assertFalse(refused.isFinishing());
    }

    /** The goods detail of a task, once its shop has loaded. */
    private static GoodsDetailActivity detail(int taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("taskId", taskId);
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent)
                .setup().get();
        // shopBean is read directly from the activity; it becomes non-null only once the shop's
        // answer is applied.
        waitFor(() -> detail.shopBean != null);
        return detail;
    }

    /** The submit screen as the goods detail's apply starts it, once its shop shows. */
    private static DetailSubmitActivity submitScreen(int taskId) {
        GoodsDetailActivity detail = detail(taskId);
        detail.findViewById(R.id.submit).performClick();
        final DetailSubmitActivity submit = Robolectric.buildActivity(DetailSubmitActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The shop name appears only after the submit screen has loaded its shop.
        waitFor(() -> !text(submit, R.id.shopname).isEmpty());
        return submit;
    }

    /**
     * Applying must start nothing and show the given toast.
     */
    private static void assertApplyToasts(int taskId, String message) {
        GoodsDetailActivity detail = detail(taskId);
        detail.findViewById(R.id.submit).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertToast(message);
    }

    /**
     * Puts the text on the system clipboard as plain text, then clicks the button that reads it.
     */
    private static void paste(Activity activity, String clip, int button) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", clip));
        activity.findViewById(button).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
