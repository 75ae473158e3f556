/*
 * Hosts a single list fragment built once in onCreate. It hides viewLine in the shared
 * ui_rankinglist layout, then adds a FragmentHKMarket whose bundle carries listRange 12, its
 * title, and zero sort and fromMain bytes.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentHKMarket;

/**
 * 港股市场
 */
public class PadHKMarketActivity extends AbstractBaseActivity {

	private FragmentTransaction transaction;
	private FragmentHKMarket hkMarketFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_rankinglist);
		initFragment();
	}

	private void initFragment() {
		findViewById(R.id.viewLine).setVisibility(View.GONE);
		transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 12);
		bundle.putString("titleName", "港股市场");
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);

		hkMarketFragment = new FragmentHKMarket(bundle);
		// The fragment gets its settings through the constructor bundle and is kept in
		// hkMarketFragment.
		transaction.add(R.id.container_ranking_list, hkMarketFragment);
		transaction.commit();
	}

}
