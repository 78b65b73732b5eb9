/*
 * Round-trips values through SPUtils in the Robolectric application context. A search history
 * written as 25 words reads back as only the first 20, in order. Liked ids read back exactly as
 * written, which ShenpingAdapter depends on.
 */
package com.quadarex.shuang.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** SPUtils' search history and liked ids, which ShenpingAdapter rereads. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyKeepsTheFirstTwentyInOrder() {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            words.add("词" + i);
        }
        SPUtils.setHistoryKeyWords(context, words);
        // subList(0, 20) holds 词0 to 词19, so the last five words written are the ones dropped.
        assertEquals(words.subList(0, 20), SPUtils.getHistoryKeyWords(context));
    }

    @Test
    public void likedIdsRoundTrip() {
        SPUtils.setZan(context, Arrays.asList("3", "7"));
        assertEquals(Arrays.asList("3", "7"), SPUtils.getzan(context));
    }
}
