/*
 * Robolectric tests for the first launch of MainActivity. They check that the home grid fills from
 * the backend, and that the privacy consent dialog appears while SPUtils holds no consent.
 * Agreeing stores the consent so that later launches skip the dialog, refusing finishes the
 * screen, and each agreement title in the dialog text links to its web page.
 */
package com.quadarex.shuang;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.quadarex.shuang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, the home grid from /getHome, and the privacy consent on first launch. */
public class LaunchTest extends StubBackendTestBase {

    @Test
    public void launchShowsHomeGridFromBackend() {
        // The consent is not given here, so the grid must fill even while the dialog is showing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = main.findViewById(R.id.newslist);
        waitFor(() -> grid.getAdapter() != null);
        assertTrue(grid.getAdapter().getCount() > 0);
    }

    @Test
    public void agreeingStoresConsentAndNextLaunchAsksNoMore() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.yes).performClick();
        assertFalse(consent.isShowing());
        assertTrue(SPUtils.getInit(consent.getContext()));

        // Cleared, so a null after the second launch shows that no new dialog was created.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Each agreement title in the consent text is a whole link to its page. */
    @Test
    public void consentLinksOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        List<String> titles = new ArrayList<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span's text is recorded before clicking, so the last title recorded belongs to
            // the page just started.
            titles.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(message);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            // The started page's title extra, wrapped in 《 》, must equal the linked text exactly,
            // so a link that covers only part of a title fails.
            assertEquals("《" + page.getStringExtra("title") + "》", titles.get(titles.size() - 1));
        }
        // This also fixes the order in which getSpans returns the two links.
        assertEquals(Arrays.asList("《隐私政策》", "《用户协议》"), titles);
    }

    @Test
    public void refusingClosesTheAppScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(main.isFinishing());
        // Refusing must not store the consent, so the dialog will show again on the next launch.
        assertFalse(SPUtils.getInit(main));
    }
}
