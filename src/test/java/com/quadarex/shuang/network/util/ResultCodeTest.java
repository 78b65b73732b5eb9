/*
 * Checks ResultCode.getResultMessage: result_registered maps to its own message, and an unlisted
 * code such as 99 gets the fallback text.
 */
package com.quadarex.shuang.network.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The message toasted for a result code. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {

    @Test
    public void knownCodeHasItsMessageUnknownFallsBack() {
        assertEquals("该手机号已注册", ResultCode.getResultMessage(ResultCode.result_registered));
        assertEquals("网络错误", ResultCode.getResultMessage(99));
    }
}
