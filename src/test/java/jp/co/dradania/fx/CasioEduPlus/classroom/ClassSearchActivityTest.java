/*
 * Exercises the class search screen, where a class code is typed as four groups into four boxes.
 * typeCode types each group in turn and first asserts that focus is on that group's box, so the
 * screen must advance focus once a box is filled. A found class is confirmed in a dialog, then
 * saved, selected and opened. An unknown class shows an error, and delete in an empty box returns
 * focus to the previous box.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding a class by its code. */
public class ClassSearchActivityTest extends AppTestBase {

    private ClassSearchActivity typeCode(String code) {
        ClassSearchActivity screen = launch(ClassSearchActivity.class);
        int[] boxes = {R.id.editTextRoomNumber1, R.id.editTextRoomNumber2, R.id.editTextRoomNumber3, R.id.editTextRoomNumber4};
        screen.findViewById(boxes[0]).requestFocus();
        // A code with more than four groups would run past the boxes array.
        String[] groups = code.split("-");
        for (int i = 0; i < groups.length; i++) {
            EditText box = screen.findViewById(boxes[i]);
            // The first box got focus by hand; each later box must have received focus from the
            // screen after the previous group was entered.
            assertTrue("focus on box " + (i + 1), box.isFocused());
            box.setText(groups[i]);
        }
        return screen;
    }

    @Test
    public void foundClassIsConfirmedSavedAndOpened() throws Exception {
        ClassItem item = createClassOnServer("Physics");
        ClassSearchActivity screen = typeCode(item.getRoom_number());
        assertTrue(screen.findViewById(R.id.buttonClassSearch).isEnabled());
        click(screen, R.id.buttonClassSearch);
        assertEquals("Add the class Physics?", awaitDialog());
        clickDialog(BUTTON_POSITIVE);
        started(ClassInfoActivity.class);
        assertEquals("Physics", CoreData.getInstance(app).getSELECTED_CLASS().getName());
        assertEquals("Physics", new ClassItemDao(new DatabaseHelper(app).getReadableDatabase())
                .findByClassNumber(item.getRoom_number()).getName());
    }

    @Test
    public void deleteOnEmptyBoxMovesBack() {
        // With only two groups entered, focus rests on the empty third box and the search button
        // stays disabled.
        ClassSearchActivity screen = typeCode("ABCD-EFGH");
        assertTrue(screen.findViewById(R.id.editTextRoomNumber3).isFocused());
        assertFalse(screen.findViewById(R.id.buttonClassSearch).isEnabled());
        // Delete on the empty focused box sends focus back to box 2.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(screen.findViewById(R.id.editTextRoomNumber2).isFocused());
    }

    @Test
    public void unknownClassShowsError() {
        ClassSearchActivity screen = typeCode("NONE-NONE-NONE-NONE");
        click(screen, R.id.buttonClassSearch);
        // A code the server doesn't know gives the unavailable message.
        assertEquals(app.getString(R.string.SHARE_FAILURE_UNAVAILABLE_MESSAGE), awaitDialog());
    }
}
