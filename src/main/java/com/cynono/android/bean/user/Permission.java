/*
 * Byte codes for a user's permission level: not open, free, trial or paid.
 */
package com.cynono.android.bean.user;

public class Permission
{

  public static final byte FREE_AUTHORITY = 0; // 免费
  
  public static final byte CHARGE_AUTHORITY = 2;// 付费权限
 
  public static final byte EXPERIENCE_AUTHORITY = 1; // 体验
  
  public static final byte NOT_OPEN=-1;//未开通
  

}
