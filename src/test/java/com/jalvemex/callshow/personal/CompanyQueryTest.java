/*
 * Checks the company info form and the nearby query. The form rejects a blank name, then a blank
 * phone. On success it saves the company name and phone in preferences, builds SMS_TEXT from both,
 * and updates the backend account. The query screen takes the device position from LocationManager
 * and loads a searchnear page for it in a web view. The page is then read over HTTP to check that
 * the nearest places come first. With no position, it shows a toast and loads nothing.
 */
package com.jalvemex.callshow.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.main.QueryActivity;
import com.jalvemex.callshow.ui.modules.personal.CompanyInfoActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Company info (register/updateCompany) and the nearby query from the device position. */
public class CompanyQueryTest extends PersonalTest {

    /**
     * Fills the name and phone and presses the alter button, so every call is one submit attempt.
     */
    private static void type(CompanyInfoActivity c, String name, String tel) {
        ((EditText) c.findViewById(R.id.company_info_name_edit)).setText(name);
        ((EditText) c.findViewById(R.id.company_info_tel_edit)).setText(tel);
        click(c, R.id.company_info_alter_tv);
    }

    @Test
    public void companyChecksThenSaves() {
        login();
        CompanyInfoActivity c = start(CompanyInfoActivity.class);
        // A name made only of a space counts as empty.
        type(c, " ", "");
        assertEquals("请输入公司名称", toast());
        type(c, "沃秀公司", " ");
        assertEquals("请输入联系电话", toast());
        // The space inside the name is removed before saving. Preferences, the SMS text, the
        // backend account and a reopened form all show the joined name.
        type(c, "沃秀 公司", "010-888");
        waitToast("修改成功");
        assertTrue(c.isFinishing());
        assertEquals("沃秀公司", sp().getString("company", ""));
        assertEquals("010-888", sp().getString("phone", ""));
        assertEquals("沃秀公司真诚期待您的合作和支持！联系电话：010-888。", sp().getString("SMS_TEXT", ""));
        assertEquals("沃秀公司", backend.accounts.get(PHONE).companyName);
        assertEquals("沃秀公司", ((EditText) start(CompanyInfoActivity.class).findViewById(R.id.company_info_name_edit)).getText().toString());
    }

    @Test
    public void companyNetworkError() {
        login();
        CompanyInfoActivity c = start(CompanyInfoActivity.class);
        backend.stop();
        type(c, "沃秀公司", "010-888");
        // A failed request saves nothing in the company preference.
        waitToast("连接失败");
        assertEquals("", sp().getString("company", ""));
    }

    private static LocationManager location() {
        // Grants both location permissions and enables both providers, so the screen may ask for a
        // position.
        shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    private static QueryActivity query() {
        // The title extra is a string resource id, passed as an int.
        return start(QueryActivity.class, new Intent(app(), QueryActivity.class).putExtra("title", R.string.smart_sms));
    }

    /** The page QueryActivity loads for the device's position, as the stand-in serves it. */
    private static String nearbyPage(double lat, double lng) throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The position is set before the screen starts.
        shadowOf(location()).simulateLocation(here);
        QueryActivity q = query();
        WebView web = q.findViewById(R.id.query_app_webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL ends in searchnear/ followed by the latitude and longitude as Java prints the
        // doubles, for example 39.9/116.4.
        assertEquals("https://m.callshow.example/searchnear/" + lat + "/" + lng, shadowOf(web).getLastLoadedUrl());
        // The shadow WebView only records the URL, so the page is fetched directly to read its
        // content.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void nearbyQueryShowsNearestPlacesFirst() throws Exception {
        String beijing = nearbyPage(39.9, 116.4);
        // The line shows name, phone, address and distance. Places close to the given position
        // come before far ones.
        assertTrue(beijing.contains("东城快印店 电话：010-65125678 地址：北京市东城区王府井大街88号 距离：1.78公里"));
        assertTrue(beijing.indexOf("东城快印店") < beijing.indexOf("朝阳数码广场"));
        assertTrue(beijing.indexOf("沃秀科技北京分部") < beijing.indexOf("天河名片设计"));
        String guangzhou = nearbyPage(23.13, 113.3);
        // From the Guangzhou position the order reverses: local places come ahead of the Beijing
        // one.
        assertTrue(guangzhou.indexOf("天河名片设计") < guangzhou.indexOf("越秀通讯城"));
        assertTrue(guangzhou.indexOf("越秀通讯城") < guangzhou.indexOf("东城快印店"));
    }

    @Test
    public void noPositionShowsToast() {
        location();
        QueryActivity q = query();
        // No position is simulated, and 31 seconds of looper time pass so the screen gives up
        // waiting. No URL must be loaded.
        idleFor(31_000);
        waitToast("获取位置信息失败");
        assertNull(shadowOf((WebView) q.findViewById(R.id.query_app_webView)).getLastLoadedUrl());
    }
}
