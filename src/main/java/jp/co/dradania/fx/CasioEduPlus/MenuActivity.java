/*
 * Home screen that routes taps to the QR scanner, history, class list, settings and two browser
 * pages, storing the chosen menu in CoreData first. onCreate forwards class-import launches,
 * resizes the top background on small screens and applies the stored analytics opt-in choice.
 * onResume clears the tap guard and CoreData each time the screen returns. The double_tap flag
 * blocks repeated taps and back presses while a transition is under way.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;

import java.util.Locale;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassImportActivity;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassSelectActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.history.HistoryListActivity;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

/**
 * ホーム画面 activity
 */

public class MenuActivity extends BaseActivity implements View.OnClickListener {

    public boolean double_tap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();

        setContentView(R.layout.activity_menu);
        Intent intent;
        // A launch with a classNumber extra forwards the number to ClassImportActivity and
        // finishes, but the rest of onCreate still runs on this instance.
        if (getIntent().getStringExtra("classNumber") != null) {
            //クラス取込リンク経由起動
            Application app = getApplication();
            intent = new Intent(app, ClassImportActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("classNumber", getIntent().getStringExtra("classNumber"));
            startActivity(intent);
            finish();
        }
        //dpi check
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // dip ends up as the shorter screen side in dp. For 1080 by 1920 pixels at density 3 it is
        // 360, which is below 720, so the background image is resized.
        int dip = (int) (metrics.heightPixels / metrics.density);
        int diw = (int) (metrics.widthPixels / metrics.density);
        if (dip > diw) {
            dip = diw;
        }
        Log.d("dip", "" + metrics.heightPixels / metrics.density + "/" + metrics.widthPixels / metrics.density);
        if (metrics.density >= 4)
            Log.d("dpi", "xxxhdpi");
        else if (metrics.density >= 3)
            Log.d("dpi", "xxhdpi");
        else if (metrics.density >= 2)
            Log.d("dpi", "xhdpi");
        else if (metrics.density >= 1.5)
            Log.d("dpi", "hdpi");
        else if (metrics.density >= 1)
            Log.d("dpi", "mdpi");
        else
            Log.d("dpi", "ldpi");
        // top back
        ImageView imageView = (ImageView) findViewById(R.id.imageTopBackground);
        if (dip < 720) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // At 1.3 times the display width with center gravity, the image overflows equally on
            // both sides; a 1080 pixel wide display gives 1404 pixels.
            int imageWidth = (int) Math.round(size.x * 1.3);
            int imageHeight = size.y;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
            imageView.setLayoutParams(params);
        }
        //アドビ起動トラッキング制御
        if (!Boolean.parseBoolean(Pref.getPref(this).getAdobeAnaliytics())) {
            // parseBoolean treats a missing value, or anything other than "true", as false, so
            // tracking is opted out unless the preference says true.
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
        } else {
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        }
        putAppNameAnalytics("TOP画面");
    }

    /**
     * 再開時にタップ状態とコアデータをリセットする
     */
    @Override
    public void onResume() {
        super.onResume();
        double_tap = false;
        // CoreData is cleared on every return here, before the next menu choice writes into it.
        CoreData.getInstance(this).clearCoreData();
    }

    @Override
    public void onClick(View v) {
        // The guard drops taps until the opened screen or browser returns and onResume clears it;
        // it is cleared at once only when no browser opened.
        if (double_tap) return;
        double_tap = true;
        CoreData coreData;
        coreData = CoreData.getInstance(this);
        if (v.getId() == R.id.imageTopLogo) {
            // The state is tracked only when the browser actually started.
            if (startUpBrowser("http://edu-service.example/") ) {
                // adobeKit push
                putAppNameAnalytics("Worldwide Education Service");
            } else {
                double_tap = false;
            }

        } else if (v.getId() == R.id.top_qrCode) {
            coreData.setSELECT_MENU(CoreData.SELECT_MENU_PATTERN.QR);
            // Both the menu choice and the QR action are stored before the QR screen starts, and
            // this screen stays open underneath.
            coreData.setQR_ACTION(CoreData.QR_ACTION_PATTERN.MENU_TO_QR);
            nextActivityRightToLeft(QRActivity.class, false);

        } else if (v.getId() == R.id.top_history) {
            coreData.setSELECT_MENU(CoreData.SELECT_MENU_PATTERN.HISTORY);
            nextActivityRightToLeft(HistoryListActivity.class, false);

        } else if (v.getId() == R.id.top_Class) {
            coreData.setSELECT_MENU(CoreData.SELECT_MENU_PATTERN.CLASS);
            nextActivityRightToLeft(ClassSelectActivity.class, false);

        } else if (v.getId() == R.id.top_onlineHelp) {
            Locale language = Resources.getSystem().getConfiguration().locale;

            String url = "http://edu-service.example/**/education/extension/eduplus/";
            String languageCode = language.getLanguage();
            // The system locale's language code fills the ** placeholder, except Spanish, which
            // uses es_es; a French locale gives fr.
            url = url.replace("**", languageCode.equals("es") ? "es_es" : languageCode);
            if (startUpBrowser(url)) {
                putAppNameAnalytics("オンラインヘルプ");
            } else {
                double_tap = false;
            }

        } else if (v.getId() == R.id.menu_Item) {
            //設定スライド
            nextActivityBottomToTop(SettingActivity.class, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the home screen, back moves the whole task to the background instead of finishing as
        // the base class does, and reports the key as consumed. The press is dropped if a tap is
        // already in progress.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (double_tap) {
                return false;
            }
            double_tap = true;
            moveTaskToBack(true);
            double_tap = false;
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
