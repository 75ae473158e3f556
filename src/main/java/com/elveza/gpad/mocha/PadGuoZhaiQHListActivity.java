/*
 * Shows one futures list with no tab bar. onCreate sets ui_gzqhlist and adds a FragmentGZQHList
 * whose bundle carries listRange 24 and the same title that the second tab of PadGZQHListActivity
 * uses.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentGZQHList;

/**
 * 
 * 国债期货List
 */

public class PadGuoZhaiQHListActivity extends AbstractBaseActivity {

	private FragmentTransaction transaction;
	private FragmentGZQHList guoZhaiListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_gzqhlist);
		initFragment();
	}

	private void initFragment() {
		transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 24);
		bundle.putString("titleName", "国债期货");

		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);

		guoZhaiListFragment = new FragmentGZQHList(bundle);
		// add targets the same container id that PadGZQHListActivity fills with replace.
		transaction.add(R.id.container_gzqh_list, guoZhaiListFragment);
		transaction.commit();
	}

}
