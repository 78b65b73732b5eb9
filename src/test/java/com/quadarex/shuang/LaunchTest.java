package com.quadarex.shuang;

import android.app.Dialog;
import android.widget.GridView;

import com.quadarex.shuang.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: launch, the home grid from /getHome, and the privacy consent on first launch. */
public class LaunchTest extends JobTestBase {

    @Test
    public void launchShowsHomeGridFromBackend() {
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

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingClosesTheAppScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.getInit(main));
    }
}
