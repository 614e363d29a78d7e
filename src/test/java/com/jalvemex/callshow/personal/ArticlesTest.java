/*
 * Covers the article list of the AR recommend screen, article details and the AR scan screen. The
 * list loads a first page of ten. A pull up at the bottom of its pull-to-refresh scroll view loads
 * the next page. A search replaces the list and turns paging off. A click opens the details with
 * the article id and name as extras, and the details load the article's HTML into a web view. On
 * the scan screen, a recognised target opens one web dialog at a time and sets Utils' shared
 * playing flag and URL.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arscan.TargetScanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ar.ArRecommendActivity;
import com.jalvemex.callshow.ar.ArticleDetailsActivity;
import com.jalvemex.callshow.ar.HelloARActivity;
import com.jalvemex.callshow.ar.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Articles (list, next page, search), article details and the AR scan screen. */
public class ArticlesTest extends PersonalTest {

    /**
     * The screen under test. Each test sets it so that list() and search() read the current one.
     */
    private ArRecommendActivity r;

    private ListView list() {
        return r.findViewById(R.id.activity_ar_tui_article_lv);
    }

    private void search(String key) {
        ((EditText) r.findViewById(R.id.activity_ar_tui_article_search_edit)).setText(key);
        click(r, R.id.activity_ar_tui_article_search_iv);
    }

    /** The finger drags the bottom of the scrolled-down list up (inside the view) and lets go. */
    private static void pullUp(PullToRefreshScrollView v) {
        // Lets layout settle so the heights read below are real.
        idleFor(100);
        ScrollView scroll = v.getRefreshableView();
        // Scrolls to the bottom so the drag counts as a pull for the next page, not a refresh.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        int h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 10, 0));
        for (int i = 1; i <= 12; i++) {
            // Twelve steps from h - 10 up to 10; the product is taken before dividing. With h =
            // 500, step i is at 490 - 40i, so step 12 reaches 10.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, h - 10 - i * (h - 20) / 12, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 13, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** On a phone-sized screen the list fills the room below the search box once the first page is in. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void firstPageNextPageAndDetails() {
        r = start(ArRecommendActivity.class);
        // The first page holds ten articles.
        waitFor(() -> list().getAdapter().getCount() == 10);
        int[] search = new int[2];
        int[] content = new int[2];
        int[] shown = new int[2];
        View searchRow = (View) r.findViewById(R.id.activity_ar_tui_article_search_edit).getParent();
        View room = r.findViewById(R.id.ll_base_addview);
        ScrollView scroll = ((PullToRefreshScrollView) r.findViewById(R.id.activity_ar_tui_article_scrollview)).getRefreshableView();
        searchRow.getLocationInWindow(search);
        room.getLocationInWindow(content);
        scroll.getLocationInWindow(shown);
        // The scroll view starts right below the search row.
        assertEquals(search[1] + searchRow.getHeight(), shown[1]);
        // The scroll view reaches the bottom of the content area.
        assertEquals(content[1] + room.getHeight() - shown[1], scroll.getHeight());
        pullUp(r.findViewById(R.id.activity_ar_tui_article_scrollview));
        // The next page adds two articles. That makes twelve in total, from exactly two list
        // requests.
        waitFor(() -> list().getAdapter().getCount() == 12);
        assertTrue(backend.calls.stream().filter("/api/article/apparticles"::equals).count() == 2);

        // Clicks the second row, which must open the details for article id "2".
        list().performItemClick(null, 1, 1);
        Intent open = next(r);
        assertTrue(opened(open, ArticleDetailsActivity.class));
        assertEquals("2", open.getStringExtra("ARTICLEID"));
        ArticleDetailsActivity d = start(ArticleDetailsActivity.class, open);
        WebView web = d.findViewById(R.id.article_details_webview);
        // Details arrive through loadDataWithBaseURL, so the test waits for that call rather than
        // a URL load.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("未接、已接、去电都能自动发送"));
        assertEquals(open.getStringExtra("NAME"), ((TextView) d.findViewById(R.id.article_details_title_tv)).getText().toString());
    }

    @Test
    public void searchReplacesListAndEmptySearch() {
        r = start(ArRecommendActivity.class);
        waitFor(() -> list().getAdapter().getCount() == 10);
        // An empty search shows a toast and leaves the list as it was.
        search("");
        assertEquals("请输入搜索内容", toast());
        search("五个用法");
        waitFor(() -> list().getAdapter().getCount() == 1);
        // Search results turn pull-to-refresh off, so no next page can be loaded on top of them.
        assertEquals(PullToRefreshBase.Mode.DISABLED,
                ((PullToRefreshScrollView) r.findViewById(R.id.activity_ar_tui_article_scrollview)).getMode());
        search("没有这篇");
        waitFor(() -> list().getAdapter().getCount() == 0);
        // A search with no hits shows the list's empty view.
        assertEquals(View.VISIBLE, list().getEmptyView().getVisibility());
    }

    @Test
    public void listNetworkErrorAndUnknownArticle() {
        backend.stop();
        r = start(ArRecommendActivity.class);
        waitToast("数据请求失败，请检查网络连接");
        // A fresh backend is started for the details screen, where id 99 matches no article.
        backend = com.jalvemex.callshow.backend.Backend.start();
        start(ArticleDetailsActivity.class, new Intent(app(), ArticleDetailsActivity.class).putExtra("NAME", "x").putExtra("ARTICLEID", "99"));
        waitToast("文章不存在");
    }

    @Test
    public void arScanShowsRecognisedPage() {
        r = start(ArRecommendActivity.class);
        click(r, R.id.activity_ar_tui_article_ar_iv);
        assertTrue(opened(next(r), HelloARActivity.class));
        HelloARActivity h = start(HelloARActivity.class);
        // A recognised target sets the playing flag and opens the web dialog on the recognised
        // URL.
        assertTrue(TargetScanner.recognize("https://app.example/template/1"));
        waitFor(() -> Utils.isVideoPlaying);
        assertTrue(dialog().isShowing());
        WebView web = dialog().findViewById(R.id.dialog_web_view);
        assertEquals("https://app.example/template/1", shadowOf(web).getLastLoadedUrl());
        // A second target is ignored while the dialog is showing, so Utils.webUrl keeps the first
        // URL.
        TargetScanner.recognize("https://app.example/template/2");
        idleFor(100);
        assertEquals("https://app.example/template/1", Utils.webUrl);
        // The close button clears the playing flag and hides the dialog. After that, the second
        // target is accepted.
        dialog().findViewById(R.id.web_dialog_cloose_iv).performClick();
        assertFalse(Utils.isVideoPlaying);
        assertFalse(dialog().isShowing());
        TargetScanner.recognize("https://app.example/template/2");
        waitFor(() -> dialog().isShowing());
        dialog().cancel(); // a tap outside the page
        idleFor(100);
        // Cancelling the dialog also clears the playing flag.
        assertFalse(Utils.isVideoPlaying);
        h.finish();
    }
}
