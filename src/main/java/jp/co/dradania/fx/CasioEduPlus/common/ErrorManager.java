/*
 * Turns a status code string into a localized error message from string resources. A caller builds
 * it with a Context, sets the status code, then calls getErrorMessage. The title is only stored
 * and returned; the message lookup does not use it.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import android.content.Context;

import jp.co.dradania.fx.CasioEduPlus.R;

/**
 * エラーメッセージ取出し
 *
 */
public class ErrorManager {

    /** エラー状態毎の選択アラートメッセージ　API通信が失敗した時に表示. */
    public static final String ERR_API_REQUEST = "10";
    /** エラー状態毎の選択アラートメッセージ　API共有通過で共有回数が最大回数を超えた時に表示. */
    public static final String ERR_SHARE_FAILURE_LIMIT = "11";
    /** エラー状態毎の選択アラートメッセージ　API共有時に該当のクラスが無効状態の時に表示. */
    public static final String ERR_SHARE_FAILURE_UNAVAILABLE = "12";
    /** エラー状態毎の選択アラートメッセージ　API通信が失敗した時に表示. */
    public static final String ERR_API_DB = "20";
    /** エラー状態毎の選択アラートメッセージ　API通信が失敗した時に表示　（想定外のエラー メッセージボックス表示）. */
    public static final String ERR_ALERT_UNEXPECTED_ERROR = "99";
    /** エラー状態毎の選択アラートメッセージ　APIのタイムアウト時 タイムアウト時にメッセージボックス表示する. */
    public static final String ERR_API_TIMEOUT = "90";
    /** エラー状態毎の選択アラートメッセージ　ルーム新規作成時に該当のクラスが無効状態の時に表示. */
    public static final String ERR_SAVE_ROOM_FAILURE_UNAVAILABLE = "92";
    /** エラー状態毎の選択アラートメッセージ　共有時に該当のクラス名が確認できなかったとき表示. */
    public static final String ERR_SHARE_FAILURE_TITLE = "93";

    /**
     * The context is used only to resolve string resources.
     */
    private Context context = null;
    private String title = null;
    private String statusCode = null;

    /**
     * This private constructor means every ErrorManager outside this class is built with a
     * Context.
     */
    private ErrorManager(){};

    public ErrorManager(Context context){
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Set the status code before calling, since equals is called on it. Codes 10, 20 and 99 share
     * the unexpected-error text; for example 90 gives the server timeout message, and a code not
     * listed returns an empty string.
     */
    public String getErrorMessage(){
        String message = "";
        if (statusCode.equals(ERR_API_REQUEST)) {
            message = context.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE);
        } else if (statusCode.equals(ERR_SHARE_FAILURE_LIMIT)) {
            message = context.getString(R.string.SHARE_FAILURE_LIMIT_MESSAGE);
        } else if (statusCode.equals(ERR_API_DB)) {
            message = context.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE);
        } else if (statusCode.equals(ERR_API_TIMEOUT)) {
            message = context.getString(R.string.ALERT_SERVER_TIMEOUT_MESSAGE);
        } else if (statusCode.equals(ERR_SHARE_FAILURE_UNAVAILABLE)) {
            message = context.getString(R.string.SHARE_FAILURE_UNAVAILABLE_MESSAGE);
        } else if (statusCode.equals(ERR_SAVE_ROOM_FAILURE_UNAVAILABLE)) {
            message = context.getString(R.string.SAVE_ROOM_FAILURE_UNAVAILABLE_MESSAGE);
        } else if (statusCode.equals(ERR_SHARE_FAILURE_TITLE)) {
            message = context.getString(R.string.SHARE_FAILURE_TITLE);
        } else if (statusCode.equals(ERR_ALERT_UNEXPECTED_ERROR)) {
            message = context.getString(R.string.ALERT_UNEXPECTED_ERROR_MESSAGE);
        };

        return message;
    }
}
