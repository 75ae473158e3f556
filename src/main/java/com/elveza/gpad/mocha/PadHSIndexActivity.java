/*
 * Hosts a single list fragment built once in onCreate: it adds a FragmentHuShIndex to the
 * ui_rankinglist layout, with a bundle carrying listRange 8, its title, and zero sort and fromMain
 * bytes.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentHuShIndex;

/**
 * 沪深指数
 */
public class PadHSIndexActivity extends AbstractBaseActivity {

	private FragmentTransaction transaction;
	private FragmentHuShIndex huShIndexFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_rankinglist);
		initFragment();
	}

	/**
	 * Unlike the other two screens on ui_rankinglist, this one leaves viewLine visible.
	 */
	private void initFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 8);
		bundle.putString("titleName", "沪深指数");
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);

		huShIndexFragment = new FragmentHuShIndex(bundle);
		transaction.add(R.id.container_ranking_list, huShIndexFragment);
		transaction.commit();
	}

}
