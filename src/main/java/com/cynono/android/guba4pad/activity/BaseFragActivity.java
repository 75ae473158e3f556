/*
 * Abstract FragmentActivity that listens for HTTP results from the EmNetManager singleton only
 * while it is resumed. It registers itself in onResume, clears the listener in onPause, accepts
 * every response and hands each completed one to the subclass's httpCompleted, while exceptions
 * are ignored. Static helpers push, pop and clear fragments through the EastmoneyBridger API, and
 * isButtonEnable reads the back stack size kept by FragSubManager.
 */
package com.cynono.android.guba4pad.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;

import java.util.List;

public abstract class BaseFragActivity extends FragmentActivity implements HttpListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	/*
	 * 按键事件不在此处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the key as unhandled without calling super.onKeyDown, so it is left to the rest
		// of the dispatch chain.
		return false;
	}

	/**
	 * The three static fragment helpers are synchronized on the class, so their bridge calls never
	 * run at the same time from different threads.
	 */
	public synchronized static void addFragmentToStack(Fragment fragment, boolean isAddToBackStack) {
		EastmoneyBridger.getApi().addFragment(false, null, fragment, "");
	}

	private static void hideLastSubFragments() {
		// hide fLast
		Logger.d("HHP BaseFragment:hideLastSubFragments");
		if (FragSubManager.fm == null)
			return;
		List<Fragment> list = FragSubManager.fm.getFragments();
		FragmentTransaction ft = FragSubManager.fm.beginTransaction();
		int SIZE = FragSubManager.getSizeOfSubFragStack();
		if (list != null && SIZE > 0) {
			Fragment fLast = list.get(SIZE - 1);
			String fLastName = fLast.getClass().getName();
			Logger.d("HHP BaseFragmentfLastName = " + fLastName);
			ft.hide(fLast);
		}
		ft.commit();
	}

	private static void showFrontSubFragment() {
		Logger.d("HHP BaseFragment:showFrontSubFragment");
		// show last second element
		int backCount = FragSubManager.getSizeOfSubFragStack();
		if (backCount > 1) {
			FragmentTransaction ft = FragSubManager.fm.beginTransaction();
			Logger.d("HHP BaseFragmentfshowName = "
					+ FragSubManager.fm.getFragments().get(backCount - 2).getClass().getName().toString());
			ft.show(FragSubManager.fm.getFragments().get(backCount - 2));
			ft.commit();
		}
	}

	public static synchronized boolean popFragment() {
		EastmoneyBridger.getApi().popBackFragment();
		return true;
	}

	public synchronized static boolean popAllFragment() {
		EastmoneyBridger.getApi().clearFragment();
		return true;
	}

	/**
	 * True only while FragSubManager's back stack is empty, which includes the case where no
	 * FragSubManager view exists yet (size 0). With two entries on the stack it returns false.
	 */
	public boolean isButtonEnable() {
		int SIZE = FragSubManager.getSizeOfSubFragStack();
		if (SIZE > 0)
			return false;
		else
			return true;
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		
	}

	@Override
	public void completed(ResponseInterface resp) {
		httpCompleted(resp);
	}
	
	public abstract void httpCompleted(ResponseInterface resp);

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android pauses the old activity before it resumes the next one, so the null set in
		// onPause does not wipe the next activity's registration.
		EmNetManager.getInstance().setHttpListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EmNetManager.getInstance().setHttpListener(null);
	}

	
	
}
