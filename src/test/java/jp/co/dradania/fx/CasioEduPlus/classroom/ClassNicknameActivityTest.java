/*
 * Covers sharing a scanned calculator QR code to a class under a nickname. The main case walks
 * from the menu's QR reader through the action sheet and the class list to the nickname screen,
 * then shares the code. It then checks the result sheet, the History row and the Serial_No row;
 * that last row lets a later read of the same serial prefill the nickname. The other cases start
 * the nickname screen with CoreData values set by hand, to check a refused code, a read without a
 * serial and a class the server never created.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.ModalActivity;
import jp.co.dradania.fx.CasioEduPlus.common.ModalClassActivity;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a read QR to a class under a nickname. */
public class ClassNicknameActivityTest extends AppTestBase {

    /**
     * The nickname screen takes its class, QR URL and calculator serial from CoreData, so all
     * three are set before launch.
     */
    private ClassNicknameActivity nicknameScreen(ClassItem item, String qrUrl) {
        CoreData core = CoreData.getInstance(app);
        core.setSELECTED_CLASS(item);
        core.setSELECTED_QR_URL(qrUrl);
        core.setSELECTED_CALCULATOR_SERIAL_NO("12345678");
        return launch(ClassNicknameActivity.class);
    }

    @Test
    public void readQrIsSharedUnderTheNickname() throws Exception {
        ClassItem item = createClassOnServer("History");
        // The class is also saved locally so that it appears in the class list the flow picks it
        // from.
        new ClassItemDao(new DatabaseHelper(app).getWritableDatabase()).insert(item);
        consentGiven();
        click(launch(MenuActivity.class), R.id.top_qrCode);
        QRActivity qr = follow(QRActivity.class);
        String url = "http://wes.casio.com/math/index.php?q=I-295D+U-A12345678+M-A40000";
        show(qr, frame(qr, url));
        clickText(follow(ModalActivity.class), "Share to a Class");
        ClassSelectActivity select = follow(ClassSelectActivity.class);
        // Day sections start at child 1 of the class list layout, so this reaches the grid of the
        // first day. Clicking the room image of its first cell selects the saved class.
        GridView grid = ((LinearLayout) select.findViewById(R.id.ClassListLayout)).getChildAt(1).findViewById(R.id.ClassGrid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewRoom).performClick();

        ClassNicknameActivity screen = follow(ClassNicknameActivity.class);
        assertEquals("Share the QR code to the class History.", text(screen, R.id.textViewShareComment));
        assertEquals(url, text(screen, R.id.TextViewShareUrl));
        ((EditText) screen.findViewById(R.id.editTextNickname)).setText("Ann");
        clickText(screen, "Share");
        // Sharing calls the server asynchronously, so the test waits until the next activity has
        // started.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent done = started(ModalClassActivity.class);
        // The result sheet has the SHARE type and carries the class URL, which is the URL its
        // browser action opens.
        assertEquals(Const.ACTION_SHEET_TYPE.SHARE, done.getSerializableExtra("type"));
        assertEquals(item.getUrl(), done.getStringExtra("url"));
        click(launch(ModalClassActivity.class, done), R.id.actionBrowser);
        assertEquals(item.getUrl(), shadowOf(app).getNextStartedActivity().getDataString());
        // Tapping above the sheet closes it before the database is checked.
        tapAboveSheet(launch(ModalClassActivity.class, done));

        // The share writes the nickname to the History row, and also to the Serial_No row for the
        // calculator serial taken from the scanned code.
        Cursor history = db().rawQuery("SELECT nick_name FROM History", null);
        assertTrue(history.moveToFirst());
        assertEquals("Ann", history.getString(0));
        Cursor serial = db().rawQuery("SELECT nick_name FROM Serial_No WHERE serial_no = '12345678'", null);
        assertTrue(serial.moveToFirst());
        assertEquals("Ann", serial.getString(0));
        // The next read of this calculator knows its nickname.
        assertEquals("Ann", text(nicknameScreen(item, url), R.id.editTextNickname));
    }

    @Test
    public void manualCodeIsRefused() throws Exception {
        ClassItem item = createClassOnServer("Art");
        // A code whose M- part is Y1 is refused with the share failure dialog. This matches the
        // checkQRMode case in ClassRulesTest.
        clickText(nicknameScreen(item, "http://wes.casio.com/math/index.php?q=I-295D+U-A12345678+M-Y1"), "Share");
        assertEquals(app.getString(R.string.SHARE_FAILURE_TITLE), awaitDialog());
    }

    @Test
    public void codeWithoutSerialOpensWithNoNickname() throws Exception {
        CoreData.getInstance(app).setSELECTED_CLASS(createClassOnServer("Maths"));
        // With QR_TO_CLASS set, a read in the QR screen goes straight to the nickname screen for
        // the selected class.
        CoreData.getInstance(app).setQR_ACTION(CoreData.QR_ACTION_PATTERN.QR_TO_CLASS);
        QRActivity qr = launch(QRActivity.class);
        show(qr, frame(qr, "http://wes.casio.com/math/index.php?q=I-295D+M-A40000"));
        // This URL has no U- part, and the nickname field opens with no text.
        assertEquals("", text(follow(ClassNicknameActivity.class), R.id.editTextNickname));
    }

    @Test
    public void unknownClassIsRefused() {
        ClassItem item = new ClassItem();
        item.setRoom_number("GONE-GONE-GONE-GONE");
        item.setName("Gone");
        // This class was never created on the server, so sharing fails with the unavailable
        // message.
        clickText(nicknameScreen(item, CALC_URL), "Share");
        assertEquals(app.getString(R.string.SHARE_FAILURE_UNAVAILABLE_MESSAGE), awaitDialog());
    }
}
