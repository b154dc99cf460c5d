/*
 * Checks BaseActivity.isQRMode on literal URLs; the menu screen is only constructed, not set up,
 * because the method needs no lifecycle.
 */
package jp.co.dradania.fx.CasioEduPlus;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.co.dradania.fx.CasioEduPlus.common.Const;

import static jp.co.dradania.fx.CasioEduPlus.BaseActivity.QR_MODE.CLASS_QR;
import static jp.co.dradania.fx.CasioEduPlus.BaseActivity.QR_MODE.MANUAL_QR;
import static jp.co.dradania.fx.CasioEduPlus.BaseActivity.QR_MODE.NORMAL_QR;
import static org.junit.Assert.assertEquals;

/** The QR-kind rule that reading, history and sharing rest on. */
public class BaseActivityTest extends AppTestBase {

    @Test
    public void qrModeByPrefixAndFirstModeToken() {
        BaseActivity screen = Robolectric.buildActivity(MenuActivity.class).get();
        // The class URL prefix wins. Otherwise the first M- token after an earlier token decides,
        // with X or Z giving manual and A giving normal, and with "+" or a space as separator. A
        // leading M- or an empty value gives normal.
        assertEquals(CLASS_QR, screen.isQRMode(Const.QR_CLASS_URL + "ABCD-EFGH-IJKL-MNOP"));
        assertEquals(MANUAL_QR, screen.isQRMode("http://a/?q=I-1+M-X1"));
        assertEquals(MANUAL_QR, screen.isQRMode("http://a/?q=I-1 M-Z1"));
        assertEquals(NORMAL_QR, screen.isQRMode("http://a/?q=I-1+M-A1"));
        assertEquals(NORMAL_QR, screen.isQRMode("http://a/?q=I-1+M-A1+M-Y1"));
        assertEquals(NORMAL_QR, screen.isQRMode("http://a/?q=M-X1"));
        assertEquals(NORMAL_QR, screen.isQRMode("http://a/?q=I-1+M-"));
    }
}
