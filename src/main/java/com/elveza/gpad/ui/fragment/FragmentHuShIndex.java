/*
 * Adds nothing of its own; with topType 0, initColumns picks the index columns and adapter for
 * listRange 8.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * 沪深指数列表（listRange 8）：指数的十五列行情，点一行打开该指数。
 */
@SuppressLint("ValidFragment")
public class FragmentHuShIndex extends FragmentRankingList {

	public FragmentHuShIndex(Bundle bundle) {
		super(bundle);
	}
}
