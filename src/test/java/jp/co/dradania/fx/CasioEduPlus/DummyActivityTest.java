/*
 * Each test picks an outcome on DummyActivity, takes the import links from its WebView's HTML,
 * consents and continues to the menu. It then opens a link as an incoming VIEW intent and checks
 * the import screen's class number, or the dialog, for that outcome.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.RadioGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassImportActivity;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassNicknameActivity;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dummy screen's outcome drives every class API call through DummyApi. */
public class DummyActivityTest extends AppTestBase {

    /** Picks an outcome and gives the page's two import links (valid, invalid). */
    private List<String> dummy(int radio) {
        DummyActivity dummy = launch(DummyActivity.class);
        ((RadioGroup) dummy.findViewById(R.id.RadioGroup)).check(radio);
        String page = shadowOf((WebView) dummy.findViewById(R.id.webView1)).getLastLoadData().data;
        List<String> links = new ArrayList<>();
        // Links come in page order, so callers take index 0 as the valid link and index 1 as the
        // invalid one.
        Matcher m = Pattern.compile("href='([^']+)'").matcher(page);
        while (m.find()) {
            links.add(m.group(1));
        }
        consentGiven();
        clickText(dummy, "Continue");
        // Consumes the menu intent so that the next started or follow call sees the intent the
        // test itself causes.
        started(MenuActivity.class);
        return links;
    }

    private ClassImportActivity importLink(String link) {
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SplashActivity.class));
        follow(MenuActivity.class);
        return follow(ClassImportActivity.class);
    }

    @Test
    public void normalOutcomeImportsValidLinkAndRefusesInvalid() {
        List<String> links = dummy(R.id.RadioButton1);
        assertEquals(1, CoreData.getInstance(app).getMode());
        ClassImportActivity screen = importLink(links.get(0));
        // The import's API call ends on its own thread, so the test waits until the id field shows
        // the expected class number.
        await(() -> text(screen, R.id.TextViewClassId).equals("0000-0000-0000-0000"));

        importLink(links.get(1));
        assertEquals(app.getString(R.string.SAVE_ROOM_FAILURE_UNAVAILABLE_MESSAGE), awaitDialog());
    }

    @Test
    public void timeoutAndInvalidOutcomesShowTheirMessages() {
        List<String> links = dummy(R.id.RadioButton3);
        importLink(links.get(0));
        assertEquals(app.getString(R.string.ALERT_SERVER_TIMEOUT_MESSAGE), awaitDialog());

        // Reuses the first run's link under the new outcome, so the message depends on the outcome
        // picked last, not on the page the link came from.
        dummy(R.id.RadioButton4);
        importLink(links.get(0));
        assertEquals(app.getString(R.string.SHARE_FAILURE_UNAVAILABLE_MESSAGE), awaitDialog());
    }

    @Test
    public void shareLimitOutcome() {
        dummy(R.id.RadioButtoni2);
        ClassItem item = new ClassItem();
        item.setRoom_number("0000-0000-0000-0000");
        item.setName("Class");
        CoreData core = CoreData.getInstance(app);
        // Seeds CoreData directly instead of walking through class selection and a QR read before
        // sharing.
        core.setSELECTED_CLASS(item);
        core.setSELECTED_QR_URL(CALC_URL);
        core.setSELECTED_CALCULATOR_SERIAL_NO("12345678");
        clickText(launch(ClassNicknameActivity.class), "Share");
        assertEquals(app.getString(R.string.SHARE_FAILURE_LIMIT_MESSAGE), awaitDialog());
    }
}
