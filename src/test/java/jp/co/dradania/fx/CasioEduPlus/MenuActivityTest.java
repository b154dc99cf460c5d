/*
 * Clicks each menu item in turn on one menu and checks the browser URL or the screen started, plus
 * the CoreData state that the QR and class items leave behind. A second run under a Spanish locale
 * checks the localized help URL.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassSelectActivity;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.history.HistoryListActivity;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The menu's items open the browser and the app's screens. */
public class MenuActivityTest extends AppTestBase {

    /**
     * Takes the next started intent off the queue and requires a VIEW action; if nothing started,
     * getAction throws on the null intent.
     */
    private String browsed() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void itemsOpenTheirScreens() {
        consentGiven();
        MenuActivity menu = launch(MenuActivity.class);
        click(menu, R.id.imageTopLogo);
        assertEquals("http://edu-service.example/", browsed());
        // Each click leaves the menu under another screen; pausing and resuming it between clicks
        // keeps every click on a resumed menu.
        returnTo(menu);
        click(menu, R.id.top_onlineHelp);
        assertEquals("http://edu-service.example/en/education/extension/eduplus/", browsed());
        returnTo(menu);

        click(menu, R.id.menu_Item);
        started(SettingActivity.class);
        returnTo(menu);
        click(menu, R.id.top_qrCode);
        started(QRActivity.class);
        assertEquals(CoreData.QR_ACTION_PATTERN.MENU_TO_QR, CoreData.getInstance(app).getQR_ACTION());
        returnTo(menu);
        click(menu, R.id.top_history);
        started(HistoryListActivity.class);
        returnTo(menu);
        click(menu, R.id.top_Class);
        started(ClassSelectActivity.class);
        assertEquals(CoreData.SELECT_MENU_PATTERN.CLASS, CoreData.getInstance(app).getSELECT_MENU());
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishHelpIsSpainsPage() {
        click(launch(MenuActivity.class), R.id.top_onlineHelp);
        assertEquals("http://edu-service.example/es_es/education/extension/eduplus/", browsed());
    }
}
