/*
 * Keeps app settings as strings in the default SharedPreferences through one shared instance
 * obtained with getPref. Every setter goes through putPref, which writes synchronously with commit
 * and skips null values, so a setting can only be cleared through removePref, which only the
 * class-number key exposes. Getters return a fixed default when a key was never written.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref {


    /**
     * Created on the first getPref call and reused afterwards, so any context passed in later
     * calls is ignored.
     */
    private static Pref pref = null;
    private Context context = null;
    private SharedPreferences sharedPref;

    //Preference pattern
    private String privacyPolicyKey = "PrivacyPolicy";
    private String soundKey = "Sound";
    private String vibrationKey = "Vibration";
    private String adobeAnaliyticsKey = "GoogleAnaliytics";
    private String newClassNumberKey = "newClassNumberKey";
    private String policyNameVersion = "";


    private Pref(Context _context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's activity.
        context = _context.getApplicationContext();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public static Pref getPref(Context _context) {
        if (pref == null) {
            pref = new Pref(_context);
        }

        return pref;
    }


    private void putPref(String key, String value) {
        // A null value leaves the stored value as it was instead of erasing it.
        if (value != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private void removePref(String key) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        editor.commit();
    }


    public String getPrivacyPolicy() {
        return sharedPref.getString(privacyPolicyKey, null);
    }

    public void setPrivacyPolicy(String val) {
        putPref(privacyPolicyKey, val);
    }


    public String getSound() {
        // These flags are stored as the strings "true" or "false"; sound and vibration read as
        // "false" until set, while the analytics flag below reads as "true".
        return sharedPref.getString(soundKey, "false");
    }

    public void setSound(String val) {
        putPref(soundKey, val);
    }


    public String getVibration() {
        return sharedPref.getString(vibrationKey, "false");
    }

    public void setVibration(String val) {
        putPref(vibrationKey, val);
    }


    public String getAdobeAnaliytics() {
        return sharedPref.getString(adobeAnaliyticsKey, "true");
    }

    public void setAdobeAnaliytics(String val) {
        putPref(adobeAnaliyticsKey, val);
    }

    public String getNewClassNumber() {
        return sharedPref.getString(newClassNumberKey, "");
    }

    public void setNewClassNumber(String val) {
        putPref(newClassNumberKey, val);
    }

    public void removeNewClassNumber() {
        removePref(newClassNumberKey);
    }

    public String getPolicyNameVersion() {
        return sharedPref.getString(policyNameVersion, "");
    }

    public void setPolicyNameVersion(String val) {
        putPref(policyNameVersion, val);
    }

}
