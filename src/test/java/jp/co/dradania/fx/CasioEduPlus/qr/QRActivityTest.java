package jp.co.dradania.fx.CasioEduPlus.qr;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.qrcode.encoder.QrFrames;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassSelectActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.ModalActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading calculator QR codes from the camera preview. */
public class QRActivityTest extends AppTestBase {

    private QRActivity openQr() {
        consentGiven();
        click(launch(MenuActivity.class), R.id.top_qrCode);
        return follow(QRActivity.class);
    }

    @Test
    public void calculatorCodeIsStoredAndOpensTheSheet() throws Exception {
        Pref.getPref(app).setSound("true");
        Pref.getPref(app).setVibration("true");
        ContentValues known = new ContentValues();
        known.put("serial_no", "12345678");
        known.put("nick_name", "Ann");
        db().insert("Serial_No", null, known);

        QRActivity qr = openQr();
        String url = "http://wes.casio.com/math/index.php?q=I-295D+U-A12345678+M-A40000";
        show(qr, frame(qr, url));
        Intent sheet = started(ModalActivity.class);
        assertEquals(Const.ACTION_SHEET_TYPE.NORMAL_QR, sheet.getSerializableExtra("type"));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        Cursor c = db().rawQuery("SELECT serial_no, nick_name, url FROM History", null);
        assertTrue(c.moveToFirst());
        assertEquals("12345678", c.getString(0));
        assertEquals("Ann", c.getString(1));
        assertEquals(url, c.getString(2));

        ModalActivity modal = launch(ModalActivity.class, sheet);
        assertEquals(url.substring(0, 64) + "...", text(modal, R.id.textViewQrURL));
        assertEquals(View.VISIBLE, modal.findViewById(R.id.layout_classShare).getVisibility());
        clickText(modal, "Share to a Class");
        started(ClassSelectActivity.class);
    }

    @Test
    public void manualCodeOpensTheSheetWithoutClassShare() throws Exception {
        QRActivity qr = openQr();
        show(qr, frame(qr, "http://wes.casio.com/math/index.php?q=I-295D+U-A12345678+M-X40000"));
        Intent sheet = started(ModalActivity.class);
        assertEquals(Const.ACTION_SHEET_TYPE.MANUAL_QR, sheet.getSerializableExtra("type"));
        ModalActivity modal = launch(ModalActivity.class, sheet);
        assertEquals(View.GONE, modal.findViewById(R.id.layout_classShare).getVisibility());
        clickText(modal, "Open in Browser");
        assertEquals(sheet.getStringExtra("url"), shadowOf(app).getNextStartedActivity().getDataString());
        // the sheet slides shut and closes
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(modal.isFinishing());
    }

    @Test
    public void sheetClosedByATapAboveLetsTheScreenReadAgain() throws Exception {
        QRActivity qr = openQr();
        show(qr, frame(qr, CALC_URL));
        Intent sheet = started(ModalActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(qr);
        tapAboveSheet(launch(ModalActivity.class, sheet));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(qr);
        show(qr, frame(qr, CALC_URL));
        started(ModalActivity.class);
    }

    @Test
    public void otherCodeShowsError() throws Exception {
        QRActivity qr = openQr();
        show(qr, frame(qr, "http://example.com/"));
        assertEquals(app.getString(R.string.QR_SCAN_FAILURE_MESSAGE), awaitDialog());
    }

    @Test
    public void nothingReadFor30SecondsShowsTimeout() {
        QRActivity qr = openQr();
        // The preview's timer reads the wall clock: let 31 seconds pass since the preview started.
        Object preview = ReflectionHelpers.getField(qr, "mPreview");
        ReflectionHelpers.setField(preview, "startPreviewTime", System.currentTimeMillis() - 31_000);
        assertEquals(app.getString(R.string.QR_SCAN_FAILURE_TIMEOUT_MESSAGE), awaitDialog());
    }

    @Test
    public void multiPartCodeIsJoined() throws Exception {
        QRActivity qr = openQr();
        show(qr, part(qr, "http://wes.casio.com/math/index.php?q=I-295D", 0, 2));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.layoutSequenceQR).getVisibility());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.imageViewQR2).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.imageViewQR3).getVisibility());
        assertEquals("2 QR codes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickDialog(BUTTON_POSITIVE);

        show(qr, part(qr, "+U-A12345678+M-A40000", 1, 2));
        Intent sheet = started(ModalActivity.class);
        assertEquals("http://wes.casio.com/math/index.php?q=I-295D+U-A12345678+M-A40000", sheet.getStringExtra("url"));
    }

    @Test
    public void aPartOfANewSetIsReportedOnce() throws Exception {
        QRActivity qr = openQr();
        Preview preview = ReflectionHelpers.getField(qr, "mPreview");
        Preview.QRCodeListener screen = preview.getOnQRCodeFoundListener();
        List<Integer> reported = new ArrayList<>();
        preview.setOnQRCodeFoundListener((data, isSequence, number, count, unique, isSuccess) -> {
            reported.add(number);
            screen.onQRCodeFound(data, isSequence, number, count, unique, isSuccess);
        });
        show(qr, part(qr, "http://wes.casio.com/math/index.php?q=I-295D", 0, 2));
        clickDialog(BUTTON_POSITIVE);
        Camera.Size size = camera(qr).getParameters().getPreviewSize();
        show(qr, QrFrames.part("http://wes.casio.com/", 0, 3, 0x3C, size.height, size.width));
        clickDialog(BUTTON_POSITIVE);
        byte[] second = QrFrames.part("math/index.php?q=I-295D", 1, 3, 0x3C, size.height, size.width);
        show(qr, second);
        show(qr, second);
        assertEquals(3, reported.size());
    }

    @Test
    public void zoomBarSetsCameraZoom() {
        QRActivity qr = openQr();
        Camera camera = camera(qr);
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "10");
        camera.setParameters(params);
        SeekBar bar = qr.findViewById(R.id.zoom);
        bar.setMax(10);
        bar.setProgress(4);
        assertEquals(4, camera.getParameters().getZoom());
    }
}
