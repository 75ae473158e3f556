package com.cynono.android.bean.user;

/**
 * Values 3 to 6 stay apart from Permission's -1 to 2.
 */
public class BSPermission
{
  public static final byte FREE_AUTHORITY = 3; // BS 免费授权
  
  public static final byte LEVEL1_AUTHORITY = 4; // BS Level1权限
  
  public static final byte LEVEL2_AUTHORITY = 5; // BS Level2权限
 
  public static final byte LEVEL3_AUTHORITY = 6; // BS Level3权限
}
