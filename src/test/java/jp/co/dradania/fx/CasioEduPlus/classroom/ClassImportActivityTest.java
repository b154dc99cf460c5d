/*
 * Follows a class-import deep link from the system through to the saved class. The link helper
 * builds a VIEW intent on the app's custom scheme and checks that the splash screen is the
 * activity that resolves it. From there the app shows the consent page when consent is missing, or
 * goes through the menu when consent was given, before reaching the import screen. The other cases
 * open the import screen directly, either against a local HTTP stub or with no class number, to
 * check the error dialogs.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.SplashActivity;
import jp.co.dradania.fx.CasioEduPlus.WebActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A class-import link opens the app, fetches the class and saves it. */
public class ClassImportActivityTest extends AppTestBase {

    private Intent link(String number) {
        // Resolving through the package manager proves the manifest routes this scheme and path to
        // the splash screen. The intent is then made explicit so it can be launched with that
        // component.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jpcocasiofxeduplus://wes/class?classNumber=" + number));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        return intent.setClassName(app, info.activityInfo.name);
    }

    @Test
    public void linkThroughConsentImportsClass() throws Exception {
        ClassItem item = createClassOnServer("Algebra");
        launch(SplashActivity.class, link(item.getRoom_number()));
        WebActivity web = follow(WebActivity.class);
        // Accepting the consent page lets the flow continue to the import screen. The
        // unknown-class case skips this page by recording consent beforehand.
        clickText(web, "OK");

        ClassImportActivity screen = follow(ClassImportActivity.class);
        // Class details load asynchronously, so the test waits for the name before checking the
        // other fields.
        await(() -> text(screen, R.id.TextViewClassName).equals("Algebra"));
        assertEquals(item.getRoom_number(), text(screen, R.id.TextViewClassId));
        assertEquals("Algebra description", text(screen, R.id.TextViewClassDescription));
        assertEquals("Import the class Algebra?", text(screen, R.id.guidance_text));

        click(screen, R.id.buttonClassImport);
        // Importing saves the class locally and marks it as the new class in preferences, then
        // moves on to the class list.
        started(ClassSelectActivity.class);
        ClassItemDao dao = new ClassItemDao(new DatabaseHelper(app).getReadableDatabase());
        assertEquals("Algebra", dao.findByClassNumber(item.getRoom_number()).getName());
        assertEquals(item.getRoom_number(), Pref.getPref(app).getNewClassNumber());
    }

    @Test
    public void unknownClassShowsErrorAndOkGoesToMenu() {
        consentGiven();
        launch(SplashActivity.class, link("ZZZZ-ZZZZ-ZZZZ-ZZZZ"));
        follow(MenuActivity.class);
        follow(ClassImportActivity.class);
        assertEquals(app.getString(R.string.SAVE_ROOM_FAILURE_UNAVAILABLE_MESSAGE), awaitDialog());
        clickDialog(BUTTON_POSITIVE);
        started(MenuActivity.class);
    }

    @Test
    public void emptyClassListShowsError() throws Exception {
        // Binding port 0 on the loopback address lets the system pick a free port, which is then
        // read back into the API URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The reply reports success but lists no classes, and the import screen treats that
            // empty list like an unavailable class.
            byte[] body = "{\"result\":\"true\",\"result_status\":\"00\",\"class_list\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("class.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            launch(ClassImportActivity.class, new Intent(app, ClassImportActivity.class).putExtra("classNumber", "ABCD-EFGH-IJKL-MNOP"));
            assertEquals(app.getString(R.string.SAVE_ROOM_FAILURE_UNAVAILABLE_MESSAGE), awaitDialog());
        } finally {
            // Stopping in finally frees the port even when the dialog assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void noNumberShowsError() {
        launch(ClassImportActivity.class);
        // Without a classNumber extra the screen shows the unexpected-error dialog and saves
        // nothing.
        assertEquals(app.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE), awaitDialog());
        assertTrue(new ClassItemDao(new DatabaseHelper(app).getReadableDatabase()).findAll().isEmpty());
    }
}
