/*
 * Application subclass that passes the application context to the analytics library's Config once,
 * when the app starts.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import android.app.Application;

import com.adobe.mobile.Config;

/**
 * AnalyticsApp
 *
 */
public class AnalyticsApp extends Application {

    /**
     * onCreate
     */
    @Override
    public void onCreate(){
        super.onCreate();

        Config.setContext(this.getApplicationContext());
    }
}
