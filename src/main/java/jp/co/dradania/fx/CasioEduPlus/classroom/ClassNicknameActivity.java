/*
 * Shares the selected QR URL to the selected class under a nickname. onCreate fills in the class
 * name, number and URL from the CoreData singleton and prefills the nickname stored for the
 * selected serial number. The share button posts through HttpPostTask. On success the nickname is
 * saved to Serial_No, and possibly to History, and a success modal opens: at once when running is
 * set, otherwise from onResume through the inherited isApi flag.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.DateUtil;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;
import jp.co.dradania.fx.CasioEduPlus.common.ModalClassActivity;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;

public class ClassNicknameActivity extends ClassBaseActivity {

	/**
	 * Set by the share and cancel buttons and cleared in onPostExecute and onResume; after the
	 * QR-mode error it stays set until the next onResume.
	 */
	public boolean double_tap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_nickname);

        CoreData coreData = CoreData.getInstance(this);

		getActionBar().setTitle(coreData.getSELECTED_CLASS().getName());
        setGuidanceBar(getString(R.string.INPUT_NICKNAME_GUIDE),R.color.Class_ガイダンス背景色);

		TextView text = (TextView)findViewById(R.id.textViewShareComment);

		String coment = coreData.getSELECTED_CLASS().getName();
        int MAX = getResources().getInteger(R.integer.class_classname_length);

        // Truncates to the class_classname_length limit and appends "...". With a limit of 10, a
        // 12-character name shows its first 10 characters plus "...", and the result replaces
        // "***" in the layout's text.
        if( coment.length() > MAX) {
            coment = coment.substring(0,MAX) + "...";
        }
		coment = text.getText().toString().replace("***",coment);
		text.setText(coment);

		text = (TextView)findViewById(R.id.textViewShareClassId);
		text.setText(coreData.getSELECTED_CLASS().getRoom_number());

		text = (TextView)findViewById(R.id.TextViewShareUrl);
		text.setText(coreData.getSELECTED_QR_URL());


        EditText edittext = (EditText) findViewById(R.id.editTextNickname);
        edittext.setText(getNickname());

        // The tag keeps the nickname as loaded, which is null when none is stored.
        edittext.setTag(getNickname());
    }

    @Override
    protected void onStart() {
        super.onStart();

        putAppNameAnalytics("ニックネーム入力");
    }

    public void buttonClassShare(View v){

        CoreData coreData = CoreData.getInstance(this);

		if(double_tap)
			return;

		double_tap = true;

        putAppNameAnalytics("共有中");

		// When checkQRMode rejects the URL, an error dialog is shown and no request is sent.
		if(!checkQRMode(coreData.getSELECTED_QR_URL())) {
            putAppNameAnalytics("共有失敗（共有出来ないタイプ）");
			ErrorManager manager = new ErrorManager(this.context);
			manager.setTitle(context.getString(R.string.SHARE_FAILURE_TITLE));
			manager.setStatusCode(ErrorManager.ERR_SHARE_FAILURE_TITLE);
			errDialog(manager);
			return;
		}

		this.progressDialog = ProgressDialog.show(this,"", getResources().getString(R.string.SHARE_INDICATOR));

        // Read once and kept final so the callback saves the same nickname that was sent.
        final String nickName = ((EditText) findViewById(R.id.editTextNickname)).getText().toString();


        ApiParams params = new ApiParams();

        params.setClassNumber(coreData.getSELECTED_CLASS().getRoom_number());
        params.setCalcUrl(coreData.getSELECTED_QR_URL());
        params.setNickName(nickName);

		final HttpPostTask postTask = new HttpPostTask(this, HttpPostTask.API_TYPE.API_SHARE, params) {
			@Override
			protected void onPostExecute(ApiResult result) {
				super.onPostExecute(result);

				// Both flags are cleared before either branch runs, so the share button works
				// again whatever the result.
				ClassNicknameActivity.this.isApi = false;
				ClassNicknameActivity.this.double_tap = false;

                CoreData coreData = CoreData.getInstance(ClassNicknameActivity.this.context);

    			if (result.getResult()) {
                    putAppNameAnalytics("共有成功");

                    // Database errors are swallowed, so a share still reports success even if the
                    // nickname was not saved.
                    try {
                        DatabaseHelper helper = new DatabaseHelper(ClassNicknameActivity.this.context);
                        SQLiteDatabase db = helper.getReadableDatabase();

                        ContentValues values = new ContentValues();
                        values.put("nick_name", nickName);

                        // From the history menu the History row is not touched; otherwise its
                        // nick_name is set when this QR id differs from the last one shared.
                        if (coreData.getSELECT_MENU() != CoreData.SELECT_MENU_PATTERN.HISTORY &&
                                (( coreData.getSHARED_QR_ID() == null ||
                                !coreData.getSHARED_QR_ID().equals(coreData.getSELECTED_QR_ID())))) {

                            db.update("History",values,"_id = ?",new String[]{ coreData.getSELECTED_QR_ID() });
                            coreData.setSHARED_QR_ID(coreData.getSELECTED_QR_ID());
                        }

                        // The same values, still holding nick_name, get serial_no and update_date
                        // added; on a uniqueness conflict, replace deletes the clashing row and
                        // inserts this one.
                        values.put("serial_no", coreData.getSELECTED_CALCULATOR_SERIAL_NO());
                        values.put("update_date", DateUtil.yyyy_MM_dd_HH_mm_ssGMT());
                        db.replace("Serial_No",null,values);
                        db.close();
                    }catch (Exception e) {
                    }

                    // isApi marks a success dialog as pending; when running is set, the dialog is
                    // shown now and the flag cleared, otherwise onResume shows it.
                    ClassNicknameActivity.this.isApi = true;
					if(ClassNicknameActivity.this.running) {
                        ClassNicknameActivity.this.isApi = false;
                        showSuccessDialog();
                    }

				} else {
					// Any status code not listed keeps the generic failure label, and the error
					// dialog shows that same code.
					String statusstr = "共有失敗（その他）";

					if(result.getResultStatus().equals(ErrorManager.ERR_API_TIMEOUT))
						statusstr = "共有失敗（タイムアウト）";
					else if(result.getResultStatus().equals(ErrorManager.ERR_SHARE_FAILURE_UNAVAILABLE))
						statusstr = "共有失敗（クラス無効）";
                    else if(result.getResultStatus().equals(ErrorManager.ERR_SHARE_FAILURE_LIMIT))
                        statusstr = "共有失敗（上限数）";

                    putAppNameAnalytics(statusstr);

					ErrorManager manager = new ErrorManager(ClassNicknameActivity.this.context);
					manager.setTitle(ClassNicknameActivity.this.context.getString(R.string.SHARE_FAILURE_TITLE));
					manager.setStatusCode(result.getResultStatus());
					errDialog(manager);
				}
				// The progress dialog is dismissed after both success and failure.
				if (ClassNicknameActivity.this.progressDialog != null && ClassNicknameActivity.this.progressDialog.isShowing()) {
					ClassNicknameActivity.this.progressDialog.dismiss();
                }

			}
		};
			
		postTask.execute();
    }

    private void showSuccessDialog() {

        CoreData coreData = CoreData.getInstance(this);

		Intent intent = new Intent(this, ModalClassActivity.class);
		intent.putExtra("title",getResources().getString(R.string.SHARE_SUCCESS_TITLE));
		intent.putExtra("url",Const.QR_CLASS_URL + coreData.getSELECTED_CLASS().getRoom_number());
		intent.putExtra("type", Const.ACTION_SHEET_TYPE.SHARE);
	
		startActivity(intent);
	}

    /**
     * Returns null when no nickname is stored for the selected serial number, or the read had none.
     */
    private String getNickname() {
        // With no serial number selected, the database is not opened at all.
        if (CoreData.getInstance(this).getSELECTED_CALCULATOR_SERIAL_NO() == null) {
            return null;
        }

        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();

        CoreData coreData = CoreData.getInstance(this);

        String nickname = null;

        Cursor cur = db.rawQuery("SELECT nick_name FROM Serial_No where serial_no = ? limit 1;",
                new String[] {
                        coreData.getSELECTED_CALCULATOR_SERIAL_NO()
                });

        if (cur.moveToFirst()) {
            nickname = cur.getString(cur.getColumnIndex("nick_name"));
        }
        cur.close();
        db.close();

        return nickname;
    }

    public void buttonCancel(View v) {
		if(double_tap)
			return;
		double_tap = true;
        doBack();
	}

    /**
     * From the class menu, the selected QR URL is cleared and ClassInfoActivity opens; any other
     * menu returns to ClassSelectActivity. CLEAR_TOP finishes the activities above an existing
     * instance of the target.
     */
    @Override
    protected void doBack() {

        CoreData coreData = CoreData.getInstance(this);

        if(coreData.getSELECT_MENU() == CoreData.SELECT_MENU_PATTERN.CLASS) {
            coreData.setSELECTED_QR_URL(null);
            Intent intent = new Intent(this, ClassInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ClassSelectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

	@Override
	protected void onResume() {
		// Cleared on every resume so both buttons respond again after returning to this screen.
		double_tap = false;
		super.onResume();
		if(isApi) {
            isApi = false;
            showSuccessDialog();
        }
        running = true;
	}

}
