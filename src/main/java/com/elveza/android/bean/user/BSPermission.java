/*
 * Byte constants naming four permission levels, numbered 3 to 6; the class has no behaviour.
 */
package com.elveza.android.bean.user;

public class BSPermission {
    public static final byte FREE_AUTHORITY = 3;// 免费用户权限
    public static final byte LEVEL1_AUTHORITY = 4;// 基础价值包
    public static final byte LEVEL2_AUTHORITY = 5;// 中级价值包
    public static final byte LEVEL3_AUTHORITY = 6;// 高级价值包
}
