/*
 * Static helpers that drive the support FragmentManager of the activity given by
 * AbstractBaseActivity.getParentActivity, placing fragments in the R.id.deltailframe container.
 * The chart helpers reuse a FragmentChart found by tag or create one, while the add and replace
 * helpers push a back stack entry with the same slide animations so back presses reverse them.
 * addFragment hides the current top fragment before adding, and popBackFragmentStackAndShow shows
 * the one beneath after popping. Both of these use the back stack count as an index into
 * getFragments, so they pair list positions with back stack depth.
 */
package com.elveza.android.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.elveza.android.berlin.Stock;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentChart;

import java.util.List;

public class CustomFragmentManger {

	/**
	 * If a FragmentChart already exists under fmName, it receives the stock through setUIArguments
	 * and is detached then attached in one transaction, which rebuilds its view with the new
	 * stock. Otherwise a new one gets the stock as arguments, replaces the container's content and
	 * is added to the back stack.
	 */
	public static void openChartFragment(boolean isPopBack, FragmentManager fragmentManager, String fmName, Stock mStock) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentChart chartFragment = (FragmentChart) fm.findFragmentByTag(fmName);
		// 获取一个新的事务
		FragmentTransaction ft = fm.beginTransaction();
		// Enter, exit, pop-enter and pop-exit animations in that order; 0 gives no exit animation
		// for the fragment being covered.
		ft.setCustomAnimations(R.anim.push_left_in, 0, R.anim.back_left_in, R.anim.back_right_out);
				
		if( chartFragment != null){
			ft.detach(chartFragment);
		} 

		if (chartFragment == null) {
			chartFragment = new FragmentChart();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("stock", mStock);
			chartFragment.setArguments(mBundle);
			ft.replace(R.id.deltailframe, chartFragment, fmName);
			ft.addToBackStack(null);
		}
		else {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("stock", mStock);
			chartFragment.setUIArguments(mBundle);
			ft.attach(chartFragment);			
		}
		ft.commit();
	}
	
	/**
	 * Same flow as the overload above, but a new chart is added over the container instead of
	 * replacing it, so the earlier fragment's view stays underneath.
	 */
	public static void openChartFragment(boolean isPopBack, String fmName, Stock mStock) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentChart chartFragment = (FragmentChart) fm.findFragmentByTag(fmName);
		// 获取一个新的事务
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, 0, R.anim.back_left_in, R.anim.back_right_out);

		if( chartFragment != null){
			ft.detach(chartFragment);
		} 

		if (chartFragment == null) {
			chartFragment = new FragmentChart();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("stock", mStock);
			chartFragment.setArguments(mBundle);
			ft.add(R.id.deltailframe, chartFragment, fmName);
			ft.addToBackStack(null);
		}
		else {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("stock", mStock);
			chartFragment.setUIArguments(mBundle);
			ft.attach(chartFragment);			
		}
		ft.commit();
	}
		
	/**
	 * Returns null when there is no parent activity.
	 */
	public static FragmentManager getFragmentManager(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		FragmentManager fm = null;
		if(activity != null){
			fm = activity.getSupportFragmentManager();
		}
		return fm;
	}
	
	/**
	 * Returns the back stack entry count, or 0 when there is no parent activity.
	 */
	public static int getChildFragment(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		int count = 0;
		if(activity != null){
			count = activity.getSupportFragmentManager().getBackStackEntryCount();
		}
		return count;
	}
	
	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the Immediate call finishes
	 * before returning.
	 */
	public static void clearFragmentStack() {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		if(activity != null){
			activity.getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	public static void popBackFragmentStack(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		activity.getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * popBackStack only queues the pop, so showFrontSubFragment reads the back stack count before
	 * the pop has been applied.
	 */
	public static void popBackFragmentStackAndShow(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		activity.getSupportFragmentManager().popBackStack();
		showFrontSubFragment();
	}
	
	private static void showFrontSubFragment(){

		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		if(activity != null){

			int backCount = activity.getSupportFragmentManager().getBackStackEntryCount();
			// Acts only with more than one entry: with a count of 3 it shows
			// getFragments().get(1).
			if(backCount > 1){

				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();  
				Fragment fLast = activity.getSupportFragmentManager().getFragments().get(backCount - 2);
				Log.e("=====show fragment=====", fLast + "<<<<<<<<<<<<<");   

				if (fLast != null) {  
					ft.show(fLast);  
				}
				ft.commit();
			}
		}

	}
	
	/**
	 * The caller fills this transaction and passes it to one of the transaction-taking helpers
	 * below, which add the back stack entry and commit.
	 */
	public static FragmentTransaction getFragmentTransaction(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();

		return activity.getSupportFragmentManager().beginTransaction();

	}
	
	public static void replaceFragment(boolean isPopBack, FragmentManager fragmentManager, Fragment fragment, String fmName) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		// popBackStack queues the pop ahead of the commit below, and pending operations run in
		// order, so the old top is removed before the new fragment goes in.
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		FragmentTransaction transaction = null; 
		// A null manager means the activity's own manager; passing another manager commits the
		// transaction there instead.
		if(fragmentManager == null){ 
			transaction = activity.getSupportFragmentManager().beginTransaction();
		}else{ 
			transaction = fragmentManager.beginTransaction(); 		
		}
		transaction.setCustomAnimations(R.anim.push_left_in, 0, R.anim.back_left_in, R.anim.back_right_out);
		transaction.replace(R.id.deltailframe, fragment, fmName);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public static void addFragment(boolean isPopBack, FragmentManager fragmentManager, Fragment fragment, String fmName) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		// Hiding the top first keeps it in the container with its state while the new fragment is
		// added over it.
		hideLastSubFragments();
		FragmentTransaction transaction = null; 
		if(fragmentManager == null){ 
			transaction = activity.getSupportFragmentManager().beginTransaction();
		}else{ 
			transaction = fragmentManager.beginTransaction(); 		
		}
		transaction.setCustomAnimations(R.anim.push_left_in, 0, R.anim.back_left_in, R.anim.back_right_out);
		transaction.add(R.id.deltailframe, fragment, fmName);
		transaction.addToBackStack(null);
		transaction.commit();

	}

	private static void hideLastSubFragments(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		if(activity != null){
			List<Fragment> list = activity.getSupportFragmentManager().getFragments();
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();  
			int SIZE = activity.getSupportFragmentManager().getBackStackEntryCount();
			// Acts only with more than one entry: with a count of 3 it hides
			// getFragments().get(2), and the empty transaction is still committed otherwise.
			if (list != null && SIZE > 1) {  
				Fragment fLast = list.get(SIZE - 1);  
				Log.e("=====hide fragment=====", fLast + "<<<<<<<<<<<<<" + SIZE);   
				ft.hide(fLast);  
			}
			ft.commit();
		}

	}
	
	/**
	 * Takes a transaction the caller has filled, optionally pops the top entry first, then adds
	 * the slide animations, a back stack entry and commits; the variants below differ only in fade
	 * versus slide and in taking the activity as an argument.
	 */
	public static void replaceFragmentWithCustomAnim(boolean isPopBack, FragmentTransaction ft) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		ft.setCustomAnimations(R.anim.push_left_in, 0, R.anim.back_left_in, R.anim.back_right_out);
		ft.addToBackStack(null);
		ft.commit();
		
	}
	
	public static void replaceFragment(boolean isPopBack, FragmentTransaction ft) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		// The fade transition is used here instead of the slide animations set by
		// replaceFragmentWithCustomAnim.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	public static void addFragmentWithCustomAnim(boolean isPopBack, FragmentActivity activity, FragmentTransaction ft) {
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		ft.setCustomAnimations(R.anim.push_left_in, 0, R.anim.back_left_in, R.anim.back_right_out);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	public static void addFragment(boolean isPopBack, FragmentActivity activity, FragmentTransaction ft) {
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

}
