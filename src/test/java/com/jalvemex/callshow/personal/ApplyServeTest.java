/*
 * Checks the apply-for-service menu, the authentication preview and the identification form. Each
 * menu entry must start its own screen, and all but the AR entry close the menu. The preview rows
 * place phone calls only after CALL_PHONE is granted, and its apply button opens the form. The
 * form checks its six fields in a fixed order, shows one toast per missing field, and submits to
 * the backend's identifications list. If the network fails, the form stays open.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ar.ArRecommendActivity;
import com.jalvemex.callshow.authentication.ApplyServeActivity;
import com.jalvemex.callshow.authentication.AuthentPreviewActivity;
import com.jalvemex.callshow.authentication.InfoAuthentActivity;
import com.jalvemex.callshow.ui.modules.card.AllCardTemplateActivity;
import com.jalvemex.callshow.ui.modules.sms.SMSSettingActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The apply-for-service menu, the authentication preview and the identification form. */
public class ApplyServeTest extends PersonalTest {

    @Test
    public void menuEntriesOpenTheirScreens() {
        // Each row holds the view to click, the screen it must open and whether the menu then
        // finishes. The AR entry is the only one that leaves the menu open.
        Object[][] entries = {{R.id.apply_serve_activity_sms_iv, SMSSettingActivity.class, true},
                {R.id.apply_serve_activity_auth_iv, AuthentPreviewActivity.class, true},
                {R.id.apply_serve_activity_card_iv, AllCardTemplateActivity.class, true},
                {R.id.apply_serve_activity_ar_lay, ArRecommendActivity.class, false}};
        for (Object[] e : entries) {
            // A new menu is started on every pass, because the previous one may already be
            // finishing.
            ApplyServeActivity a = start(ApplyServeActivity.class);
            click(a, (Integer) e[0]);
            assertTrue(opened(next(a), (Class<?>) e[1]));
            assertEquals(e[2], a.isFinishing());
        }
    }

    @Test
    public void previewRowsCallAndApplyOpensForm() {
        AuthentPreviewActivity p = start(AuthentPreviewActivity.class);
        click(p, R.id.activity_authent_preview_unicom_lay);
        // Without the permission, the first row asks for CALL_PHONE. The only started activity is
        // the permission request, not a call.
        PermissionsRequest asked = shadowOf(p).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(p).getNextStartedActivity().getAction()); // no call yet
        // Robolectric does not answer the request by itself, so the grant is made and the result
        // is handed to the screen by hand. Only then does the pending call start.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        p.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(p);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10010", call.getDataString());
        // With the permission already granted, a second row calls at once without asking again.
        click(p, R.id.activity_authent_preview_js_lay);
        assertEquals("tel:95533", next(p).getDataString());
        click(p, R.id.activity_authent_preview_apply_tv);
        assertTrue(opened(next(p), InfoAuthentActivity.class));
    }

    /**
     * Listed in the same order the form checks its fields; the toasts and values in
     * formChecksInOrderThenSubmits line up with it by index.
     */
    private static final int[] FIELDS = {R.id.info_authentication_activity_name_edit, R.id.info_authentication_activity_phone_edit,
            R.id.info_authentication_activity_address_edit, R.id.info_authentication_activity_user_edit,
            R.id.info_authentication_activity_user_phone_edit, R.id.info_authentication_activity_code_edit};

    @Test
    public void formChecksInOrderThenSubmits() {
        InfoAuthentActivity f = start(InfoAuthentActivity.class);
        String[] toasts = {"请输入展示名称", "请输入电话/手机", "请输入详细地址", "请输入联系人名称", "请输入联系人电话", "请输入企业营业执照号码"};
        String[] values = {"沃秀 公司", "010-888", "北京", "张三", "13800000001", "91110000X"};
        // Each pass presses submit while field i is still empty, expects that field's toast, then
        // fills it. So the form stops at the first empty field, in this order.
        for (int i = 0; i < FIELDS.length; i++) {
            click(f, R.id.info_authentication_activity_sure_tv);
            assertEquals(toasts[i], toast());
            ((EditText) f.findViewById(FIELDS[i])).setText(values[i]);
        }
        click(f, R.id.info_authentication_activity_sure_tv);
        waitToast("提交成功，请等待审核");
        assertTrue(f.isFinishing());
        Map<String, String> sent = backend.identifications.get(0);
        // The space typed into the name is dropped before sending.
        assertEquals("沃秀公司", sent.get("name"));
        assertEquals("91110000X", sent.get("businessLicence"));
    }

    @Test
    public void formNetworkErrorKeepsForm() {
        InfoAuthentActivity f = start(InfoAuthentActivity.class);
        for (int id : FIELDS) {
            ((EditText) f.findViewById(id)).setText("1");
        }
        // The backend stops only after every field is filled, so submit gets past the checks and
        // fails on the request.
        backend.stop();
        click(f, R.id.info_authentication_activity_sure_tv);
        // Waits for the progress dialog to close, which marks the end of the failed request.
        waitFor(() -> !dialog().isShowing());
        assertFalse(f.isFinishing());
    }
}
