/*
 * Drives the class-creation screen end to end. The add button stays disabled until the name is
 * valid, and tapping it creates a class through the class API and opens the class details screen.
 * The class is then recorded both as CoreData's selected class and as a saved Room row. A second
 * case points the API at an unreachable address to check the timeout dialog.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.widget.EditText;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a class. */
public class ClassCreateActivityTest extends AppTestBase {

    @Test
    public void createdClassIsSavedAndOpened() {
        ClassCreateActivity screen = launch(ClassCreateActivity.class);
        EditText name = screen.findViewById(R.id.editTextClassName);
        assertFalse(screen.findViewById(R.id.buttonClassAdd).isEnabled());
        // Builds a 129-character name by filling a char array of NULs and replacing each with 'a'.
        // A name this long keeps the add button disabled, just as the empty name checked above
        // does.
        name.setText(new String(new char[129]).replace('\0', 'a'));
        assertFalse(screen.findViewById(R.id.buttonClassAdd).isEnabled());
        name.setText("Geometry");
        ((EditText) screen.findViewById(R.id.editTextClassDescription)).setText("Tuesday");
        assertTrue(screen.findViewById(R.id.buttonClassAdd).isEnabled());

        click(screen, R.id.buttonClassAdd);
        // The create request finishes asynchronously, so the test waits until some activity has
        // started before checking which one.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        started(ClassInfoActivity.class);
        ClassItem created = CoreData.getInstance(app).getSELECTED_CLASS();
        // The generated code is four groups of four word characters joined by hyphens. The same
        // code is kept in preferences as the newly created class.
        assertTrue(created.getRoom_number().matches("\\w{4}-\\w{4}-\\w{4}-\\w{4}"));
        assertEquals(created.getRoom_number(), Pref.getPref(app).getNewClassNumber());
        ClassItem saved = new ClassItemDao(new DatabaseHelper(app).getReadableDatabase()).findByClassNumber(created.getRoom_number());
        assertEquals("Geometry", saved.getName());
        assertEquals("Tuesday", saved.getDescription());
    }

    @Test
    public void unreachableServerShowsTimeout() {
        // Loopback port 1 gives the request nowhere to connect, so the screen reports the server
        // timeout message.
        System.setProperty("class.api.url", "http://127.0.0.1:1/class_api/class.php");
        ClassCreateActivity screen = launch(ClassCreateActivity.class);
        ((EditText) screen.findViewById(R.id.editTextClassName)).setText("Geometry");
        click(screen, R.id.buttonClassAdd);
        assertEquals(app.getString(R.string.ALERT_SERVER_TIMEOUT_MESSAGE), awaitDialog());
    }
}
