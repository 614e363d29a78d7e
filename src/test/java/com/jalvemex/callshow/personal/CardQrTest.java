/*
 * Checks the card QR screen, which loads card/showqr. With a card, the save button appears and
 * saving downloads the QR picture into the pictures folder. Without a card, a toast shows and the
 * button stays hidden. A stopped backend gives a network toast.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.Definition;
import com.jalvemex.callshow.ui.modules.card.CardQrActivity;

import java.io.File;

import org.junit.Test;

/** The card QR (card/showqr), shown and saved. */
public class CardQrTest extends PersonalTest {

    @Test
    public void qrShownAndSaved() {
        login();
        serverCard();
        CardQrActivity q = start(CardQrActivity.class);
        View save = q.findViewById(R.id.qr_code_card_save_tv);
        // The save button only becomes visible once a card has loaded.
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        File saved = new File(Definition.S_PICTURE_PATH + "qrCard.jpg");
        // Any earlier file is deleted first, so a non-empty file proves a new download.
        saved.delete();
        save.performClick();
        // the QR picture is downloaded to the pictures folder; the gallery copy that follows
        // (insertImage) decodes the file, which Robolectric's legacy graphics cannot do
        waitFor(() -> saved.length() > 0);
    }

    @Test
    public void noCardShowsMessage() {
        login();
        CardQrActivity q = start(CardQrActivity.class);
        waitToast("未设置手机名片");
        // With no card set, the save button stays gone.
        assertEquals(View.GONE, q.findViewById(R.id.qr_code_card_save_tv).getVisibility());
    }

    @Test
    public void networkError() {
        login();
        backend.stop();
        start(CardQrActivity.class);
        waitToast("获取数据失败，请检查网络连接");
    }
}
