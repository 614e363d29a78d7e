/*
 * Signs out from the personal centre and checks every trace of the session is removed. The test
 * seeds a backend account, a matching logged-in row, the static session id and a short link. It
 * then confirms the exit dialog inside expectExit and checks the backend call, the database row,
 * the cleared preference and that the activity is finishing.
 */
package com.jalvemex.callshow.account;

import android.app.Dialog;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.db.UserInfoDao;
import com.jalvemex.callshow.ui.modules.personal.MyCenterActivity;
import com.jalvemex.callshow.utils.PublicStaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out from the personal centre. */
public class LogoutTest extends AccountTest {

    @Test
    public void logout_signsOut_clearsSession_exits() {
        // addAccount returns the session the backend will accept, so the seeded row and static id
        // match a live backend session.
        String session = backend.addAccount(PHONE, PASS);
        loggedInRow(PHONE, session);
        PublicStaticData.id = session;
        // A non-empty short link is seeded so the test can show the logout resets it to the empty
        // string.
        sp().edit().putString("CARD_SHORT", "x").commit();
        MyCenterActivity c = start(MyCenterActivity.class, null);
        click(c, R.id.ll_tv_exit);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The confirm click runs inside expectExit because confirming the dialog leads the app to
        // its exit path. The wait ends once the static id is emptied.
        expectExit(() -> {
            d.findViewById(R.id.ask_exit_dialog_layout_yes).performClick();
            waitFor(() -> PublicStaticData.id.isEmpty());
        });
        assertTrue(backend.calls.contains("/api/login/signOut"));
        assertFalse(backend.sessions.containsKey(session));
        assertNull(UserInfoDao.getInstance(app()).getLoginUserInfo());
        assertEquals("", sp().getString("CARD_SHORT", null));
        assertTrue(c.isFinishing());
    }
}
