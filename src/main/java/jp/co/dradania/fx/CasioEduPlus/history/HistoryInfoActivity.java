/*
 * Shows one history entry passed in by the list screen, lets the user rename it, toggle its star
 * or delete it, and writes changes back to the History table on leaving. onCreate fills the views
 * from the HistoryItem extra and stores the starting title and star in the views' tags.
 * ActionClickStar changes only the item's star, so the tags keep the original values. The back
 * key, the home button and the delete dialog all end in backActivity, which compares the tags with
 * the current values, calls putDb to update or delete the row by _id, and finishes the screen.
 */
package jp.co.dradania.fx.CasioEduPlus.history;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

import jp.co.dradania.fx.CasioEduPlus.BaseActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.EllipsizeEndEditText;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;

/**
 * 履歴詳細画面
 */
public class HistoryInfoActivity extends BaseActivity implements View.OnClickListener {
    // ボタン２度押されないように
    public boolean double_tap = false;
    /**
     * Entry being edited; its star field holds the current toggled state, while the starting star
     * stays in imageViewStar's tag.
     */
    private HistoryItem item = null;

    /**
     * Its tag holds the title as loaded, which backActivity compares with the edited text to
     * detect a rename.
     */
    EllipsizeEndEditText editTextHistoryTitle = null;
    ImageView            imageViewStar        = null;

    /**
     * UPDTE writes the title and star back to the row; DELET removes the row.
     */
    private enum PutType {
        UPDTE, DELET
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VIEWセット
        setContentView(R.layout.activity_history_info);

        // 分析
        putAppNameAnalytics("\u5c65\u6b74\u7de8\u96c6");

        // ガイドバーのメッセージを設定
        setGuidanceBar(getResources().getString(R.string.HISTORY_EDIT_GUIDE), R.color.Histroy_ガイダンス背景色);

        // HISTORYINFOアイテム取得
        Intent intent = getIntent();
        // HistoryListActivity puts the item here under the key "HistoryItem"; if it is absent, the
        // views below are never looked up and these fields stay null.
        item = (HistoryItem)intent.getSerializableExtra("HistoryItem");

        if (item != null)
        {

            // タイトル
            editTextHistoryTitle = (EllipsizeEndEditText)findViewById(R.id.EditTextHistoryTitle);

            // 履歴表示名
            editTextHistoryTitle.setText(item.getHistoryName());
            editTextHistoryTitle.setTag(item.getHistoryName());

            // 履歴表示名の省略（...）設定
            editTextHistoryTitle.init();

            // ニックネーム
            TextView TextViewNickname = (TextView)findViewById(R.id.TextViewNickname);
            TextViewNickname.setText(item.getNickname());

            // 更新日
            TextView textViewDate = (TextView)findViewById(R.id.TextViewDate);
            textViewDate.setText(item.getUpdate_date());

            TextView textViewUrl = (TextView)findViewById(R.id.TextViewUrl);

            // リンクをクリックされると
            textViewUrl.setOnClickListener(this);
            textViewUrl.setText(item.getUrl());

            // スターマーク
            imageViewStar = (ImageView)findViewById(R.id.FavoritStar);

            // Any star value other than exactly "True" shows the off icon and tags the view
            // "False", so the tag is always one of these two strings.
            if (item.getStar().equals("True")) {
                imageViewStar.setImageResource(R.drawable.icon_star_on);
                imageViewStar.setTag("True");
            }
            else {
                imageViewStar.setImageResource(R.drawable.icon_star_off);
                imageViewStar.setTag("False");
            }
        }
    }

    /**
     * Star image handler: toggles the item between "True" and "False" and swaps the icon. The tag
     * is left unchanged so backActivity can tell whether the net state differs from the start; two
     * taps return to the original and cause no star write.
     */
    public void ActionClickStar(View v) {
        if (double_tap) {
            return;
        }
        double_tap = true;

        if (item.getStar().equals("True")) {
            imageViewStar.setImageResource(R.drawable.icon_star_off);
            item.setStar("False");
        }
        else {
            imageViewStar.setImageResource(R.drawable.icon_star_on);
            item.setStar("True");
        }
        double_tap = false;
    }

    /**
     * 画面右上の削除ボタン実行時の処理
     *
     * @param v
     */
    public void ActionDeleteHistory(View v) {
        // ２度押されないように
        if (double_tap) {
            return;
        }
        // The guard is lowered again at the end of this method, right after the dialog is shown,
        // so it only blocks re-entry while the dialog is being built.
        double_tap = true;

        // ダイアログインフレータ生成
        LayoutInflater inflaterDialog = (LayoutInflater) HistoryInfoActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // ダイアログviewの取得
        View DialogView = inflaterDialog.inflate(R.layout.dialog_simple_ok_ng, (ViewGroup) findViewById(R.id.layout_root));

        // ダイアログ生成
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // ダイアログタイトル
        builder.setTitle(getResources().getString(R.string.HISTORY_DELETE_TITLE));
        // TextViewにメッセージセット
        TextView textViewDlgComment = (TextView) DialogView.findViewById(R.id.textViewDlgComment);
        textViewDlgComment.setText(getString(R.string.HISTORY_DELETE_MESSAGE));
        // ダイアログviewセット
        builder.setView(DialogView);

        // pos.ボタン
        builder.setPositiveButton(getResources().getString(R.string.HISTORY_DELETE_DELETE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ダイアログを閉じる
                dialog.dismiss();

                // 分析
                putAppNameAnalytics("\u5c65\u6b74\u524a\u9664");

                // The delete is recorded both through putAppNameAnalytics and as an action with no
                // context data before the row is removed.
                Analytics.trackAction("\u5c65\u6b74\u524a\u9664", null);

                // 履歴から削除時
                backActivity(PutType.DELET);
            }
        });

        // neg.ボタン
        builder.setNegativeButton(getResources().getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ダイアログを閉じる
                        dialog.dismiss();
                    }
                });

        // バックボタンを押した時に、ダイアログを非表示しない
        builder.setCancelable(false);
        // Because the dialog is not cancelable, it closes only through its delete or cancel
        // button.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // ボタン文字色
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Histroy_全削除ボタン文字色_off));

        double_tap = false;
    }

    // バックキーを押すと
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is intercepted. The event is then reported as
        // unhandled and is not passed to the superclass; backActivity itself finishes the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:

                if (double_tap) {
                    return false;
                }
                double_tap = true;

                // 前画面へ戻る
                backActivity(PutType.UPDTE);

                double_tap = false;

                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 左上の戻るボタン
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home (up) button saves any changes the same way as the back key; other items go to
        // the superclass.
        switch (item.getItemId()) {
        // 左上の戻るボタン押した時
        case android.R.id.home:

            if (double_tap) {
                return false;
            }
            double_tap = true;

            // 前画面へ戻る
            backActivity(PutType.UPDTE);

            double_tap = false;

            break;
        default:
            return super.onMenuItemSelected(featureId, item);
        }
        return false;
    }

    /**
     * 前画面へ戻る（変更があればDBを更新または削除）
     */
    private void backActivity(PutType Type) {
        // For a delete this stays true, so no star analytics are sent.
        boolean same = true;

        // 削除以外の場合
        if (!Type.equals(PutType.DELET)) {
            // スター情報またはタイトルの情報が変わっているかチェック
            same = imageViewStar.getTag().equals(item.getStar());
            // Nothing changed: the star equals its starting tag and the title text equals the tag
            // stored in onCreate. The screen then closes without touching the database.
            if (same && editTextHistoryTitle.getTag().equals(editTextHistoryTitle.getText().toString())) {
                finish();

                // Activity切替アニメーション
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return;
            }
        }

        // Reached for any delete, or for an update where the star or the title differs.
        putDb(Type);

        // Example: a star loaded as "False" and tapped once makes the item "True" while the tag is
        // still "False". same is then false, and the ON action is sent with star_property "ON".
        if (!same) {
            // スターの状態が変わった場合
            // The property uses the state after toggling.
            Map<String, Object> contextData = new HashMap<String, Object>();
            contextData.put("star_property", item.getStar().equals("True") ? "ON" : "OFF");
            if (item.getStar().equals("True"))
            {
                Analytics.trackAction("\u30b9\u30bf\u30fc\u72b6\u614b\uff1aON", contextData);
            }
            else
            {
                Analytics.trackAction("\u30b9\u30bf\u30fc\u72b6\u614b\uff1aOFF", contextData);
            }
        }

        finish();

        // Activity切替アニメーション
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * データベースのデータ更新、削除
     *
     * @param type
     *            UPDTE:更新、DELET:削除
     */
    private void putDb(PutType type) {
        // The database is opened for each call and closed in finally. Any exception from opening,
        // updating or deleting is discarded, so the screen still finishes if the write failed.
        SQLiteDatabase db = null;

        try {
            DatabaseHelper helper = new DatabaseHelper(this);
            db = helper.getWritableDatabase();

            // The row is matched by its _id, passed as a bound argument.
            String[] param = { item.getId() };
            ContentValues values = null;

            // 更新の場合
            if (type.equals(PutType.UPDTE)) {
                values = new ContentValues();

                // タイトルを設定
                if (!"".equals(editTextHistoryTitle.getText().toString())) {
                    values.put("history_name", editTextHistoryTitle.getText().toString());
                }

                // スター
                values.put("star", item.getStar());

                // DBの履歴データ更新
                db.update("History", values, "_id = ?", param);
                // 削除の場合
            }
            else if (type.equals(PutType.DELET)) {
                // DBの履歴データ削除
                db.delete("History", "_id = ?", param);
            }

        }
        catch (Exception e) {
        }

        finally {
            try {
                if (db != null) {
                    // DBクローズ
                    db.close();
                    db = null;
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Tapping the URL text opens it in a browser through startUpBrowser.
     */
    @Override
    // リンクをクリックされると
    public void onClick(View v) {

        if (double_tap) {
            return;
        }
        double_tap = true;

        // ブラウザでURLを開く
        startUpBrowser(item.getUrl());

        double_tap = false;
    }

    /**
     * Clears the double-tap guard whenever the screen returns to the foreground, so a guard left
     * raised cannot lock the buttons.
     */
    @Override
    protected void onResume() {
        // ボタン２度押せないように保留解除
        double_tap = false;
        super.onResume();
    }
}
