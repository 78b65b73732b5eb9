/*
 * Robolectric tests for MainActivity's bottom bar and its home, blind-box and category tabs, each
 * a fragment under one of the tags in TAGS. assertShown checks that the tab under the chosen tag
 * is the only one not hidden. waitForCategory polls until the category strip marks the named
 * category and the grid lists exactly the expected goods. The blind-box test clicks until it has
 * seen all three gift types. The last test checks that a recreated screen adds no duplicate
 * fragments or category receivers, and that destroying it clears its static instance and
 * unregisters the receiver.
 */
package com.quadarex.shuang;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadarex.shuang.fragment.FoundFragment;
import com.quadarex.shuang.fragment.HomeFragment;
import com.quadarex.shuang.fragment.PersonalCenter;
import com.quadarex.shuang.fragment.QuadarexFragment;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.view.QuadarexDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar and its home, category and blind-box tabs. */
public class MainTabsTest extends StubBackendTestBase {

    /**
     * The fragment tags of the four tabs, in bottom-bar order.
     */
    private static final String[] TAGS = {"home", "lingyuan", "free", "mine"};

    /** Each bottom button shows its tab alone; back once toasts; App.finishAll closes all. */
    @Test
    public void bottomBarSwitchesTabsBackToastsAndFinishAllCloses() {
        MainActivity main = launch();
        assertShown(main, "home", HomeFragment.class);
        main.findViewById(R.id.find_insurance).performClick();
        assertShown(main, "lingyuan", QuadarexFragment.class);
        main.findViewById(R.id.main_guarantee).performClick();
        assertShown(main, "free", FoundFragment.class);
        main.findViewById(R.id.main_mine).performClick();
        assertShown(main, "mine", PersonalCenter.class);
        main.findViewById(R.id.main_home).performClick();
        assertShown(main, "home", HomeFragment.class);

        // A full press, down and then up; the first back press only toasts and keeps the screen
        // open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("亲，再按就退出了哦~", latestToastText());
        assertFalse(main.isFinishing());

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // finishAll finishes every open activity, the login screen included, and not just the one
        // passed in.
        App.finishAll(main);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    /** A home goods tap opens its detail; the four shortcuts open their categories. */
    @Test
    public void homeGoodsTapOpensDetailAndShortcutsOpenTheirCategories() {
        MainActivity main = launch();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        GridView grid = home.getView().findViewById(R.id.newslist);
        waitFor(() -> grid.getAdapter() != null);
        // The goods at grid position 4 has taskId 5.
        grid.performItemClick(null, 4, 4);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("taskId", -1));

        // jiaju first builds the category tab from its argument; the others reach it by broadcast
        int[] shortcuts = {R.id.jiaju, R.id.xin, R.id.baihuo, R.id.jingpin};
        String[] names = {"家居", "新品", "百货", "精品"};
        // The goods ids each category must list, in grid order, matching names by index.
        Integer[][] goods = {{3, 4, 10}, {7, 8, 12}, {1, 2, 9}, {5, 6, 11}};
        for (int i = 0; i < shortcuts.length; i++) {
            // Each round goes back home first, so the shortcut is clicked on the visible home tab.
            main.findViewById(R.id.main_home).performClick();
            assertShown(main, "home", HomeFragment.class);
            home.getView().findViewById(shortcuts[i]).performClick();
            waitForCategory(main, names[i], goods[i]);
            assertShown(main, "free", FoundFragment.class);
        }
    }

    /** The strip lists the categories, the first marked; a tap, or the last of quick taps, reloads and marks its own. */
    @Test
    public void categoryTabTapReloadsGoodsAndMarksTheCategory() {
        MainActivity main = launch();
        main.findViewById(R.id.main_guarantee).performClick();
        // Opened directly, the tab marks the first category, 新品.
        Fragment free = waitForCategory(main, "新品", new Integer[]{7, 8, 12});
        ViewGroup row = strip(free);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((TextView) row.getChildAt(i).findViewById(R.id.classname)).getText().toString());
        }
        assertEquals(Arrays.asList("新品", "百货", "家居", "精品"), names);

        // Child 2 of the strip is 家居.
        row.getChildAt(2).performClick();
        waitForCategory(main, "家居", new Integer[]{3, 4, 10});
        GridView grid = free.getView().findViewById(R.id.newslist);
        // Position 2 of the 家居 grid is goods 10.
        grid.performItemClick(null, 2, 2);
        assertEquals(10, shadowOf(main).getNextStartedActivity().getIntExtra("taskId", -1));

        // two quick taps whose answers come in reverse order: the grid follows the marked category
        List<Runnable> held = holdRequests();
        // Child 1 is 百货 and child 3 is 精品; reversing the held answers delivers 精品 first and the
        // stale 百货 answer last.
        strip(free).getChildAt(1).performClick();
        strip(free).getChildAt(3).performClick();
        Collections.reverse(held);
        answer(held);
        waitForCategory(main, "精品", new Integer[]{5, 6, 11});
    }

    /** Gift types 1, 2 and 3 each render their dialog; goods opens its detail; close dismisses. */
    @Test
    public void blindBoxShowsEachGiftTypeAndClosesIt() {
        login();
        MainActivity main = launch();
        main.findViewById(R.id.find_insurance).performClick();
        // Runs the tab switch now, so the blind-box fragment has a view to search.
        main.getSupportFragmentManager().executePendingTransactions();
        View box = main.getSupportFragmentManager().findFragmentByTag("lingyuan").getView()
                .findViewById(R.id.dianjimanghe);
        List<String> goodsTitles = Arrays.asList("维达加厚抽纸 24包", "主动降噪蓝牙耳机", "记忆棉护颈枕");
        List<String> goodsPrices = Arrays.asList("39.90", "199.00", "79.00");
        List<Integer> goodsIds = Arrays.asList(1, 6, 10);
        List<String> texts = Arrays.asList("今天手气不错，明天再来抽一次吧！", "好运正在路上，多做任务多返现。",
                "生活不止眼前的苟且，还有试用的惊喜。");
        List<String> foods = Arrays.asList("麻辣香锅", "小龙虾", "煎饼果子", "兰州拉面");
        Set<Integer> seen = new HashSet<>();
        // The gift type is drawn by the backend, so the box is clicked until all three types have
        // been seen, and the test fails after 60 tries.
        for (int tries = 0; seen.size() < 3; tries++) {
            assertTrue("gift types seen: " + seen, tries < 60);
            box.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof QuadarexDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            String text = ((TextView) dialog.findViewById(R.id.goodsname)).getText().toString();
            // Type 1 is the only one showing the is_goods part, with a title, a price and a link
            // to the goods.
            if (dialog.findViewById(R.id.is_goods).getVisibility() == View.VISIBLE) {
                int g = goodsTitles.indexOf(text);
                assertTrue(text, g >= 0);
                assertEquals(goodsPrices.get(g),
                        ((TextView) dialog.findViewById(R.id.shichangjia)).getText().toString());
                dialog.findViewById(R.id.fizhu).performClick();
                Intent detail = shadowOf(main).getNextStartedActivity();
                assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals((int) goodsIds.get(g), detail.getIntExtra("taskId", -1));
                seen.add(1);
            } else if (text.startsWith("客官：")) {
                assertTrue(text, text.endsWith("很不错呦！")
                        && foods.contains(text.substring(3, text.length() - 5)));
                seen.add(3);
            } else {
                assertTrue(text, texts.contains(text));
                seen.add(2);
            }
            dialog.findViewById(R.id.no).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    /** Logged out, /getGift answers code 7 and no gift dialog shows. */
    @Test
    public void blindBoxLoggedOutShowsNoGift() {
        MainActivity main = launch();
        main.findViewById(R.id.find_insurance).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().findFragmentByTag("lingyuan").getView()
                .findViewById(R.id.dianjimanghe).performClick();
        // While /getGift runs, a ProgressDialog is the latest dialog; if it is still the latest
        // after it closes, no gift dialog was created.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals("未登录", latestToastText());
    }

    /**
     * Recreated, the main screen keeps one fragment a tab and one category receiver;
     * destroyed, it lets go of both and of its instance.
     */
    @Test
    public void recreatedMainKeepsOneFragmentATabAndDestroyedLetsGo() {
        SPUtils.setInit(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_guarantee).performClick();
        // Recreated while the category tab is showing, which makes the main screen restore its
        // fragments.
        controller.recreate();
        MainActivity main = controller.get();
        main.getSupportFragmentManager().executePendingTransactions();
        int homes = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) homes++;
        }
        assertEquals(1, homes);
        // Exactly one receiver for the category action stays registered after recreation.
        assertEquals(1, categoryReceivers());
        assertSame(main, MainActivity.getInstance());
        controller.pause().stop().destroy();
        assertNull(MainActivity.getInstance());
        assertEquals(0, categoryReceivers());
    }

    /**
     * Counts the receivers registered on the application whose filter has the category broadcast
     * action.
     */
    private static long categoryReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getIntentFilter().hasAction("com.scott.sayhi")).count();
    }

    private static MainActivity launch() {
        // Consent is stored first, so no consent dialog shows over the tabs.
        SPUtils.setInit(RuntimeEnvironment.getApplication(), true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Exactly the tab under the tag is shown, holding a fragment of the class. */
    private static void assertShown(MainActivity main, String tag, Class<?> type) {
        FragmentManager manager = main.getSupportFragmentManager();
        // Tab switches are committed asynchronously, so they are run before any fragment is looked
        // up.
        manager.executePendingTransactions();
        assertSame(type, manager.findFragmentByTag(tag).getClass());
        for (String t : TAGS) {
            Fragment f = manager.findFragmentByTag(t);
            // A tab never opened may be missing; an existing one must be hidden exactly when its
            // tag differs from the chosen one.
            assertTrue(t, f == null || f.isHidden() != t.equals(tag));
        }
    }

    /** Waits until the category tab marks the named category and shows exactly those goods. */
    private static Fragment waitForCategory(MainActivity main, String name, Integer[] goods) {
        waitFor(() -> {
            Fragment free = main.getSupportFragmentManager().findFragmentByTag("free");
            // The fragment or its view may not exist yet, so both are checked before the strip and
            // the grid are read.
            return free != null && free.getView() != null && name.equals(marked(strip(free)))
                    && Arrays.asList(goods).equals(goodsIds(free.getView().findViewById(R.id.newslist)));
        });
        return main.getSupportFragmentManager().findFragmentByTag("free");
    }

    private static ViewGroup strip(Fragment free) {
        // The strip is the first child inside recycler_view, and its children are the category
        // items.
        return (ViewGroup) ((ViewGroup) free.getView().findViewById(R.id.recycler_view)).getChildAt(0);
    }

    /** The one category rendered as marked (line shown, 16sp), as ClassAdapter draws it. */
    private static String marked(ViewGroup row) {
        String marked = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = row.getChildAt(i).findViewById(R.id.classname);
            boolean on = row.getChildAt(i).findViewById(R.id.line).getVisibility() == View.VISIBLE;
            // A marked item must be 16sp and every other item 14sp, within 0.01 px.
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, on ? 16 : 14,
                    name.getResources().getDisplayMetrics()), name.getTextSize(), 0.01f);
            if (on) {
                // Fails when a second marked item is found.
                assertNull("two marked", marked);
                marked = name.getText().toString();
            }
        }
        return marked;
    }

    private static List<Integer> goodsIds(GridView grid) {
        List<Integer> ids = new ArrayList<>();
        // A grid without an adapter gives an empty list, which matches only an empty expectation.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            ids.add(((GoodsBean) grid.getAdapter().getItem(i)).id);
        }
        return ids;
    }
}
