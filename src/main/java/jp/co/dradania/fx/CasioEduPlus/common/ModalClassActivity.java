/*
 * Shows a bottom action sheet for a class entry and runs the action the user picks: save the class
 * to the local list, open the class URL in a browser, or go back to QR scanning. To save, it asks
 * the server for the class by room number and checks that the first class returned is enabled. It
 * then replaces that class's row in the local database, stores the number in preferences and shows
 * a success or error dialog. Closing the drawer finishes the activity through onDrawerClosed, and
 * CoreData's action-sheet flag is cleared on the way out. Taps are guarded by double_tap and back
 * presses by a 500 ms debounce.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.BaseActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassInfoActivity;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItemDao;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassNicknameActivity;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

public class ModalClassActivity extends BaseActivity implements MenuDrawer.OnDrawerCloseListener, View.OnClickListener {

    /**
     * Progress indicator shown while the save request runs; it is closed after the result has been
     * handled.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set to this in onCreate. The anonymous listeners and the request callback use it for
     * resources and CoreData.
     */
    private Context context = null;
    /**
     * Sheet type taken from the intent; CLASS_QR_ADD shows only the save action.
     */
    private Const.ACTION_SHEET_TYPE type = null;

    /**
     * Set by the first accepted action, so later taps in onClick return early. The save response,
     * back, onDestroy and onResume clear it.
     */
    public boolean double_tap = false;
    /**
     * Time of the last accepted isClickEvent call; it stays 0 until the first one.
     */
    private long mOldClickTime;
    private final long CLICK_DELAY = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_sheet_modal_class);

        CoreData coreData = CoreData.getInstance(this);

        context = this;

        // Records the opening time, so a back press within 500 ms of opening is dropped. The
        // double_tap this sets is cleared again in onResume.
        isClickEvent();

        //読取後アクションシート表示
        coreData.setON_ACTION_SHEET(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        type = (Const.ACTION_SHEET_TYPE) intent.getSerializableExtra("type");

        TextView txtClassAdd = (TextView) findViewById(R.id.actionClassAdd);
        TextView txtBrowser = (TextView) findViewById(R.id.actionBrowser);
        TextView txtQr = (TextView) findViewById(R.id.actionQr);

        // CLASS_QR_ADD shows only the save item. Any other type shows the browser item, plus the
        // QR item unless the current menu is HISTORY.
        if (type == Const.ACTION_SHEET_TYPE.CLASS_QR_ADD) {

            txtClassAdd.setVisibility(View.VISIBLE);
            txtBrowser.setVisibility(View.GONE);
            txtQr.setVisibility(View.GONE);
        } else {
            txtClassAdd.setVisibility(View.GONE);
            txtBrowser.setVisibility(View.VISIBLE);
            if (coreData.getSELECT_MENU() == CoreData.SELECT_MENU_PATTERN.HISTORY) {
                txtQr.setVisibility(View.GONE);
            } else {
                txtQr.setVisibility(View.VISIBLE);
            }
        }

        drawer = (MenuDrawer) findViewById(R.id.modalActionSheet);
        drawer.setOnDrawerCloseListener(ModalClassActivity.this);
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

        TextView txtView = (TextView) findViewById(R.id.textViewTitleLabel);
        txtView.setText(title);

        txtView = (TextView) findViewById(R.id.textViewURL);
        txtView.setText(url);

        drawer.animateOpen();
    }

    /**
     * Runs the save flow: it shows the progress dialog, sends the selected class's room number as
     * an API_CLASS_LIST request, and handles the answer in onPostExecute.
     */
    private void actionClassAddClick() {

        CoreData coreData = CoreData.getInstance(this);

        // クラス保存アクション
        putAppNameAnalytics("\u30af\u30e9\u30b9\u4fdd\u5b58\u4e2d");

        // The dialog uses the app theme through a ContextThemeWrapper, and its empty title leaves
        // only the saving message.
        progressDialog = ProgressDialog.show(new ContextThemeWrapper(ModalClassActivity.this, R.style.AppTheme), "",
                context.getResources().getString(R.string.SAVE_ROOM_INDICATOR));

        ApiParams params = new ApiParams();
        // Requires SELECTED_CLASS to be set already. Its room number is the only parameter sent.
        params.setClassNumber(coreData.getSELECTED_CLASS().getRoom_number());

        new HttpPostTask(this, HttpPostTask.API_TYPE.API_CLASS_LIST, params) {

            @Override
            protected void onPostExecute(ApiResult apiResult) {
                super.onPostExecute(apiResult);

                CoreData coreData = CoreData.getInstance(context);

                // Cleared on every response, whatever the outcome, so onClick accepts taps again.
                double_tap = false;
                // API通信結果レスポンスをチェックして正常の場合その内容を表示
                if (apiResult.getResult()) {
                    // When the first item is enabled it replaces SELECTED_CLASS, so the local
                    // save, the preference and the success dialog all use the server's copy.
                    List<ClassItem> classItemList = apiResult.getClassItemList();

                    // Only the first returned item is checked. An empty list counts as not enabled.
                    if (classItemList.isEmpty() || !classItemList.get(0).getIsEnabled().equals("true")) {
                        // あとでクラスに追加しようとクラス番号を入力したがクラスが無効。
                        // クラス保存に失敗しました
                        // ご指定のクラス番号は利用できません。再度クラス番号を入力してください。
                        putAppNameAnalytics("\u4fdd\u5b58\u5931\u6557\uff08\u30af\u30e9\u30b9\u7121\u52b9\uff09");
                        showErrDialog(context.getString(R.string.SAVE_ROOM_FAILURE_TITLE),
                                context.getString(R.string.SAVE_ROOM_FAILURE_UNAVAILABLE_MESSAGE));
                    } else {

                        // 現在選択しているクラスとして保持
                        coreData.setSELECTED_CLASS(classItemList.get(0));

                        // クラス保存に成功の場合
                        if (putData()) {

                            // SharePrefrenceに保存
                            Pref.getPref(context).setNewClassNumber(coreData.getSELECTED_CLASS().getRoom_number());
                            // クラス保存が成功ダイアログ
                            showSuccessDialog();
                            // アナリティクス
                            putAppNameAnalytics("\u4fdd\u5b58\u6210\u529f");

                        // クラス保存に失敗の場合
                        } else {
                            // A database failure is logged with the same analytics label as an
                            // unavailable class, but it shows the unexpected-error message.
                            putAppNameAnalytics("\u4fdd\u5b58\u5931\u6557\uff08\u30af\u30e9\u30b9\u7121\u52b9\uff09");
                            showErrDialog(context.getString(R.string.SAVE_ROOM_FAILURE_TITLE),
                                    context.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE));

                        }
                    }

                } else {
                    // A failed request is split on its result status: the timeout status gets the
                    // server-timeout message, and any other status gets the unexpected-error
                    // message.
                    if (apiResult.getResultStatus().equals(ErrorManager.ERR_API_TIMEOUT)) {
                        // タイムアウト
                        // あとでクラスに追加しようとクラス番号を入力したがタイムアウト
                        putAppNameAnalytics("\u4fdd\u5b58\u5931\u6557\uff08\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8\uff09");
                        showErrDialog(context.getString(R.string.SAVE_ROOM_FAILURE_TITLE),
                                context.getString(R.string.ALERT_SERVER_TIMEOUT_MESSAGE));
                    } else {
                        // あとでクラスに追加しようとクラス番号を入力したがそれ以外のエラー
                        putAppNameAnalytics("\u4fdd\u5b58\u5931\u6557\uff08\u305d\u306e\u4ed6\uff09");
                        showErrDialog(context.getString(R.string.SAVE_ROOM_FAILURE_TITLE),
                                context.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE));
                    }
                }
                // The progress dialog is closed only after the result dialog has been shown, and
                // only if it is still on screen.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                        progressDialog.dismiss();
                    }
                }
            }
        }.execute();
    }

    /**
     * Replaces the stored row for the selected class. Deleting by room number before inserting
     * leaves one row per room number, so saving the same class twice does not duplicate it. Any
     * exception returns false, and the finally block ends the transaction and closes the database
     * on both paths.
     */
    private boolean putData() {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        CoreData coreData = CoreData.getInstance(this);
        ClassItemDao classItemDao = new ClassItemDao(db);
        classItemDao.beginTransaction();

        try {
            // 同一クラスを事前に削除しておく
            classItemDao.delete(coreData.getSELECTED_CLASS().getRoom_number());

            classItemDao.insert(coreData.getSELECTED_CLASS());
            classItemDao.commit();

        } catch (Exception ex) {

            return false;
        } finally {

            classItemDao.endTransaction();
            db.close();
        }

        return true;
    }

    // クラス保存に成功
    private void showSuccessDialog() {

        // Builds the message by replacing "***" with the class name; for example, a template "***
        // saved" with the name "Math A" gives "Math A saved".
        CoreData coreData = CoreData.getInstance(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_simple_ok_ng,
                (ViewGroup) findViewById(R.id.layout_root));
        TextView textViewDlgComment = (TextView) layout.findViewById(R.id.textViewDlgComment);
        String message = context.getString(R.string.SAVE_ROOM_SUCCESS_MESSAGE);
        message = message.replace("***", coreData.getSELECTED_CLASS().getName());
        textViewDlgComment.setText(message);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(ModalClassActivity.this, R.style.AppTheme));
        alertDialogBuilder.setTitle(getString(R.string.SAVE_ROOM_SUCCESS_TITLE));
        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CoreData coreData = CoreData.getInstance(context);

                        // A URL that isQRMode classifies as MANUAL_QR is dropped first. If a URL
                        // remains, the next screen is ClassNicknameActivity; otherwise
                        // ClassInfoActivity opens.
                        if (coreData.getSELECTED_QR_URL() != null) {
                            if (isQRMode(coreData.getSELECTED_QR_URL()) == QR_MODE.MANUAL_QR) {
                                coreData.setSELECTED_QR_URL(null);
                            }
                        }

                        Class<?> nextActivityClass;
                        if (coreData.getSELECTED_QR_URL() != null){
                            nextActivityClass = ClassNicknameActivity.class;
                        }else {
                            nextActivityClass = ClassInfoActivity.class;
                        }
                        nextActivityRightToLeft(nextActivityClass, false);
                        dialog.dismiss();
                    }
                });

        // Cancelling the dialog (by back, since outside touches are disabled below) closes the
        // sheet, and closing the drawer finishes the activity.
        alertDialogBuilder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        animateClose();
                    }
                }
        );

        // The drawer is hidden rather than closed, so the dialog appears alone while the activity
        // stays alive behind it. Closing the drawer here would run onDrawerClosed and finish the
        // activity before the user answers.
        drawer.setVisibility(View.GONE);
        AlertDialog alertDialog = alertDialogBuilder.show();
        // Outside touches do not cancel the dialog, so it ends only through OK or back.
        alertDialog.setCanceledOnTouchOutside(false);

    }

    // クラス保存に失敗
    private void showErrDialog(String title, String message) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_simple_ok_ng,
                (ViewGroup) findViewById(R.id.layout_root));
        TextView textViewDlgComment = (TextView) layout.findViewById(R.id.textViewDlgComment);
        textViewDlgComment.setText(message);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(ModalClassActivity.this, R.style.AppTheme));
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CoreData coreData = CoreData.getInstance(context);
                        // OK clears the action-sheet flag and then asks the hidden drawer to
                        // close.
                        coreData.setON_ACTION_SHEET(false);
                        animateClose();
                        dialog.dismiss();

                    }
                });

        alertDialogBuilder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        animateClose();
                    }
                }
        );

        drawer.setVisibility(View.GONE);
        AlertDialog alertDialog = alertDialogBuilder.show();
        // Follows the same rule as the success dialog: only OK or back ends it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {

        CoreData coreData = CoreData.getInstance(this);

        int id = view.getId();

        // A single guard covers all three items. It stays set until the save response, back,
        // onResume or onDestroy clears it.
        if (double_tap) {
            return;
        }

        // The action-sheet flag is cleared before the request starts. The drawer stays until a
        // result dialog hides it.
        if (id == R.id.actionClassAdd) {
            double_tap = true;
            //メニューダイアログを非表示
            coreData.setON_ACTION_SHEET(false);
            actionClassAddClick();
        } else if (id == R.id.actionBrowser) {
            double_tap = true;
            // If no class is selected, or the browser does not start, the sheet stays open.
            if (coreData.getSELECTED_CLASS() != null) {
                // ブラウザでクラスを開く
                if (startUpBrowser(coreData.getSELECTED_CLASS().getUrl())) {
                    putAppNameAnalytics("Safari\u3067\u30af\u30e9\u30b9\u3092\u958b\u304f");
                    animateClose();
                }
            }
        } else if (id == R.id.actionQr) {
            double_tap = true;
            // クラス読み込みからQR読取
            if (coreData.getSELECT_MENU() == CoreData.SELECT_MENU_PATTERN.QR) {
                coreData.setQR_ACTION(CoreData.QR_ACTION_PATTERN.MENU_TO_QR);
            }
            // QRからクラス読み込からQR読取
            else if (coreData.getSELECT_MENU() == CoreData.SELECT_MENU_PATTERN.CLASS) {
                coreData.setQR_ACTION(CoreData.QR_ACTION_PATTERN.QR_TO_CLASS);
            }

            coreData.setSELECTED_QR_URL(null);
            //メニューダイアログを非表示
            coreData.setON_ACTION_SHEET(false);

            // カメラ綴じ込み画面へ遷移
            Intent intent = new Intent(ModalClassActivity.this, QRActivity.class);
            // If a QRActivity is already in the task, CLEAR_TOP clears the activities above it
            // rather than stacking a second scanner on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Slides the scanner in from the right while this sheet slides out to the left.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-pointer events are consumed and multi-touch returns false. An ACTION_DOWN above
        // the drawer's top edge in the window (y 300 against a top of 800, for example) closes the
        // sheet. Unlike in ModalActivity, SELECTED_QR_URL is kept.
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
                            drawer.animateClose();
                        }
                        break;
                }
                return true;
        }
        return false;
    }

    /**
     * Shared close path for the dialogs and the browser action. It does nothing while drawer is
     * null.
     */
    private void animateClose() {
        if (drawer != null) {
            //メニューダイアログを非表示
            CoreData coreData = CoreData.getInstance(this);
            coreData.setON_ACTION_SHEET(false);
            drawer.animateClose();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A back press within 500 ms of the last accepted one is dropped; otherwise it closes the
        // sheet and clears double_tap. Because super is skipped on back key-down, the activity
        // finishes only through the drawer's close callback.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!isClickEvent()) {
                    return false;
                }

                CoreData coreData = CoreData.getInstance(this);
                coreData.setON_ACTION_SHEET(false);
                animateClose();
                double_tap = false;
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDrawerClosed() {
        // Runs at the end of the close animation. Unlike ModalActivity, it leaves double_tap to
        // onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the activity ended, double_tap is reset and the action-sheet flag cleared.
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
     * Accepts a call only when at least 500 ms have passed since the last accepted one. After an
     * accepted call at 2000 ms, a call at 2400 ms is rejected, and one at 2500 ms is accepted and
     * recorded. Acceptance also sets double_tap.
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
