/*
 * Checks two shared helpers: ErrorManager's mapping from API status codes to message strings, and
 * DateUtil's conversion of GMT date text into the default time zone. The date case changes the
 * JVM-wide default zone. The zone is therefore saved when the test object is made and restored
 * after each test.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

import jp.co.dradania.fx.CasioEduPlus.AppTestBase;
import jp.co.dradania.fx.CasioEduPlus.R;

import static org.junit.Assert.assertEquals;

/** Error messages by API status, and the GMT dates the tables keep shown in local time. */
public class CommonRulesTest extends AppTestBase {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // setDefault is process-wide; without restoring it, later tests would format dates in
        // Tokyo time.
        TimeZone.setDefault(zone);
    }

    private String message(String status) {
        ErrorManager manager = new ErrorManager(app);
        manager.setStatusCode(status);
        return manager.getErrorMessage();
    }

    @Test
    public void errorMessageByStatus() {
        String unexpected = app.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE);
        // Statuses 10, 20 and 99 all fall back to the unexpected-error text.
        assertEquals(unexpected, message("10"));
        assertEquals(unexpected, message("20"));
        assertEquals(unexpected, message("99"));
        assertEquals(app.getString(R.string.SHARE_FAILURE_LIMIT_MESSAGE), message("11"));
        assertEquals(app.getString(R.string.SHARE_FAILURE_UNAVAILABLE_MESSAGE), message("12"));
        assertEquals(app.getString(R.string.ALERT_SERVER_TIMEOUT_MESSAGE), message("90"));
        assertEquals(app.getString(R.string.SAVE_ROOM_FAILURE_UNAVAILABLE_MESSAGE), message("92"));
        assertEquals(app.getString(R.string.SHARE_FAILURE_TITLE), message("93"));
        // Status 00 yields no message text.
        assertEquals("", message("00"));
    }

    @Test
    public void gmtDatesShownInLocalTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Tokyo is GMT+9, so 20:00 GMT becomes 05:00 the next day, which also moves the date
        // forward.
        assertEquals("2024/02/01 05:00:00", DateUtil.yyyy_MM_dd_HH_mm_ss("2024/01/31 20:00:00"));
        assertEquals("2024/02/01", DateUtil.yyyy_MM_dd("2024/01/31 20:00:00"));
        // The compact form converts the same way and keeps only the date.
        assertEquals("20240201", DateUtil.yyyyMMdd("20240131200000"));
    }
}
