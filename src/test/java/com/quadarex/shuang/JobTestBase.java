package com.quadarex.shuang;

import android.os.Looper;
import android.widget.EditText;

import com.quadarex.shuang.network.util.Constant;
import com.quadarex.shuang.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub backend, reached through the proxy setting as the app's own
 * URLs are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static final String DEMO_PHONE = "13800000000";
    protected static final String DEMO_PSW = "123456";

    protected StubServer server;

    @Before
    public void startBackend() {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Constant.user = null;
    }

    @After
    public void stopBackend() {
        // lets ShuangToast's pending cancel run, so the next test builds its own toast
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the demo user in through LoginActivity, as the app does. */
    protected static void login() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.psw)).setText(DEMO_PSW);
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
    }
}
