/*
 * Holds the row views that HistoryListAdapter looks up on each getView call and then fills from a
 * HistoryItem: star, detail icon, title, nickname, date and time.
 */
package jp.co.dradania.fx.CasioEduPlus.history;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryListViewHolder {
    /** スターマーク */
    ImageView star            = null;
    /** QR履歴詳細へのアイコン */
    ImageView actionInfo      = null;
    /** QR履歴のタイトル */
    TextView  textViewHistoryName = null;
    /** QR履歴のニックネーム */
    TextView  TextViewNickname = null;
    /** QR履歴の時間 */
    TextView textViewTime       = null;
    /** QR履歴の日付 */
    TextView  textViewDate     = null;
}
