/*
 * Covers the history list and a history item's detail screen, using History rows inserted with GMT
 * dates relative to now. Opening the list deletes a 31-day-old row, keeps the 1- and 2-day-old
 * rows and shows them newest first. Tapping a row opens the history action sheet with that row's
 * URL selected. The info action opens the detail screen, where rename and star are stored by the
 * time the screen is left and delete removes the row after confirmation. The menu's delete-all
 * empties both the list and the table.
 */
package jp.co.dradania.fx.CasioEduPlus.history;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.ModalActivity;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history list and a history item's details. */
public class HistoryTest extends AppTestBase {

    /**
     * Formats now minus the given days in GMT, the form History dates are stored in. The long
     * literal keeps the multiplication from overflowing int.
     */
    private static String daysAgo(int days) {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmt.format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    /**
     * Returns a cursor on the row's name and star, positioned on its first result, or null once
     * the row is gone. The deletion checks rely on that null.
     */
    private Cursor row(long id) {
        Cursor c = db().rawQuery("SELECT history_name, star FROM History WHERE _id = ?", new String[]{String.valueOf(id)});
        return c.moveToFirst() ? c : null;
    }

    @Test
    public void listDropsOldRowsShowsNewestFirstAndOpensTheSheet() {
        // Rows are inserted oldest first, so the newest-first order must come from the screen.
        long old = insertHistory("old", CALC_URL, "False", daysAgo(31));
        insertHistory("older", CALC_URL, "False", daysAgo(2));
        insertHistory("newest", CALC_URL, "True", daysAgo(1));

        HistoryListActivity list = launch(HistoryListActivity.class);
        ListView view = list.findViewById(R.id.list);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("newest", ((HistoryItem) view.getAdapter().getItem(0)).getHistoryName());
        // Opening the list deleted the 31-day-old row from the table rather than just hiding it.
        assertEquals(null, row(old));

        view.getAdapter().getView(0, null, view).performClick();
        Intent sheet = started(ModalActivity.class);
        assertEquals(Const.ACTION_SHEET_TYPE.HISTORY, sheet.getSerializableExtra("type"));
        // Tapping a row stores its URL as CoreData's selected QR URL, which the sheet's mail
        // action then sends.
        assertEquals(CALC_URL, CoreData.getInstance(app).getSELECTED_QR_URL());
        clickText(launch(ModalActivity.class, sheet), "Send by Mail");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(CALC_URL, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailsRenameStarAndDelete() {
        long id = insertHistory("first", CALC_URL, "False", daysAgo(0));
        HistoryListActivity list = launch(HistoryListActivity.class);
        ListView view = list.findViewById(R.id.list);
        view.getAdapter().getView(0, null, view).findViewById(R.id.actionInfo).performClick();

        HistoryInfoActivity info = follow(HistoryInfoActivity.class);
        ((EditText) info.findViewById(R.id.EditTextHistoryTitle)).setText("renamed");
        click(info, R.id.FavoritStar);
        click(info, R.id.TextViewUrl);
        assertEquals(CALC_URL, shadowOf(app).getNextStartedActivity().getDataString());
        // The row is checked only after back finishes the screen, by which point the rename and
        // star have been stored.
        back(info);
        assertTrue(info.isFinishing());
        Cursor c = row(id);
        assertEquals("renamed", c.getString(0));
        assertEquals("True", c.getString(1));

        // Relaunching with the first screen's intent opens the same history item.
        HistoryInfoActivity again = launch(HistoryInfoActivity.class, info.getIntent());
        clickText(again, "Delete");
        assertEquals(app.getString(R.string.HISTORY_DELETE_MESSAGE), awaitDialog());
        clickDialog(BUTTON_POSITIVE);
        assertEquals(null, row(id));
    }

    @Test
    public void deleteAllEmptiesTheList() {
        insertHistory("a", CALC_URL, "False", daysAgo(0));
        HistoryListActivity list = launch(HistoryListActivity.class);
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_history_delete_all));
        assertEquals(app.getString(R.string.HISTORY_DELETE_ALL_MESSAGE), awaitDialog());
        clickDialog(BUTTON_POSITIVE);
        assertEquals(0, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        // Delete-all clears the table as well as the adapter.
        assertFalse(db().rawQuery("SELECT * FROM History", null).moveToFirst());
    }
}
