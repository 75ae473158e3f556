/*
 * Hosts one settings screen, chosen by the integer extra "setting_id" in the launching intent.
 * onCreate uses that id, one of the constants 0–5, as an index into SettingfragmentsName to get a
 * fragment class name. It logs a matching analytics event and adds a new instance of that fragment
 * to login_container. The only argument passed to the fragment is the "forgetpass" flag, and only
 * when the registration screen is requested.
 */
package com.elveza.gpad.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.registration.fragment.FragmentRegistrationManager;
import com.elveza.gpad.setting.fragment.FragmentAlterPwdManager;
import com.elveza.gpad.setting.fragment.FragmentHelpManager;
import com.elveza.gpad.setting.fragment.FragmentLayOffManager;
import com.elveza.gpad.setting.fragment.FragmentOpinionManager;
import com.elveza.gpad.setting.fragment.FragmentPersonalinfoManager;
import com.elveza.gpad.ui.base.HttpListenerActivity;

public class SettingActivity extends HttpListenerActivity {

	private FragmentManager mFragmentManager;
	
	/**
	 * Fragment class names indexed by the id constants below. The order must match those
	 * constants, because onCreate looks a name up by position, not by name.
	 */
	private String[] SettingfragmentsName = {
			FragmentPersonalinfoManager.class.getCanonicalName(),
			FragmentAlterPwdManager.class.getCanonicalName(),
			FragmentLayOffManager.class.getCanonicalName(),
			FragmentOpinionManager.class.getCanonicalName(),
			FragmentHelpManager.class.getCanonicalName(),
			FragmentRegistrationManager.class.getCanonicalName(),
	};
	
	public static final int PersonalinfoManager = 0;
	public static final int AlterPwdManager = 1;
	public static final int LayOffManager = 2;
	public static final int OpinionManager = 3;
	public static final int HelpManager = 4;
	public static final int RegistrationManager = 5;
	
	public static boolean clickedUpdate = false;

	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.ui_setting_fragment_layout);
		 mFragmentManager = getSupportFragmentManager();
		 
		 Intent intent = getIntent();
		 // Defaults to 0, so an intent without the extra opens the personal-info screen. A value
		 // outside 0–5 indexes past SettingfragmentsName and throws.
		 int setting_id = intent.getIntExtra("setting_id", 0);
		 Bundle bundle = new Bundle();
		 if (setting_id == RegistrationManager){
			 if(intent.getBooleanExtra("forgetpass", false))
				 bundle.putBoolean("forgetpass",true); 
		 }
		 // When the activity is recreated, the fragment manager restores the fragment it already
		 // holds, so adding another one here would stack a duplicate in the container.
		 if(savedInstanceState == null){
			 FragmentTransaction localFragmentTransaction = mFragmentManager.beginTransaction();
	            // Records which screen was opened. RegistrationManager has no case, so nothing is
	            // logged for it.
	            switch(setting_id){
	            case PersonalinfoManager:
	            	LogEvent.w(this, "shezhi_bianji");
	            	break;
	            case AlterPwdManager:
	            	LogEvent.w(this, "shezhi_password");
	            	break;
	            case LayOffManager:
	            	LogEvent.w(this, "shezhi_zhuxiao");
	            	break;
	            case OpinionManager:
	            	LogEvent.w(this, "shezhi_fankui");
	            	break;
	            case HelpManager:
	            	LogEvent.w(this, "shezhi_help");
	            	break;
	            }
			// Fragment.instantiate builds the fragment by reflection from its class name, so each
			// listed class needs a public no-argument constructor.
			Fragment fragment = Fragment.instantiate(getApplicationContext(), SettingfragmentsName[setting_id]);
			fragment.setArguments(bundle);
			localFragmentTransaction.add(R.id.login_container, fragment);
			localFragmentTransaction.commit();
		 }
		 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		  Log.e("devlog","activity result");
	}


	@Override
	public void httpCompleted(ResponseInterface resp) {
		
	}
	

}
