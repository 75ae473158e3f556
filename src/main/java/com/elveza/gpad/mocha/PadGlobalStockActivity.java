/*
 * Hosts a single list fragment built once in onCreate. It hides viewLine in the shared
 * ui_rankinglist layout, then adds a FragmentGlobalStock whose bundle carries listRange 11, its
 * title, and zero sortType, sortIndex and fromMain.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentGlobalStock;

/**
 * 
 * 全球指数
 */

public class PadGlobalStockActivity extends AbstractBaseActivity {

	private FragmentTransaction transaction;
	private FragmentGlobalStock globalStockFragment;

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
		bundle.putByte("listRange", (byte) 11);
		bundle.putString("titleName", "全球指数");
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);

		// The settings reach the fragment through its constructor bundle, not through
		// setArguments.
		globalStockFragment = new FragmentGlobalStock(bundle);
		transaction.add(R.id.container_ranking_list, globalStockFragment);
		transaction.commit();
	}

}
