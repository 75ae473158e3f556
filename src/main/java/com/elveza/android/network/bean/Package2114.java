package com.elveza.android.network.bean;

/**
 * 可转债行情推送包
 */
public class Package2114 extends Package2113{

}
