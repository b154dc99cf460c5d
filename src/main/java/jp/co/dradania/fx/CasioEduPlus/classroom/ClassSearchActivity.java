/*
 * Lets the user type a class number into four fields of four characters, look it up through the
 * class-list API and save the found class locally. Each text change moves focus forward and
 * enables the search button only once all four fields are full. The delete key on an empty field
 * moves focus back. The search button joins the fields with hyphens and posts them; if the first
 * result is enabled, a confirmation dialog appears, and OK replaces any stored row with the same
 * room number, marks it as the new class, selects it and moves on. The double_tap flag blocks
 * repeated taps until the request returns or the screen resumes.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;

/**
 * クラス・コード入力
 */
public class ClassSearchActivity extends ClassBaseActivity implements
		TextWatcher {

	/** 入力できるテキストの最大サイズ */
	private static final int TEXT_MAX_LENGTH = 4;

	/** クラス番号入力欄 */
	private EditText classNo1, classNo2, classNo3, classNo4;
	/** クラス検索ボタン */
	private Button buttonClassAdd;
	/** 連打防止用 */
	public boolean double_tap = false;

	/**
	 * 検索で見つかったクラス
	 */
	private ClassItem classItem;

	/** クラスアイテムのDao */
	private ClassItemDao dao;

	/**
	 * The search button starts disabled and all four fields report to this activity's TextWatcher,
	 * so afterTextChanged is the only place that enables it, once checkData passes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_search);
		setGuidanceBar(getString(R.string.INPUT_ROOM_NUMBER_GUIDE),
				R.color.Class_ガイダンス背景色);

		buttonClassAdd = (Button) findViewById(R.id.buttonClassSearch);
		buttonClassAdd.setEnabled(false);

		classNo1 = (EditText) findViewById(R.id.editTextRoomNumber1);
		classNo2 = (EditText) findViewById(R.id.editTextRoomNumber2);
		classNo3 = (EditText) findViewById(R.id.editTextRoomNumber3);
		classNo4 = (EditText) findViewById(R.id.editTextRoomNumber4);
		classNo1.addTextChangedListener(this);
		classNo2.addTextChangedListener(this);
		classNo3.addTextChangedListener(this);
		classNo4.addTextChangedListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		putAppNameAnalytics("クラス番号入力");

	}

	/**
	 * クラス検索ボタンのクリック処理
	 * @param v
	 */
	public void buttonClassSearch(View v) {

		// Ignores taps while a search or back navigation is already running; the flag is cleared
		// when the request returns or onResume runs.
		if (double_tap) {
			return;
		}
		double_tap = true;
		putAppNameAnalytics("クラス検索中");
		progressDialog = ProgressDialog.show(context, "", context
				.getResources().getString(R.string.INPUT_ROOM_NUMBER_INDICATOR));

		// For fields ABCD, EFGH, IJKL and MNOP the posted class number is ABCD-EFGH-IJKL-MNOP; the
		// button is only enabled when each field holds four characters.
		String class_no = classNo1.getText().toString() + "-"
				+ classNo2.getText().toString() + "-"
				+ classNo3.getText().toString() + "-"
				+ classNo4.getText().toString();

		ApiParams apiParams = new ApiParams();
		apiParams.setClassNumber(class_no);
		HttpPostTask httpPostTask = new HttpPostTask(ClassSearchActivity.this,
				HttpPostTask.API_TYPE.API_CLASS_LIST, apiParams) {
			@Override
			protected void onPostExecute(ApiResult apiResult) {
				super.onPostExecute(apiResult);
				// Releases the tap guard before any dialog is shown, so the user can search again
				// after an error.
				double_tap = false;
				if (apiResult.getResult()) {
					// Only the first returned item is checked; an empty list, or an item whose
					// enabled value is not the string "true", is reported as an unavailable class.
					List<ClassItem> classItems = apiResult.getClassItemList();
					// クラスが有効かどうか
					if (!classItems.isEmpty() && classItems.get(0).getIsEnabled().equals("true")) {
						putAppNameAnalytics("検索成功");
						classItem = classItems.get(0);
						showSuccessDialog();
					} else {
						putAppNameAnalytics("検索失敗（クラス無効）");
						ErrorManager errorManager = new ErrorManager(context);
						errorManager
								.setTitle(context
										.getString(R.string.INPUT_ROOM_NUMBER_FAILURE_TITLE));
						errorManager.setStatusCode(ErrorManager.ERR_SHARE_FAILURE_UNAVAILABLE);
						errDialog(errorManager);
					}
				} else {
					String status_track="";
					// A timeout and any other failure are tracked under different analytics
					// labels, but both show the API's result status in the error dialog.
					if (apiResult.getResultStatus().equals(ErrorManager.ERR_API_TIMEOUT)){
						status_track="検索失敗（タイムアウト）";
					}else{
						status_track="検索失敗（その他）";
					}
					putAppNameAnalytics(status_track);
					ErrorManager errorManager = new ErrorManager(context);
					errorManager
							.setTitle(context
									.getString(R.string.INPUT_ROOM_NUMBER_FAILURE_TITLE));
					errorManager.setStatusCode(apiResult.getResultStatus());
					errDialog(errorManager);
				}

				// The progress dialog is closed on every outcome, after the success or error
				// dialog has been requested.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		};
		httpPostTask.execute();
	}

	/**
	 * 成功時のダイアログ表示
	 */
	private void showSuccessDialog() {

		// (1)AlertDialog作成
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		ad.setTitle(getResources().getString(
				R.string.INPUT_ROOM_NUMBER_SUCCESS_TITLE));

		// (2)テキストを表示
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) findViewById(R.id.layout_root);
		View layout = inflater.inflate(R.layout.dialog_simple_ok_ng, root);
		TextView textViewDlgComment = (TextView) layout
				.findViewById(R.id.textViewDlgComment);
		// The "***" placeholder in the message resource is replaced by the found class's name, so
		// classItem must already be set when this dialog is built.
		textViewDlgComment.setText(getResources().getString(
				R.string.INPUT_ROOM_NUMBER_SUCCESS_MESSAGE).replace("***",
				classItem.getName()));
		ad.setView(layout);

		// (3)キャンセルボタン
		ad.setNegativeButton(
				getResources().getString(R.string.CANCEL),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// Cancel keeps the entered number and puts focus back on the first field
						// for editing.
						classNo1.requestFocus();
						dialog.dismiss();
					}
				});

		// (4)OKボタン
		ad.setPositiveButton(
				getResources().getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {

						CoreData coreData = CoreData.getInstance(context);

						DatabaseHelper helper = new DatabaseHelper(context);
						SQLiteDatabase database = helper.getReadableDatabase();
						dao = new ClassItemDao(database);

						// Delete then insert inside one transaction replaces any row with the same
						// room number, so adding a class twice still leaves a single row.
						dao.beginTransaction(); // トランザクション開始
						boolean ret = true;
						try {
							dao.delete(classItem.getRoom_number());
							dao.insert(classItem);
							dao.commit();
						} catch (Exception e) {
							// On failure the error dialog is shown and the finally block returns
							// early, so no new-class flag is stored and no navigation happens.
							ret = false;
							// 予期せぬ失敗
							ErrorManager errorManager = new ErrorManager(
									context);
							errorManager
									.setTitle(context
											.getString(R.string.INPUT_ROOM_NUMBER_FAILURE_TITLE));
							errorManager.setStatusCode(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);
							errDialog(errorManager);
							dialog.dismiss();
						} finally {
							// The transaction is ended and the database closed whether or not the
							// write succeeded.
							dao.endTransaction(); // トランザクション終了
							database.close();

							if (ret) {
							} else {
								return;
							}
						}
						// 新規作成フラグを保存
						Pref.getPref(context).setNewClassNumber(
								classItem.getRoom_number());

						coreData.setSELECTED_CLASS(classItem);
						Class<?> nextActivityClass;
						// A pending QR URL sends the flow to the nickname screen; otherwise the
						// class information screen opens.
						if (coreData.getSELECTED_QR_URL() != null) {
							nextActivityClass = ClassNicknameActivity.class;
						} else {
							nextActivityClass = ClassInfoActivity.class;
						}
						nextActivityTopToBottom(nextActivityClass, true);
						dialog.dismiss();
					}
				});

		AlertDialog ret = ad.show();
		// Touching outside the dialog does not close it, so the user must choose OK or Cancel.
		ret.setCanceledOnTouchOutside(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().length() < 0) {
			return;
		}

		// ここのイベントを利用して制御する
		int s_length = s.length();
		boolean isComposing = false;
		// 漢字入力して確定する前は確定済みなのかどうか判断しない
		Object[] spans = s.getSpans(0, s_length, Object.class);
		if (spans != null) {
			for (Object span : spans) {
				// A span flagged SPAN_COMPOSING marks input method text that is not yet committed;
				// one such span is enough to hold back the focus move.
				if ((s.getSpanFlags(span) & Spannable.SPAN_COMPOSING) == Spannable.SPAN_COMPOSING) {
					isComposing = true;
				}
			}
		}
		// 文字を入力した場合
		if (!isComposing) {
			// Focus only moves forward, and the check reads the focused field rather than the
			// Editable passed in; a full fourth field keeps focus.
			if (classNo1.isFocused()) {
				if (classNo1.length() == TEXT_MAX_LENGTH) {
					classNo2.requestFocus();
				}
			} else if (classNo2.isFocused()) {
				if (classNo2.length() == TEXT_MAX_LENGTH) {
					classNo3.requestFocus();
				}
			} else if (classNo3.isFocused()) {
				if (classNo3.length() == TEXT_MAX_LENGTH) {
					classNo4.requestFocus();
				}
			}
		}

		// The button state is recomputed on every change in any field, so deleting one character
		// disables it again.
		buttonClassAdd.setEnabled(checkData());
	}

	/**
	 * 全項目に値が入っているかチェック
	 * @return true:item全て入力済み false:1つでも未入力ならば
	 */
	private boolean checkData() {
		// A field passes only if its length reaches TEXT_MAX_LENGTH; for example, three characters
		// in the second field make the whole check false.
		if (TextUtils.isEmpty(classNo1.getText().toString())
				|| classNo1.length() < TEXT_MAX_LENGTH) {
			return false;
		}
		if (TextUtils.isEmpty(classNo2.getText().toString())
				|| classNo2.length() < TEXT_MAX_LENGTH) {
			return false;
		}
		if (TextUtils.isEmpty(classNo3.getText().toString())
				|| classNo3.length() < TEXT_MAX_LENGTH) {
			return false;
		}
		if (TextUtils.isEmpty(classNo4.getText().toString())
				|| classNo4.length() < TEXT_MAX_LENGTH) {
			return false;
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Delete pressed on an empty second, third or fourth field moves focus to the previous
		// field and consumes the event; in every other case the key goes through normal dispatch,
		// so delete in a non-empty field erases a character.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				if (classNo2.isFocused()
						&& TextUtils.isEmpty(classNo2.getText().toString())) {
					classNo1.requestFocus();
					return true;
				} else if (classNo3.isFocused()
						&& TextUtils.isEmpty(classNo3.getText().toString())) {
					classNo2.requestFocus();
					return true;
				} else if (classNo4.isFocused()
						&& TextUtils.isEmpty(classNo4.getText().toString())) {
					classNo3.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * キャンセルボタン
	 * @param v
	 */
	public void buttonCancel(View v) {
		// Shares the tap guard with the search button so back navigation cannot start twice.
		if (double_tap) {
			return;
		}
		double_tap = true;
		// 戻る
		doBack();
	}

	@Override
	protected void doBack() {
		// Back returns to the class selection screen through the top-to-bottom transition.
		nextActivityTopToBottom(ClassSelectActivity.class,true);
	}

	@Override
	protected void onResume() {
		// Clears the tap guard whenever the screen comes to the front again, including after
		// returning from the next screen.
		double_tap = false;
		super.onResume();
	}

}
