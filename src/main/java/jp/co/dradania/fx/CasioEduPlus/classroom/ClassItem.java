/*
 * Mutable record of one class: room number, name, description, update and group dates, an enabled
 * flag kept as text, and a list position that starts at -1. getUrl builds the class link from the
 * room number alone.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import jp.co.dradania.fx.CasioEduPlus.common.Const;

/**
 * クラス情報
 */
public class ClassItem {
	private String room_number = null;
	private String name = null;
	private String description = null;
	private String date_updated = null;
	private int position = -1;
	private String groupDate = null;
	private String isEnabled = null;

	public String getRoom_number() {
		return room_number;
	}

	public void setRoom_number(String room_number) {
		this.room_number = room_number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate_updated() {
		return date_updated;
	}

	public void setDate_updated(String date_updated) {
		this.date_updated = date_updated;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getGroupDate() {
		return groupDate;
	}

	public void setGroupDate(String groupDate) {
		this.groupDate = groupDate;
	}

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	/** クラスのURL */
	public String getUrl() {
		// Plain concatenation: room number "ABCD-EFGH-IJKL-MNOP" gives QR_CLASS_URL followed by
		// those characters, and a room_number still null makes the result end in the text "null".
		return Const.QR_CLASS_URL + room_number;
	}
}
