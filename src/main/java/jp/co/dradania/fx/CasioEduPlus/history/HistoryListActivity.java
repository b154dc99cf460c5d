/*
 * Lists the stored QR history entries newest first and routes each tap either to the detail screen
 * or to an action sheet. onCreate first deletes entries whose update_date is at or below a cutoff
 * from DateUtil. onResume then reloads the list from the History table, unless the action sheet
 * has just returned without RESULT_OK. onActivityResult and onResume share the reLoad flag, and
 * the menu's delete-all button is enabled only while the list has rows. A shared double_tap flag
 * blocks repeated taps until onResume clears it.
 */
package jp.co.dradania.fx.CasioEduPlus.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.dradania.fx.CasioEduPlus.BaseActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.AdapterItemClickListener;
import jp.co.dradania.fx.CasioEduPlus.common.Const;
import jp.co.dradania.fx.CasioEduPlus.common.DateUtil;
import jp.co.dradania.fx.CasioEduPlus.common.ModalActivity;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;

/**
 * 履歴一覧画面
 *
 */
public class HistoryListActivity extends BaseActivity implements AdapterItemClickListener {

    /**
     * アクションシートから戻ってきたときに、履歴リストを再読み込みするかどうか
     */
    private boolean reLoad = true;
    /** リクエストコード　アクションシートからの戻り用 */
    final int       requestCode = 99;
    /**
     * Set in onCreate; listViewInvalidate replaces its adapter and deleteButtonEnable reads its
     * row count.
     */
    ListView        listView    = null;
    /**
     * Null until onCreateOptionsMenu runs, which is why listViewInvalidate checks it before
     * enabling or disabling the button.
     */
    MenuItem        buttonDelete  = null;
    // ボタン２度押されないように
    public boolean  double_tap  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VIEWセット
        setContentView(R.layout.activity_history_list);

        // ガイドバーのメッセージを設定
        setGuidanceBar(getResources().getString(R.string.HISTORY_GUIDE), R.color.Histroy_ガイダンス背景色);

        // データベースから１ヶ月以上前の履歴を削除
        checkDeleteHistory();

        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * データベースから１ヶ月以上前のレコードを削除
     */
    private void checkDeleteHistory()
    {
        try
        {
            // データベースオブジェクトの取得
            DatabaseHelper userDatabaseHelper = new DatabaseHelper(HistoryListActivity.this);
            // データベースの取得
            SQLiteDatabase writableDb = userDatabaseHelper.getReadableDatabase();

            // Rows whose update_date compares at or below this cutoff are removed. Any failure is
            // ignored, and the list then shows whatever remains.
            String beforeMonth = DateUtil.getGMT_beroreMonth();
            writableDb.delete("History", "update_date <= ?", new String[] { beforeMonth });
            writableDb.close();

        }
        catch(Exception e)
        {
        }
    }

    /**
     *
     * 履歴情報のリストビューを表示
     *
     */
    private void listViewInvalidate() {
        // getData returns null only on an exception; in that case the previous adapter and its
        // rows stay on screen.
        List<HistoryItem> rows = getData();
        if (rows != null) {
            HistoryListAdapter sortAdapter = new HistoryListAdapter(this, rows);
            listView.setAdapter(sortAdapter);
        }
        if(buttonDelete != null) {
            deleteButtonEnable();
        }
    }

    /**
     * 履歴取得
     *
     * @return ListItemクラスの配列
     */
    private List<HistoryItem> getData() {
        // Starts empty, so a table with no rows gives an empty list rather than null.
        List<HistoryItem> items = new ArrayList<HistoryItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // データベースオブジェクトの取得
            DatabaseHelper userDatabaseHelper = new DatabaseHelper(
                    HistoryListActivity.this);
            // 読み込み用データベースの取得
            db = userDatabaseHelper.getReadableDatabase();

            final StringBuilder SELECT = new StringBuilder().append("SELECT ");
            SELECT.append("_id").append(',');
            SELECT.append("serial_no").append(',');
            SELECT.append("nick_name").append(',');
            SELECT.append("history_name").append(',');
            SELECT.append("url").append(',');
            SELECT.append("star").append(',');
            SELECT.append("update_date");

            // クエリの発行
            SELECT.append(" FROM ").append("History");
            // Newest first; the adapter's positions and highlight follow this order.
            SELECT.append(" ORDER BY ").append("update_date" + " DESC");

            cursor = db.rawQuery(SELECT.toString(), null);

            // 取得データの格納
            if (cursor.moveToFirst()) {
                do {
                    HistoryItem work = new HistoryItem();
                    work.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    work.setSerial_No(cursor.getString(cursor
                            .getColumnIndex("serial_no")));
                    work.setNickname(cursor.getString(cursor
                            .getColumnIndex("nick_name")));
                    work.setHistoryName(cursor.getString(cursor
                            .getColumnIndex("history_name")));
                    work.setUrl(cursor.getString(cursor
                            .getColumnIndex("url")));
                    work.setStar(cursor.getString(cursor
                            .getColumnIndex("star")));
                    // DateUtil reformats the stored date before display; the adapter later cuts it
                    // into date and time by character position.
                    work.setUpdate_date(DateUtil.yyyy_MM_dd_HH_mm_ss(cursor.getString(cursor
                                    .getColumnIndex("update_date"))));
                    items.add(work);
                } while (cursor.moveToNext());
            }

            // On success the cursor is closed before the database. On an exception neither is
            // closed here, and null is returned.
            cursor.close();
            cursor = null;
            db.close();
        } catch (Exception e) {
            items = null;
        }
        return items;
    }

    @Override
    public void ItemClick(int id, View view, Object object) {
        CoreData coreData = CoreData.getInstance(this);
        HistoryItem item = (HistoryItem) object;

        // The guard is not lowered in this method. It stays raised until onResume runs when the
        // started screen returns.
        if (this.double_tap) {
            return;
        }
        this.double_tap = true;

        // The detail icon's id selects the detail screen; any other view id, such as the row
        // itself, opens the action sheet.
        if (id == R.id.actionInfo) {
            // 履歴詳細画面へ
            Intent intent = new Intent(this, HistoryInfoActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("HistoryItem", item);

            startActivity(intent);
            // Activity遷移アニメーション
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        else {
            // アクションシートへ渡すQRIDとURL
            coreData.setSELECTED_QR_ID(item.getId());
            // The selected entry's id, URL and serial number reach the action sheet through the
            // CoreData instance rather than the intent.
            coreData.setSELECTED_QR_URL(item.getUrl());

            // アクションシートへ渡すシリアルNo.
            coreData.setSELECTED_CALCULATOR_SERIAL_NO(item.getSerial_No());

            putAppNameAnalytics("\u5c65\u6b74\u9078\u629e");

            // アクションシートへ
            Intent intent = new Intent(this, ModalActivity.class);
            intent.putExtra("title", item.getHistoryName());
            intent.putExtra("url", item.getUrl());


            // isQRMode classifies the URL: manual QR links get their own action sheet type, and
            // everything else gets the history type.
            if(isQRMode(item.getUrl()) == QR_MODE.MANUAL_QR)
            {
                intent.putExtra("type", Const.ACTION_SHEET_TYPE.MANUAL_QR);
            }
            else
            {
                intent.putExtra("type", Const.ACTION_SHEET_TYPE.HISTORY);
            }

            // Started for a result so that onActivityResult can decide whether onResume reloads
            // the list.
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_list, menu);

        // 履歴全削除ボタンインスタンスの取得
        buttonDelete = menu.findItem(R.id.action_history_delete_all);
        // 履歴全削除ボタンが有効かどうかセット
        deleteButtonEnable();
        // buttonDelete is found before deleteButtonEnable runs, so delete-all starts enabled only
        // if the list already has rows.
        return true;
    }

    /**
     * 履歴全削除ボタンが有効か無効にする
     */
    private void deleteButtonEnable() {
        // Reads the adapter's row count, so it reflects the last successful load; a list with zero
        // rows disables delete-all.
        buttonDelete.setEnabled(listView.getCount() != 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // ボタン２度押せないように
        if (this.double_tap) {
            // Any selection that passes the guard returns true, including items other than
            // delete-all.
            return false;
        }
        this.double_tap = true;

        // 履歴全削除選択時
        if (menu.getItemId() == R.id.action_history_delete_all) {

            // 全て削除確認ダイアログの表示
            // ビルダインスタンスを取得
            LayoutInflater inflaterDialog = (LayoutInflater) HistoryListActivity.this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // ダイアログviewの取得
            View DialogView = inflaterDialog.inflate(R.layout.dialog_simple_ok_ng,
                    (ViewGroup) findViewById(R.id.layout_root));

            // ダイアログ生成
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // ダイアログタイトル
            builder.setTitle(getResources().getString(R.string.HISTORY_DELETE_ALL_TITLE));
            // TextViewにメッセージセット
            TextView textViewDlgComment = (TextView) DialogView.findViewById(R.id.textViewDlgComment);
            textViewDlgComment.setText(getString(R.string.HISTORY_DELETE_ALL_MESSAGE));
            // ダイアログviewセット
            builder.setView(DialogView);

            // pos.ボタン
            builder.setPositiveButton(
                    getResources().getString(R.string.HISTORY_DELETE_ALL_DELETE),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 「履歴内の全てのデータ」を削除
                            try {
                                DatabaseHelper helper = new DatabaseHelper(context);
                                SQLiteDatabase db = helper.getWritableDatabase();

                                // A null selection deletes every row of History. A failure is
                                // ignored, and the list is still reloaded.
                                db.delete("History", null, null);
                            } catch (Exception e) {
                            }

                            putAppNameAnalytics("\u5c65\u6b74\u5168\u524a\u9664");

                            Map<String, Object> contextData = new HashMap<String, Object>();
                            // Read before listViewInvalidate, so this is the number of rows shown
                            // before deletion; for example, 5 entries report 5.
                            contextData.put("value_historyCount",
                                    (long) listView.getCount());
                            Analytics.trackAction("\u5c65\u6b74\u5168\u524a\u9664", contextData);

                            // Reloads from the now empty table, which also disables delete-all
                            // through deleteButtonEnable.
                            listViewInvalidate();
                        }
                    });

            // neg.ボタン
            builder.setNeutralButton(
                    getResources().getString(R.string.CANCEL),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 履歴全削除キャンセル時の処理
                            dialog.dismiss();
                        }
                    });

            // バックボタンを押した時に、ダイアログを非表示しない
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Histroy_全削除ボタン文字色_off));
        }

        // ボタン２度押せないように
        this.double_tap = false;

        return true;
    }

    /**
     * Runs before onResume when the action sheet closes. The request code is not checked, so any
     * result sets reLoad: RESULT_OK reloads, and anything else keeps the current list for that one
     * resume.
     */
    @Override
    protected void onActivityResult(int requestCode,
            int resultCode,
            Intent data) {

        // アクションシートからRESULT_OKで戻った場合のみ再読み込みする
        reLoad = (resultCode == RESULT_OK) ? true : false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // ボタン２度押せないように保留解除
        this.double_tap = false;

        // 分析
        putAppNameAnalytics("\u5c65\u6b74\u4e00\u89a7");

        // reLoad
        if (this.reLoad ) {
            // reLoad is reset after the check, so only a single resume is skipped. Returning from
            // the detail screen, which is not started for a result, always reloads.
            listViewInvalidate();
        }

        // 次回表示時は再読み込みする
        this.reLoad = true;
    }
}
