package com.brilezo.data;

/**
 * 提醒人员
 */
public class UserInfo {

	private int id;
	private String bangdingUserName;
	private int hitStatus;
	private String number;
	private String peopleName;
	private String phoneNum;
	private String validTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBangdingUserName() {
		return bangdingUserName;
	}

	public void setBangdingUserName(String bangdingUserName) {
		this.bangdingUserName = bangdingUserName;
	}

	public int getHitStatus() {
		return hitStatus;
	}

	public void setHitStatus(int hitStatus) {
		this.hitStatus = hitStatus;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPeopleName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
}
