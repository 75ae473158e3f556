package com.elveza.gpad.quote.fragment;

import android.os.Bundle;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.URLConfigration;

/**
 * 个股 F9(深度资料)页面, 与 F10 同样由参数 "stock" 定页面; 再次打开前由 setUIArguments 换股票
 */
public class F9Fragment extends F10Fragment {

	public void setUIArguments(Bundle bundle) {
		stock = (Stock) bundle.getSerializable("stock");
	}

	@Override
	protected String getUrl(String code, String timetip) {
		return String.format(URLConfigration.F9_URL, code, timetip);
	}
}
