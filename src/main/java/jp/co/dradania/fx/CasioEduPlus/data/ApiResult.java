/*
 * Mutable outcome of one class API call: a success flag that is false until set, a status text, a
 * class number, an update date and a list of ClassItem. createClassOnServer asserts getResult and
 * then reads getClassNumber as the new room number.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

import java.util.List;

import jp.co.dradania.fx.CasioEduPlus.classroom.ClassItem;

/**
 * API通信結果
 */
public class ApiResult {
	private boolean result = false;
	private String resultStatus = null;
	private String classNumber = null;
	private String dateUpdate = null;
	/**
	 * Null rather than empty until setClassItemList runs, so iterating it unchecked throws.
	 */
	private List<ClassItem> classItemList = null;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getClassNumber() {
		return classNumber;
	}

	public void setClassNumber(String classNumber) {
		this.classNumber = classNumber;
	}

	public String getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public List<ClassItem> getClassItemList() {
		return classItemList;
	}

	public void setClassItemList(List<ClassItem> classItemList) {
		this.classItemList = classItemList;
	}
}
