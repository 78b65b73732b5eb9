package com.quadarex.shuang.start;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.quadarex.shuang.MainActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.GoodsBean;
import com.quadarex.shuang.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: stands in for the device that hosts the app. It runs the stub backend on a free
 * loopback port, points the app's URLs at it with the proxy setting, launches MainActivity under
 * Robolectric and prints the goods titles that the home grid shows. Not a test.
 */
public class Start {

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Result result = JUnitCore.runClasses(Launch.class);
        server.stop();
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws InterruptedException {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.newslist);
            long end = System.currentTimeMillis() + 30000;
            while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            ListAdapter goods = grid.getAdapter();
            if (goods == null) {
                throw new AssertionError("the home grid stayed empty");
            }
            System.out.println("Home shows " + goods.getCount() + " goods:");
            for (int i = 0; i < goods.getCount(); i++) {
                System.out.println("  " + ((GoodsBean) goods.getItem(i)).title);
            }
        }
    }
}
