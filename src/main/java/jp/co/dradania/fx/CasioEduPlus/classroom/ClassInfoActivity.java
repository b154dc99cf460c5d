/*
 * Shows the class currently selected in CoreData, with its name as the action-bar title and its
 * number, name and description in text views. From here the user can open the QR reader for this
 * class, send the class URL by mail, or open it in a browser. Each action sets double_tap, which
 * onResume clears. Going back clears the selection and returns to the class selection screen.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

/**
 * クラス詳細
 * 
 *
 */
public class ClassInfoActivity extends ClassBaseActivity {
	public boolean  double_tap = false;
	
	/* onCreate
	* 処理：Activity実行時、初回処理(イベント)
	* 入力：Bundle
	* 戻値：なし
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_class_info);
		// アクション・タイトルの設定
		CoreData cdata =  CoreData.getInstance(this);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(cdata.getSELECTED_CLASS().getName());
		
		// アクション・ガイダンスバーの設定
		setGuidanceBar(getString(R.string.ROOM_DETAIL_GUIDE),R.color.Class_ガイダンス背景色);
		// ClassId表示
		TextView textViewClassId = (TextView) this.findViewById(R.id.TextViewClassId);
		textViewClassId.setText(cdata.getSELECTED_CLASS().getRoom_number());
		
		//ClassName表示
		TextView textViewClassName = (TextView) this.findViewById(R.id.TextViewClassName);
		textViewClassName.setText(cdata.getSELECTED_CLASS().getName());
		
		//ClassDescription表示
		TextView textViewClassDescription = (TextView) this.findViewById(R.id.TextViewClassDescription);
		textViewClassDescription.setText(cdata.getSELECTED_CLASS().getDescription());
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
		putAppNameAnalytics("クラス詳細");
	}
	
	/**
	 * 
	 * 処理：	QRコード読取処理
	 * 入力：	なし
	 * 戻値：なし
	 */
	public void ActionGotoQr(View view){
		CoreData cdata = CoreData.getInstance(this);
		if (double_tap) {
			return;
		}
		double_tap = true;
		if ( cdata.getSELECTED_CLASS() != null) {
			// Tells the QR screen that what it reads belongs to the selected class.
			cdata.setQR_ACTION(CoreData.QR_ACTION_PATTERN.QR_TO_CLASS);
			nextActivityRightToLeft(QRActivity.class, true);
		}
	}
	
	
	public void actionMailSend(View view){
		CoreData cdata = CoreData.getInstance(this);
		if (double_tap) {
			return;
		}
		double_tap = true;
		if ( cdata.getSELECTED_CLASS() != null) {
			// ACTION_SENDTO with a bare mailto URI asks for a mail app and leaves the recipient
			// and subject empty; the class URL goes in as the body text.
			String mailtoNoSubject = "mailto:";
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoNoSubject));
			mIntent.putExtra(Intent.EXTRA_TEXT, cdata.getSELECTED_CLASS().getUrl() );
			try {  
			    // With no mail app installed, startActivity throws and nothing is shown.
			    startActivity(mIntent);
			} catch (Exception e) {
				//メッセージ出力は無し
				double_tap = false;
			}
		}
	}
	
	public void actionBrowser(View view){
		CoreData cdata = CoreData.getInstance(this);
		if (double_tap) {
			return;
		}
		// Unlike the mail action, no failure path clears this here; onResume resets it when the
		// user comes back.
		double_tap = true;
		if ( cdata.getSELECTED_CLASS() != null) {
			// ブラウザ窓
			startUpBrowser(cdata.getSELECTED_CLASS().getUrl());
		}
	}
	
	
	
	/*
	 * 処理：戻るボタン処理をそのまま実行する
	 * Activity遷移有り
	 * 入力：なし
	 * 戻値：なし
	 */
	@Override
	protected void doBack(){
		CoreData cdata =  CoreData.getInstance(this);
		// Clearing the selection before leaving means the selection screen starts with no class
		// chosen.
		cdata.setSELECTED_CLASS(null);
		Intent intent = new Intent(this,ClassSelectActivity.class);
		// CLEAR_TOP returns to an existing selection screen and drops the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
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
