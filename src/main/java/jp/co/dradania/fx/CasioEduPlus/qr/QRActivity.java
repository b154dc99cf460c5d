/*
 * Runs a camera QR scanner and routes each decoded code according to the QR_ACTION mode held in
 * the shared CoreData singleton (MENU_TO_QR, QR_TO_CLASS or CLASS_QR_READ). A Preview view placed
 * in layoutPreview calls back onQRCodeFound, which first halts the Preview and then rejects,
 * accumulates or acts on the code. Parts of a multi-part code are collected in sequenceCode, keyed
 * by sequenceUnique, until every slot is filled; the joined string is then handled like a single
 * code. A calculator code is written to the History table before a modal or nickname screen opens,
 * and a class code stores a room number before its modal opens. Every dialog sets isDialog and
 * double_tap, and its dismiss handler restarts the Preview and clears both flags.
 */
package jp.co.dradania.fx.CasioEduPlus.qr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.regex.Pattern;

import jp.co.dradania.fx.CasioEduPlus.BaseActivity;
import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassInfoActivity;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassNicknameActivity;
import jp.co.dradania.fx.CasioEduPlus.classroom.ClassSelectActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.DateUtil;
import jp.co.dradania.fx.CasioEduPlus.common.ModalActivity;
import jp.co.dradania.fx.CasioEduPlus.common.ModalClassActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData.QR_ACTION_PATTERN;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;

/**
 * Acts as the Preview's code listener, the zoom bar's listener and the dismiss listener for the
 * dialogs built by showDialog.
 */
public class QRActivity extends BaseActivity
		implements Preview.QRCodeListener, SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {

	/** プレビュー */
	private Preview mPreview;

	/**
	 * Fetched in each onResume that runs past the action-sheet check, and used only by
	 * onSoundVibration.
	 */
	private Vibrator vib;

	/**
	 * Created anew in such an onResume, because onPause releases it on every pause.
	 */
	private ToneGenerator toneGenerator;

	/**
	 * Time in milliseconds of the last back press that isClickEvent accepted; onResume sets it to
	 * 0, so the first press after a resume always passes.
	 */
	private long mOldClickTime;

	/**
	 * Container of the sequenceQR slot images; besides the display, init and onQRCodeFound read
	 * its visibility to tell whether a multi-part read is under way.
	 */
	View sequenceQRView = null;

	/** 連結QR 読込済コード配列 */
	private String[] sequenceCode = null;

	/** 連結QR のUnique記憶 */
	private int sequenceUnique = -1;

	/** 連結QR の何個連結かを記憶 */
	private int sequenceQrCount = -1;

	/** 多重クリック防止フラグ */
	public boolean double_tap = false;

	/** 連結QR 読込中表示Layout */
	View guidance = null;

	/** 連結QR 読込中表示Text */
	TextView guidanceText = null;

	/** 連結QR 読込表示Image配列 */
	ImageView[] sequenceQR = null;

	/** 多重クリック防止 無効時間 */
	private final long CLICK_DELAY = 1000;

	/** ダイアログ起動中状態 */
	boolean isDialog = false;

	/**
	 * Written by every showDialog call and read later by that dialog's OK listener; a newer dialog
	 * overwrites it.
	 */
	boolean notCasio= false;

	/** Camera権限リクエストコード */
	private int permissionRequestKey = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.i("onCreate", "開始");
		try {

			// Keeps the display awake while scanning; onDestroy clears the flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			setContentView(R.layout.activity_qr);

			CoreData coreData = CoreData.getInstance(this);
			// With the flag false, the first onResume passes its check and runs init, starts the
			// Preview and creates the tone and vibrator objects.
			coreData.setON_ACTION_SHEET(false);

			double_tap = false;

			/** デバイスの検出した画面density取得 */
			DisplayMetrics metrics = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Screen size in dp, e.g. 1080x1920 px at density 3.0 gives 360 x 640.
			int deviceHeight = (int) (metrics.heightPixels / metrics.density);
			int deviceWidth = (int) (metrics.widthPixels / metrics.density);

			/** density */
			int densityRate = 0;

			// densityの高い順に設定
			if (metrics.density >= 4.0) {
				// Higher density gets a lower bucket number, e.g. density 1.5 gives 4 and 1.0
				// gives 5.
				densityRate = 1;
			} else if (metrics.density >= 3.0) {
				densityRate = 2;
			} else if (metrics.density >= 2.0) {
				densityRate = 3;
			} else if (metrics.density >= 1.5) {
				densityRate = 4;
			} else if (metrics.density >= 1.0) {
				densityRate = 5;
			} else {
				densityRate = 6;
			}

			/** 下余白 */
			int margin = (int) (5 * metrics.density + 0.5f);

			// Only bucket 5 (density from 1.0 up to under 1.5) on a screen at least 976 dp tall
			// and under 601 dp wide gets the header's extra bottom margin; margin is 5 dp rounded,
			// so 5 px at density 1.0.
			if ((deviceHeight >= 976 && deviceWidth < 601)) {
				// 余白5
				if (densityRate == 5) {
					TextView tv = (TextView) findViewById(R.id.textViewQrHeader);

					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
					mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin + margin);
				}
			}

			// Only bucket 4 (density from 1.5 up to under 2.0) on a screen at least 534 x 320 dp
			// gets the margin, here 8 px (5 x 1.5 + 0.5 = 8.0). The two buckets differ, so at most
			// one of these blocks adds to the margin.
			if ((deviceHeight >= 534 && deviceWidth >= 320)) {
				// 余白5
				if (densityRate == 4) {
					TextView tv = (TextView) findViewById(R.id.textViewQrHeader);

					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
					mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin + margin);
				}
			}

			// One slot image per part. onQRCodeFound shows the first count of them and hides the
			// rest, so a series is expected to have at most 16 parts, matching the 16 cases of
			// setSequenceDrawable.
			sequenceQR = new ImageView[16];

			sequenceCode = null;
			// A value of -1 means no series is under way.
			sequenceUnique = -1;
			sequenceQrCount = -1;

			sequenceQR[0] = (ImageView) findViewById(R.id.imageViewQR1);
			sequenceQR[1] = (ImageView) findViewById(R.id.imageViewQR2);
			sequenceQR[2] = (ImageView) findViewById(R.id.imageViewQR3);
			sequenceQR[3] = (ImageView) findViewById(R.id.imageViewQR4);
			sequenceQR[4] = (ImageView) findViewById(R.id.imageViewQR5);
			sequenceQR[5] = (ImageView) findViewById(R.id.imageViewQR6);
			sequenceQR[6] = (ImageView) findViewById(R.id.imageViewQR7);
			sequenceQR[7] = (ImageView) findViewById(R.id.imageViewQR8);
			sequenceQR[8] = (ImageView) findViewById(R.id.imageViewQR9);
			sequenceQR[9] = (ImageView) findViewById(R.id.imageViewQR10);
			sequenceQR[10] = (ImageView) findViewById(R.id.imageViewQR11);
			sequenceQR[11] = (ImageView) findViewById(R.id.imageViewQR12);
			sequenceQR[12] = (ImageView) findViewById(R.id.imageViewQR13);
			sequenceQR[13] = (ImageView) findViewById(R.id.imageViewQR14);
			sequenceQR[14] = (ImageView) findViewById(R.id.imageViewQR15);
			sequenceQR[15] = (ImageView) findViewById(R.id.imageViewQR16);

			sequenceQRView = findViewById(R.id.layoutSequenceQR);
			// Stays hidden until the first part of a multi-part code is read.
			sequenceQRView.setVisibility(View.GONE);

			guidance = findViewById(R.id.gaidance_layout);
			guidanceText = (TextView) findViewById(R.id.guidance_text);
			guidance.setBackgroundColor(getResources().getColor(R.color.QR_ガイダンス背景色));
			guidanceText.setText(getString(R.string.QR_SCAN_GUIDE));

			/** カメラプレビューパーミッションチェック＋カメラ生成 */
			showCameraPreview();


			// Built straight away; onResume rebuilds the Preview only when its destroyCamera flag
			// is set.
			cameraInit();


		}

		catch (Exception e) {
			// Any setup failure is only logged, and the activity stays open.
			e.printStackTrace();
		}

		Log.i("onCreate", "終了");
	}

	/**
	 * Discards a finished multi-part read, then sets the title, background and header text for the
	 * current QR_ACTION. It runs on each onResume that passes the action-sheet check, and from a
	 * dialog's OK button when notCasio was set.
	 */
	private void init() {

		Log.i("QRActivity", "init開始");

		CoreData coreData = CoreData.getInstance(this);

		View mainView = findViewById(R.id.qrBack);
		TextView tvHeadder = (TextView) findViewById(R.id.textViewQrHeader);

		/** 連結QR実行中チェック */
		boolean runQrNow = true;

		// runQrNow stays true when no series exists or every slot is filled; a single empty slot
		// makes it false, so a partly read series survives resumes and dialogs.
		if (sequenceCode != null) {

			for (int i = 0; i < sequenceCode.length; i++) {
				if (sequenceCode[i] == null) {
					runQrNow = false;
					break;
				}
			}
		}

		// Multi-part state is cleared only while the slot row is shown and the series is complete
		// or absent.
		if (sequenceQRView.getVisibility() == View.VISIBLE && runQrNow) {

			Log.d("init", "連結QR初期化");

			sequenceCode = null;
			sequenceUnique = -1;
			sequenceQrCount = -1;

			/** 連結QR登録用URLリスト初期化 */
			mPreview.sequenceInit();

			getActionBar().setTitle(R.string.QR_CODE);
			sequenceQRView.setVisibility(View.GONE);
			guidanceText.setText(getString(R.string.QR_SCAN_GUIDE));
		}

		// Only these three modes change the layout; any other mode leaves title and background as
		// they are.
		if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.MENU_TO_QR) {

			// 連結QRかチェック(連結の場合表示変える)
			if (sequenceQRView.getVisibility() == View.VISIBLE) {
				getActionBar().setTitle(R.string.MULTIPLE_QR_CODE);
			} else {
				getActionBar().setTitle(R.string.QR_CODE);
			}

			mainView.setBackgroundResource(R.drawable.qr_mask);
			tvHeadder.setVisibility(View.GONE);

			putAppNameAnalytics("電卓QR読取中");

		}
		else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.QR_TO_CLASS) {

			// 連結QRかチェック(連結の場合表示変える)
			if (sequenceQRView.getVisibility() == View.VISIBLE) {
				getActionBar().setTitle(R.string.MULTIPLE_QR_CODE);
			} else {
				getActionBar().setTitle(R.string.CALCULATOR_QR_CODE);
			}

			mainView.setBackgroundResource(R.drawable.background_add_class);
			// In calculator and class modes the header line is shown with a mode-specific guide;
			// MENU_TO_QR hides it.
			tvHeadder.setVisibility(View.VISIBLE);
			tvHeadder.setText(getString(R.string.QR_SCAN_GUIDE_CALCULATOR));

			putAppNameAnalytics("電卓QR読取中");

		}
		else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.CLASS_QR_READ) {

			getActionBar().setTitle(R.string.CLASS_QR_CODE);

			mainView.setBackgroundResource(R.drawable.background_class_qr);
			tvHeadder.setVisibility(View.VISIBLE);
			tvHeadder.setText(getString(R.string.QR_SCAN_GUIDE_CLASS));

			putAppNameAnalytics("クラスQR読取中");
		}

		Log.i("QRActivity", "init終了");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("QRActivity", "onResume開始");
		try {

			CoreData cd = CoreData.getInstance(this);

			// The first back press after a resume always passes isClickEvent.
			mOldClickTime = 0;

			Log.d("QRActivity", "OnResume");

			double_tap = false;

			System.gc();

			/** カメラ・プレビューが解放されている時 */
			if (mPreview.destroyCamera) {
				// The old Preview released its camera, so cameraInit replaces the whole Preview.
				cameraInit();
			}

			// While CoreData's action-sheet flag is set, the resume does nothing more: init is
			// skipped, the camera stays stopped, and the tone and vibrator objects are not
			// recreated.
			if (!cd.isON_ACTION_SHEET()) {

				init();

				/** ダイアログが存在しない場合のみ */
				if (!isDialog) {
					mPreview.startCamera();
				}

				// Alarm stream at maximum volume; onPause released the previous generator, so a
				// new one is needed.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
				vib = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);

				putAppNameAnalytics("QR読取中");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("QRActivity", "onResume終了");
	}

	/**
	 * カメラを生成する(Preview生成、プレビューウィンドウ表示、ズームバー表示設定)
	 */
	private void cameraInit() {
		Log.i("cameraInit", "①プレビューコントロールの再生成開始");
		if (mPreview != null) {
			mPreview.closeCamera();
		}

		LinearLayout previewLayout = (LinearLayout) findViewById(R.id.layoutPreview);

		/** プレビューに子Viewがある場合、先頭の子Viewを削除する */
		if (previewLayout.getChildCount() > 0) {
			previewLayout.removeViewAt(0);
		}

		mPreview = new Preview(this);

		// Full width and content height; fixingPreviewSize may later swap these parameters for
		// full-screen ones.
		LinearLayout.LayoutParams previewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		previewLayout.addView(mPreview, previewParam);

		// プレビューリスナー(QRコードを読み取ったら呼び出される)
		mPreview.setOnQRCodeFoundListener(this);

		/** 各コントロールを準備 */
		if (mPreview != null) {

			/** ダイアログが存在しない場合のみ */
			if (!isDialog) {
				mPreview.startCamera();


				/** プレビューウィンドウの初期設定と表示 */
				setZoomBar();

				// プレビューリスナー(QRコードを読み取ったら呼び出される)
				mPreview.setOnQRCodeFoundListener(this);
			}


		}

		Log.i("cameraInit", "①プレビューコントロールの再生成終了");
	}

	/**
	 * ズームバーを設定
	 */
	private void setZoomBar() {
		Log.i("setZoomBar", "開始");

		try {

			SeekBar seekbar = (SeekBar) findViewById(R.id.zoom);

			/** ズームバーが0なら初期設定する */
			if (seekbar.getProgress() == 0) {

				/** ズームバー設定 */
				seekbar.setMax(mPreview.getMaxZoom());
				seekbar.setProgress(mPreview.getZoom());
				// The listener is attached after setProgress, so setting the first value does not
				// call back into onProgressChanged.
				seekbar.setOnSeekBarChangeListener(this);
			} else {
				/** ズームバーの値を適応 */
				mPreview.setZoom(seekbar.getProgress());
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("setZoomBar", "終了");
	}

	/**
	 * The camera is halted and the tone generator released before super.onPause; both are set up
	 * again in onResume.
	 */
	@Override
	protected void onPause() {
		Log.i("QRActivity", "onPause開始");

		try {

			// QRリダーを停止
			if (mPreview != null) {
				mPreview.stopCamera();
			}

			if (toneGenerator != null) {
				toneGenerator.release();
			}

			super.onPause();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("QRActivity", "onPause終了");

	}

	@Override
	public void onQRCodeFound(String qrCode, boolean sequenceQR, int uuidNo, int count, int unique, boolean isCashio) {

		Log.i("QRActivity", "onQRCodeFound開始");
		try {

			// Halting callbacks and camera first keeps further codes from arriving while this one
			// is handled.
			mPreview.stopOneShotPreviewCallback();

			mPreview.stopCamera();

			System.gc();

			CoreData coreData = CoreData.getInstance(this);

			Log.d("onQRCodeFound", "開始");

			/** カシオ以外のQRエラー */
			if (!isCashio) {

				mPreview.stopCamera();

				this.onSoundVibration();

				putAppNameAnalytics("QRカシオ以外エラー");
				showDialog(context.getString(R.string.QR_SCAN_FAILURE_TITLE),
						context.getString(R.string.QR_SCAN_FAILURE_MESSAGE), true);

				sequenceCode = null;
				sequenceQrCount = -1;
				sequenceUnique = -1;

				/** 連結QR登録用URLリスト初期化 */
				mPreview.sequenceInit();

				return;

			}

			boolean sequenceRead = false;

			/** 連結QRで多重読込IDが違う場合初期化する */
			if (!sequenceQR || (sequenceQR && sequenceUnique != unique)) {

				Log.d("onQRCodeFound", "連結QR初期化");

				sequenceCode = null;
				sequenceQrCount = count;
				sequenceUnique = unique;

				sequenceQRView.setVisibility(View.GONE);
			}

			// In CLASS_QR_READ mode a part is not collected; it goes straight on to the mode
			// checks below as if it were a whole code.
			if (sequenceQR && coreData.getQR_ACTION() != QR_ACTION_PATTERN.CLASS_QR_READ) {

				Log.d("onQRCodeFound", "連結QR読込開始");

				getActionBar().setTitle(R.string.MULTIPLE_QR_CODE);
				guidanceText.setText(getString(R.string.MULTIPLE_QR_SCAN_GUIDE));

				/** 現在、連結QRのviewを非表示にある場合 */
				if (sequenceQRView.getVisibility() == View.GONE) {

					for (int i = 0; i < count; i++) {

						/** QR連結件数表記 */
						this.sequenceQR[i].setVisibility(View.VISIBLE);

						/** QR連結画像表記 */
						this.sequenceQR[i].setImageDrawable(setSequenceDrawable(i, false));
					}

					for (int i = count; i < this.sequenceQR.length; i++) {

						/** QR連結件数非表記 */
						this.sequenceQR[i].setVisibility(View.GONE);

						/** QR連結画像非表記 */
						this.sequenceQR[i].setImageDrawable(null);
					}

					putAppNameAnalytics("連結QR読取開始");


				}

				sequenceQRView.setVisibility(View.VISIBLE);

				putAppNameAnalytics("連結QR読取中");

				Log.d("onQRCodeFound", "連結Q結合");

				// Null until the last missing part arrives. qrCode then becomes null and skips the
				// checks below, while the camera restart happens inside sequenceQRAction.
				String sQR = sequenceQRAction(qrCode, uuidNo, count, unique);

				/** 連結QRが揃った場合のみ結合結果で処理を続ける */
				if (sQR != null) {
					// Marks that sequenceQRAction already played the sound for this part, so the
					// branches below do not play it again.
					sequenceRead = true;
				}
				qrCode = sQR;
			}
			else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.QR_TO_CLASS) {
				getActionBar().setTitle(R.string.CALCULATOR_QR_CODE);
				sequenceQRView.setVisibility(View.GONE);

			}
			else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.CLASS_QR_READ) {

				sequenceQRView.setVisibility(View.GONE);

			}
			else if (!sequenceQR) {

				getActionBar().setTitle(R.string.QR_CODE);
				sequenceQRView.setVisibility(View.GONE);

				guidanceText.setText(getString(R.string.QR_SCAN_GUIDE));
			}

			if (qrCode != null) {

				QR_MODE qrMode = isQRMode(qrCode);

				/** QR→クラス判別　音・バイブ分岐 */
				if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.QR_TO_CLASS && qrMode != QR_MODE.NORMAL_QR) {

					mPreview.stopCamera();

					if (!sequenceRead) {
						onSoundVibration();
					}

					if (qrMode == QR_MODE.MANUAL_QR) {
						this.sequenceCode = null;
						this.sequenceQrCount = -1;
						this.sequenceUnique = -1;

						/** 連結QR登録用URLリスト初期化 */
						mPreview.sequenceInit();

						putAppNameAnalytics("共有失敗（共有出来ないタイプ）");
						showDialog(context.getString(R.string.QR_SCAN_FAILURE_TITLE),
								context.getString(R.string.SHARE_FAILURE_WRONG_QR_MESSAGE), true);
					} else {


						this.sequenceCode = null;
						this.sequenceQrCount = -1;
						this.sequenceUnique = -1;

						/** 連結QR登録用URLリスト初期化 */
						mPreview.sequenceInit();

						putAppNameAnalytics("電卓QR以外エラー");
						showDialog(context.getString(R.string.QR_SCAN_FAILURE_TITLE),
								context.getString(R.string.QR_SCAN_FAILURE_NOT_CALCULATOR_MESSAGE), true);
					}


				} else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.CLASS_QR_READ && qrMode != QR_MODE.CLASS_QR) {

					mPreview.stopCamera();

					if (!sequenceRead) {
						onSoundVibration();
					}

					this.sequenceCode = null;
					this.sequenceQrCount = -1;
					this.sequenceUnique = -1;

					/** 連結QR登録用URLリスト初期化 */
					mPreview.sequenceInit();

					putAppNameAnalytics("クラスQR以外エラー");

					showDialog(
							context.getString(R.string.QR_SCAN_FAILURE_TITLE),
							context.getString(R.string.QR_SCAN_FAILURE_NOT_CLASS_MESSAGE));
				}

				else if (!sequenceQR || (sequenceQR && sequenceRead)) {

					if (!sequenceRead) {
						onSoundVibration();
					}

					// These two modes go to endOfQRLoad, which checks the URL prefix and picks the
					// screen.
					if (qrMode == QR_MODE.NORMAL_QR || qrMode == QR_MODE.MANUAL_QR) {
						endOfQRLoad(qrCode);

					}
					else if (qrMode == QR_MODE.CLASS_QR) {

						if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.CLASS_QR_READ) {
							getActionBar().setTitle(R.string.CLASS_QR_CODE);
						} else {
							getActionBar().setTitle(R.string.QR_CODE);
						}

						sequenceQRView.setVisibility(View.GONE);
						guidanceText.setText(getString(R.string.QR_SCAN_GUIDE));

						// The room number is everything after the class URL prefix.
						String roomNo = qrCode.substring(Const.QR_CLASS_URL.length());
						// Only the room number is set on the ClassItem stored as the selected
						// class.
						ClassItem ci = new ClassItem();
						ci.setRoom_number(roomNo);
						coreData.setSELECTED_CLASS(ci);

						// double_tap is true while a dialog or an earlier navigation is pending;
						// onResume and the dismiss handlers clear it.
						if (!double_tap) {
							// 移動する
							Intent modalIntent = new Intent(this, ModalClassActivity.class);

							modalIntent.putExtra("title", getString(R.string.QR_SCAN_SUCCESS_TITLE_CLASS));
							modalIntent.putExtra("url", qrCode);
							modalIntent.putExtra("type", Const.ACTION_SHEET_TYPE.CLASS_QR_ADD);
							startActivity(modalIntent);
						}
						putAppNameAnalytics("クラスQR読取完了");
					}

				}


			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("QRActivity", "onQRCodeFound終了");

	}

	/**
	 * 効果音・バイブ
	 */
	private void onSoundVibration() {

		Log.i("onSoundVibration", "開始");

		try {

			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

			/** マナーモードでない場合 */
			if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				/** 効果音設定が有効の場合 */
				if (Pref.getPref(this).getSound().equals("true")) {
					Log.d("onSoundVibration", "サウンド再生");
					toneGenerator.startTone(ToneGenerator.TONE_CDMA_HIGH_PBX_L, 25);
				}
				/** バイブ設定が有効の場合 */
				if (Pref.getPref(this).getVibration().equals("true")) {
					// 500ミリ秒振動
					vib.vibrate(500);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("onSoundVibration", "開始");

	}

	/**
	 * 連結QR登録用URLリスト
	 */
	private String sequenceQRAction(String qrURL, int no, int count, int unique) {

		Log.i("sequenceQRAction", "開始");

		String rqrURL = null;

		boolean newRead = false;

		if (sequenceCode == null) {
			newRead = true;
			// The array is sized from the count of the series' first part; later parts must carry
			// a no below that count.
			sequenceCode = new String[count];
		}

		boolean run = true;

		/** 未読込のQRcodeかチェック */
		if (sequenceCode[no] == null) {
			Log.d("sequenceQRAction", "連結QR読込");

			onSoundVibration();
			sequenceCode[no] = qrURL;

			/** 現在読み込んでいる連結QR画像更新 */
			this.sequenceQR[no].setImageDrawable(setSequenceDrawable(no, true));

			if (sequenceCode != null) {

				for (int i = 0; i < sequenceCode.length; i++) {

					/** 未読込 */
					if (sequenceCode[i] == null) {
						run = false;
						break;
					}
				}
			}

			/** 連結QR読込完了 */
			if (run) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < sequenceCode.length; i++) {
					sb.append(sequenceCode[i]);
				}
				rqrURL = sb.toString();
			}
			else if (newRead) {
				qrSequenceDialog();
			}
			else {
				if (mPreview != null) {
					mPreview.startCamera();
				}
			}
		}
		else {
			Log.d("sequenceQRAction", "連結QR読込済");

			if (mPreview != null) {
				mPreview.startCamera();
			}
		}

		Log.i("sequenceQRAction", "終了");
		return rqrURL;
	}

	/**
	 * 電卓URLチェック
	 */
	private void endOfQRLoad(String qrURL) {

		Log.i("endOfQRLoad", "開始");

		CoreData coreData = CoreData.getInstance(this);

		coreData.setSELECTED_QR_URL(qrURL);

		mPreview.stopCamera();

		/** QRコードチェック */
		QR_MODE qrMode = isQRMode(qrURL);

		if (qrURL.startsWith("http://wes.casio.com")) {

			/** 電卓QR読込完了 */
			putAppNameAnalytics("電卓QR読取完了");

			String serialNo = null;

			// Splits on runs of ¥, + or whitespace, e.g. "a+U-X1234 b" gives "a", "U-X1234" and
			// "b". The first token starting with U- then loses its first three characters, giving
			// "1234".
			String[] ary = Pattern.compile("[¥+\\s]+").split(qrURL);

			for (int i = 0; i < ary.length; i++) {
				/** U-がある場合のみ */
				if (ary[i].startsWith("U-")) {
					serialNo = ary[i].substring(3);
					break;
				}
			}

			// A code without a serial clears the one an earlier read selected.
			coreData.setSELECTED_CALCULATOR_SERIAL_NO(serialNo);

			// HistoryのDBに登録
			DatabaseHelper helper = new DatabaseHelper(this);
			// The handle returned here is also used for the insert below.
			SQLiteDatabase db = helper.getReadableDatabase();

			// getNickname reads the serial from CoreData, so it must be stored, as above, before
			// this row is built.
			ContentValues cv = new ContentValues();
			cv.put("serial_no", serialNo);
			cv.put("history_name", coreData.getSELECTED_QR_URL());
			cv.put("url", coreData.getSELECTED_QR_URL());
			// When no "U-" token was found, there is no serial and so no nickname.
			cv.put("nick_name", getNickname(db));
			cv.put("star", "False");
			cv.put("update_date", DateUtil.yyyy_MM_dd_HH_mm_ssGMT());

			// SQLiteDatabase.insert returns the new row ID, or -1 on failure, and that value is
			// stored as the selected QR ID either way.
			Long primaryKey = db.insert("History", null, cv);

			/** 履歴登録ID */
			coreData.setSELECTED_QR_ID(String.valueOf(primaryKey.longValue()));

			db.close();

			// A MANUAL_QR code opens the modal whatever the mode; otherwise QR_ACTION decides.
			// double_tap is set so a second code cannot open a second modal before onResume clears
			// it.
			if (qrMode == QR_MODE.MANUAL_QR) {
				if (!double_tap) {
					double_tap = true;

					// 移動する
					Intent modalIntent = new Intent(this, ModalActivity.class);
					modalIntent.putExtra("title", getString(R.string.QR_SCAN_SUCCESS_TITLE_SC));
					modalIntent.putExtra("url", coreData.getSELECTED_QR_URL());
					modalIntent.putExtra("type", Const.ACTION_SHEET_TYPE.MANUAL_QR);
					startActivity(modalIntent);
				}
			}
			else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.MENU_TO_QR) {


				if (!double_tap) {
					double_tap = true;

					// 移動する
					Intent modalIntent = new Intent(this, ModalActivity.class);
					modalIntent.putExtra("title", getString(R.string.QR_SCAN_SUCCESS_TITLE_SC));
					modalIntent.putExtra("url", coreData.getSELECTED_QR_URL());
					modalIntent.putExtra("type", Const.ACTION_SHEET_TYPE.NORMAL_QR);
					startActivity(modalIntent);
				}

			}
			else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.QR_TO_CLASS) {

				// ニックネーム画面へ
				nextActivityRightToLeft(ClassNicknameActivity.class, false);
			}

			mPreview.stopCamera();
		}
		else {


			putAppNameAnalytics("QRカシオ以外エラー");
			showDialog(context.getString(R.string.QR_SCAN_FAILURE_TITLE), context.getString(R.string.QR_SCAN_FAILURE_MESSAGE), true);

		}

		Log.i("endOfQRLoad", "終了");

	}

	/**
	 * 連結QRのドロワブル
	 *
	 * @param i 連結QRの番号(0始まり)
	 * @param type true:読込済 false:未読込
	 * @return 該当するドロワブル、範囲外はnull
	 */
	private Drawable setSequenceDrawable(int i, boolean type) {

		Drawable drawable = null;

		switch (i) {
			case 0:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_01_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_01_off);
				}
				break;
			case 1:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_02_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_02_off);
				}
				break;
			case 2:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_03_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_03_off);
				}
				break;
			case 3:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_04_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_04_off);
				}
				break;
			case 4:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_05_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_05_off);
				}
				break;
			case 5:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_06_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_06_off);
				}
				break;
			case 6:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_07_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_07_off);
				}
				break;
			case 7:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_08_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_08_off);
				}
				break;
			case 8:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_09_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_09_off);
				}
				break;
			case 9:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_10_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_10_off);
				}
				break;
			case 10:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_11_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_11_off);
				}
				break;
			case 11:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_12_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_12_off);
				}
				break;
			case 12:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_13_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_13_off);
				}
				break;
			case 13:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_14_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_14_off);
				}
				break;
			case 14:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_15_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_15_off);
				}
				break;
			case 15:
				if (type) {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_16_on);
				} else {
					drawable = this.getResources().getDrawable(R.drawable.qr_number_16_off);
				}
				break;
		}

		return drawable;
	}

	/**
	 * ズームバーのズーム値が変更された時に呼び出されます
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {

			if (mPreview != null) {
				mPreview.setZoom(progress);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 処理なし
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 処理なし
	}

	/**
	 * ダイアログ
	 *
	 * @param title
	 * @param text
	 */
	protected void showDialog(String title, String text) {

		showDialog(title, text, false);
	}

	/**
	 * ダイアログ
	 *
	 * @param title
	 * @param text
	 * @param notCasio
	 */
	protected void showDialog(String title, String text, boolean notCasio) {

		Log.i("showDialog", "開始");

		double_tap = true;

		// The OK listener reads this field when pressed, not the parameter.
		this.notCasio=notCasio;

		mPreview.stopCamera();

		/** カスタムレイアウトを指定 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_simple_ok_ng, (ViewGroup) findViewById(R.id.layout_root));

		TextView tsText = (TextView) layout.findViewById(R.id.textViewDlgComment);
		tsText.setText(text);

		/** アラートを作成 */
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setView(layout);

		// ここでOKボタンのリスナーを登録
		builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {

					if (QRActivity.this.notCasio) {

						init();
					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}


				dialog.dismiss();
			}
		});

		// ここで戻るキーのリスナーを登録
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 戻るボタン
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					dialog.dismiss();

				}
				// Every key is consumed while the dialog is up; only back closes it.
				return true;
			}
		});

		/** アラートを表示 */
		AlertDialog ad = builder.show();

		// Closing by OK or back both end in the onDismiss below.
		ad.setOnDismissListener(this);

		ad.setCanceledOnTouchOutside(false);

		// While true, onResume and cameraInit do not start the camera.
		isDialog = true;

		Log.i("showDialog", "終了");
	}

	/**
	 * Shown when the first part of a series is read. Its title has "***" replaced by
	 * sequenceQrCount, so a 4-part series shows 4. OK keeps the series; Cancel drops it and resets
	 * the title and guide. Either way the dismiss listener restarts the camera and clears the
	 * flags.
	 */
	protected void qrSequenceDialog() {

		Log.i("qrSequenceDialog", "開始");

		double_tap = true;

		mPreview.stopCamera();

		/** カスタムレイアウトを指定 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_simple_ok_ng, (ViewGroup) findViewById(R.id.layout_root));

		TextView tsText = (TextView) layout.findViewById(R.id.textViewDlgComment);
		tsText.setText(getString(R.string.MULTIPLE_QR_SCAN_START_MESSAGE));

		/** アラートを作成 */
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// sequenceQrCount was set from the part's count in onQRCodeFound before sequenceQRAction
		// ran.
		builder.setTitle(getString(R.string.MULTIPLE_QR_SCAN_START_TITLE).replace("***", String.valueOf(sequenceQrCount))).setView(layout);

		// ここでOKボタンのリスナーを登録
		builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		// キャンセル
		builder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The Preview's part list is reset along with this activity's state.
				mPreview.resetSequenceCode();

				CoreData coreData = CoreData.getInstance(context);

				// 電卓の登録の場合
				if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.QR_TO_CLASS) {

					getActionBar().setTitle(R.string.CALCULATOR_QR_CODE);
				} else {
					getActionBar().setTitle(R.string.QR_CODE);
				}
				sequenceQRView.setVisibility(View.GONE);

				guidanceText.setText(getString(R.string.QR_SCAN_GUIDE));

				sequenceCode = null;
				sequenceQrCount = 0;
				sequenceUnique = -1;

				/** 連結URLリスト初期化 */
				mPreview.sequenceInit();

				dialog.dismiss();

			}
		});


		/** アラートを表示 */
		AlertDialog ad = builder.show();

		// A separate listener is used here, so this dialog does not go through the activity's
		// onDismiss.
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {


				Log.i("onDismiss", "②連結QRダイアログ終了時開始");

				mPreview.resetSequenceCode();


				mPreview.startCamera();


				fixingPreviewSize(true);

				isDialog = false;

				double_tap = false;

				Log.i("onDismiss", "②連結QRダイアログ終了時終了");

			}
		});

		ad.setCanceledOnTouchOutside(false);

		isDialog = true;

		Log.i("qrSequenceDialog", "終了");

	}

	/**
	 * Handles closing of dialogs built by showDialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		try {

			Log.i("onDismiss", "②QRエラーダイアログ終了時開始");

			mPreview.startCamera();

			Log.i("onDismiss", "プレビューサイズ調整を実行");

			// The preview size is adjusted again after the camera restarts.
			fixingPreviewSize(true);

			isDialog = false;

			double_tap = false;

			Log.i("onDismiss", "②QRエラーダイアログ終了時終了");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The action bar's home button acts like back, with the same throttle.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (android.R.id.home == item.getItemId()) {

			// バックボタンをおす
			if (!isClickEvent()) {
				// A press within CLICK_DELAY of the last accepted one is ignored.
				return false;
			}
			double_tap = true;
			doBack();
			return false;
		} else {
			return super.onMenuItemSelected(featureId, item);
		}
	}

	/**
	 * Only the key-down of back is handled here; every other event goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (!isClickEvent()) {
				// A throttled press returns without calling super, so it is not passed on.
				return false;
			}

			Log.d("dispatchKeyEvent", String.valueOf(double_tap));

			double_tap = true;
			doBack();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 戻るボタンを押下時
	 *
	 */
	private void doBack() {

		try {

			mPreview.stopCamera();

			Intent intent;

			CoreData coreData = CoreData.getInstance(this);

			if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.MENU_TO_QR) {

				mPreview.closeCamera();

				// メニュー
				intent = new Intent(this, MenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.QR_TO_CLASS) {

				mPreview.closeCamera();

				// クラス詳細
				intent = new Intent(this, ClassInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if (coreData.getQR_ACTION() == QR_ACTION_PATTERN.CLASS_QR_READ) {

				mPreview.closeCamera();

				// クラス選択
				intent = new Intent(this, ClassSelectActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * DBに登録するニックネームを取得(SQL)
	 *
	 * @param db
	 * @return ニックネーム、見つからない場合はnull
	 */
	private String getNickname(SQLiteDatabase db) {
		try {

			CoreData coreData = CoreData.getInstance(this);

			Cursor cursor = null;

			String sql = "SELECT nick_name FROM " + "Serial_No" + " where " + "serial_no" + " = ? limit 1;";

			cursor = db.rawQuery(sql, new String[] { coreData.getSELECTED_CALCULATOR_SERIAL_NO() });

			String nickname = null;
			if (cursor.moveToFirst()) {
				nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
			}

			cursor.close();
			return nickname;

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {

		Log.i("onDestroy", "開始");
		super.onDestroy();

		try {
			if (mPreview != null) {
				mPreview.closeCamera();
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("onDestroy", "終了");

	}

	/**
	 * クリックイベント処理
	 *
	 * @return true OR false
	 */
	public boolean isClickEvent() {

		// 多重クリック防止
		long time = System.currentTimeMillis();
		if (time - mOldClickTime < CLICK_DELAY) {
			return false;
		}
		mOldClickTime = time;
		double_tap = true;
		return true;

	}

	/**
	 * フォーカス変化時にプレビューサイズを調整する
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		Log.i("onWindowFocusChanged", "③Windowsフォーカス取得時開始");

		Log.i("onWindowFocusChanged", "hasFocus:" + hasFocus);

		/** プレビューサイズ調整 */
		fixingPreviewSize(hasFocus);

		Log.i("onWindowFocusChanged", "③Windowsフォーカス取得時終了");
	}

	/**
	 * プレビューサイズ調整 プレビューのアスペクト比とディスプレイのアスペクト比のサイズに
	 * 0.025より大きい差があるとき 画面に合わせるようにリサイズする。
	 */
	private void fixingPreviewSize(boolean hasFocus) {
		try {


			if (hasFocus && mPreview != null && mPreview.getPreviewSize() != null) {

				Log.i("fixingPreviewSize", "プレビューサイズ調整を実行開始");

				Display display = getWindowManager().getDefaultDisplay();
				Point displaySize = new Point();

				display.getSize(displaySize);

				Camera.Size cameraSize = mPreview.getPreviewSize();

				// プレビューのアスペクト比
				double prevAsp = (float) cameraSize.width / cameraSize.height;
				// 端末のアスペクト比
				double disAsp = displaySize.y / (double) displaySize.x;

				// 両者の差で画像調整を判断する
				if (Math.abs(prevAsp - disAsp) > 0.025) {

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					mPreview.setLayoutParams(lp);

				}
				else if (Math.abs(prevAsp - disAsp) <= 0.001) {

					float topOffset = 0;

					// ステータスバーの高さ
					int resoureId = getResources().getIdentifier("status_bar_height", "dimen", "android");
					// getIdentifier returns 0 when the dimension is absent, and then no status bar
					// height is added.
					if (resoureId > 0) {
						topOffset = getResources().getDimensionPixelSize(resoureId);
					}

					// アクションバーの高さ
					topOffset += this.getResources().getDimension(R.dimen.action_bar_hight);

					LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPreview);
					layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					// 上部をオフセットした分だけ切る
					lp.topMargin = -(int) topOffset;

					mPreview.setLayoutParams(lp);

				}

				Log.i("fixingPreviewSize", "プレビューサイズ調整を実行終了");

			}

		}

		/** プレビューカメラNullなど */
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * カメラ権限チェック、未許可ならリクエストする
	 *
	 */
	private void showCameraPreview() {

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, permissionRequestKey);
			}
			else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, permissionRequestKey);
			}
		}

	}

	/**
	 * リクエストパーミッション結果
	 *
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestKey && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		}
	}

}
