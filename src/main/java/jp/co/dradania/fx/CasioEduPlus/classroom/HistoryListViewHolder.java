/*
 * Holds the room-name text view and two buttons for one class-list row.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.widget.Button;
import android.widget.TextView;

/**
 * クラス一覧の行のビューホルダ
 */
class HistoryListViewHolder {

	TextView textViewRoomName;
	Button buttonNew;
	Button buttonRoom;

}
