package com.cynono.android.guba4pad.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.network.http.ResponseInterface;
import com.cynono.android.gubaproj.R;

public class FragSubManager extends GubaBasefragment implements View.OnClickListener {
	/**
	 * Static and overwritten by each onCreateView, so static callers see the child manager of the
	 * most recently created instance. It is null until the first one, and again once that instance is destroyed.
	 */
	public static FragmentManager fm;
	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fm = this.getChildFragmentManager();
		mRoot = inflater.inflate(R.layout.frag_sub_manager, null);
		return mRoot;
	}

	@Override
	public void onDestroy() {
		if (fm == this.getChildFragmentManager()) {
			fm = null;
		}
		super.onDestroy();
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		
	}
	
	public static int getSizeOfSubFragStack() {
		return fm != null ? fm.getBackStackEntryCount() : 0;
	}

}
