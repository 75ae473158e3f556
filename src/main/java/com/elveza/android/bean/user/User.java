/*
 * Plain data holder for one user's account details, permission dates and login state, read and
 * written through getters and setters with no validation. The permission status is static, so
 * every User instance reads and writes the same value.
 */
package com.elveza.android.bean.user;

public class User {

	// ---------------------- 类常量 ---------------------------------------
	/**
	 * 权限状态
	 */
	public static final byte USER_PERMISSION_STATUS = 3;

	// ---------------------- 对象属性 ---------------------------------------
	/**
	 * 用户登录帐号
	 */
	private String mUsrName = "";

	/**
	 * 用户显示昵称
	 */
	private String mNickName = "";

	/**
	 * 用户登录密码
	 */
	private String mUsrPswd = "";

	/**
	 * 第三方登录的类型
	 */
	private String loginType;

	/**
	 * Cookie
	 */
	private String mCookie = "";

	/**
	 * 用户标识
	 */
	private int mLID = 0;

	/**
	 * 用户权限开始日期
	 */
	private int mPermissionStartDate = 0;

	/**
	 * 用户权限到期日期
	 */
	private int mPermissionEndDate = 0;

	/**
	 * 用户设备PI码
	 */
	private String mPI = "";

	/**
	 * 是否已经登录
	 */
	private boolean mIsLogon = false;
	/**
	 * 手机号
	 */
	private String mPhoneNum = "";
	/**
	 * 权限状态
	 */
	public static byte mPermissionStatus = 0;

	/**
	 * 用户简介
	 */
	private String intro;

	public boolean isLogin() {
		return mIsLogon;
	}

	public void setIsLogon(boolean mLogin) {
		this.mIsLogon = mLogin;
	}

	public String getUserName() {
		return mUsrName;
	}

	public void setUserName(String userName) {
		this.mUsrName = userName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getUserPswd() {
		return mUsrPswd;
	}

	public void setUserPswd(String userPswd) {
		this.mUsrPswd = userPswd;
	}

	public byte getPermissionStatus() {
		return mPermissionStatus;
	}

	/**
	 * Writes the class-wide status, so a change made through any User object is seen through all
	 * of them.
	 */
	public void setPermissionStatus(byte status) {
		User.mPermissionStatus = status;
	}

	public int getLID() {
		return mLID;
	}

	/**
	 * Overload resolution picks this method for int arguments, which set the LID, and the byte
	 * overload for byte arguments, which set the status; e.g. passing the int literal 3 stores LID
	 * 3.
	 */
	public void setPermissionStatus(int lID) {
		this.mLID = lID;
	}

	public int getPermissionStartDate() {
		return mPermissionStartDate;
	}

	public void setPermissionStartDate(int startDate) {
		this.mPermissionStartDate = startDate;
	}

	public int getPermissionEndDate() {
		return mPermissionEndDate;
	}

	public void setPermissionEndDate(int edate) {
		this.mPermissionEndDate = edate;
	}

	public String getPI() {
		return mPI;
	}

	public void setPI(String pi) {
		this.mPI = pi;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}

	public boolean HasPhoneNum() {
		// Null and empty strings both count as no phone number.
		return mPhoneNum != null && !"".equals(mPhoneNum);
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	@Override
	public String toString() {
		// Only the account name, cookie, LID, permission dates and PI are included; nickname,
		// password and phone number are left out.
		return "User [mUsrName=" + mUsrName
				+ ", mCookie=" + mCookie + ", mLID=" + mLID
				+ ", mPermissionStartDate=" + mPermissionStartDate
				+ ", mPermissionEndDate=" + mPermissionEndDate + ", mPI=" + mPI
				+ "]";
	}

	public String getLoginType() {
		// Maps the stored login type to a code: one value gives "1", two others give "2", and
		// anything else, including null, gives "0".
		if ("eastmoney".equals(loginType)) {
			return "1";
		} else if ("tencent".equals(loginType) || "sina".equals(loginType)) {
			return "2";
		}
		return "0";
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
