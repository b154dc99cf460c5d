/*
 * Launch router that picks the first real screen and finishes itself. Consent counts only when the
 * stored flag is "1" and the policy version saved at acceptance equals the PolicyNameVersion in
 * the manifest metadata; otherwise analytics status is set to unknown and WebActivity shows the
 * consent page. With valid consent it goes to MenuActivity. A classNumber query parameter from a
 * VIEW intent is passed on to either screen.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;

import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String privatePolicyChk = Pref.getPref(getApplication()).getPrivacyPolicy(); //0:未同意、1:同意
		ApplicationInfo ai = null;

		Context context = getApplicationContext();
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Bundle bundle = ai.metaData;
		// WebActivity saves this same value on acceptance, so changing it in the manifest asks
		// every user to consent again.
		String applicationPolicyNameVersion = (String) bundle.get("PolicyNameVersion");
		String savedPolicyNameVersion = Pref.getPref(this).getPolicyNameVersion();

        Intent intent;
		// The null check comes first so equals is never called on a null flag.
		if (privatePolicyChk== null || privatePolicyChk.equals("0") || !applicationPolicyNameVersion.equals(savedPolicyNameVersion)){
            // プライバシーポリシーを未同意(初回起動時)
            Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN);

			// プライバシーポリシー同意画面ヘ
            intent = new Intent(getApplication(), WebActivity.class);
		} else {
            // 同意済みの場合、サービス選択画面ヘ
            intent = new Intent(getApplication(), MenuActivity.class);
        }

        // クエリーパラメータがある場合
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // getQueryParameter returns null when the parameter is absent; WebActivity only
                // routes to class import when the extra is non-null.
                intent.putExtra("classNumber", uri.getQueryParameter("classNumber"));
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        // WebActivity reads this action code to show the consent page with its accept button.
        intent.putExtra("action", Const.SETTINGS_EULA);
        startActivity(intent);

		// Finishing keeps the splash screen out of the back stack.
		finish();

	}
}
