/*
 * Reads and writes rows of the SQLite table Room, mapping each one to a ClassItem through its
 * number, name, description and date_updated columns. Every method uses the SQLiteDatabase passed
 * to the constructor, and the DAO never opens or closes it. For a batch of writes, call
 * beginTransaction, then the writes, then commit, then endTransaction; endTransaction rolls the
 * writes back when commit was not reached.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.dradania.fx.CasioEduPlus.common.DateUtil;

public class ClassItemDao {
	private static final String TABLE_NAME = "Room";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_CLASS_NUMBER = "class_number";
	private static final String COLUMN_CLASS_NAME = "class_name";
	private static final String COLUMN_CLASS_DESCRIPTION = "class_description";
	private static final String COLUMN_DATE_UPDATED = "date_updated";

	/**
	 * The projection used by findAll and findByClassNumber; _id is selected but never copied into
	 * a ClassItem.
	 */
	private static final String[] COLUMNS = {COLUMN_ID, COLUMN_CLASS_NUMBER, COLUMN_CLASS_NAME, COLUMN_CLASS_DESCRIPTION, COLUMN_DATE_UPDATED};

	private SQLiteDatabase db;

	public ClassItemDao(SQLiteDatabase db)
	{
		this.db = db;
	}

	/**
	 * Returns every row in _id order as a new list, which is empty for an empty table;
	 * date_updated passes through DateUtil.yyyy_MM_dd_HH_mm_ss before it is stored on the item.
	 */
	public List<ClassItem> findAll() {

		List<ClassItem> result = new ArrayList<ClassItem>();

		Cursor c = db.query(
				TABLE_NAME,
				COLUMNS,
				null,
				null,
				null,
				null,
				COLUMN_ID);

		while (c.moveToNext()) {
			ClassItem item = new ClassItem();
			item.setRoom_number(c.getString(c.getColumnIndex(COLUMN_CLASS_NUMBER)));
			item.setName(c.getString(c.getColumnIndex(COLUMN_CLASS_NAME)));
			item.setDescription(c.getString(c.getColumnIndex(COLUMN_CLASS_DESCRIPTION)));
            item.setDate_updated(DateUtil.yyyy_MM_dd_HH_mm_ss(c.getString(c.getColumnIndex(COLUMN_DATE_UPDATED))));
			result.add(item);
		}
		c.close();

		return result;
	}

    /**
     * Groups rows by the key that DateUtil.yyyy_MM_dd derives from date_updated. Rows arrive
     * newest first, and the LinkedHashMap keeps keys in the order they are first met, so each
     * group is placed by its newest row and each list keeps the descending order.
     */
    public Map<String, List<ClassItem>> findByDateUpdated() {
        String[] params = {};
        Cursor cur = db.rawQuery("SELECT " + COLUMN_CLASS_NUMBER + ", " + COLUMN_CLASS_NAME + ", " +
                COLUMN_CLASS_DESCRIPTION + ", " + COLUMN_DATE_UPDATED +
                " FROM Room ORDER BY " + COLUMN_DATE_UPDATED + " DESC;", params);

        Map<String, List<ClassItem>> result = new LinkedHashMap<String, List<ClassItem>>();

        List<ClassItem> data = new ArrayList<ClassItem>();

        while (cur.moveToNext()) {

            // A key not seen yet gets a fresh list, while a known key reuses its list so the row
            // is appended to that group.
            if(!result.containsKey(DateUtil.yyyy_MM_dd(cur.getString(cur.getColumnIndex(COLUMN_DATE_UPDATED))))) {
                data = new ArrayList<ClassItem>();
            } else{
                data = result.get(DateUtil.yyyy_MM_dd(cur.getString(cur.getColumnIndex(COLUMN_DATE_UPDATED))));
            }

            ClassItem item = new ClassItem();
            item.setRoom_number(cur.getString(cur.getColumnIndex(COLUMN_CLASS_NUMBER)));
            item.setName(cur.getString(cur.getColumnIndex(COLUMN_CLASS_NAME)));
            item.setDescription(cur.getString(cur.getColumnIndex(COLUMN_CLASS_DESCRIPTION)));
            item.setDate_updated(DateUtil.yyyy_MM_dd_HH_mm_ss(cur.getString(cur.getColumnIndex(COLUMN_DATE_UPDATED))));
            item.setGroupDate(DateUtil.yyyy_MM_dd(cur.getString(cur.getColumnIndex(COLUMN_DATE_UPDATED))));

            data.add(item);

            // Putting the same list again under an existing key leaves its position unchanged;
            // only a new key is added at the end.
            result.put(DateUtil.yyyy_MM_dd(cur.getString(cur.getColumnIndex(COLUMN_DATE_UPDATED))),data);
        }
        cur.close();

        return result;
    }

	/**
	 * Returns one date_updated value for each distinct run of the first ten characters; when a
	 * group has several rows, SQLite chooses which row's value is returned.
	 */
	public List<String> findGroupByDateUpdated() {
		List<String> result = new ArrayList<String>();

        String[] params = {};
        Cursor cur = db.rawQuery("SELECT " +
                COLUMN_DATE_UPDATED + " AS " + COLUMN_DATE_UPDATED +
                " FROM Room " +
                "GROUP BY substr(" + COLUMN_DATE_UPDATED + ",1,10) " +
                "ORDER BY " + COLUMN_DATE_UPDATED + " DESC;", params);

        while (cur.moveToNext()) {
            result.add(cur.getString(cur.getColumnIndex(COLUMN_DATE_UPDATED)));

        }
		cur.close();

		return result;
	}

	/**
	 * Never returns null. A match yields the first row by _id with isEnabled "true", and no match
	 * yields an item holding only the given number with isEnabled "false".
	 */
	public ClassItem findByClassNumber(String id) {
		ClassItem result = new ClassItem();

		Cursor c = db.query(
				TABLE_NAME,
                COLUMNS,
                COLUMN_CLASS_NUMBER + "= ?",
                new String[] { id },
                null,
                null,
				COLUMN_ID);
		if (c.moveToNext()) {
			result.setRoom_number(c.getString(c.getColumnIndex(COLUMN_CLASS_NUMBER)));
			result.setName(c.getString(c.getColumnIndex(COLUMN_CLASS_NAME)));
			result.setDescription(c.getString(c.getColumnIndex(COLUMN_CLASS_DESCRIPTION)));
            result.setDate_updated(DateUtil.yyyy_MM_dd_HH_mm_ss(c.getString(c.getColumnIndex(COLUMN_DATE_UPDATED))));
            result.setIsEnabled("true");
		} else {
			result.setRoom_number(id);
			result.setIsEnabled("false");
		}
		c.close();

		return result;
	}

	/**
	 * date_updated is set from DateUtil.yyyy_MM_dd_HH_mm_ssGMT() and ignores any date on the item;
	 * the declared ParseException can come only from that call.
	 */
	public long insert(ClassItem item) throws ParseException {
		ContentValues values = new ContentValues();
		values.put(COLUMN_CLASS_NUMBER, item.getRoom_number());
		values.put(COLUMN_CLASS_NAME, item.getName());
		values.put(COLUMN_CLASS_DESCRIPTION, item.getDescription());
        values.put(COLUMN_DATE_UPDATED,DateUtil.yyyy_MM_dd_HH_mm_ssGMT());

		long ret = db.insert(TABLE_NAME, null, values);

		// SQLiteDatabase.insert returns -1 on failure, and that is raised here as an SQLException.
		if (ret < 0) {
			throw new SQLException();
		}

		return ret;
	}

	/**
	 * Changes only class_name and leaves date_updated as it was; returns the number of rows
	 * changed, which is 0 when no row has the number.
	 */
	public long update(ClassItem item, String id) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_CLASS_NAME, item.getName());

		long ret = db.update(TABLE_NAME, values, COLUMN_CLASS_NUMBER + " = ?", new String[] { id });
		if (ret < 0) {
			throw new SQLException();
		}
		return ret;
	}

	public long delete(String classNumber) {
		long ret = db.delete(TABLE_NAME, COLUMN_CLASS_NUMBER + " = ?", new String[] { classNumber });
		return ret;
	}

	public long deleteAll() {
		long ret = db.delete(TABLE_NAME, null, null);
		return ret;
	}

	/**
	 * Any exception is swallowed and reported as 0, so a 0 here does not tell an empty table apart
	 * from a failed query.
	 */
	public long getCount() {
        long cnt = 0;
        try {
            String[] params = {};
            Cursor cur = db.rawQuery("SELECT count(*) from Room", params);

            cur.moveToNext();

            cnt = cur.getLong(0);

            cur.close();

        }catch (Exception e) {

        }
		return cnt;
	}

	/**
	 * These three do nothing when the database is null.
	 */
	public void beginTransaction() {
		if (db != null)
			db.beginTransaction();
	}

	public void commit() {
		if (db != null)
			db.setTransactionSuccessful();
	}

	public void endTransaction() {
		if (db != null)
			db.endTransaction();
	}

	/**
	 * True when at least one row has the number.
	 */
	public boolean isClass(String cls) {

		long cnt = 0;

		String[] params = {cls};
		Cursor cur = db.rawQuery("SELECT count(*) from Room where class_number = ?", params);

		cur.moveToNext();

		// count(*) always yields exactly one row, so column 0 is readable even when no row
		// matches.
		cnt = cur.getLong(0);

		cur.close();

		return cnt > 0;
	}

}
