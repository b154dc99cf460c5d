/*
 * One row of the History table as a serializable value: id, serial number, nickname, name, URL,
 * star, update date and a list position. All fields except position are text, the star and the
 * date included; AppTestBase.insertHistory writes the matching columns straight into the table.
 */
package jp.co.dradania.fx.CasioEduPlus.history;

import java.io.Serializable;

/**
 * 履歴情報（Historyテーブルの1行）
 */
public class HistoryItem implements Serializable {
    /**
     * Fixed so that serialized forms stay readable after recompiling; changing it makes Java
     * serialization reject instances written under the old value.
     */
    private static final long serialVersionUID = 1L;

    private String id = null;
    private String serial_No = null;
    private String nickname = null;
    private String historyName = null;
    private String url = null;
    private String star = null;
    private String update_date = null;
    /**
     * -1 until setPosition is called.
     */
    private int position = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerial_No() {
        return serial_No;
    }

    public void setSerial_No(String serial_No) {
        this.serial_No = serial_No;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
