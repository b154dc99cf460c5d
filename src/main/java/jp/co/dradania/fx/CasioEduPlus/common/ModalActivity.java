/*
 * Shows a bottom action sheet for a scanned QR entry and runs the action the user picks: open the
 * selected URL in a browser, send it by mail, or go to class selection. The URL these actions use
 * comes from the shared CoreData instance; the intent supplies only the label, the URL to display
 * and the sheet type. Each action or dismissal that passes its guards ends in
 * drawer.animateClose(), and the close callback then finishes the activity. CoreData's
 * action-sheet flag is set on create and cleared again on the way out. The double_tap flag and a
 * 500 ms back-key debounce stop repeated input from running an action twice.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import jp.co.dradania.fx.CasioEduPlus.BaseActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassSelectActivity;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;

public class ModalActivity extends BaseActivity implements MenuDrawer.OnDrawerCloseListener, View.OnClickListener {

    /**
     * Sheet type taken from the intent. MANUAL_QR hides the class-share row, and HISTORY makes the
     * class action return RESULT_OK.
     */
    Const.ACTION_SHEET_TYPE type = null;
    /**
     * Set when an action starts, so later taps return early. Back, onDrawerClosed, onDestroy and
     * onResume clear it, and isClickEvent also sets it.
     */
    public boolean double_tap = false;
    /**
     * Time of the last accepted isClickEvent call. It starts at 0, so the first call is accepted.
     */
    private long mOldClickTime;
    private final long CLICK_DELAY = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_sheet_modal);

        CoreData coreData = CoreData.getInstance(this);

        // Records the opening time, so a back press within 500 ms of opening is ignored. This call
        // also sets double_tap, which onResume clears once the activity resumes.
        isClickEvent();

        //読取後アクションシート表示
        coreData.setON_ACTION_SHEET(true);

        drawer = (MenuDrawer) findViewById(R.id.modalActionSheet);
        drawer.setOnDrawerCloseListener(this);
        // Plays a slide-out animation when a drag starts on an open drawer and a slide-in
        // animation when it starts on a closed one.
        drawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                if (drawer.isOpened()) {
                    Animation slideDownAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.slide_out_bottom);
                    drawer.startAnimation(slideDownAnimation);
                } else {
                    Animation downAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                    drawer.startAnimation(downAnimation);
                }
            }

            @Override
            public void onScrollEnded() {
            }
        });

        Intent intent = getIntent();
        String qr_label = intent.getStringExtra("title");
        String qr_url = intent.getStringExtra("url");
        // Affects only the display: a URL longer than 64 characters is cut to its first 64 plus
        // "...", so a 100-character URL shows as 67 characters. The actions read CoreData's URL,
        // not this text.
        if (qr_url.length() > 64) {
            qr_url = qr_url.substring(0, 64) + "...";
        }
        type = (Const.ACTION_SHEET_TYPE) intent.getSerializableExtra("type");

        //既存QRで、「URLをメールで送信」「URLを他クラスで開く」非活性
        if (type.equals(Const.ACTION_SHEET_TYPE.MANUAL_QR)) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_classShare);
            layout.setVisibility(View.GONE);
        }

        TextView txtView = (TextView) findViewById(R.id.textViewReadQrLabel);
        txtView.setText(qr_label);

        txtView = (TextView) findViewById(R.id.textViewQrURL);
        txtView.setText(qr_url);

        drawer.animateOpen();
    }

    public void actionViewWebClick(View view) {

        CoreData coreData = CoreData.getInstance(this);

        // All three actions do nothing while CoreData holds no selected URL.
        if (coreData.getSELECTED_QR_URL() != null) {
            // ダブルタップ
            if(double_tap){
                return;
            }

            double_tap = true;

            // ブラウザで開く
            if (startUpBrowser(coreData.getSELECTED_QR_URL())) {
                // アナリティクス
                putAppNameAnalytics("Safari\u3067\u958b\u304f");
            }

            //メニューダイアログを非表示
            coreData.setON_ACTION_SHEET(false);

            // With the URL cleared, any tap that gets past double_tap fails the null check above
            // and does nothing.
            coreData.setSELECTED_QR_URL(null);

            drawer.animateClose();
        }
    }

    public void actionViewMailClick(View view) {

        Intent intent;
        CoreData coreData = CoreData.getInstance(this);

        if (coreData.getSELECTED_QR_URL() != null) {
            // ダブルタップ
            if(double_tap){
                return;
            }

            double_tap = true;

            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

            //アナリティクス
            putAppNameAnalytics("\u30e1\u30fc\u30eb\u3067\u9001\u4fe1");
            // The URL goes in as the message body, and the mailto: URI names no recipient. If
            // starting the activity throws, the exception is swallowed and the sheet still closes.
            intent.putExtra(Intent.EXTRA_TEXT, coreData.getSELECTED_QR_URL());
            try {
                startActivity(intent);
            } catch (Exception ex) {
            }
            //メニューダイアログを非表示
            coreData.setON_ACTION_SHEET(false);
            coreData.setSELECTED_QR_URL(null);
            drawer.animateClose();
        }
    }

    public void actionViewOtherClassClick(View view) {
        CoreData coreData = CoreData.getInstance(this);

        if (coreData.getSELECTED_QR_URL() != null) {
            // ダブルタップ
            if(double_tap){
                return;
            }

            double_tap = true;

            // Only a sheet opened from history reports RESULT_OK to its caller; other types leave
            // the result unset.
            if (type.equals(Const.ACTION_SHEET_TYPE.HISTORY)) {
                setResult(Activity.RESULT_OK, new Intent());
            }

            // Unlike the other two actions, this one leaves SELECTED_QR_URL set.
            nextActivityRightToLeft(ClassSelectActivity.class, false);

            //メニューダイアログを非表示
            coreData.setON_ACTION_SHEET(false);

            drawer.animateClose();
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the background view closes the sheet but keeps SELECTED_QR_URL, unlike a touch
        // caught by onTouchEvent.
        if (view.getId() == R.id.modal_background) {
            CoreData coreData = CoreData.getInstance(this);
            coreData.setON_ACTION_SHEET(false);
            drawer.animateClose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-pointer events are consumed and multi-touch returns false. On ACTION_DOWN, a
        // touch whose y lies above the drawer's top edge in the window closes the sheet: with the
        // top at 900, a tap at y 400 closes it.
        switch (event.getPointerCount()) {
            case 1:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        View scope = findViewById(R.id.modalActionSheet);
                        int[] scopePos = new int[2];
                        scope.getLocationInWindow(scopePos);
                        if (scopePos[1] > event.getY()) {
                            CoreData coreData = CoreData.getInstance(this);
                            coreData.setON_ACTION_SHEET(false);
                            coreData.setSELECTED_QR_URL(null);
                            drawer.animateClose();
                        }
                        break;
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // On a back key-down, super is skipped, so the default back handling does not run and the
        // activity finishes only through the drawer's close callback. A press within 500 ms of the
        // last accepted one is dropped.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                CoreData coreData = CoreData.getInstance(this);
                if (!isClickEvent()) {
                    return false;
                }
                coreData.setON_ACTION_SHEET(false);
                double_tap = false;
                drawer.animateClose();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs at the end of every close animation, which makes it the one place where the activity
     * finishes.
     */
    @Override
    public void onDrawerClosed() {
        double_tap = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        double_tap = false;
        //メニューダイアログを非表示
        CoreData coreData = CoreData.getInstance(this);
        coreData.setON_ACTION_SHEET(false);
    }

    @Override
    protected void onResume() {
        double_tap = false;
        super.onResume();
    }

    /**
     * Debounces by wall-clock time. If a press was accepted at 1000 ms, one at 1300 ms (300
     * elapsed) is rejected, while one at 1600 ms is accepted and becomes the new reference.
     * Acceptance also sets double_tap.
     */
    public boolean isClickEvent() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mOldClickTime;
        if (elapsedTime < CLICK_DELAY) {
            return false;
        } else {
            mOldClickTime = currentClickTime;
            double_tap = true;
            return true;
        }
    }

}
