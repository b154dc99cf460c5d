/*
 * Formats the current moment in GMT and converts GMT date strings into the device's local time.
 * The current-time methods build a SimpleDateFormat set to GMT and format now with it. The
 * converters all go through getLocalDate, which parses the text as GMT and formats the same
 * instant again in the default zone. Each call creates its own formatter, so no formatter is
 * shared between threads.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 現在年月日（時間付）GMTを取得する。
     *
     * @return 現在年月日（時間付）
     */
    public static String yyyy_MM_dd_HH_mm_ssGMT(){

        return getGMT("yyyy/MM/dd HH:mm:ss");
    }

    /**
     * 現在年月日GMTを取得する。
     *
     * @return 現在年月日
     */
    public static String yyyy_MM_ddGMT(){

        return getGMT("yyyy/MM/dd");
    }

    /**
     * 現在年月日GMTを取得する。
     *
     * @return 現在年月日
     */
    public static String yyyyMMddGMT(){

        return getGMT("yyyyMMdd");
    }

    /**
     * 引数に応じた現在日時GMTを取得する。
     *
     * @param format フォーマット
     * @return 現在年月日
     */
    public static String getGMT(String format){

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Only the formatter's zone decides the text; getTime() is an instant, so the calendar's
        // zone does not change the result.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(calendar.getTime());
    }

    /**
     * 1ヶ月前の日時を取得する。
     *
     * @return 1ヶ月前の日時
     */
    public static String getGMT_beroreMonth () {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Steps back exactly 2,592,000 seconds, which is 30 days, and not one calendar month;
        // since the calendar is in GMT there is no daylight-saving shift.
        calendar.add(Calendar.SECOND, -60*60*24*30);

        return sdf.format(calendar.getTime());
    }

    /**
     * 引数の日付をローカル年月日をyyyy/MM/dd HH:mm:ss形式で返す。
     *
     * @param param1GMT
     * @return ローカル年月日
     */
    public static String yyyy_MM_dd_HH_mm_ss(String param1GMT){

        return getLocalDate(param1GMT, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * 引数の日付をローカル年月日をyyyy/MM/dd形式で返す。
     *
     * @param param1GMT
     * @return ローカル年月日
     */
    public static String yyyy_MM_dd(String param1GMT){

        // The input is parsed with the full pattern, so it must include the time; the first 10
        // characters of the local result are yyyy/MM/dd.
        return getLocalDate(param1GMT, "yyyy/MM/dd HH:mm:ss").substring(0, 10);
    }

    /**
     * 引数の日付をローカル年月日をyyyyMMdd形式で返す。
     *
     * @param param1GMT
     * @return ローカル年月日
     */
    public static String yyyyMMdd(String param1GMT){

        // Here the input must be 14 digits, yyyyMMddHHmmss; the first 8 characters of the local
        // result are the date.
        return getLocalDate(param1GMT, "yyyyMMddHHmmss").substring(0, 8);
    }

    /**
     * GMTを受け取り指定したフォーマットでローカル日時を取得する。
     *
     * @param format フォーマット
     * @param param1GMT GMT日時の文字列
     * @return ローカル日時
     */
    public static String getLocalDate(String param1GMT, String format){

        /**
         * 指定したフォーマットでGMTとして解析する。
         */
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = null;
        try {
            date = sdf.parse(param1GMT);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        /**
         * 指定した時刻からカレンダーを作成する。
         */
        Calendar calendar = Calendar.getInstance();

        /**
         * Calendarをgmtに変更する。
         */
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        /**
         * カレンダーにDateを設定。
         */
        calendar.setTimeInMillis(date.getTime());

        /**
         * 再びCalendarをlocalに変更する
         */
        calendar.setTimeZone(TimeZone.getDefault());
        // The zone change happens here: for example, 12:00:00 GMT printed on a device whose
        // default zone is GMT+9 gives 21:00:00, and the date can roll over.
        SimpleDateFormat sdf2 = new SimpleDateFormat(format);
        sdf2.setTimeZone(TimeZone.getDefault());

        return sdf2.format(calendar.getTime());
    }
}
