/*
 * Test entry screen that sets a mode value from one to five, shows two class import links in a
 * WebView and moves on at any click. The radio group writes the chosen mode into the shared
 * CoreData instance. onClick sends the user to the web screen or to the menu, depending on the
 * privacy policy preference, and then closes this screen.
 */
package jp.co.dradania.fx.CasioEduPlus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;

/**
 * ダミー画面
 */

public class DummyActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy);
        CoreData core = CoreData.getInstance(this);
        core.setMode(1);
        RadioGroup rGroup = (RadioGroup)findViewById(R.id.RadioGroup);
        // The listener is attached before the initial check, so selecting the first button also
        // runs through onCheckedChanged and sets mode 1 again.
        rGroup.setOnCheckedChangeListener(this);
        rGroup.check(R.id.RadioButton1);

        // ブラウザ表示
        String uri = "<html><head><meta http-equiv='content-type' content='text/html;charset=UTF-8'><title>クラス取込</title></head><body><p><a href='jpcocasiofxeduplus://wes/class?classNumber=0000-0000-0000-0000'>・取込用リンク(正常)</a></p><p><a href='jpcocasiofxeduplus://wes/class?classNumber=9999-9999-9999-9999'>・取込用リンク(クラス無効)</a></p></body></html>";
        WebView wv= (WebView)findViewById(R.id.webView1);
        // Both links use the app's own URI scheme: one carries a class number for the normal case
        // and one for the invalid-class case.
        wv.loadData(uri, "text/html; charset=utf-8", "utf-8");
    }

    @Override
    public void onClick(View v) {
        String policy = Pref.getPref(getApplication()).getPrivacyPolicy();
        Intent intent;
        // A missing preference or "0" sends the user to the web screen with the EULA action.
        // NEW_TASK with CLEAR_TOP starts the target fresh, and finish removes this screen.
        if (policy == null || policy.equals("0")) {
            intent = new Intent(getApplication(), WebActivity.class);
        } else {
            intent = new Intent(getApplication(), MenuActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("action", Const.SETTINGS_EULA);
        startActivity(intent);

        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CoreData core = CoreData.getInstance(this);
        // A checked button other than the five listed leaves the mode unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.RadioButton1:
                core.setMode(1);
                break;
            case R.id.RadioButtoni2:
                core.setMode(2);
                break;
            case R.id.RadioButton3:
                core.setMode(3);
                break;
            case R.id.RadioButton4:
                core.setMode(4);
                break;
            case R.id.RadioButton5:
                core.setMode(5);
                break;
        }
    }
}
