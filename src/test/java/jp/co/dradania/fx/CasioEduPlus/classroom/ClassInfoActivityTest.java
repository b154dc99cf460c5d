/*
 * Checks the class details screen, which takes its class from CoreData's selected class. The
 * action bar shows the name and the fields show the code and description. The three actions mail
 * the class URL, open it in a browser, or open the QR reader in class mode.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Intent;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A class's details and its actions. */
public class ClassInfoActivityTest extends AppTestBase {

    @Test
    public void showsClassAndItsActions() {
        ClassItem item = new ClassItem();
        item.setRoom_number("ABCD-EFGH-IJKL-MNOP");
        item.setName("Chemistry");
        item.setDescription("Lab");
        // The screen reads its class from CoreData, so the selection must be set before launch.
        CoreData.getInstance(app).setSELECTED_CLASS(item);
        // The shared URL is the class QR base URL followed by the class code.
        String url = Const.QR_CLASS_URL + "ABCD-EFGH-IJKL-MNOP";

        ClassInfoActivity screen = launch(ClassInfoActivity.class);
        assertEquals("Chemistry", screen.getActionBar().getTitle());
        assertEquals("ABCD-EFGH-IJKL-MNOP", text(screen, R.id.TextViewClassId));
        assertEquals("Lab", text(screen, R.id.TextViewClassDescription));

        clickText(screen, "Send by Mail");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(url, mail.getStringExtra(Intent.EXTRA_TEXT));

        // Each action leaves the screen, so a fresh instance is launched before the next click.
        clickText(launch(ClassInfoActivity.class), "Open in Browser");
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());

        clickText(launch(ClassInfoActivity.class), app.getString(R.string.CALCULATOR_QR_CODE));
        started(QRActivity.class);
        assertEquals(CoreData.QR_ACTION_PATTERN.QR_TO_CLASS, CoreData.getInstance(app).getQR_ACTION());
    }
}
