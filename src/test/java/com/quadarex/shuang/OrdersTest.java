/*
 * Drives the order and balance screens under Robolectric against the stub backend. Each test logs
 * in, builds an activity with the intent extras it needs, clicks its views, and then checks the
 * result in two places. In the UI it reads adapter rows, TextViews, toasts and started intents.
 * From the backend it reads through the app's own network classes (ordersOfType, GetPoInfo), so a
 * test can confirm that a submit changed an order's type or the balance. The tests share
 * Constant.user with the app and change its fields to force refusals, restoring them when later
 * steps need the bound value.
 */
package com.quadarex.shuang;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadarex.shuang.adapter.OrderAdapter;
import com.quadarex.shuang.network.Bean.BalanceBean;
import com.quadarex.shuang.network.Bean.OrderBean;
import com.quadarex.shuang.network.Bean.User;
import com.quadarex.shuang.network.GetCOrderList;
import com.quadarex.shuang.network.GetPoInfo;
import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order list, place order, report, balance list, withdraw. */
public class OrdersTest extends StubBackendTestBase {

    /** The demo user's orders of one type, as the backend gives them to the app's network class. */
    private static List<OrderBean> ordersOfType(int type) throws IOException {
        GetCOrderList call = new GetCOrderList();
        // Takes the token argument from Constant.user.sekugou and the id from Constant.user.id, so
        // login() must run first. The response body is parsed by the same getData the app itself
        // uses.
        return call.getData(call.request(type, Constant.user.sekugou, Constant.user.id).RespBody);
    }

    /**
     * Keeps the ids in list order, so the assertions compare ordering as well as membership.
     */
    private static List<Integer> ids(List<OrderBean> orders) {
        List<Integer> ids = new ArrayList<>();
        for (OrderBean o : orders) ids.add(o.id);
        return ids;
    }

    /**
     * orderstate selects the tab. The method returns only once the ListView has an adapter, which
     * the screen sets when the tab's request answers, so callers can read rows immediately.
     */
    private static OrderListActivity orderList(int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderstate", state);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.list);
        waitFor(() -> listView.getAdapter() != null);
        return list;
    }

    /**
     * Meant for loaded lists. Before loading, getAdapter gives null and this cast passes the null
     * on.
     */
    private static OrderAdapter adapterOf(OrderListActivity list) {
        return (OrderAdapter) ((ListView) list.findViewById(R.id.list)).getAdapter();
    }

    /** The parts of a TextView's text set in bold. */
    private static List<String> boldParts(TextView view) {
        // The cast requires the view to hold styled text.
        Spanned text = (Spanned) view.getText();
        List<String> parts = new ArrayList<>();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            // Every StyleSpan must be bold, so a span of any other style fails the test instead of
            // being collected.
            assertEquals(Typeface.BOLD, span.getStyle());
            parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return parts;
    }

    /**
     * Puts the text on the system clipboard as plain text and then clicks the screen's copy
     * button.
     */
    private static void paste(Context context, String text, View button) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", text));
        button.performClick();
    }

    /** The extra orderstate 1-6 selects a tab, and each tab lists the orders of its own call. */
    @Test
    public void eachTabListsTheOrdersOfItsOwnCall() {
        login();
        // One expected id list per orderstate, in display order. Tabs 4 and 5 put the higher id
        // first; for example, tab 4 shows 104 before 103.
        List<List<Integer>> expected = Arrays.asList(Arrays.asList(101), Arrays.asList(102),
                Arrays.asList(108), Arrays.asList(104, 103), Arrays.asList(111, 107, 105), Arrays.asList(106));
        for (int state = 1; state <= 6; state++) {
            OrderAdapter adapter = adapterOf(orderList(state));
            List<Integer> shown = new ArrayList<>();
            // Rows are read through the adapter, not ListView children, so rows not yet laid out
            // still count.
            for (int i = 0; i < adapter.getCount(); i++) shown.add(adapter.getItem(i).id);
            assertEquals("tab " + state, expected.get(state - 1), shown);
        }
    }

    /**
     * Row buttons - type 2 opens XiadanActivity, type 4 TijiaoActivity, type 11 toasts; the
     * rewarded button of order 111 confirms receipt (11 to 6) and closes the list with a toast.
     */
    @Test
    public void rowButtonsRouteByTypeAndRewardedConfirmsReceipt() throws IOException {
        login();
        OrderListActivity won = orderList(2);
        // getView with no convertView and no parent builds a fresh row, so its buttons can be
        // clicked without any layout pass.
        adapterOf(won).getView(0, null, null).findViewById(R.id.submit).performClick();
        Intent xiadan = shadowOf(won).getNextStartedActivity();
        assertEquals(XiadanActivity.class.getName(), xiadan.getComponent().getClassName());
        // The order travels as a Serializable extra; the id shows that the first row's order was
        // passed along.
        assertEquals(102, (int) ((OrderBean) xiadan.getSerializableExtra("order")).id);

        OrderListActivity toSubmit = orderList(4);
        adapterOf(toSubmit).getView(0, null, null).findViewById(R.id.submit).performClick();
        Intent tijiao = shadowOf(toSubmit).getNextStartedActivity();
        assertEquals(TijiaoActivity.class.getName(), tijiao.getComponent().getClassName());
        assertEquals(104, (int) ((OrderBean) tijiao.getSerializableExtra("order")).id);

        OrderListActivity refund = orderList(5);
        View row = adapterOf(refund).getView(0, null, null);
        row.findViewById(R.id.submit).performClick();
        assertEquals("去个人中心投诉功能联系客服解决", latestToastText());
        // The type-11 row only toasts; a null next activity proves that no screen was started.
        assertNull(shadowOf(refund).getNextStartedActivity());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rewarded).getVisibility());
        row.findViewById(R.id.rewarded).performClick();
        // Clicking rewarded sends a request. Waiting for the list to finish ensures the answer
        // arrived before the toast is read.
        waitFor(refund::isFinishing);
        assertEquals("已提交！", latestToastText());
        // Order 111 now appears in type 6 ahead of 106, so the backend really moved it.
        assertEquals(Arrays.asList(111, 106), ids(ordersOfType(6)));
    }

    /** After a quick tab switch the list shows the new tab's rows, even when the old tab answers last. */
    @Test
    public void quickTabSwitchShowsTheNewTabsRows() {
        login();
        // From here on requests are held, so the first tab's load and the switched tab's load are
        // both pending together.
        List<Runnable> held = holdRequests();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("orderstate", 1)).setup().get();
        // Switching tabs starts the second load while the first is still unanswered.
        list.findViewById(R.id.lay_yizhongjiang).performClick();
        // After reversal the newer tab's request is answered first and the old tab's last. Showing
        // 102 (tab 2's single order) proves that the late stale answer did not overwrite the rows.
        Collections.reverse(held);
        answer(held);
        assertEquals(1, adapterOf(list).getCount());
        assertEquals(102, (int) adapterOf(list).getItem(0).id);
    }

    /** A refused receipt and a refused tab load say so; the tab keeps no other tab's rows. */
    @Test
    public void refusedRewardAndTabLoadSayWhy() {
        login();
        OrderListActivity refund = orderList(5);
        View row = adapterOf(refund).getView(0, null, null);
        // Replacing the saved token makes the following requests come back with the not-logged-in
        // answer.
        SPUtils.setToken(refund, "stale");
        row.findViewById(R.id.rewarded).performClick();
        waitFor(() -> "未登录".equals(latestToastText()));
        // A refused receipt must leave the list open.
        assertFalse(refund.isFinishing());
        // Clears earlier toasts so that the next wait can only be met by the tab load's own
        // refusal.
        ShadowToast.reset();
        refund.findViewById(R.id.lay_daikaijiang).performClick();
        waitFor(() -> "未登录".equals(latestToastText()));
        // The refused load must remove the adapter, not merely leave tab 5's rows in place.
        assertNull(((ListView) refund.findViewById(R.id.list)).getAdapter());
    }

    /**
     * Order 102 as the list passes it - order shown, shop hints with bold spans, pasted links
     * (Taobao share text cut to its link) and order number, album picture, /editOrder makes it type 3.
     */
    @Test
    public void placeOrderSendsLinksNumberAndPicture() throws IOException {
        login();
        // Fetches order 102 from the backend so the screen receives the same bean the list would
        // pass.
        OrderBean order = ordersOfType(2).get(0);
        XiadanActivity xiadan = Robolectric.buildActivity(XiadanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiadanActivity.class).putExtra("order", order)).setup().get();
        TextView hint = xiadan.findViewById(R.id.liulandianpbaobei);
        // Both the hint text and goodsBean must be set before the shop fields can be compared.
        waitFor(() -> hint.getText().length() > 0 && xiadan.goodsBean != null);
        assertEquals(order.title, ((TextView) xiadan.findViewById(R.id.title)).getText().toString());
        assertEquals(order.price, ((TextView) xiadan.findViewById(R.id.price)).getText().toString());
        assertEquals("小美生活淘宝店", ((TextView) xiadan.findViewById(R.id.shopname)).getText().toString());
        // Platform, bound account and shop name, in the order they fill the format arguments and
        // appear as bold spans.
        List<String> shopParts = Arrays.asList("淘宝", "tb_demo_2024", "小美生活淘宝店");
        assertEquals(xiadan.getString(R.string.baoxiang, shopParts.toArray()), hint.getText().toString());
        assertEquals(shopParts, boldParts(hint));
        TextView follow = xiadan.findViewById(R.id.guanzhudianpt);
        assertEquals(xiadan.getString(R.string.guanzhudianpt, shopParts.toArray()), follow.getText().toString());
        assertEquals(shopParts, boldParts(follow));
        TextView orderHint = xiadan.findViewById(R.id.ordert);
        // The order hint has only the platform name as its argument and as its one bold part.
        assertEquals(xiadan.getString(R.string.ordert2, "淘宝"), orderHint.getText().toString());
        assertEquals(Arrays.asList("淘宝"), boldParts(orderHint));

        // Each pair is a copy button and the TextView that shows the link it pasted.
        int[][] links = {{R.id.coptyone, R.id.linkone}, {R.id.coptytow, R.id.linktow}, {R.id.coptythree, R.id.linkthree}};
        for (int i = 0; i < 3; i++) {
            // The share text wraps the link in a prefix and a trailing phrase; the screen must
            // keep only the URL ending in h.L plus the index.
            paste(xiadan, "好物分享【淘宝】https://m.tb.example/h.L" + i + " 点击链接直接打开", xiadan.findViewById(links[i][0]));
            assertEquals("https://m.tb.example/h.L" + i, ((TextView) xiadan.findViewById(links[i][1])).getText().toString());
        }
        // A bare order number is accepted as is, unlike a bare link.
        paste(xiadan, "20240102998877", xiadan.findViewById(R.id.coptyorder));
        assertEquals("20240102998877", ((TextView) xiadan.findViewById(R.id.ordernum)).getText().toString());
        pickPicture(xiadan, R.id.addpic);

        xiadan.findViewById(R.id.submit).performClick();
        waitFor(xiadan::isFinishing);
        assertEquals("提交成功！", latestToastText());
        List<OrderBean> review = ordersOfType(3);
        // Submitting moves 102 from type 2 into type 3, where it is listed after 103.
        assertEquals(Arrays.asList(103, 102), ids(review));
        OrderBean placed = review.get(1);
        assertEquals("20240102998877", placed.orderNumber);
        // The three links are stored joined by commas, in button order, with no spaces.
        assertEquals("https://m.tb.example/h.L0,https://m.tb.example/h.L1,https://m.tb.example/h.L2", placed.shopSanLinks);
    }

    /**
     * A copy before the shop has loaded or without the Taobao marker, a missing
     * picture and a refused order each toast; an unbound account leaves its place in the hint blank.
     */
    @Test
    public void placeOrderRefusalsTellWhy() throws IOException {
        login();
        OrderBean order = ordersOfType(2).get(0);
        // Holding requests means the shop has not loaded when the first copy happens.
        List<Runnable> held = holdRequests();
        XiadanActivity xiadan = Robolectric.buildActivity(XiadanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiadanActivity.class).putExtra("order", order)).setup().get();
        paste(xiadan, "https://m.tb.example/h.L0", xiadan.findViewById(R.id.coptyone));
        // A bare link pasted before loading is refused with the copy-format toast.
        assertToast("复制方式不正确！");
        // With the Taobao account cleared before the answer arrives, the hint fills that slot with
        // an empty string, as the expected format call shows.
        Constant.user.taobao = null;
        answer(held);
        assertEquals(xiadan.getString(R.string.baoxiang, "淘宝", "", "小美生活淘宝店"),
                ((TextView) xiadan.findViewById(R.id.liulandianpbaobei)).getText().toString());
        // Even after loading, a link without the share wrapper is still refused.
        paste(xiadan, "https://m.tb.example/h.L0", xiadan.findViewById(R.id.coptyone));
        assertToast("复制方式不正确！");
        // With no picture, submit is refused on the spot, before any request is sent.
        xiadan.findViewById(R.id.submit).performClick();
        assertToast("您还没有上传关注店铺图片");
        pickPicture(xiadan, R.id.addpic);
        xiadan.findViewById(R.id.submit).performClick();
        // With a picture the request goes out and the backend refuses it; the screen stays open.
        waitFor(() -> "字段内容不合法".equals(latestToastText()));
        assertFalse(xiadan.isFinishing());
    }

    /**
     * Order 104 - order and shop hint shown, album picture; without alipay the report is
     * refused with a toast, with alipay /postTriaReport makes the order type 5.
     */
    @Test
    public void reportNeedsAlipayThenPostsPicture() throws IOException {
        login();
        OrderBean order = ordersOfType(4).get(0);
        TijiaoActivity tijiao = Robolectric.buildActivity(TijiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TijiaoActivity.class).putExtra("order", order)).setup().get();
        TextView hint = tijiao.findViewById(R.id.pinglunt);
        // The hint counts as complete once it contains the bound Pinduoduo account.
        waitFor(() -> hint.getText().toString().contains("pdd_demo_88") && tijiao.goodsBean != null);
        assertEquals(order.title, ((TextView) tijiao.findViewById(R.id.title)).getText().toString());
        assertEquals("拼好货百货店", ((TextView) tijiao.findViewById(R.id.shopname)).getText().toString());
        // Only the platform and the account are bold in the review hint.
        assertEquals(Arrays.asList("拼多多", "pdd_demo_88"), boldParts(hint));
        pickPicture(tijiao, R.id.addpic);

        // The bound alipay is saved here so it can be restored for the successful submit.
        String alipay = Constant.user.alipay;
        // An empty alipay makes submit refuse immediately with a toast.
        Constant.user.alipay = "";
        tijiao.findViewById(R.id.submit).performClick();
        assertEquals("请先绑定您的支付宝账号！", latestToastText());
        // Advancing the main looper two seconds gives any delayed step time to run, so the screen
        // staying open is a real result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(tijiao.isFinishing());

        Constant.user.alipay = alipay;
        tijiao.findViewById(R.id.submit).performClick();
        waitFor(tijiao::isFinishing);
        assertEquals("提交成功！", latestToastText());
        // Order 104 now heads type 5, ahead of 105.
        assertEquals(Arrays.asList(105, 104), ids(ordersOfType(5)));
    }

    /**
     * Without its order the screen closes; before the goods have loaded, without the
     * picture, without a user and when the backend refuses, submit says why; an unbound account
     * leaves its place in the hint blank.
     */
    @Test
    public void reportRefusalsTellWhy() throws IOException {
        // With no intent and no order extra, the screen finishes during setup, even before login.
        assertTrue(Robolectric.buildActivity(TijiaoActivity.class).setup().get().isFinishing());
        login();
        OrderBean order = ordersOfType(4).get(0);
        List<Runnable> held = holdRequests();
        TijiaoActivity tijiao = Robolectric.buildActivity(TijiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TijiaoActivity.class).putExtra("order", order)).setup().get();
        // The goods request is still held, so submit refuses with the network toast.
        tijiao.findViewById(R.id.submit).performClick();
        assertToast("请检查网络！");
        Constant.user.pinduoduo = null;
        answer(held);
        // The empty second argument shows that an unbound Pinduoduo account leaves its slot blank.
        assertEquals(tijiao.getString(R.string.pinglunt, "拼多多", ""),
                ((TextView) tijiao.findViewById(R.id.pinglunt)).getText().toString());
        tijiao.findViewById(R.id.submit).performClick();
        assertToast("您还没有上传评价图片");
        pickPicture(tijiao, R.id.addpic);
        User user = Constant.user;
        // A null Constant.user produces the same toast as an unbound alipay.
        Constant.user = null;
        tijiao.findViewById(R.id.submit).performClick();
        assertToast("请先绑定您的支付宝账号！");
        Constant.user = user;
        // A stale token inside the user makes the backend answer not-logged-in, and the screen
        // stays open.
        user.sekugou = "stale";
        tijiao.findViewById(R.id.submit).performClick();
        waitFor(() -> "未登录".equals(latestToastText()));
        assertFalse(tijiao.isFinishing());
    }

    /** Records from /getBalanceList (newest first, income and expense), the balance, and the withdraw button. */
    @Test
    public void balanceListShowsRecordsAndOpensWithdraw() {
        login();
        BalanceListActivity balance = Robolectric.buildActivity(BalanceListActivity.class).setup().get();
        ListView list = balance.findViewById(R.id.list);
        // Waits until all five records are in the adapter.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("128.50", ((TextView) balance.findViewById(R.id.balance)).getText().toString());
        BalanceBean newest = (BalanceBean) list.getAdapter().getItem(0);
        assertEquals(5, (int) newest.id);
        View income = list.getAdapter().getView(0, null, list);
        assertEquals("收入", ((TextView) income.findViewById(R.id.banlance_type)).getText().toString());
        assertEquals("30.0", ((TextView) income.findViewById(R.id.amount)).getText().toString());
        // ctime holds milliseconds as a string; the row shows it formatted in the default time
        // zone after the time label.
        assertEquals("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(newest.ctime)),
                ((TextView) income.findViewById(R.id.time)).getText().toString());
        // Row 1 is an expense, so income and expense rows use different type labels.
        View expense = list.getAdapter().getView(1, null, list);
        assertEquals("支出", ((TextView) expense.findViewById(R.id.banlance_type)).getText().toString());

        balance.findViewById(R.id.tixian).performClick();
        // The withdraw button starts TixianActivity.
        assertEquals(TixianActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Account and balance shown; a valid amount goes through /withdrawal and the balance
     * drops. The success toast follows the empty-amount one at once and shows its own text.
     */
    @Test
    public void withdrawLowersTheBalance() throws IOException {
        login();
        TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class).setup().get();
        assertEquals("demo_alipay@example.com", ((TextView) tixian.findViewById(R.id.account)).getText().toString());
        assertEquals("128.50", ((TextView) tixian.findViewById(R.id.balance)).getText().toString());
        // An empty amount is refused without any request.
        tixian.findViewById(R.id.submit).performClick();
        assertEquals("请输入提现金额！", latestToastText());
        ((EditText) tixian.findViewById(R.id.amount)).setText("28.50");
        tixian.findViewById(R.id.submit).performClick();
        waitFor(tixian::isFinishing);
        // The success toast text differs from the empty-amount one, so it proves a second toast
        // replaced the first.
        assertEquals("提交成功!", latestToastText());
        GetPoInfo info = new GetPoInfo();
        // 128.50 minus 28.50 leaves 100.00, read back from the server.
        assertEquals("100.00", info.getData(info.request(Constant.user.sekugou, Constant.user.id).RespBody).balance);
    }

    /**
     * No user or no alipay is refused before an empty amount is, and an amount above
     * the balance comes back refused from /withdrawal, says so and leaves the screen open.
     */
    @Test
    public void withdrawRefusesUnboundEmptyAndTooLarge() {
        login();
        TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class).setup().get();
        User user = Constant.user;
        // With no user, submit gives the bind-alipay toast.
        Constant.user = null;
        tixian.findViewById(R.id.submit).performClick();
        assertToast("请在设置里面绑定支付宝账号！");
        Constant.user = user;
        String alipay = Constant.user.alipay;
        Constant.user.alipay = null;
        // A null alipay gives the same toast; idling lets it pass before the next check.
        tixian.findViewById(R.id.submit).performClick();
        assertEquals("请在设置里面绑定支付宝账号！", latestToastText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Constant.user.alipay = alipay;
        // With alipay restored, the refusal moves to the amount, so the account check runs before
        // the amount check.
        tixian.findViewById(R.id.submit).performClick();
        assertEquals("请输入提现金额！", latestToastText());

        ((EditText) tixian.findViewById(R.id.amount)).setText("1000");
        tixian.findViewById(R.id.submit).performClick();
        waitFor(() -> "字段内容不合法".equals(latestToastText()));
        assertFalse(tixian.isFinishing());
    }
}
