/*
 * Checks the rows OrderAdapter builds for order types 2, 4 and 1. These cover each type's
 * countdown text, its submit button label and which timestamp its ordertime line shows. All times
 * are epoch milliseconds as strings, built by order() as offsets back from a single captured now.
 */
package com.quadarex.shuang.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.OrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** OrderAdapter rows: countdown of won and placed orders, win time vs apply time. */
@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {

    private static final long MINUTE = 60_000L;

    /**
     * Each ...Ago value is subtracted from now, so a positive value lies in the past.
     */
    private static OrderBean order(int type, long applyAgo, long winAgo, long orderAgo, long now) {
        OrderBean o = new OrderBean();
        o.orderType = type;
        o.title = "t";
        o.price = "9.90";
        o.applyTime = String.valueOf(now - applyAgo);
        o.winTime = String.valueOf(now - winAgo);
        o.orderTime = String.valueOf(now - orderAgo);
        return o;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A type 2 order lapses 3 days after its win time, a type 4 order 7 days after its order time;
     * both rows show the win time, a type 1 row the apply time.
     */
    @Test
    public void countdownAndTimeFollowTheOrderType() {
        long now = System.currentTimeMillis();
        // half a minute more than whole minutes, so the running clock cannot cross a minute
        OrderBean won = order(2, 3000 * MINUTE, (26 * 60 + 30) * MINUTE + 30_000, 0, now);
        OrderBean placed = order(4, 7000 * MINUTE, 5 * 24 * 60 * MINUTE, 26 * 60 * MINUTE + 30_000, now);
        OrderBean applied = order(1, 120 * MINUTE, 0, 0, now);
        OrderAdapter adapter = new OrderAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(won, placed, applied), null);
        // The expected times are formatted with this pattern in the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        View wonRow = adapter.getView(0, null, null);
        assertEquals("1天21小时29分钟后失效，失效后失去中奖资格", text(wonRow, R.id.text_info));
        assertEquals("去下单", text(wonRow, R.id.submit));
        assertEquals("中奖时间   " + format.format(Long.valueOf(won.winTime)), text(wonRow, R.id.ordertime));

        View placedRow = adapter.getView(1, null, null);
        assertEquals("5天21小时59分钟后失效，失效后失去中奖资格", text(placedRow, R.id.text_info));
        // A type 4 row has a different button label from type 2, yet its time line still shows
        // winTime.
        assertEquals("提交报告", text(placedRow, R.id.submit));
        assertEquals("中奖时间   " + format.format(Long.valueOf(placed.winTime)), text(placedRow, R.id.ordertime));

        View appliedRow = adapter.getView(2, null, null);
        // A type 1 row shows a pending status and the apply time instead of the win time.
        assertEquals("待开奖", text(appliedRow, R.id.order_type));
        assertEquals("申请时间   " + format.format(Long.valueOf(applied.applyTime)), text(appliedRow, R.id.ordertime));
    }
}
