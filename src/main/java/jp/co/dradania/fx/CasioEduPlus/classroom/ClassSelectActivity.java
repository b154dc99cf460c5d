/*
 * Shows the classes saved in the local database, grouped under date headings, and routes the user
 * to a chosen class, to class-number entry, to QR scanning or to class creation. On creation it
 * draws the list from local data, then sends all saved room numbers in one comma-separated
 * request. Rows the server reports as disabled are deleted and the list is redrawn, or the
 * no-class layout is shown if none remain; if the request fails the local list is simply redrawn.
 * A shared double_tap flag lets only one navigation start until onResume clears it. Back
 * navigation depends on which menu led here.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.dradania.fx.CasioEduPlus.MenuActivity;
import jp.co.dradania.fx.CasioEduPlus.R;
import jp.co.dradania.fx.CasioEduPlus.common.AdapterItemClickListener;
import jp.co.dradania.fx.CasioEduPlus.common.ExpandableHeightGridView;
import jp.co.dradania.fx.CasioEduPlus.common.Pref;
import jp.co.dradania.fx.CasioEduPlus.data.ApiParams;
import jp.co.dradania.fx.CasioEduPlus.data.ApiResult;
import jp.co.dradania.fx.CasioEduPlus.data.CoreData;
import jp.co.dradania.fx.CasioEduPlus.data.DatabaseHelper;
import jp.co.dradania.fx.CasioEduPlus.data.HttpPostTask;
import jp.co.dradania.fx.CasioEduPlus.history.HistoryListActivity;
import jp.co.dradania.fx.CasioEduPlus.qr.QRActivity;

/**
 * クラス選択画面
 */
public class ClassSelectActivity extends ClassBaseActivity implements
		AdapterItemClickListener {

	/** クラスアイテムのDao */
	private ClassItemDao dao;
	/** 画面スクロールさせるコンポーネント */
	private ScrollView scrollView;
	/** 連打防止用 */
	public boolean double_tap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_select);

		try {
			scrollView = (ScrollView) findViewById(R.id.scrollView1);
			String text = getResources().getString(
					R.string.SELECT_ROOM_EXPLANATION);
			// The explanation is split on line separators: the first line goes to the first view,
			// the last line to the third, and the rest, trimmed, to the second; for a three-line
			// text "A", "B", "C" the views show A, B and C.
			String[] split = text.split(System.getProperty("line.separator"), 0);

			TextView notTextView1 = (TextView) findViewById(R.id.notTextView1);
			TextView notTextView2 = (TextView) findViewById(R.id.notTextView2);
			TextView notTextView3 = (TextView) findViewById(R.id.notTextView3);
			int index = split.length - 1;
			notTextView1.setText(split[0]);
			text = text.replace(split[0], "");
			text = text.replace(split[index], "");
			text = text.trim();
			notTextView2.setText(text);
			notTextView3.setText(split[index]);

			// クラス未所属レイアウトを消す
			findViewById(R.id.NotClassLayout).setVisibility(View.GONE);

			// The dao opened here is kept for the activity's life and used again by onStart, the
			// refresh callback and both layout builders.
			DatabaseHelper helper = new DatabaseHelper(this);
			SQLiteDatabase database = helper.getReadableDatabase();
			dao = new ClassItemDao(database);

			// 保存済みのクラス番号をカンマ区切りで連結
			String token = "";
			List<ClassItem> items = dao.findAll();
			int item_count = items.size();
			// Local data is drawn first so the list appears at once; the server check in getData
			// may then redraw or replace it.
			if (item_count > 0) {
				// For saved room numbers R1, R2 and R3 the token becomes "R1,R2,R3", with commas
				// only between items.
				for (int i = 0; i < item_count; i++) {
					if (i > 0) {
						token += ",";
					}
					token += items.get(i).getRoom_number();
				}
				// ローカルのデータでレイアウト組む
				setClassLayouut();

				// クラス有効チェック
				getData(token);
			} else {
				// クラスがないからクラスがないレイアウトをなる
				setNotClassLayouut();
			}

		} catch (Resources.NotFoundException e) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		Map<String, Object> contextData = new HashMap<String, Object>();
		// Sends the number of locally saved classes with this screen's analytics action.
		contextData.put("value_classCount", dao.getCount());
		Analytics.trackAction("クラス選択", contextData);

	}

	/**
	 * ローカルデータの更新
	 *
	 * @param roomNumbers 検索対象のクラス番号（カンマ区切り）
	 */
	private void getData(String roomNumbers) {
		ApiParams param = new ApiParams();
		param.setClassNumber(roomNumbers);
		HttpPostTask httpPostTask = new HttpPostTask(this,
				HttpPostTask.API_TYPE.API_CLASS_LIST, param) {
			@Override
			protected void onPostExecute(ApiResult apiResult) {
				super.onPostExecute(apiResult);
				// Disabled classes are removed only on a successful response, and the count is
				// read after deleting, so if every saved class was disabled the no-class layout
				// appears.
				if (apiResult.getResult()) {
					List<ClassItem> classItems = apiResult.getClassItemList();
					deleteData(classItems);
					if (dao.getCount() > 0) {
						setClassLayouut();
					} else {
						setNotClassLayouut();
					}
				} else {
					// ローカルのデータでレイアウト組む
					setClassLayouut();
				}
			}
		};
		httpPostTask.execute();
	}

	/**
	 * ローカルデータの削除
	 *
	 * @param classItems ＤＢから取得したクラス情報リスト
	 * @return true 削除に成功 false 削除に失敗
	 */
	private boolean deleteData(List<ClassItem> classItems) {
		dao.beginTransaction(); // トランザクション開始
		boolean ret = true;
		try {
			// Only items whose enabled value is exactly the string "false" are deleted; items with
			// other values, and saved classes missing from the response, are kept.
			for (int i = 0; i < classItems.size(); i++) {
				ClassItem ci = classItems.get(i);
				if (ci.getIsEnabled().equals("false")) {
					dao.delete(ci.getRoom_number());
				}
			}
			dao.commit();
		} catch (Exception e) {
			// Any exception leaves ret false while the transaction is still ended; getData ignores
			// this result and chooses the layout from the row count.
			ret = false;
		} finally {
			dao.endTransaction(); // トランザクション終了
		}
		return ret;
	}

	/**
	 * クラス未所属レイアウト組む
	 */
	private void setNotClassLayouut() {

		LinearLayout ClassListLayout = (LinearLayout) findViewById(R.id.ClassListLayout);

		// クラス表示レイアウト削除
		int count = ClassListLayout.getChildCount();
		// The first child is kept and every child after it, where date groups are appended, is
		// removed; both layout builders do this so repeated redraws do not stack groups.
		if (count > 1) {
			ClassListLayout.removeViews(1, count - 1);
		}

		// クラス未所属のアナリティクス
		putAppNameAnalytics("クラス選択（クラスなし）");

		// ガイダンス表示
		setGuidanceBar(getString(R.string.SELECT_ROOM_NO_CLASS_GUIDE),
				R.color.Class_ガイダンス背景色);

		// The no-class layout is hidden in onCreate and made visible only here.
		findViewById(R.id.NotClassLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * クラスレイアウト組む
	 */
	private void setClassLayouut() {
		try {
			// クラスありのアナリティクス
			putAppNameAnalytics("クラス選択（クラスあり）");

			// ガイダンス表示
			setGuidanceBar(getString(R.string.SELECT_ROOM_GUIDE),
					R.color.Class_ガイダンス背景色);

			LinearLayout ClassListLayout = (LinearLayout) findViewById(R.id.ClassListLayout);
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// クラス表示レイアウト削除
			int count = ClassListLayout.getChildCount();
			if (count > 1) {
				ClassListLayout.removeViews(1, count - 1);
			}

			// Classes arrive grouped under an update-date key; each group gets one inflated
			// template with a date header and its own grid adapter.
			Map<String, List<ClassItem>> map = dao.findByDateUpdated();

			for (String key : map.keySet()) {
				List<ClassItem> classItems = map.get(key);

				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.class_list_template, null);

				TextView classDate = (TextView) layout
						.findViewById(R.id.ClassDate);

				// A key equal to today's or yesterday's date in the yyyy_MM_dd format is shown as
				// a word; any other key is shown as it is.
				if (isToday(key)) {
					classDate.setText(getString(R.string.SELECT_ROOM_TODAY));
				} else if (isYesterday(key)) {
					classDate
							.setText(getString(R.string.SELECT_ROOM_YESTERDAY));
				} else {
					classDate.setText(key);
				}

				ExpandableHeightGridView classGrid = (ExpandableHeightGridView) layout
						.findViewById(R.id.ClassGrid);
				ClassListAdapter adapter = new ClassListAdapter(context,
						classItems);

				classGrid.setAdapter(adapter);

				ClassListLayout.addView(layout);
			}
			scrollView.fling(0);
		} catch (Exception e) {
		}
	}

	/** 日付が今日かどうか */
	private boolean isToday(String date) {
		Calendar calendar = Calendar.getInstance();
		String todayDate = yyyy_MM_dd.format(calendar.getTime());
		if (todayDate.equals(date)) {
			return true;
		}
		return false;
	}

	/** 日付が昨日かどうか */
	private boolean isYesterday(String date) {
		Calendar calendar = Calendar.getInstance();
		// Subtracting one day through Calendar crosses month and year boundaries, so on the first
		// of a month the previous month's last day is compared.
		calendar.add(Calendar.DATE, -1);
		String yesterdayDate = yyyy_MM_dd.format(calendar.getTime());
		if (yesterdayDate.equals(date)) {
			return true;
		}
		return false;
	}

	// クラス選択実装
	@Override
	public void ItemClick(int index, View view, Object o) {
		CoreData coreData = CoreData.getInstance(ClassSelectActivity.this);
		if (double_tap) {
			return;
		}
		double_tap = true;
		// The clicked object is cast to ClassItem and becomes the selected class; choosing the
		// class last added by number clears its new-class flag.
		coreData.setSELECTED_CLASS((ClassItem) o);
		// もし新規作成クラスに対して選択した場合は、新規作成クラスフラグを削除
		if (coreData.getSELECTED_CLASS().getRoom_number()
				.equals(Pref.getPref(context).getNewClassNumber())) {
			Pref.getPref(context).removeNewClassNumber();
		}
		Class<?> nextActivityClass;
		// As after adding a class by number, a pending QR URL leads to the nickname screen instead
		// of the class information screen.
		if (coreData.getSELECTED_QR_URL() != null) {
			nextActivityClass = ClassNicknameActivity.class;
		} else {
			nextActivityClass = ClassInfoActivity.class;
		}
		nextActivityRightToLeft(nextActivityClass,true);
	}

	/**
	 * クラスコードボタンから入力の処理
	 *
	 * @param v
	 */
	public void actionQrSearch(View v) {

		if (double_tap) {
			return;
		}
		double_tap = true;

		nextActivityBottomToTop(ClassSearchActivity.class,true);
	}

	/**
	 * qrコードボタンから入力の処理
	 *
	 * @param v
	 */
	public void actionGotoQr(View v) {
		CoreData coreData = CoreData.getInstance(ClassSelectActivity.this);
		if (double_tap) {
			return;
		}
		double_tap = true;

		// Tells the QR screen it was opened to read a class QR code.
		coreData.setQR_ACTION(CoreData.QR_ACTION_PATTERN.CLASS_QR_READ);
		nextActivityRightToLeft(QRActivity.class, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.room_select, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// A blocked tap returns false; any other item still sets the guard before falling back to
		// the default handling.
		if (double_tap) {
			return false;
		}
		double_tap = true;
		// クラス追加
		if (id == R.id.action_room_add) {
			nextActivityBottomToTop(ClassCreateActivity.class,true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void doBack() {
		CoreData coreData = CoreData.getInstance(this);
		// The class menu clears any pending QR URL and returns to the menu, the QR menu returns to
		// the scanner in its menu mode, and anything else goes to the history list.
		if (coreData.getSELECT_MENU() == CoreData.SELECT_MENU_PATTERN.CLASS) {
			coreData.setSELECTED_QR_URL(null);
			// メニュー画面に戻る
			Intent intent = new Intent(ClassSelectActivity.this,
					MenuActivity.class);
			// Each target starts with NEW_TASK and CLEAR_TOP so an existing instance comes forward
			// and the screens above it close; this activity then finishes with a left-to-right
			// slide.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (coreData.getSELECT_MENU() == CoreData.SELECT_MENU_PATTERN.QR) {
			coreData.setQR_ACTION(CoreData.QR_ACTION_PATTERN.MENU_TO_QR);
			Intent intent = new Intent(ClassSelectActivity.this,
					QRActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// ヒストリー一覧
			Intent intent = new Intent(ClassSelectActivity.this,
					HistoryListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		// アニメーション設定
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onResume() {
		// Clears the tap guard so the list accepts taps again after returning from another screen.
		double_tap = false;
		super.onResume();
	}

}
