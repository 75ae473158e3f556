/*
 * Holds a user's name, password, nickname, login flag, LID, permission dates and PI value through
 * plain getters and setters. The permission status is a static field, so all User instances share
 * it and it survives replacing the object.
 */
package com.cynono.android.bean.user;

import com.cynono.android.util.log.Logger;

public class User
{
  /**
   * Static: calling setPermissionStatus(byte) on any instance changes what the getter returns on
   * every instance.
   */
  public static byte mPermissionStatus = 0;
  private String mUsrName = "";
  private String mNickName = "";
  private String mUsrPswd = "";
  private String mCookie = "";
  private int mLID = 0;
  private int mPermissionStartDate = 0;
  private int mPermissionEndDate = 0;
  private String mPI = "";
  private boolean mIsLogon = false;

  public String VUser = ""; // 验证用户id

  public boolean isLogin()
  {
    return mIsLogon;
  }

  public void setIsLogon(boolean mLogin)
  {
    mIsLogon = mLogin;
  }

  public String getUserName()
  {
    return mUsrName;
  }

  public void setUserName(String mUsrName)
  {
    this.mUsrName = mUsrName;
  }

  public String getNickName()
  {
    return mNickName;
  }

  public void setNickName(String mNickName)
  {
    this.mNickName = mNickName;
  }

  public String getUserPswd()
  {
    return mUsrPswd;
  }

  public void setUserPswd(String mUsrPswd)
  {
    this.mUsrPswd = mUsrPswd;
  }

  public byte getPermissionStatus()
  {
    return mPermissionStatus;
  }

  public void setPermissionStatus(byte mPermissionStatus)
  {
    User.mPermissionStatus = mPermissionStatus;
  }

  public int getLID()
  {
    return mLID;
  }
    
  /**
   * Despite its name, this overload stores the LID. Java picks it for int arguments and the byte
   * overload for byte arguments, so an int permission value lands in mLID.
   */
  public void setPermissionStatus(int mLID)
  {
    this.mLID = mLID;
  }

  

  public int getPermissionStartDate()
  {
    return mPermissionStartDate;
  }

  public void setPermissionStartDate(int mPermissionStartDate)
  {
    this.mPermissionStartDate = mPermissionStartDate;
  }

  public int getPermissionEndDate()
  {
    return mPermissionEndDate;
  }

  public void setPermissionEndDate(int mPermissionEndDate)
  {
    this.mPermissionEndDate = mPermissionEndDate;
  }

  public String getPI()
  {
    return mPI;
  }

  public void setPI(String mPI)
  {
    // Logs the new value at debug level before storing it.
    Logger.d("setPi:" + mPI);
    this.mPI = mPI;
  }

  public void setVUser(String vUser)
  {
    VUser = vUser;
  }

  public String getVUser()
  {
    return VUser;
  }

  @Override
  public String toString()
  {
    // The output includes the cookie but leaves out the password, nickname and VUser.
    return "User [mUsrName=" + mUsrName + ", mCookie=" + mCookie + ", mLID=" + mLID + ", mPermissionStartDate=" + mPermissionStartDate
        + ", mPermissionEndDate=" + mPermissionEndDate + ", mPI=" + mPI + "]";
  }

}
