package jp.co.dradania.fx.CasioEduPlus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.qrcode.encoder.QrFrames;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import classapi.ClassApiServer;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app in Robolectric as a person would, against the class API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The calculator page prefix that QRActivity stores reads under. */
    protected static final String CALC_URL = "http://wes.casio.com/math/index.php?q=I-295D+U-000000000000+M-A40000";

    private static String apiUrl;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // The app keeps these singletons for the life of the process; each test is a new start.
        ReflectionHelpers.setStaticField(Pref.class, "pref", null);
        ReflectionHelpers.setStaticField(CoreData.class, "instance", null);
        if (apiUrl == null) {
            apiUrl = new ClassApiServer().start(0);
        }
        System.setProperty("class.api.url", apiUrl);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    protected void consentGiven() {
        Pref.getPref(app).setPrivacyPolicy("1");
        Pref.getPref(app).setPolicyNameVersion("policy-1");
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Leaves the screens, so that no QR screen's timeout timer runs on into the next test. */
    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause();
        }
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** The intent the app started last, checked to be for the given screen. */
    protected Intent started(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started next. */
    protected <T extends Activity> T follow(Class<T> cls) {
        return launch(cls, started(cls));
    }

    protected void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Clicks the view of the given text (buttons that the layouts bind with android:onClick). */
    protected void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, view);
        assertTrue(view.performClick());
        idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Comes back to a screen that paused while the screen or browser it opened was on top. */
    protected void returnTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    protected void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** An action sheet lies at the bottom with no action bar; a tap above it closes the sheet. */
    protected void tapAboveSheet(Activity sheet) {
        assertNull(sheet.getActionBar());
        View window = sheet.getWindow().getDecorView();
        int[] top = new int[2];
        sheet.findViewById(R.id.modalActionSheet).getLocationInWindow(top);
        assertTrue("sheet top " + top[1], top[1] > window.getHeight() / 3);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, window.getWidth() / 2f, top[1] / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(sheet.isFinishing());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (API calls finish on their own thread). */
    protected void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the message dialog (not the progress dialog) and gives its message. */
    protected String awaitDialog() {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return dialogText(ShadowAlertDialog.getLatestAlertDialog());
    }

    protected String dialogText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textViewDlgComment)).getText().toString();
    }

    protected void clickDialog(int which) {
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick());
        idle();
    }

    protected SQLiteDatabase db() {
        return new DatabaseHelper(app).getWritableDatabase();
    }

    protected long insertHistory(String name, String url, String star, String date) {
        ContentValues cv = new ContentValues();
        cv.put("serial_no", "000000000");
        cv.put("history_name", name);
        cv.put("url", url);
        cv.put("star", star);
        cv.put("update_date", date);
        return db().insert("History", null, cv);
    }

    /** Creates a class on the API stand-in through the app's own HTTP path. */
    protected ClassItem createClassOnServer(String name) throws Exception {
        ApiParams params = new ApiParams();
        params.setClassName(name);
        params.setClassDescription(name + " description");
        ApiResult result = new HttpPostTask(app, HttpPostTask.API_TYPE.API_CLASS_CREATE, params).execute().get();
        assertTrue(result.getResult());
        ClassItem item = new ClassItem();
        item.setRoom_number(result.getClassNumber());
        item.setName(name);
        item.setDescription(name + " description");
        item.setIsEnabled("true");
        return item;
    }

    /** Holds a QR code in front of the QR screen's camera. */
    protected void show(Activity qrActivity, byte[] frame) {
        shadowOf(camera(qrActivity)).invokePreviewCallback(frame);
        idle();
    }

    protected Camera camera(Activity qrActivity) {
        Object preview = ReflectionHelpers.getField(qrActivity, "mPreview");
        return ReflectionHelpers.getField(preview, "mCamera");
    }

    /** A frame as the preview hands it to the decoder (the preview size turned upright). */
    protected byte[] frame(Activity qrActivity, String text) throws Exception {
        Camera.Size size = camera(qrActivity).getParameters().getPreviewSize();
        return QrFrames.frame(text, size.height, size.width);
    }

    protected byte[] part(Activity qrActivity, String text, int index, int total) throws Exception {
        Camera.Size size = camera(qrActivity).getParameters().getPreviewSize();
        return QrFrames.part(text, index, total, 0x5A, size.height, size.width);
    }
}
