/*
 * Mutable set of values sent with a class API call: class name, description, number, calculator
 * URL and nickname, all null until set. AppTestBase.createClassOnServer sets only the name and
 * description before passing the object to HttpPostTask, so the other three reach it as null on
 * that path.
 */
package jp.co.dradania.fx.CasioEduPlus.data;

/**
 * API送信パラメータ
 */
public class ApiParams {
	private String className = null;
	private String classDescription = null;
	private String classNumber = null;
	private String calcUrl = null;
	private String nickName = null;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassDescription() {
		return classDescription;
	}

	public void setClassDescription(String classDescription) {
		this.classDescription = classDescription;
	}

	public String getClassNumber() {
		return classNumber;
	}

	public void setClassNumber(String classNumber) {
		this.classNumber = classNumber;
	}

	public String getCalcUrl() {
		return calcUrl;
	}

	public void setCalcUrl(String calcUrl) {
		this.calcUrl = calcUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
