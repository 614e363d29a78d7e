/*
 * Exercises the card-template screen: its pages opening as view intents, and the show button's
 * permission check, which either opens the card editor or falls back to sharing the enterprise
 * card. It also covers the login prompts for a signed-out user and the share button. Tests set the
 * field t and read results from started intents, and sharedText() unwraps the chooser to the text
 * being shared. Backend account fields are changed before the screen starts, so the check sees
 * them.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.card.AllCardTemplateActivity;
import com.jalvemex.callshow.ui.modules.card.EditCardActivity;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;

import org.junit.Test;

/** Template pages, the card check, enterprise share. */
public class TemplatesTest extends PersonalTest {

    private AllCardTemplateActivity t;

    private String sharedText() {
        // Sharing goes through a chooser, and the real share intent sits in EXTRA_INTENT; its
        // EXTRA_TEXT is what is returned.
        Intent chooser = next(t);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void pagesAndPermissionOpenEditor() {
        login();
        t = start(AllCardTemplateActivity.class);
        assertEquals("预览", ((TextView) t.findViewById(R.id.all_template_login_tv)).getText().toString());
        ViewPager pager = t.findViewById(R.id.viewpager);
        // The pages arrive from the server after start; a count of 3 shows the list has loaded.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        // Page index 1 opens template 2, so page positions count from 0 while template numbers
        // start at 1.
        Intent page = next(t);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app.example/template/2", page.getDataString());

        // With the card end time copied at login, the check passes and the show button opens the
        // editor.
        click(t, R.id.all_card_template_show_iv);
        assertTrue(opened(next(t), EditCardActivity.class));
    }

    @Test
    public void notLoggedInAsksForLogin() {
        // With no login the label reads login, and show and share only raise a dialog; no check or
        // share request reaches the backend.
        t = start(AllCardTemplateActivity.class);
        assertEquals("登录", ((TextView) t.findViewById(R.id.all_template_login_tv)).getText().toString());
        click(t, R.id.all_card_template_show_iv);
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        click(t, R.id.all_card_template_share_iv);
        assertTrue(dialog().isShowing());
        click(t, R.id.all_template_login_tv);
        assertTrue(opened(next(t), LoginActivity.class));
        assertTrue(backend.calls.stream().noneMatch(c -> c.contains("check") || c.contains("share")));
    }

    @Test
    public void noPermissionSharesEnterpriseCard() {
        login();
        // A card end time one second past fails the check, so show shares the company card, and
        // the shared text carries the company link and name.
        backend.accounts.get(PHONE).cardEndTime = System.currentTimeMillis() - 1000;
        backend.accounts.get(PHONE).companyName = "沃秀公司";
        t = start(AllCardTemplateActivity.class);
        click(t, R.id.all_card_template_show_iv);
        String text = sharedText();
        assertTrue(text, text.contains("https://app.example/company/") && text.contains("沃秀公司"));
        assertTrue(backend.calls.contains("/api/card/check"));
    }

    @Test
    public void enterpriseShareWithoutCompanyAndCardShare() {
        login();
        t = start(AllCardTemplateActivity.class);
        // For a logged-in account with no company, the label button's enterprise share fails with
        // the fetch-failed toast; once a server card exists, the share button shares its link.
        click(t, R.id.all_template_login_tv);
        waitToast("获取数据失败");
        serverCard();
        click(t, R.id.all_card_template_share_iv);
        assertTrue(sharedText().contains(backend.cards.get(PHONE).getString("link")));
    }

    @Test
    public void permissionCheckNetworkError() {
        login();
        t = start(AllCardTemplateActivity.class);
        // The backend stops after the screen has started, so only the check request fails.
        backend.stop();
        click(t, R.id.all_card_template_show_iv);
        waitToast("操作失败，请检查网络连接");
    }
}
