/*
 * Covers the start screen's consent gate: a first start shows the policy in WebActivity, OK stores
 * consent and opens the menu, and a later start goes straight to the menu.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.view.View;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.common.Pref;

import static org.junit.Assert.assertEquals;

/** The start asks for the privacy-policy consent when due, else opens the menu. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartAsksConsentThenOpensMenu() {
        launch(SplashActivity.class);
        WebActivity web = follow(WebActivity.class);
        assertEquals(View.VISIBLE, web.findViewById(R.id.privacyPolicyLayout).getVisibility());

        clickText(web, "OK");
        follow(MenuActivity.class);
        assertEquals("1", Pref.getPref(app).getPrivacyPolicy());
        assertEquals("policy-1", Pref.getPref(app).getPolicyNameVersion());

        launch(SplashActivity.class);
        started(MenuActivity.class);
    }

    @Test
    public void changedPolicyVersionAsksAgain() {
        consentGiven();
        // Any stored version other than the one OK records, "policy-1", sends the start back to
        // the policy page.
        Pref.getPref(app).setPolicyNameVersion("policy-0");
        launch(SplashActivity.class);
        started(WebActivity.class);
    }
}
