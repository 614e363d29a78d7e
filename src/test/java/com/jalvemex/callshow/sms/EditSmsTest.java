/*
 * Robolectric tests drive the two EditSMSFragment pages of EditSMSActivity against the sms_config
 * preferences that SmsTest's sp() opens. start() logs in and seeds the base text, the card link
 * and the service link before building the activity, so both pages render from those values.
 * pages() then finds each page's view through the fragment's page_type argument. Each test clicks
 * widgets on one page and checks what the save button wrote to the preferences, the latest toast,
 * and whether the activity finishes.
 */
package com.jalvemex.callshow.sms;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.sms.EditSMSActivity;
import com.jalvemex.callshow.ui.modules.sms.EditSMSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** The SMS texts (composed page and free page). */
@RunWith(RobolectricTestRunner.class)
public class EditSmsTest extends SmsTest {
    /**
     * Seeded under CARD_SHORT and then expected inside the composed and free texts, so the seed
     * and the expectations always share this one value.
     */
    private static final String CARD = "https://app.example/c/1";

    /** The two pages' views: [0] composed, [1] free. */
    private List<View> pages(EditSMSActivity a) {
        View[] pages = new View[2];
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // page_type 1 lands at index 0 and 2 at index 1; a fragment whose view is not created
            // leaves its slot null, and a page_type outside 1..2 would throw
            // ArrayIndexOutOfBoundsException.
            if (f instanceof EditSMSFragment) pages[f.getArguments().getInt("page_type") - 1] = f.getView();
        }
        return Arrays.asList(pages);
    }

    private EditSMSActivity start() {
        login();
        // commit() writes synchronously, so the values are on disk before the activity below reads
        // them during setup.
        sp().edit().putString("SMS_TEXT", "沃秀科技真诚期待您的合作和支持！").putString("CARD_SHORT", CARD)
                .putString("service_jalvemex", "https://app.example/company/1").commit();
        return Robolectric.buildActivity(EditSMSActivity.class).setup().visible().get();
    }

    @Test
    public void composedTextWithCardLinkIsSaved() {
        EditSMSActivity a = start();
        View page = pages(a).get(0);
        TextView composed = page.findViewById(R.id.ll_et_smsContent);
        // Before any click the composed field is the seeded base text followed by the tag suffix.
        assertEquals("沃秀科技真诚期待您的合作和支持！ [114信息认证]", composed.getText().toString());
        ((CheckBox) page.findViewById(R.id.sms_type_card_lay)).performClick();
        assertTrue(composed.getText().toString().contains("更多详情请访问" + CARD));
        ((EditText) page.findViewById(R.id.ll_et_sms_content)).setText("欢迎来电");
        // Nothing clicked this selector; the assertion expects typing into the content field to
        // tick the page's default selector on its own.
        assertTrue(((CheckBox) page.findViewById(R.id.ll_cb_type_selector)).isChecked());
        page.findViewById(R.id.rl_bt_saveContent).performClick();
        // The saved text keeps the order base text, link phrase with link, typed text, and the tag
        // always goes last.
        assertEquals("沃秀科技真诚期待您的合作和支持！更多详情请访问" + CARD + "欢迎来电 [114信息认证]",
                sp().getString("sms_local_final", ""));
        // The typed part is stored alone under PHONE, the logged-in user name, and linked_type 1
        // records that the card link was chosen.
        assertEquals("欢迎来电", sp().getString(PHONE, ""));
        assertEquals(1, sp().getInt("linked_type", 0));
        assertEquals(a.getString(R.string.sms_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkChoiceStaysWhenTheOtherPageBecomesDefault() {
        EditSMSActivity a = start();
        View page = pages(a).get(0);
        ((CheckBox) page.findViewById(R.id.sms_type_card_lay)).performClick();
        // Switching to the free page and ticking its selector must untick the composed page's
        // selector, while the composed page keeps its card choice, which the save below proves.
        a.findViewById(R.id.rg_rbtn_custom_sms).performClick();
        ((CheckBox) pages(a).get(1).findViewById(R.id.ll_cb_type_selector)).performClick();
        a.findViewById(R.id.rg_rbtn_native_sms).performClick();
        assertFalse(((CheckBox) page.findViewById(R.id.ll_cb_type_selector)).isChecked());
        page.findViewById(R.id.rl_bt_saveContent).performClick();
        assertEquals(1, sp().getInt("linked_type", 0));
        assertTrue(sp().getString("sms_local_final", "").contains(CARD));
    }

    @Test
    public void freeTextIsSavedAndDefaultPageSet() {
        EditSMSActivity a = start();
        a.findViewById(R.id.rg_rbtn_custom_sms).performClick();
        View page = pages(a).get(1);
        EditText text = page.findViewById(R.id.ll_et_sms_content);
        // no free text yet: the composed text without the tag
        assertEquals("沃秀科技真诚期待您的合作和支持！", text.getText().toString().trim());
        ((CheckBox) page.findViewById(R.id.sms_type_card_lay)).performClick();
        assertTrue(text.getText().toString().endsWith(CARD));
        ((CheckBox) page.findViewById(R.id.ll_cb_type_selector)).setChecked(true);
        page.findViewById(R.id.rl_bt_saveContent).performClick();
        // The free page joins the base text and the link with one space and stores the result per
        // user under PHONE + "SMS_TEXT_CUSTOM"; send_type 2 marks the free page as the default.
        assertEquals("沃秀科技真诚期待您的合作和支持！ " + CARD, sp().getString(PHONE + "SMS_TEXT_CUSTOM", ""));
        assertEquals(2, sp().getInt("send_type", 0));
        assertEquals(1, sp().getInt("linked_type_custom", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFreeTextIsRefused() {
        EditSMSActivity a = start();
        // No tab switch happens here; pages() still finds the free page's view because it comes
        // from the fragment manager.
        View page = pages(a).get(1);
        ((EditText) page.findViewById(R.id.ll_et_sms_content)).setText(" ");
        page.findViewById(R.id.rl_bt_saveContent).performClick();
        assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
        assertFalse(sp().contains(PHONE + "SMS_TEXT_CUSTOM"));
        assertFalse(a.isFinishing());
    }
}
