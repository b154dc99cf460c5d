/*
 * Shared parent for the class-registration screens. It sends both the action-bar home item and the
 * hardware back key to the subclass's doBack, and it shows error dialogs built from an
 * ErrorManager. It also checks QR text for a usable mode token. The running flag records whether
 * the screen is in the foreground: subclasses set it when they start or resume, and onPause clears
 * it, so background callbacks can tell whether a screen change can happen now.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Pattern;

import jp.co.dradania.fx.CasioEduPlus.BaseActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.ErrorManager;

/**
 * クラス登録関連
 * 親Activity
 *
 */
public abstract class ClassBaseActivity extends BaseActivity {
	protected ProgressDialog progressDialog = null; // 非同期プログレス
	/**
	 * True while the screen is in the foreground; a result that arrives while it is false can hold
	 * back its screen change until the screen resumes.
	 */
	protected boolean running = false;
	/**
	 * Set by subclasses when an API result is ready to move on but the screen was not running;
	 * their onResume then performs the held-back move.
	 */
	protected boolean isApi = false;
	
	
	/*
	 * 処理：一時停止時(イベント)
	 * 入力：なし
	 * 戻値：なし
	 */
	@Override
	public void onPause(){
		super.onPause();
		running = false;
	}
	
	/* onMenuItemSelected
	 * 処理：メニューアイテムが選択されたとき(イベント)
	 * 入力：Featureオブジェクト、MenuItem
	 * 戻値：メニューアイテムが選択されたとき有効
	 */ 
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// HOMEボタン押下時
				doBack();
				return false;	// performIdentifierAction() は実行しない。
			}
		return super.onMenuItemSelected(featureId, item);
	}
	
    /* dispatchKeyEvent
     * 処理：キーイベント時
     * 入力：キーイベント
     * 戻値：true:処理済　false:未処理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
    	// Only the key-down press of back triggers doBack and is consumed; the matching key-up and
    	// every other key go to the default dispatch.
    	if (event.getAction() == KeyEvent.ACTION_DOWN){
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:	// BACKKEY
    			doBack();
    			return true;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    /**
     * 戻り処理
     */
    protected abstract void doBack();
    
    
	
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
		dialog.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			//OKボタン
				arg0.dismiss();
			}
		});
		// The dialog closes only through its OK button or back, not by a touch outside it; OK just
		// dismisses and leaves the screen where it is.
		Dialog dialogOK = dialog.show();
		dialogOK.setCanceledOnTouchOutside(false);
	}
	
    /*
	 * 処理：¥/+/空白区切りで、「M-」始まりのQRコード利用可否判定、
	 * M-XYZは対象外
	 * 入力：QRコード情報
	 * 戻値：有効/無効
	 */
    protected boolean checkQRMode(String qrInfo) {
   	   //クラス登録用URL始まりの場合は、falseを返す
       if (qrInfo.startsWith(Const.QR_CLASS_URL)) {
    	   	return false;
       }
   	    
    	// Splits on runs of ¥, whitespace and '+', and the first token starting with "M-" decides
    	// the result. For example, "A M-B" gives mode "B" and true, "M-X1" gives "X" and false,
    	// and text with no "M-" token returns true.
    	Pattern p = Pattern.compile("[¥\\s+]+");
		String[] sArray = p.split(qrInfo);
	    for( int i = 0; i < sArray.length; i++){
			if (sArray[i].startsWith("M-")){
				// A token of exactly "M-" has no mode letter and counts as usable.
				String QRMode = sArray[i].length() > 2 ? sArray[i].substring(2,3) : "";
				if (QRMode.equals("X") || QRMode.equals("Y") || QRMode.equals("Z")){
					return false;	//XYZの場合はエラー
				}
				return true;		//M-のみ有効
			}
		}
	    return true;
	   
   }
    
    /*
	 * 処理：再開時(イベント)
	 * 入力：なし
	 * 戻値：なし
	 */
	@Override
	protected void onResume() {
		super.onResume();
	};
}
