/*
 * Screen for importing a class by its number. onCreate takes the number from the intent extra and
 * fetches it with a class-list request. When the first returned class is enabled, it fills the ID,
 * name and description fields and a guidance message. The import button then replaces any local
 * record with that number in one transaction, records it as the new class and the selected menu,
 * and returns to the class selection screen with the screens above it cleared. Errors go through
 * an overridden errDialog whose OK button and back key both leave for the main menu.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;

/**
 * クラス取込画面クラス
 * 
 */
public class ClassImportActivity extends ClassBaseActivity {
	
	/**
	 * The class returned by the lookup; set only when the first list entry is enabled, and read by
	 * buttonClassImport.
	 */
	private ClassItem classItem = null;
	private ClassItemDao dao;
	public boolean  double_tap = false;

	/* onCreate
	* 処理：Activity実行時、初回処理(イベント)
	* 入力：Bundle
	* 戻値：なし
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_import);
		
		ActionBar actionBar = getActionBar();
		int options = ActionBar.DISPLAY_SHOW_HOME;
		// Clearing DISPLAY_SHOW_HOME and disabling the home button removes the action-bar way
		// back, so the user leaves through the buttons or the dialogs.
		actionBar.setDisplayOptions(0,options);
		actionBar.setHomeButtonEnabled(false);
		// ガイダンスバーの内容はクラス情報取得後に設定する
		
		Intent intent = getIntent();
		String classNumber = intent.getStringExtra("classNumber");
		// With no class number, the error dialog is shown and onCreate stops before the database
		// is opened or the request is sent.
		if (classNumber ==null ){
			//クラスナンバー取得エラー
			ErrorManager errMsg = new ErrorManager(context);
			String errTitle = getString(R.string.SAVE_ROOM_FAILURE_TITLE);
			errMsg.setTitle(errTitle);
			errMsg.setStatusCode(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);	//アプリ内のエラー
			errDialog(errMsg);
			return;
		}

		//DBとの接続を行う
		SQLiteDatabase db = (new DatabaseHelper(this)).getReadableDatabase();
		this.dao = new ClassItemDao(db);
		getData(classNumber);
	}
	/* onStart
	* 処理：アクション開始時（イベント）
	* 　：アナリティックス解析用
	* 入力：なし
	* 戻値：なし
	*/
	@Override
	protected void onStart() {
		super.onStart();
		putAppNameAnalytics("クラス取込");
	}
	/**
	 * 処理：クラス情報取得時の処理
	 * 入力：クラス番号
	 * 戻値：なし
	 */
	private void getData(String classNumber){
		//表示中のプログレス
		this.progressDialog = ProgressDialog.show(this, "",context.getResources().getString(R.string.INPUT_ROOM_NUMBER_INDICATOR));
		ApiParams params = new ApiParams();
		params.setClassNumber(classNumber);
		
		//非同期のタスクとして生成
		HttpPostTask asyncTask = new HttpPostTask(this, HttpPostTask.API_TYPE.API_CLASS_LIST,params){
			@Override
			protected void onPostExecute(ApiResult result) {
				
				super.onPostExecute(result);
				if(result.getResult()){
					List<ClassItem> classList = result.getClassItemList();
					// Only the first class in the list is used; an empty list counts as not enabled.
					if (!classList.isEmpty() && classList.get(0).getIsEnabled().equals("true")){
						classItem = classList.get(0);
						((TextView) findViewById(R.id.TextViewClassId)).setText(classItem.getRoom_number());
						((TextView) findViewById(R.id.TextViewClassName)).setText(classItem.getName());
						((TextView) findViewById(R.id.TextViewClassDescription)).setText(classItem.getDescription());
						//クラス名が長い場合は、ガイダンスメッセージを省略する
						String className = classItem.getName();
						Resources res = getResources();
						//ロケーションに合わせたクラス名の長さをintegerリソースから取得する
						int maxLength = res.getInteger(R.integer.class_classname_length);
						// Example: with a maximum of 10 and a 14-character name, the guidance gets
						// the first 10 characters followed by "...", put in place of "***" in the
						// guide text.
						if(className.length() > maxLength){
							className = className.substring(0,maxLength)+"...";
						}
						String Guidance = ClassImportActivity.this.context.getString(R.string.CLASS_IMPORT_GUIDE);
						Guidance = Guidance.replace("***", className);
						setGuidanceBar(Guidance, R.color.Class_ガイダンス背景色);
					}else{
						//無効な場合のエラー
						ErrorManager errMgr = new ErrorManager(ClassImportActivity.this.context);
						String errTitle = ClassImportActivity.this.context.getString(R.string.SAVE_ROOM_FAILURE_TITLE);
						errMgr.setTitle(errTitle);
						errMgr.setStatusCode(ErrorManager.ERR_SAVE_ROOM_FAILURE_UNAVAILABLE);
						errDialog(errMgr);
					}
				}else{
					//クラス取得エラー
					ErrorManager errMgr = new ErrorManager(ClassImportActivity.this.context);
					String errTitle = ClassImportActivity.this.context.getString(R.string.SAVE_ROOM_FAILURE_TITLE);
					errMgr.setTitle(errTitle);
					errMgr.setStatusCode(result.getResultStatus());
					errDialog(errMgr);
				};
				//表示中のプログレスを閉じる
				if ((ClassImportActivity.this.progressDialog != null) && ClassImportActivity.this.progressDialog.isShowing()) {
					ClassImportActivity.this.progressDialog.dismiss();
				}
			}

		};
		asyncTask.execute();

	}
	
	/*
	 * 処理：クラス追加ボタン処理をそのまま実行する
	 * Activity遷移有り
	 * 入力：View
	 * 戻値：なし
	 */
	public void buttonClassImport(View view){
		
		CoreData cdata = CoreData.getInstance(this);
		if (double_tap) {
			return;
		}
		double_tap = true;
		
		//判定OKの場合
		//クラスを取り込み(既存レコードがあればREPLACE)
		dao.beginTransaction();
		boolean isExcept = false;
		try {
			dao.delete(classItem.getRoom_number());
			dao.insert(classItem);
			dao.commit();
		}catch(Exception e){
	    	//クラス取得エラー
	 		ErrorManager errMgr = new ErrorManager(context);
	 		String errTitle = context.getString(R.string.SAVE_ROOM_FAILURE_TITLE);
	 		errMgr.setTitle(errTitle);
	 		errMgr.setStatusCode(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);	//99:その他エラー
	 		errDialog(errMgr);
			isExcept = true;
	    } finally {
	        dao.endTransaction();
	    }
		
		// After a failed save, the dialog's buttons lead to the menu, so no state is changed here.
		if(isExcept){
			return;
		}
		
		// Clears any pending QR URL so later screens do not treat this class as reached through
		// QR.
		cdata.setSELECTED_QR_URL(null);	//QRアクセス未保存
		//新規作成保持
		Pref.getPref(context).setNewClassNumber(classItem.getRoom_number());
		
		// 選択メニュー保持
		cdata.setSELECT_MENU(CoreData.SELECT_MENU_PATTERN.CLASS);
		
		
		//クラスセレクト画面まで戻る
		Intent intent = new Intent(this,ClassSelectActivity.class);
		// CLEAR_TOP brings back an existing selection screen and removes the screens above it,
		// this one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
	/*
	 * 処理：エラー処理を行い、エラーダイアログを表示する
	 * 入力：エラーマネージャー
	 * 戻値：なし
	 */
	protected void errDialog(ErrorManager errMg){
		
		//エラーの場合
		LayoutInflater factory = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layoutRoot =(ViewGroup) findViewById(R.id.layout_root);
		View layout = factory.inflate(R.layout.dialog_simple_ok_ng,layoutRoot);
		
		TextView textViewComment = (TextView)layout.findViewById(R.id.textViewDlgComment);
		textViewComment.setText(errMg.getErrorMessage());
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(errMg.getTitle());
		dialog.setView(layout);
		// Unlike the parent version, closing the dialog also leaves this screen for the main menu.
		dialog.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			//OKボタン
				arg0.dismiss();
				nextActivityRightToLeft(MenuActivity.class, true);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//BACKボタン
				//キーにより終了ボタンを判別
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					nextActivityRightToLeft(MenuActivity.class, true);
				}
				// Returning true for every key means the dialog takes all key events; only back
				// closes it.
				return true;
			}
		});
		Dialog dialogOK = dialog.show();
		dialogOK.setCanceledOnTouchOutside(false);
	}
	
	/*
	 * 処理：戻るボタン処理をそのまま実行する
	 * Activity遷移有り
	 * 入力：View
	 * 戻値：なし
	 */
	public void buttonCancel(View view){
		if (double_tap) {
			return;
		}
		double_tap = true;
		// Cancel goes to the main menu, whereas doBack (run by the back key or home item through
		// the parent) just finishes this screen with a reverse slide.
		nextActivityRightToLeft(MenuActivity.class, true);
	}

	
	/*
	 * 処理：画面戻り位置
	 * 入力：none
	 * 戻値：なし
	 */ 
	@Override
	protected void doBack(){
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
    /* onResume
     * 処理：(イベント)
     * 入力：なし
     * 戻値：なし
     */
    @Override
    protected void onResume(){
		this.double_tap = false;
		super.onResume();
    }
}
