/*
 * Drives the my-card screen and the add/modify card screen against the backend, checking that an
 * added card reaches both the server record and the local card row and is then shown. Each test
 * logs PHONE in first, starts screens with start() and follows what they launch with next(). The
 * first test also walks the camera-then-crop logo steps by handing results back through the
 * activity shadow. The others check that a card already on the server is shown and stored with
 * local image files, and that a stopped backend gives the failure toast.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.CardDao;
import com.jalvemex.callshow.model.CardModel;
import com.jalvemex.callshow.ui.modules.personal.ModifyCardActivity;
import com.jalvemex.callshow.ui.modules.personal.MyCardActivity;

import java.io.File;

import org.junit.Test;

/** My card (business/query, AES card, my_card row) and add/modify card (business/insert). */
public class MyCardTest extends PersonalTest {

    /**
     * Casts the view to TextView, so an id of any other view type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addCardWithLogoThenShowIt() throws Exception {
        login();
        MyCardActivity c = start(MyCardActivity.class);
        // The screen queries the server after it starts, so the test waits for the empty view;
        // with no card stored, the right button reads as the add label.
        waitFor(() -> c.findViewById(R.id.ll_tv_emtyView).getVisibility() == View.VISIBLE);
        assertEquals("添加", text(c, R.id.bt_txt_right));
        eventClick(c, R.id.bt_txt_right);
        // Add and modify are told apart by the card_model extra: it is absent here and set once a
        // card is saved.
        Intent add = next(c);
        assertTrue(opened(add, ModifyCardActivity.class));
        assertNull(add.getSerializableExtra("card_model"));

        ModifyCardActivity m = start(ModifyCardActivity.class, add);
        // The logo thumb opens a picker dialog, and its first item leads to the camera, as the
        // next assertion checks.
        eventClick(m, R.id.rl_iv_logo_thumb);
        dialog().findViewById(R.id.ll_lay_dialog_item1).performClick();
        Intent camera = shadowOf(m).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data Intent, so the screen must go on to cropping from the
        // result code alone.
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
        // Gives the screen time to start the crop request after the camera result.
        idleFor(1000);
        Intent crop = shadowOf(m).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes image bytes to the exact path the crop request named as EXTRA_OUTPUT, so a logo
        // file exists there when the crop result arrives.
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(m).receiveResult(crop, Activity.RESULT_OK, null);
        // ids and values pair up by index and must keep the same length, since the loop runs over
        // ids.length.
        int[] ids = {R.id.ll_et_company, R.id.ll_et_department, R.id.ll_et_position, R.id.ll_et_cardHolder, R.id.ll_et_tel,
                R.id.ll_et_wechat, R.id.ll_et_email, R.id.ll_et_busness};
        String[] values = {"沃秀公司", "销售部", "经理", "张三", "13800000001", "zs", "zs@mail.example", "名片"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) m.findViewById(ids[i])).setText(values[i]);
        }
        eventClick(m, R.id.bt_txt_right);
        waitToast("添加成功");
        assertTrue(m.isFinishing());
        // The server keeps one card per phone; a logoPath under the files prefix shows the logo
        // was uploaded, not left as a local path.
        JSONObject server = backend.businessCards.get(PHONE);
        assertEquals("沃秀公司", server.getString("companyName"));
        assertEquals("名片", server.getString("business"));
        assertTrue(server.getString("logoPath").startsWith("https://app.example/files/"));
        CardModel row = CardDao.getInstance(app()).getCardInfo(PHONE);
        assertEquals("张三", row.getCardHolder());

        // A fresh screen now shows the card and relabels the right button to modify.
        MyCardActivity shown = start(MyCardActivity.class);
        assertEquals("沃秀公司", text(shown, R.id.fl_tv_compay_name));
        assertEquals("修改", text(shown, R.id.bt_txt_right));
        eventClick(shown, R.id.bt_txt_right);
        assertEquals("张三", ((CardModel) next(shown).getSerializableExtra("card_model")).getCardHolder());

        // A second editor with no card_model, that is, a new card, taken through the camera step
        // only to learn which crop output path it would use.
        ModifyCardActivity other = start(ModifyCardActivity.class, new Intent(app(), ModifyCardActivity.class));
        eventClick(other, R.id.rl_iv_logo_thumb);
        dialog().findViewById(R.id.ll_lay_dialog_item1).performClick();
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK, null);
        idleFor(1000);
        Uri otherLogo = shadowOf(other).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(row.getLogoPath(), otherLogo.getPath()); // the saved card's logo file is not overwritten
    }

    @Test
    public void cardFromServerIsStoredAndShown() {
        login();
        JSONObject card = new JSONObject();
        card.put("companyName", "云端公司");
        card.put("cardHolder", "李四");
        card.put("tel", "13900000000");
        card.put("logoPath", "https://app.example/tpl/1.png");
        card.put("bgPath", "https://app.example/tpl/2.png");
        backend.businessCards.put(PHONE, card);
        MyCardActivity c = start(MyCardActivity.class);
        waitFor(() -> "云端公司".equals(text(c, R.id.fl_tv_compay_name)));
        assertEquals("电话 13900000000", text(c, R.id.ll_tv_tel));
        // Downloading both images runs after the screen shows the text, so the test polls until
        // the row holds local logo.jpg and bg.jpg paths in place of the server URLs.
        waitFor(() -> {
            CardModel row = CardDao.getInstance(app()).getCardInfo(PHONE);
            return row != null && row.getLogoPath().endsWith("logo.jpg") && row.getBgPath().endsWith("bg.jpg");
        });
    }

    @Test
    public void queryNetworkError() {
        login();
        // Stopping the backend before the screen starts makes its card query fail.
        backend.stop();
        start(MyCardActivity.class);
        waitToast("获取名片信息失败");
    }
}
