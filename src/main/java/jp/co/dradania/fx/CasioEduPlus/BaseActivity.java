/*
 * Shared base for the app's screens. onCreate enables the home button and gives analytics its
 * context, and onResume resumes lifecycle collection. The back key and the action bar home item
 * both finish the screen with a slide. Subclasses move between screens through the nextActivity
 * helpers, which start the target with ACTION_VIEW, tag it with the caller's class name,
 * optionally finish the current screen and apply a slide pair. The class also opens the browser,
 * styles the guidance bar, tracks analytics states and sorts scanned QR text into class, manual or
 * normal mode.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.MenuDrawer;

public abstract class BaseActivity extends Activity {

    //共通定数
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Holds this activity itself, set in the constructor, for subclasses that need a Context.
     */
    protected Context context = null;
    protected MenuDrawer drawer=null;

    public BaseActivity(){
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActionBar()!=null) {
            getActionBar().setHomeButtonEnabled(true);
        }
        // The analytics library gets the application context, which outlives this activity.
        // Subclasses call super.onCreate first, so it is set before their own tracking calls.
        Config.setContext(this.getApplicationContext());
        //Adobeデバッグログ有効化
        Config.setDebugLogging(true);

        System.gc();

    }

    /**
     * Override Dispatch Key event.
     *
     * 機能概要：
     *  システムボタンの戻るボタンがクリックするとシステムは本メソッドを呼び出す
     *  本メソッドはKeyEventのadjust値をチェックして、キーが戻るボタンに判断かよ、戻り動作をする。
     * @param event KeyEvent object
     * @return successful
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press is handled, so finish runs once per press;
        // returning false reports the event as not consumed.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Override onMenuItemSelected(int, MenuItem).
     *
     * 機能概要：
     *  メニューボタンをクリックの場合、本メソッドを呼ばれる。
     *  ActionBarのアイコンがHOME(上に戻る)だとき、自分のActivityはfinishmentしてスライドで切り替える。
     *
     *
     * @param featureId The panel that the menu is in.
     * @param item The menu item that was selected.
     * @return the superclass result.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home item closes this screen with the reverse slide, and the item is still passed on
        // to the superclass.
        if (android.R.id.home == item.getItemId()) {
            finish();

            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onMenuItemSelected(featureId, item);

    }

    // インテントをVIEWアクションで起動する
    public void goToIntent(Intent intent){
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 自分を次インテントに設定、スライド動作は右から左です。
     *
     * @param cls  次インテントのクラス
     * @param type 自分のクローズon/off
     */
    public void nextActivityRightToLeft(Class<?> cls, boolean type) {
        // The Class extra carries the caller's local class name for the next screen to read. When
        // type is true this screen finishes before the slide pair is applied;
        // overridePendingTransition must follow startActivity and finish to affect that
        // transition.
        Intent intent = new Intent(this, cls);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("Class", getLocalClassName());
        startActivity(intent);
        if (type) {
            finish();
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 自分を次インテントに設定、スライド動作は下から上です。
     *
     * @param cls  次インテントのクラス
     * @param type 自分のクローズon/off
     */
    public void nextActivityBottomToTop(Class<?> cls, boolean type) {
        // Same steps as nextActivityRightToLeft, but with the bottom-to-top slide pair.
        Intent intent = new Intent(this, cls);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("Class", getLocalClassName());
        startActivity(intent);
        if (type) {
            finish();
        }
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
    }

    /**
     * 自分を次インテントに設定、スライド動作は上から下です。
     *
     * @param cls  次インテントのクラス
     * @param type 自分のクローズon/off
     */
    public void nextActivityTopToBottom(Class<?> cls, boolean type) {
        // Same steps as nextActivityRightToLeft, but with the top-to-bottom slide pair.
        Intent intent = new Intent(this, cls);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("Class", getLocalClassName());
        startActivity(intent);
        if (type) {
            finish();
        }
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    /**************************************************
     * URLでブラウザ起動する
     * @param url String
     * @return boolean
     **************************************************/
    public boolean startUpBrowser(String url) {
        // Any exception from startActivity, such as no app able to view the URI, yields false;
        // MenuActivity uses false to release its tap guard.
        Uri uri = Uri.parse(url);
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(browseIntent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * ガイダンスバーの色と文字設定
     * @param s 文字
     * @param type  色設定
     */
    protected void setGuidanceBar(String s,int type) {

        // type is a color resource id applied to both the bar and its text background, so the
        // layout must contain both views.
        LinearLayout layout = (LinearLayout)findViewById(R.id.gaidance_layout);
        layout.setBackgroundColor(getResources().getColor(type));
        TextView textView = ((TextView) findViewById(R.id.guidance_text));
        textView.setText(s);
        textView.setBackgroundColor(getResources().getColor(type));

    }

    public void putAppNameAnalytics(String appName){
        // Reports a screen state under the given name with no extra context data.
        Analytics.trackState(appName, null);
    }

    // QRモード判定
    protected QR_MODE isQRMode(String qrstr){
        Log.i("isQRMode",qrstr);
        // Text that begins with the class URL prefix is a class link and is not searched for a
        // mode token.
        if (qrstr.startsWith(Const.QR_CLASS_URL)){
            // URI
            return QR_MODE.CLASS_QR;
        } else {
            // Splits on runs of yen signs, plus signs and whitespace: for "A+M-X1 B" the tokens
            // are A, M-X1 and B, and M-X1 makes it manual mode.
            Pattern uniPattern = Pattern.compile("[¥+\\s]+");
            String[] nuStr = uniPattern.split(qrstr);

            // QRコードモード判定
            boolean foundMMode = false;
            for (int i = 0; i < nuStr.length; i++) {
                // Only the first token starting with M- is examined, so "M-A M-X" stops at M-A and
                // stays normal.
                if(nuStr[i].startsWith("M-")) {
                    // A token of exactly "M-" has no mode letter and counts as normal.
                    String modeStr = nuStr[i].length() > 2 ? nuStr[i].substring(2, 3) : "";
                    if (modeStr.equals("X") || modeStr.equals("Y")
                            || modeStr.equals("Z")) {
                        foundMMode = true;
                    }
                    break;
                }
            }
            if (foundMMode){
                return QR_MODE.MANUAL_QR;
            } else {
                return QR_MODE.NORMAL_QR;
            }
        }
    }

    public enum QR_MODE{
        NORMAL_QR,
        MANUAL_QR,
        CLASS_QR
    }

    @Override
    protected void onResume() {
        // Each resume hands this activity to the analytics lifecycle collector.
        super.onResume();
         /*Adobe start*/
        Config.collectLifecycleData(this);
          /*Adobe end*/

    }
}
