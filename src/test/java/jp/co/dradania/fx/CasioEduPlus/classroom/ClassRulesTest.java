/*
 * Checks two rules without driving any screen flow. The first is which scanned URLs
 * ClassBaseActivity's checkQRMode accepts for sharing. The second is how ClassItemDao groups and
 * looks up rows in the Room table.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.ContentValues;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.common.Const;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Which reads may be shared, and the Room table's lookups. */
public class ClassRulesTest extends AppTestBase {

    @Test
    public void shareableCodes() {
        // The activity is only built, not created, which is enough for checkQRMode.
        ClassBaseActivity screen = Robolectric.buildActivity(ClassInfoActivity.class).get();
        // A class URL and a code whose M- part is Y1 are refused. An M-A code, or one with no M-
        // part, is accepted.
        assertFalse(screen.checkQRMode(Const.QR_CLASS_URL + "ABCD-EFGH-IJKL-MNOP"));
        assertFalse(screen.checkQRMode("http://a/?q=I-1+M-Y1"));
        assertTrue(screen.checkQRMode("http://a/?q=I-1+M-A1"));
        assertTrue(screen.checkQRMode("http://a/?q=I-1"));
    }

    private void save(String number, String name, String gmtDate) {
        ContentValues cv = new ContentValues();
        cv.put("class_number", number);
        cv.put("class_name", name);
        // Dates are stored as GMT text in this format.
        cv.put("date_updated", gmtDate);
        db().insert("Room", null, cv);
    }

    @Test
    public void roomLookups() {
        save("A", "a", "2024/01/01 10:00:00");
        save("B", "b", "2024/01/02 09:00:00");
        save("C", "c", "2024/01/02 11:00:00");
        ClassItemDao dao = new ClassItemDao(db());

        // Three rows over two days give two groups. The later day comes first and holds B and C,
        // with C first, so both days and rows within a day run newest first. The test relies on
        // the map keeping that key order.
        Map<String, List<ClassItem>> days = dao.findByDateUpdated();
        assertEquals(2, days.size());
        List<String> keys = new ArrayList<>(days.keySet());
        assertEquals(2, days.get(keys.get(0)).size());
        assertEquals("c", days.get(keys.get(0)).get(0).getName());
        assertEquals("a", days.get(keys.get(1)).get(0).getName());

        // An unknown number gives an item carrying that number with isEnabled "false" rather than
        // null, while a stored row reports "true".
        ClassItem missing = dao.findByClassNumber("Z");
        assertEquals("Z", missing.getRoom_number());
        assertEquals("false", missing.getIsEnabled());
        assertEquals("true", dao.findByClassNumber("A").getIsEnabled());

        assertTrue(dao.isClass("A"));
        assertFalse(dao.isClass("Z"));
    }
}
