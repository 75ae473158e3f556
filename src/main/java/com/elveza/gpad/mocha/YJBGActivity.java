/*
 * Research report screen that sets its layout and places a new FragmentYJBG into the content
 * container through a support fragment transaction. httpCompleted has an empty body.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.gpad.ui.base.HttpListenerActivity;
import com.elveza.gpad.ui.fragment.FragmentYJBG;

/**
 * FileName : YJBGActivity.java
 * 
 * Description : 研究报告
 * 
 */
public class YJBGActivity extends HttpListenerActivity {

	private FragmentYJBG yjbg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_yjbg_layout);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		yjbg = new FragmentYJBG();
		// replace removes any fragment already in the container, so each run of onCreate leaves
		// exactly this new instance there.
		transaction.replace(R.id.real_yjbg_content, yjbg);
		transaction.commit();
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		
	}

}
