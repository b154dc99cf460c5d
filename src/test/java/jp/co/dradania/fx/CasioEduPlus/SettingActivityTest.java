/*
 * Flips the three switches and checks that each value reaches Pref at once, that turning analytics
 * off also sets the analytics library to opt out, and that a fresh screen shows the stored state.
 * It then opens each legal page in WebActivity and the education site in a browser.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.content.Intent;
import android.widget.Switch;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.common.Pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switches are saved at once; the legal pages and the education site open. */
public class SettingActivityTest extends AppTestBase {

    @Test
    public void switchesSaveAtOnce() {
        SettingActivity settings = launch(SettingActivity.class);
        ((Switch) settings.findViewById(R.id.switchSound)).setChecked(true);
        ((Switch) settings.findViewById(R.id.switchVibration)).setChecked(true);
        ((Switch) settings.findViewById(R.id.switchAdobeAnaliytics)).setChecked(false);
        // Pref holds the switches as the strings "true" and "false", not as booleans.
        assertEquals("true", Pref.getPref(app).getSound());
        assertEquals("true", Pref.getPref(app).getVibration());
        assertEquals("false", Pref.getPref(app).getAdobeAnaliytics());
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());

        // Back finishes the screen, so the relaunch below can only show what was stored.
        back(settings);
        assertTrue(settings.isFinishing());
        SettingActivity again = launch(SettingActivity.class);
        assertTrue(((Switch) again.findViewById(R.id.switchSound)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switchAdobeAnaliytics)).isChecked());
    }

    @Test
    public void pagesOpen() {
        SettingActivity settings = launch(SettingActivity.class);
        String[] labels = {"License Agreement", "Open Source Licenses", "Privacy Policy"};
        String[] pages = {"a_e_en.html", "oss.html", "p_en.html"};
        for (int i = 0; i < labels.length; i++) {
            clickText(settings, labels[i]);
            WebActivity web = follow(WebActivity.class);
            // The arrays run in parallel: label i opens WebActivity with action extra i + 1, so 1,
            // 2 and 3 map to the license, OSS and privacy pages.
            assertEquals(i + 1, web.getIntent().getIntExtra("action", -1));
            assertEquals(labels[i], web.getTitle().toString());
            assertEquals("file:/android_res/raw/" + pages[i], shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            // the page is bundled
            assertTrue(app.getResources().getIdentifier(pages[i].replace(".html", ""), "raw", app.getPackageName()) != 0);
            returnTo(settings);
        }
        clickText(settings, "Education Site");
        // The site goes out as an intent for another app, so it is read raw from the queue rather
        // than through started.
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals("http://calc-edu.example/", site.getDataString());
    }
}
