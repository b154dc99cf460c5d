/*
 * Settings screen that saves the sound, vibration and analytics switches to Pref as "true"/"false"
 * strings the moment each is flipped, and opens the document pages or the education site. Each
 * switch's tag holds its value when the screen opened, so on leaving by the back key or the action
 * bar home button, checkSwitchState reports only a sound or vibration setting whose final value
 * differs from that start. One double_tap flag is shared by all link handlers and both exit paths:
 * the first one sets it, later taps are ignored, and onResume clears it.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;

import java.util.HashMap;
import java.util.Locale;

import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;

public class SettingActivity  extends  BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Kept as fields because checkSwitchState reads their tags when the screen closes.
	 */
	Switch switchSound=null;
	Switch switchVibration=null;
	/**
	 * Mirrors the sound switch's current value; checkSwitchState compares it with the tag saved in
	 * onCreate.
	 */
	boolean soundState;
	boolean vibrationState;

	/**
	 * Set by the first navigation action so a second tap before the new screen appears returns
	 * early; cleared in onResume.
	 */
	public boolean double_tap=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		putAppNameAnalytics("設定");

		switchSound = (Switch)findViewById(R.id.switchSound);
		// The listener is attached before setChecked below, so restoring a checked value fires
		// onCheckedChanged, which only writes the same value back.
		switchSound.setOnCheckedChangeListener(this);
		switchVibration = (Switch)findViewById(R.id.switchVibration);
		switchVibration.setOnCheckedChangeListener(this);
		Switch switchAdobeAnaliytics = (Switch)findViewById(R.id.switchAdobeAnaliytics);
		switchAdobeAnaliytics.setOnCheckedChangeListener(this);

		// parseBoolean yields true only for "true" in any case, so an unset or null preference
		// shows the switch off.
		soundState=Boolean.parseBoolean(Pref.getPref(this).getSound());
		switchSound.setChecked(soundState);
		// The tag keeps the value at open as a boxed Boolean, and checkSwitchState compares it
		// with equals.
		switchSound.setTag(soundState);

		vibrationState=Boolean.parseBoolean(Pref.getPref(this).getVibration());
		switchVibration.setChecked(vibrationState);
		switchVibration.setTag(vibrationState);

		// This switch gets no tag and is never reported on exit; restoring it checked also fires
		// the listener, which reapplies opt-in.
		switchAdobeAnaliytics.setChecked(Boolean.parseBoolean(Pref.getPref(this).getAdobeAnaliytics()));
	}

	public void ActionEulaSite(View v){
		if (double_tap)return;
		double_tap=true;

		// The action code tells WebActivity which page to load; double_tap stays set until
		// onResume runs on return.
		goToWeb(Const.SETTINGS_EULA2);
	}

	public void ActionPrivacyPolicySite(View v){
		if (double_tap)return;
		double_tap=true;

		goToWeb(Const.SETTINGS_PRIVACY_POLICY);
	}

	public void ActionOssSite(View v){
		if (double_tap)return;
		double_tap=true;

		goToWeb(Const.SETTINGS_OSS);
	}

	public void ActionEducationSite(View v){
		if (double_tap)return;
		double_tap=true;

		String url="http://calc-edu.example/";

		// Locale.equals needs both language and country to match ja_JP, so Japanese with another
		// or no country gets the default URL; the system locale is read, not the app's.
		if(Resources.getSystem().getConfiguration().locale.equals(Locale.JAPAN)) url="http://calc-jp.example/";

		// When the browser opened, onResume clears the flag on return; otherwise it is cleared here.
		if(startUpBrowser(url))
			putAppNameAnalytics("カシオ教育情報サイト");
		else
			double_tap=false;
	}

	private void goToWeb(int action){
		Intent intent = new Intent(SettingActivity.this, WebActivity.class);
		intent.putExtra("action", action);
		startActivity(intent);

		// Must follow startActivity so the slide animation applies to this transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(buttonView.getId()==R.id.switchSound){
			Pref.getPref(this).setSound(String.valueOf(isChecked));
			soundState=isChecked;
		}else if(buttonView.getId()==R.id.switchVibration){
			Pref.getPref(this).setVibration(String.valueOf(isChecked));
			vibrationState=isChecked;
		}else if(buttonView.getId()==R.id.switchAdobeAnaliytics) {
			Pref.getPref(this).setAdobeAnaliytics(String.valueOf(isChecked));

			// Privacy status changes at once, not on leaving the screen.
			if(!isChecked){
				Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
			}else{
				Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();

		// Only ACTION_DOWN is handled. Returning false without calling super skips the default
		// back handling, so finish below closes the screen.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				// Also stops auto-repeated back key-downs from finishing twice.
				if (double_tap) return false;
				double_tap=true;

				// Runs before finish while the switches and their tags are still available.
				checkSwitchState();

				finish();
				overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
			}
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {;
		// The action bar home button takes the same exit path as the back key.
		if (android.R.id.home == item.getItemId()) {
			if (double_tap) return false;
			double_tap=true;

			checkSwitchState();

			finish();
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
		}
		return false;
	}

	private void checkSwitchState(){
		// Example: opened with sound on, switched off then on again; tag true equals state true,
		// so nothing is tracked.
		if(!switchSound.getTag().equals(soundState)){
			HashMap<String,Object> data = new HashMap<String,Object>();
			data.put("sound_property", soundState?"ON":"OFF");

			if(soundState){
				Analytics.trackAction("サウンド状態：ON",data);
			}else{
				Analytics.trackAction("サウンド状態：OFF",data);
			}
		}

		if(!switchVibration.getTag().equals(vibrationState)){
			HashMap<String,Object> data = new HashMap<String,Object>();
			data.put("vibrator_property", vibrationState?"ON":"OFF");

			if(vibrationState){
				Analytics.trackAction("バイブレータ状態：ON",data);
			}else{
				Analytics.trackAction("バイブレータ状態：OFF",data);
			}
		}
	}

	@Override
	protected void onResume() {
		// Cleared before super so every navigation action works again after returning from another
		// screen.
		double_tap=false;
		super.onResume();
	}
}
