/*
 * Checks DummyApi, which answers API calls locally according to the mode stored in CoreData. call
 * sets that mode, fills only the class number parameter and returns the simulated result. The
 * assertions pin down the answer that each mode gives for each API type.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

import org.junit.Test;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The simulated API's answers for each outcome the dummy screen offers. */
public class DummyApiTest extends AppTestBase {

    private ApiResult call(int mode, HttpPostTask.API_TYPE type, String classNumber) {
        CoreData.getInstance(app).setMode(mode);
        ApiParams params = new ApiParams();
        params.setClassNumber(classNumber);
        return new DummyApi(app, type).doDummyAPI(params);
    }

    @Test
    public void outcomes() {
        ApiResult created = call(1, HttpPostTask.API_TYPE.API_CLASS_CREATE, null);
        assertTrue(created.getResult());
        // In mode 1, create succeeds with a code of four alphanumeric groups of four.
        assertTrue(created.getClassNumber().matches("[A-Za-z0-9]{4}(-[A-Za-z0-9]{4}){3}"));

        ApiResult valid = call(1, HttpPostTask.API_TYPE.API_CLASS_LIST, "0000-0000-0000-0000");
        assertEquals("true", valid.getClassItemList().get(0).getIsEnabled());
        // A comma-separated number yields one item per entry; here the second item is disabled,
        // while the fixed code above comes back enabled.
        ApiResult unsaved = call(1, HttpPostTask.API_TYPE.API_CLASS_LIST, "A,B");
        assertEquals(2, unsaved.getClassItemList().size());
        assertEquals("false", unsaved.getClassItemList().get(1).getIsEnabled());

        // Mode 1 sharing to NONE gives status 12, mode 2 gives 11, mode 3 gives 90 on a class list
        // and mode 4 gives 12 on create. ErrorManager maps these to the unavailable, limit,
        // timeout and unavailable messages.
        assertEquals("12", call(1, HttpPostTask.API_TYPE.API_SHARE, "NONE").getResultStatus());
        assertEquals("11", call(2, HttpPostTask.API_TYPE.API_SHARE, "NONE").getResultStatus());
        assertEquals("90", call(3, HttpPostTask.API_TYPE.API_CLASS_LIST, "A").getResultStatus());
        assertEquals("12", call(4, HttpPostTask.API_TYPE.API_CLASS_CREATE, null).getResultStatus());
        // Mode 5 reports failure with status 99, which ErrorManager shows as the unexpected error.
        ApiResult other = call(5, HttpPostTask.API_TYPE.API_SHARE, "A");
        assertFalse(other.getResult());
        assertEquals("99", other.getResultStatus());
    }
}
