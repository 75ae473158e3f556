/*
 * Byte constants for user permission states, ranging from -1 for not opened up to 3, with no
 * behaviour.
 */
package com.elveza.android.bean.user;

public class Permission {
	public static final byte FREE_AUTHORITY = 0;// 免费用户权限
	public static final byte EXPERIENCE_AUTHORITY = 1;// 体验用户权限
	public static final byte CHARGE_AUTHORITY = 2;// 收费用户权限
	public static final byte NOT_OPEN = -1;// 未开权限
	public static final byte LIMITED_AUTHORITY = 3;// 受限用户权限
}
