/*
 * Checks the class list screen with and without saved classes. With classes, the screen drops the
 * one the server never created and groups the rest into Today and Yesterday sections. It also
 * badges the class stored as new and clears that mark once the class is opened. With no classes it
 * shows the empty layout and guidance, and its menu, buttons and back key lead to the create,
 * search, QR reader and menu screens.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.ContentValues;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The class list. */
public class ClassSelectActivityTest extends AppTestBase {

    /**
     * Writes a Room row whose date_updated is the given number of days before now, formatted in
     * GMT as the table keeps it.
     */
    private void save(String number, String name, int daysAgo) {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        ContentValues cv = new ContentValues();
        cv.put("class_number", number);
        cv.put("class_name", name);
        // The long literal makes the product a long, so large day counts cannot overflow int; one
        // day is 86,400,000 ms.
        cv.put("date_updated", gmt.format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L)));
        db().insert("Room", null, cv);
    }

    /**
     * Day sections start at child 1 of the list layout, so child 1 is today and child 2 is
     * yesterday here.
     */
    private View section(ClassSelectActivity screen, int index) {
        return ((LinearLayout) screen.findViewById(R.id.ClassListLayout)).getChildAt(index);
    }

    @Test
    public void groupsByDayDropsDisabledAndOpensClass() throws Exception {
        ClassItem today = createClassOnServer("Today class");
        ClassItem other = createClassOnServer("Other class");
        ClassItem older = createClassOnServer("Older class");
        save(today.getRoom_number(), "Today class", 0);
        save(other.getRoom_number(), "Other class", 0);
        save(older.getRoom_number(), "Older class", 1);
        // This number was never created on the server, so the screen removes its row, leaving
        // three.
        save("DEAD-DEAD-DEAD-DEAD", "Closed class", 0);
        Pref.getPref(app).setNewClassNumber(today.getRoom_number());
        ClassItemDao dao = new ClassItemDao(new DatabaseHelper(app).getReadableDatabase());

        ClassSelectActivity screen = launch(ClassSelectActivity.class);
        // The removal finishes asynchronously, so the test waits for the table to drop to three
        // rows before reading the layout.
        await(() -> dao.getCount() == 3);
        idle();
        // The two day sections sit at children 1 and 2 after the first child.
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.ClassListLayout)).getChildCount());
        assertEquals("Today", ((android.widget.TextView) section(screen, 1).findViewById(R.id.ClassDate)).getText().toString());
        assertEquals("Yesterday", ((android.widget.TextView) section(screen, 2).findViewById(R.id.ClassDate)).getText().toString());
        GridView grid = section(screen, 1).findViewById(R.id.ClassGrid);
        ListAdapter adapter = grid.getAdapter();
        // The two today classes may come in either order, so the test looks up which position
        // holds the new class.
        int mine = ((ClassItem) adapter.getItem(0)).getName().equals("Today class") ? 0 : 1;
        View cell = adapter.getView(1 - mine, null, grid);
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.imageViewNew).getVisibility());
        // the same row view, scrolled onto the new class, shows its badge
        cell = adapter.getView(mine, cell, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imageViewNew).getVisibility());

        cell.findViewById(R.id.imageViewRoom).performClick();
        follow(ClassInfoActivity.class);
        assertEquals(today.getRoom_number(), CoreData.getInstance(app).getSELECTED_CLASS().getRoom_number());
        // Opening the new class clears the new-class number in preferences.
        assertEquals("", Pref.getPref(app).getNewClassNumber());
    }

    @Test
    public void noClassesShowsTheEmptyLayoutAndActionsOpenScreens() {
        ClassSelectActivity screen = launch(ClassSelectActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.NotClassLayout).getVisibility());
        assertEquals("You have no classes.", text(screen, R.id.notTextView1));
        assertEquals("or read a class QR code.", text(screen, R.id.notTextView3));
        assertEquals(app.getString(R.string.SELECT_ROOM_NO_CLASS_GUIDE), text(screen, R.id.guidance_text));

        shadowOf(screen).clickMenuItem(R.id.action_room_add);
        started(ClassCreateActivity.class);
        // Each button starts another screen, so the list is relaunched before each click.
        clickText(launch(ClassSelectActivity.class), "Class Code");
        started(ClassSearchActivity.class);
        clickText(launch(ClassSelectActivity.class), "Class QR Code");
        started(QRActivity.class);
        // The QR button puts the reader in class-read mode.
        assertEquals(CoreData.QR_ACTION_PATTERN.CLASS_QR_READ, CoreData.getInstance(app).getQR_ACTION());

        // With the selected menu set to CLASS, back goes to the menu screen.
        CoreData.getInstance(app).setSELECT_MENU(CoreData.SELECT_MENU_PATTERN.CLASS);
        back(launch(ClassSelectActivity.class));
        started(MenuActivity.class);
    }
}
