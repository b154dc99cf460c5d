/*
 * Holds app-wide constants in one place: the server API and page addresses, settings document ids
 * and file names, request and reply field names for the class create, list and share API calls,
 * database table and column names, and the star flag text. Nothing keeps state; every member is a
 * static final value.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

public class Const {

    /**
     * The private constructor means Const is never instantiated; its members are read only through
     * the class name.
     */
    private Const() {
    }

    /** API URL. */
    public static final String API_URL = "http://wes.vendor.example/class_api/class.php";

    /** HTML FILE. */
    public static final String HTML_FILEDIRECTORY = "file:///android_res/raw";

    /** 利用規約ファイル. */
    public static final int SETTINGS_EULA = 0;
    /**
     * The four SETTINGS_ ids are the distinct ints 0 to 3, so they can serve as switch cases or
     * zero-based indexes.
     */
    public static final int SETTINGS_EULA2 = 1;
    public static final int SETTINGS_OSS = 2;
    public static final int SETTINGS_PRIVACY_POLICY = 3;
    /**
     * The file names with ** are kept exactly as written; nothing in this class replaces that
     * part.
     */
    public static final String SITE_A_EULA = "a_e_**.html";
    public static final String SITE_I_EULA = "i_ep_**.html";
    public static final String SITE_PRIVACY_POLICY = "p_**.html";
    public static final String SITE_OSS = "oss.html";

    /** リダイレクトURL（QRコード）. */
    public static final String QR_CLASS_URL = "http://wes.vendor.example/class/";

    /** アクションシートタイプ */
    public enum ACTION_SHEET_TYPE {
        /** クラスQR追加 */
        CLASS_QR_ADD,

        /** 共有. */
        SHARE,

        /** 手入力QR. */
        MANUAL_QR,

        /** 電卓QR. */
        NORMAL_QR,

        /** 履歴. */
        HISTORY;

    }

    public static final String DUMMY_MODE = "0";

    /**
     * These reply keys are not tied to one API name, unlike the grouped keys below.
     */
    public static final String REPLAY_API_RESULT_FLG = "result";
    public static final String REPLAY_API_RESULT_STATUS = "result_status";


    // パラメータ
    public static final String CLASS_CREATE_API_NAME = "class_create";
    public static final String CLASS_CREATE_PARAM_DESCRIPTION = "class_description";
    public static final String CLASS_CREATE_PARAM_NAME = "class_name";
    /**
     * Each API group pairs an _API_NAME value with a _PARAM_API key, and the create, list and
     * share groups all use the same key text, api.
     */
    public static final String CLASS_CREATE_PARAM_API = "api";

    // レスポンスデータ
    public static final String CLASS_CREATE_REPLAY_CLASS_NUMBER = "class_number";
    public static final String CLASS_CREATE_REPLAY_DATE_UPDATE = "date_update";


    // パラメータ
    public static final String CLASS_LIST_API_NAME = "class_list";
    public static final String CLASS_LIST_PARAM_API = "api";
    /**
     * class_number is both a request parameter here and a reply key below, and it is also the same
     * text as the history table's class number column.
     */
    public static final String CLASS_LIST_PARAM_CLASS_NUMBER = "class_number";

    // レスポンスデータ
    public static final String CLASS_LIST_REPLAY_CLASS_NUMBER = "class_number";
    public static final String CLASS_LIST_REPLAY_NAME = "class_name";
    public static final String CLASS_LIST_REPLAY_DESCRIPTION = "class_description";
    public static final String CLASS_LIST_REPLAY_DATE_UPDATE = "date_update";
    public static final String CLASS_LIST_REPLAY_IS_ENABLED = "is_enabled";
    /**
     * The reply key for the class list has the same text as CLASS_LIST_API_NAME, so one string
     * names both the call and the returned list.
     */
    public static final String CLASS_LIST_REPLAY_CLASS_LIST = "class_list";

    /** 共有アクセス. */
    // パラメータ
    public static final String CLASS_SHARE_API_NAME = "share";
    public static final String CLASS_SHARE_PARAM_API = "api";
    public static final String CLASS_SHARE_PARAM_CLASS_NUMBER = "class_number";
    public static final String CLASS_SHARE_PARAM_USER_NAME = "user_name";
    /**
     * The calculator QR address is sent under the key calc_url, while the history table stores it
     * in a column named url.
     */
    public static final String CLASS_SHARE_PARAM_QR_URL = "calc_url";

    /** データベーステーブル名（ルーム）. */
    public static final String TABLE_ROOM = "Room";

    /** データベーステーブル名（履歴） */
    public static final String TABLE_HISTORY = "History";

    /** 全テーブル共通プライマリキー. */
    public static final String TABLE_ALL_ID = "_id";

    /** 全テーブル共通更新日（yyyymmddhhmmss）. */
    public static final String TABLE_ALL_UPDATE_DATE = "update_date";

    // 履歴テーブル カラム名
    /** 履歴テーブル カラム名（クラス番号）. */
    public static final String TABLE_HISTORY_CLASS_NUMBER = "class_number";

    /** 履歴テーブル カラム名（履歴名） */
    public static final String TABLE_HISTORY_NAME = "history_name";

    /** 履歴テーブル カラム名（シリアルNo.） */
    public static final String TABLE_HISTORY_SERIALNO = "serial_no";

    /** 履歴テーブル カラム名（スター） */
    public static final String TABLE_HISTORY_STAR = "star";

    /** 履歴テーブル カラム名（URL） */
    public static final String TABLE_HISTORY_URL = "url";

    /** スター状態フラグ. */
    public static final String STAR_ON = "True";
    public static final String STAR_OFF = "False";

    /** EDUサイトURL. */
    public static final String SITE_EDU_COM = "http://edu.vendor.example/";
    public static final String SITE_EDU_JP = "http://vendor-jp.example/";
    public static final String SITE_OFFICIAL = "http://wes.vendor.example/";
    public static final String SITE_HELP = "http://wes.vendor.example/**/education/extension/eduplus/";

}
