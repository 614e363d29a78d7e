/*
 * Tests the card editor and its preview and share buttons. A photo dialog leads to the camera or
 * the gallery, then to a crop. Each cropped picture is uploaded, then shown as the head or theme
 * image or added as a product row. Submit checks the fields in a fixed order and sends the card to
 * the backend. It then opens the card link, stores it as CARD_SHORT and closes the screen. An
 * expired end time in preferences sends the user to the charge center instead, and a missing one
 * fails in place.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.card.EditCardActivity;
import com.jalvemex.callshow.ui.modules.charge.ChargeCenterActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;

/** The card editor (pictures, links, checks, submit, expiry) and its preview/share. */
public class EditCardTest extends PersonalTest {

    /**
     * The editor under test. The helpers all read it, so open() must run first.
     */
    private EditCardActivity a;

    /**
     * Waits for the card/data request, so the saved card (if any) has been asked for before the
     * test acts.
     */
    private void open() {
        a = start(EditCardActivity.class);
        waitFor(() -> backend.calls.contains("/api/card/data"));
    }

    private ListView list() {
        return a.findViewById(R.id.edit_card_add_product_lv);
    }

    /**
     * Builds the row from the adapter each time, so clicks reach that position's current
     * listeners.
     */
    private View row(int i) {
        return list().getAdapter().getView(i, null, list());
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Submit's checks are synchronous, so the toast can be read right after the click.
     */
    private void submit(String expectedToast) {
        click(a, R.id.edit_card_submit_tv);
        assertEquals(expectedToast, toast());
    }

    /** Opens the photo dialog, takes the picture by camera or gallery, crops it and waits for the upload. */
    private void picture(View opener, boolean camera, BooleanSupplier done) throws Exception {
        opener.performClick();
        dialog().findViewById(camera ? R.id.add_photo_dialog_take_photo_tv : R.id.add_photo_dialog_phone_photo_tv).performClick();
        // The camera button must start an image capture and the gallery button a pick.
        Intent take = shadowOf(a).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, take.getAction());
        // A camera result carries no data. A gallery result points to a PNG written to the cache.
        Intent data = camera ? null : new Intent().setData(Uri.fromFile(png(new File(a.getCacheDir(), "pick.png"))));
        shadowOf(a).receiveResult(take, Activity.RESULT_OK, data);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes a picture at the crop's output path, where the editor reads the cropped image
        // from.
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(done);
    }

    private BooleanSupplier shown(int id) {
        return () -> ((ImageView) a.findViewById(id)).getDrawable() != null;
    }

    private BooleanSupplier products(int n) {
        return () -> list().getAdapter().getCount() == n;
    }

    @Test
    public void picturesLinksChecksAndSubmit() throws Exception {
        login();
        open();
        // Submit checks run in this order: head picture, theme picture, name, address, phone.
        submit("请先上传头像");
        picture(a.findViewById(R.id.edit_card_add_head_rel), true, shown(R.id.edit_card_add_head_iv));
        submit("请先上传主题图");
        picture(a.findViewById(R.id.edit_card_add_theme_rel), false, shown(R.id.edit_card_add_theme_iv));
        submit("请输入展示名称");
        // Spaces inside and around the name are dropped when sent, as the username assertion
        // shows.
        type(R.id.edit_card_name_edit, " 张 三 ");
        submit("请输入详细地址");
        type(R.id.edit_card_address_edit, "北京市朝阳区");
        submit("请输入联系人电话");
        type(R.id.edit_card_phone_edit, "010 1234");

        // The first product hides the add box and shows the separate add button.
        picture(a.findViewById(R.id.edit_card_add_product_rel), true, products(1));
        assertEquals(View.GONE, a.findViewById(R.id.edit_card_add_product_rel).getVisibility());
        View more = a.findViewById(R.id.edit_card_add_product_tv);
        assertEquals(View.VISIBLE, more.getVisibility());
        picture(more, false, products(2));
        picture(more, true, products(3));
        // A fourth product is refused with a toast, so at most three are kept.
        more.performClick();
        assertEquals("最多上传3张产品图", toast());

        row(0).findViewById(R.id.edit_card_product_item_http_tv).performClick();
        Dialog link = dialog();
        EditText edit = link.findViewById(R.id.dialog_add_http_edit);
        assertEquals("http://", edit.getText().toString());
        edit.setText("http://shop.example/1");
        link.findViewById(R.id.dialog_add_http_save).performClick();
        // Deleting the third row leaves two products, and the linked first row keeps its link.
        row(2).findViewById(R.id.edit_card_product_item_iv).performClick();
        dialog().findViewById(R.id.add_photo_dialog_delete_tv).performClick();
        assertEquals(2, list().getAdapter().getCount());

        click(a, R.id.edit_card_submit_tv);
        waitToast("提交成功");
        JSONObject card = backend.cards.get(PHONE);
        String link1 = card.getString("link");
        // After submit, the returned card link opens in a view intent and is stored as CARD_SHORT.
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link1, view.getDataString());
        assertEquals(link1, sp().getString("CARD_SHORT", ""));
        assertTrue(a.isFinishing());
        assertEquals("张三", card.getString("username"));
        // Spaces are removed from the phone as well.
        assertEquals("0101234", card.getString("tel"));
        // Both uploaded pictures are sent as URLs on the file server.
        assertTrue(card.getString("logo").startsWith("https://app.example/files/"));
        assertTrue(card.getString("thumb").startsWith("https://app.example/files/"));
        assertEquals(2, card.getJSONArray("card_images").size());
        assertEquals("http://shop.example/1", card.getJSONArray("card_images").getJSONObject(0).getString("httpUrl"));
    }

    @Test
    public void deleteBringsAddBoxBackAndFailedUpload() throws Exception {
        login();
        open();
        picture(a.findViewById(R.id.edit_card_add_product_rel), true, products(1));
        row(0).findViewById(R.id.edit_card_product_item_iv).performClick();
        dialog().findViewById(R.id.add_photo_dialog_delete_tv).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_card_add_product_rel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.edit_card_add_product_tv).getVisibility());

        backend.stop();
        // With the backend stopped, the upload fails with a toast and the head image stays empty.
        picture(a.findViewById(R.id.edit_card_add_head_rel), true, () -> "上传图片失败".equals(toast()));
        assertEquals(null, ((ImageView) a.findViewById(R.id.edit_card_add_head_iv)).getDrawable());
    }

    @Test
    public void unresolvableGalleryPickIsIgnored() {
        login();
        open();
        Uri picked = Uri.parse("content://picker.example/images/1");
        shadowOf(a.getContentResolver()).setCursor(picked, new RoboCursor()); // no rows, no _data column
        a.findViewById(R.id.edit_card_add_head_rel).performClick();
        dialog().findViewById(R.id.add_photo_dialog_phone_photo_tv).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // An unresolvable pick starts no crop and the editor stays open.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void savedCardFillsFormAndExpiredCardGoesToRenewal() {
        login();
        serverCard();
        // An end time one second in the past marks the card as expired.
        sp().edit().putString(PHONE + "CARDENDTIME", String.valueOf(System.currentTimeMillis() - 1000)).commit();
        open();
        waitFor(() -> "张三".equals(((EditText) a.findViewById(R.id.edit_card_name_edit)).getText().toString()));
        assertEquals("沃秀公司", ((EditText) a.findViewById(R.id.edit_card_company_name_edit)).getText().toString());
        click(a, R.id.edit_card_submit_tv);
        waitToast("手机名片已到期，请先进行续费");
        assertTrue(opened(next(a), ChargeCenterActivity.class));
        // Loading a saved card stores its link as CARD_SHORT even when submit is refused.
        assertEquals(backend.cards.get(PHONE).getString("link"), sp().getString("CARD_SHORT", ""));
    }

    @Test
    public void missingEndTimeFailsAndStays() {
        login();
        serverCard();
        // Without a stored end time, submit fails with the network toast and the editor stays.
        sp().edit().remove(PHONE + "CARDENDTIME").commit();
        open();
        waitFor(() -> "张三".equals(((EditText) a.findViewById(R.id.edit_card_name_edit)).getText().toString()));
        click(a, R.id.edit_card_submit_tv);
        waitToast("操作失败，请检查网络连接");
        assertFalse(a.isFinishing());
    }

    @Test
    public void previewAndShareTheCard() {
        login();
        serverCard();
        open();
        String link = backend.cards.get(PHONE).getString("link");
        click(a, R.id.edit_card_actvity_preview_tv);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        click(a, R.id.edit_card_activity_share_iv);
        // Share wraps a SEND intent in a chooser. Its text holds the card link and its subject is
        // built from the username.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        assertEquals("张三的手机名片", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void previewAndShareWithoutCard() {
        login();
        open();
        click(a, R.id.edit_card_actvity_preview_tv);
        waitToast("未设置手机名片");
        click(a, R.id.edit_card_activity_share_iv);
        waitToast("获取数据失败");
        // Without a card, neither preview nor share starts any activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
