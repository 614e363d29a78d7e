/*
 * Tests of the SMS records list and its detail screen under Robolectric. Records are seeded into
 * backend.sentSms with numbers and times derived from their index. The list loads ten records per
 * page, newest first, and handles load-more, no-more, failed loads, refresh and the empty state. A
 * tap on a row opens SMSDetailActivity, which is then built from the recorded intent to check the
 * fields it shows.
 */
package com.jalvemex.callshow.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.my.SMSDetailActivity;
import com.jalvemex.callshow.activity.my.SMSListActivity;
import com.jalvemex.callshow.backend.Backend;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The SMS records kept by the 106 gateway, paged, with a detail screen. */
public class SmsRecordsTest extends ChargeTest {
    /**
     * A fixed base time keeps send times, and so the formatted detail time, predictable.
     */
    private static final long T0 = 1700000000000L;

    /**
     * Record i goes to "139000000" + (10 + i) and is sent i minutes after T0, so i = 11 gives
     * 13900000021 at T0 + 660,000 ms. A second call restarts at i = 0, repeating numbers and
     * times.
     */
    private void sent(int n) {
        for (int i = 0; i < n; i++) {
            JSONObject s = new JSONObject();
            s.put("phone", PHONE);
            s.put("receiveTelphone", "139000000" + (10 + i));
            s.put("content", "内容" + i);
            s.put("sendDate", T0 + i * 60000L);
            s.put("sendType", "106");
            backend.sentSms.add(s);
        }
    }

    private static RecyclerView recycler(SMSListActivity a) {
        // The RecyclerView sits among the children of the container's first child, so those
        // children are searched for it.
        ViewGroup v = (ViewGroup) ((ViewGroup) a.findViewById(R.id.activity_smslist_recycler)).getChildAt(0);
        for (int i = 0; ; i++) {
            if (v.getChildAt(i) instanceof RecyclerView) return (RecyclerView) v.getChildAt(i);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLoadMoreNoMoreAndDetail() {
        login();
        sent(12);
        SMSListActivity a = Robolectric.buildActivity(SMSListActivity.class).setup().get();
        RecyclerView rv = recycler(a);
        // The first page holds 10 of the 12 records.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("短信记录", text(a.getWindow().getDecorView(), R.id.title_tv));

        // The second page adds the remaining 2. A third load finds nothing, shows the "no more"
        // toast and leaves the count at 12.
        a.onLoadMore();
        idleFor(1000);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        a.onLoadMore();
        idleFor(1000);
        assertEquals("暂无更多数据", toast());
        assertEquals(12, rv.getAdapter().getItemCount());

        // the newest record is first; a tap opens its detail
        waitFor(() -> rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        // The newest record, i = 11, comes first, with number 13900000021 and content 内容11.
        assertEquals("13900000021", text(row, R.id.recy_smslist_name));
        assertEquals("内容11", text(row, R.id.recy_smslist_content));
        click(row);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SMSDetailActivity.class.getName(), next.getComponent().getClassName());

        SMSDetailActivity d = Robolectric.buildActivity(SMSDetailActivity.class, next).setup().get();
        View root = d.getWindow().getDecorView();
        assertEquals("13900000021", text(root, R.id.activity_smsdetail_number));
        assertEquals("内容11", text(root, R.id.activity_smsdetail_content));
        // The detail shows T0 + 11 minutes formatted as yyyy-MM-dd HH:mm:ss, in the default time
        // zone.
        assertEquals("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(T0 + 11 * 60000L), text(root, R.id.activity_smsdetail_time));
        assertEquals("类型：106", text(root, R.id.activity_smsdetail_type));
        click(d.findViewById(R.id.activity_smsdetail_back));
        assertTrue(d.isFinishing());
    }

    @Test
    public void failedLoadMoreIsAskedForAgain() {
        login();
        sent(12);
        SMSListActivity a = Robolectric.buildActivity(SMSListActivity.class).setup().get();
        RecyclerView rv = recycler(a);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // While the backend is stopped, load-more fails and logs an onError line under the list's
        // tag. After a restart, the retry still brings the count to 12.
        backend.stop();
        a.onLoadMore();
        idleFor(1000);
        waitFor(() -> ShadowLog.getLogsForTag("短信列表").stream().anyMatch(l -> l.msg.startsWith("onError")));
        Backend.start();
        a.onLoadMore();
        idleFor(1000);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void refreshReloadsTheFirstPage() {
        login();
        sent(3);
        SMSListActivity a = Robolectric.buildActivity(SMSListActivity.class).setup().get();
        RecyclerView rv = recycler(a);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        sent(2);
        // Refresh reloads from the first page, so the 3 earlier records plus 2 new ones give 5.
        a.onRefresh();
        idleFor(1000);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
    }

    @Test
    public void noRecordsShowTheEmptyText() {
        login();
        SMSListActivity a = Robolectric.buildActivity(SMSListActivity.class).setup().get();
        TextView empty = a.findViewById(R.id.activity_smslist_empty_tv);
        // With no records, the empty text becomes visible and the recycler is hidden.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", empty.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.activity_smslist_recycler).getVisibility());
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }
}
