/*
 * Screen for creating a new class. The add button is enabled only while the name and description
 * are within length limits, and pressing it sends a class-create request on a background task. On
 * success the class is saved to the local database and preferences and made the selected class in
 * CoreData, and the screen moves to the class details or, when a QR URL is pending, to the
 * nickname screen. If the result arrives while the screen is paused, isApi holds the move until
 * onResume.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;

/*
 * クラス新規登録画面クラス
 * 
 */
public class ClassCreateActivity extends ClassBaseActivity implements TextWatcher{
	
	private Button buttonClassAdd;
	private EditText editTextClassName;
	private EditText editTextClassDescription;
	private ClassItemDao dao;
	/**
	 * Blocks repeated taps; set by each button handler, and cleared when the request finishes and
	 * in onResume.
	 */
	public boolean  double_tap = false;
		
	
	/* onCreate
	* 処理：Activity実行時、初回処理(イベント)
	* 入力：Bundle
	* 戻値：なし
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.activity_class_create);
		
		// アクション・ガイダンスバーの設定
		setGuidanceBar(getString(R.string.ROOM_CREATE_GUIDE),R.color.Class_ガイダンス背景色);
		
		buttonClassAdd = (Button) findViewById(R.id.buttonClassAdd);
		// Starts disabled because both fields are empty; afterTextChanged enables it.
		buttonClassAdd.setEnabled(false);
		this.editTextClassName = (EditText) findViewById(R.id.editTextClassName);
		this.editTextClassDescription= (EditText) findViewById(R.id.editTextClassDescription);
		this.editTextClassName.setTag("");
		// The activity watches both fields itself, so an edit in either one runs afterTextChanged
		// again.
		this.editTextClassName.addTextChangedListener(this);
		this.editTextClassDescription.addTextChangedListener(this);
		
		//実行状態に
		running = true;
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
		putAppNameAnalytics("クラス新規作成");
	}
	/*
	 * 処理：クラス新規登録ボタン処理をそのまま実行する
	 * 入力：View
	 * 戻値：なし
	 */
	public void buttonClassAdd(View view){
		if (double_tap) {
			return;
		}
		double_tap = true;
		putAppNameAnalytics("クラス新規作成中");
		// The database opened here is closed in the task's onPostExecute after the result is
		// handled, on success and failure alike.
		SQLiteDatabase db = (new DatabaseHelper(this)).getReadableDatabase();
		this.dao = new ClassItemDao(db);
		//表示中のプログレス
		this.progressDialog = ProgressDialog.show(this, "",getResources().getString(R.string.ROOM_CREATE_INDICATOR));
		// Read into finals before the request, so the saved record matches what was sent even if
		// the fields change while it runs.
		final String className = this.editTextClassName.getText().toString();
		final String classDescription = this.editTextClassDescription.getText().toString();
		
		ApiParams params = new ApiParams();
		params.setClassName(className);
		params.setClassDescription(classDescription);
		
		HttpPostTask asyncTask = new HttpPostTask(this, HttpPostTask.API_TYPE.API_CLASS_CREATE,params){
			@Override
			protected void onPostExecute(ApiResult result) {
				super.onPostExecute(result);
				isApi=false;
				// Cleared before handling the result, so after a failure the user can press add
				// again.
				double_tap = false;
				if(result.getResult()){
					CoreData cdata =  CoreData.getInstance(ClassCreateActivity.this.context);
					
					try {
						ClassItem selectClass = new ClassItem();
						selectClass.setRoom_number(result.getClassNumber());
						selectClass.setName(className);
						selectClass.setDescription(classDescription);
						selectClass.setDate_updated(result.getDateUpdate());
						dao.insert(selectClass);
						// 新規作成保持
						Pref.getPref(ClassCreateActivity.this.context).setNewClassNumber(result.getClassNumber());
						
						// 選択されたクラスとして保持
						cdata.setSELECTED_CLASS(selectClass);
						
						// Marks the result as ready. If the screen is running, the move happens at
						// once and the flag is cleared; otherwise the flag stays set and onResume
						// performs the move.
						isApi = true;
						if (running){
							isApi = false;
							Class<?> nextActivityClass = ClassInfoActivity.class;
							if ((cdata.getSELECTED_QR_URL() != null)){
								nextActivityClass = ClassNicknameActivity.class;
							}
							nextActivityTopToBottom(nextActivityClass, true);
						}
					}catch(Exception e){
						//作成失敗
						putAppNameAnalytics("作成失敗（その他）");
						//エラーメッセージ表示
						ErrorManager errMgr = new ErrorManager(ClassCreateActivity.this.context);
						String errTitle = ClassCreateActivity.this.context.getString(R.string.ROOM_CREATE_FAILURE_TITLE);
						errMgr.setTitle(errTitle);
						// A failure while saving locally is reported as an app-side error rather
						// than with the API status.
						errMgr.setStatusCode(ErrorManager.ERR_ALERT_UNEXPECTED_ERROR);	//アプリ内のエラー
						errDialog(errMgr);
					}
				}else{
					//作成失敗
					String analy_messe = "作成失敗（その他）";
					// Only a timeout status gets its own analytics label; every other failure
					// status is logged under the generic one.
					if(result.getResultStatus().equals(ErrorManager.ERR_API_TIMEOUT)){
						analy_messe = "作成失敗（タイムアウト）";
					}
					putAppNameAnalytics(analy_messe);
					//エラーメッセージ表示
					ErrorManager errMgr = new ErrorManager(ClassCreateActivity.this.context);
					String errTitle = ClassCreateActivity.this.context.getString(R.string.ROOM_CREATE_FAILURE_TITLE);
					errMgr.setTitle(errTitle);
					errMgr.setStatusCode(result.getResultStatus());
					errDialog(errMgr);
				};
				db.close();
				
				//表示中のプログレスを閉じる
				if ((ClassCreateActivity.this.progressDialog != null) && ClassCreateActivity.this.progressDialog.isShowing()) {
					ClassCreateActivity.this.progressDialog.dismiss();
				}
			}
		};
		asyncTask.execute();
	}

	@Override
	public void afterTextChanged(Editable arg0) {  
		// Example: a 5-character name with an empty description enables the button; an empty name,
		// a 129-character name or a 1025-character description disables it.
		if (!TextUtils.isEmpty( editTextClassName.getText().toString() ) && this.editTextClassName.length() <= 128 && this.editTextClassDescription.length() <= 1024 ){
			buttonClassAdd.setEnabled(true);
		}else{
			buttonClassAdd.setEnabled(false);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		doBack();
	}
	
	/*
	 * 処理：画面戻り位置
	 * 入力：none
	 * 戻値：なし
	 */ 
	@Override
	protected void doBack(){
		nextActivityTopToBottom(ClassSelectActivity.class, true);
	}
	
    /* onResume
     * 処理：(イベント)
     * 入力：なし
     * 戻値：なし
     */
    @Override
    protected void onResume(){
		// Cleared first so the buttons work again after returning to this screen.
		this.double_tap = false;
		super.onResume();
		// A result held back while paused: go to the same destination the callback would have
		// chosen, then finish this screen.
		if(isApi){
			CoreData cdata =  CoreData.getInstance(this);
			Class<?> nextActivityClass = ClassInfoActivity.class;
			if (cdata.getSELECTED_QR_URL() != null){
				nextActivityClass = ClassNicknameActivity.class;
			}
			nextActivityRightToLeft(nextActivityClass, true);
			finish();
		}
		running = true;
		isApi = false;
    }
}
