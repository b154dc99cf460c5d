/*
 * Creates the app's SQLite file Database.db with three tables when it is first opened: History for
 * connection records, Room for classroom numbers, and Serial_No for calculator nicknames kept
 * apart from the history.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "Database.db";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the file does not exist yet, so schema changes here
	 * reach fresh installs only.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        String sql = "";

        // 接続履歴テーブル
        sql  = "CREATE TABLE History ( ";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "serial_no TEXT, ";
        sql += "history_name TEXT, ";
        sql += "nick_name TEXT, ";
        sql += "url TEXT, ";
        sql += "star TEXT, ";
        sql += "update_date TEXT";
        sql += ");";
        db.execSQL(sql);


        // クラスルーム番号情報テーブル
        sql  = "CREATE TABLE Room ( ";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "class_number TEXT, ";
        sql += "class_name TEXT, ";
        sql += "class_description TEXT, ";
        sql += "date_updated TEXT";
        sql += ");";
        db.execSQL(sql);


        // 計算機情報テーブル（履歴テーブルとは別でニックネームを保持する）
        sql  = "CREATE TABLE Serial_No ( ";
        sql += "serial_no TEXT PRIMARY KEY, ";
        sql += "nick_name TEXT, ";
        sql += "update_date TEXT";
        sql += ");";
        db.execSQL(sql);

	}

	/**
	 * Empty, so raising DATABASE_VERSION runs no migration and existing tables keep their columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
}
