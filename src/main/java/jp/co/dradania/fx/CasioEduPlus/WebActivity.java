/*
 * Shows a bundled HTML page from the raw resources, chosen by the int "action" extra, with the
 * language code put into the file name for every page except the OSS one. Links tapped in the page
 * never load inside the view: a bare mail address goes to a SENDTO intent and anything else to a
 * VIEW intent. On the consent page the accept button stores consent and the manifest policy
 * version, applies the stored analytics choice, and opens class import if a classNumber extra came
 * from SplashActivity, otherwise the menu.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;

import java.io.File;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassImportActivity;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;

// HTML表示用Activity
public class WebActivity extends BaseActivity {
	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		// The bar stays visible until onPageFinished hides it.
		final ProgressBar progressBar=(ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		final View privacyPoicyLayout   = findViewById(R.id.privacyPolicyLayout);

		webView=(WebView)findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient()   {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)  {
	        	 // Matches only letters, digits, underscore, dot and hyphen around one @, so a
	        	 // link with a scheme such as http: has a colon and goes to the VIEW branch.
	        	 if(url.matches("^[a-zA-Z0-9_\\.\\-]+?@[A-Za-z0-9_\\.\\-]+$")){
	                 Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
	                 mailIntent.setData(Uri.parse(url));
	                 startActivity(mailIntent);
	             }else{
	                 Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                 startActivity(viewIntent);
	             }
	            // Returning true stops the WebView from loading the link itself.
	            return true;
	        }

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.INVISIBLE);
			}

	    });

		// getInt returns 0 when the key is missing from the extras.
		int action=getIntent().getExtras().getInt("action");
		String htmlFile=null;

		// HTML読み込み
		privacyPoicyLayout.setVisibility(View.GONE);
		if(action==Const.SETTINGS_EULA){
			privacyPoicyLayout.setVisibility(View.VISIBLE);
			setTitle(R.string.SETTINGS_EULA);

			// Disabling home on the consent page leaves no action bar way up without accepting.
			getActionBar().setHomeButtonEnabled(false);
			getActionBar().setDisplayShowHomeEnabled(false);
			putAppNameAnalytics("初回起動");
			htmlFile="i_ep_**.html";
		}
		else if(action==Const.SETTINGS_EULA2){
			setTitle(R.string.SETTINGS_EULA);
			putAppNameAnalytics("ソフトウェア使用許諾契約");
			htmlFile="a_e_**.html";
		}
		else if(action==Const.SETTINGS_OSS){
			setTitle(R.string.SETTINGS_OSS);
			putAppNameAnalytics("OSSライセンス情報");
			htmlFile="oss.html";
		}
		else if(action==Const.SETTINGS_PRIVACY_POLICY){
			setTitle(R.string.SETTINGS_PRIVACY_POLICY);
			putAppNameAnalytics("プライバシーポリシー");
			htmlFile="p_**.html";
		}

		if(action!=Const.SETTINGS_OSS){
			String lang =Resources.getSystem().getConfiguration().locale.getLanguage();
			// The "**" placeholder takes the system language, so "p_**.html" becomes "p_ja.html"
			// for Japanese.
			htmlFile=htmlFile.replace("**", lang);
		}

		// File is used only to join the folder and the file name with a separator.
		File page=new File("file:///android_res/raw", htmlFile);
		webView.loadUrl(page.getPath());
	}

	public void buttonPrivacyPolicyOkClick(View v){

		// "1" is the value SplashActivity treats as consent.
		Pref.getPref(this).setPrivacyPolicy("1");

		ApplicationInfo ai = null;
		Context context = getApplicationContext();
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Bundle bundle = ai.metaData;
		String applicationPolicyNameVersion = (String) bundle.get("PolicyNameVersion");
		// Saving the current version makes SplashActivity skip this page until the manifest value
		// changes.
		Pref.getPref(this).setPolicyNameVersion(applicationPolicyNameVersion);

		// An unset preference parses as false, so analytics is opted out unless the switch was
		// turned on.
		if(!Boolean.parseBoolean(Pref.getPref(this).getAdobeAnaliytics())){
			Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
		}else{
			Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
		}

		Intent intent;
        // クエリーパラメータがある場合
        if (getIntent().getStringExtra("classNumber") != null) {
            // クラスインポート画面ヘ
            intent = new Intent(getApplication(), ClassImportActivity.class);
            intent.putExtra("classNumber", getIntent().getStringExtra("classNumber"));
        } else {
            // サービス選択画面ヘ
            intent = new Intent(getApplication(), MenuActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("action", 0);
        startActivity(intent);
		finish();
		// Called after finish so this screen leaves with the consent page animation.
		overridePendingTransition(R.anim.eula_in_top, R.anim.eula_out_bottom);
	}
}
