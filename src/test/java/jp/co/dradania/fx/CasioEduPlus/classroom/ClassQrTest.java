/*
 * Reads a class QR code through the class list's QR action and checks both outcomes. A class URL
 * opens the class action sheet, whose add action saves the class and goes to its details. Any
 * other code shows the not-a-class error.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Intent;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.ModalClassActivity;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

/** Reading a class QR from the class list adds the class. */
public class ClassQrTest extends AppTestBase {

    /**
     * Opening the reader from the class list is what puts it in class-read mode. That is why both
     * cases start here rather than launching QRActivity directly.
     */
    private QRActivity openClassQr() {
        clickText(launch(ClassSelectActivity.class), "Class QR Code");
        return follow(QRActivity.class);
    }

    @Test
    public void classQrAddsTheClass() throws Exception {
        ClassItem item = createClassOnServer("Biology");
        QRActivity qr = openClassQr();
        show(qr, frame(qr, item.getUrl()));
        // A readable class URL hands off to the action sheet with the CLASS_QR_ADD type rather
        // than saving at once.
        Intent sheet = started(ModalClassActivity.class);
        assertEquals(Const.ACTION_SHEET_TYPE.CLASS_QR_ADD, sheet.getSerializableExtra("type"));

        ModalClassActivity modal = launch(ModalClassActivity.class, sheet);
        click(modal, R.id.actionClassAdd);
        assertEquals("The class Biology was saved.", awaitDialog());
        // Confirming the saved dialog opens the class details, and the row check below reads the
        // local Room table.
        clickDialog(BUTTON_POSITIVE);
        started(ClassInfoActivity.class);
        assertEquals("Biology", new ClassItemDao(new DatabaseHelper(app).getReadableDatabase())
                .findByClassNumber(item.getRoom_number()).getName());
    }

    @Test
    public void otherQrShowsError() throws Exception {
        QRActivity qr = openClassQr();
        show(qr, frame(qr, CALC_URL));
        assertEquals(app.getString(R.string.QR_SCAN_FAILURE_NOT_CLASS_MESSAGE), awaitDialog());
    }
}
