/*
 * Keeps a process-wide back stack of Bundles, each naming in its "back2" string the activity class
 * to return to, next to a public list of activities that this class reads and finishes but never
 * adds to. push records entries as screens open. goBack pops the top entry, finishes the tracked
 * activities between the current one and the target, then either just finishes the current
 * activity or starts the target or the home activity. The shrink methods and goToStockActivity
 * trim the stack, and the goTo methods finish every activity except home before launching the next
 * screen.
 */
package com.elveza.android.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynono.android.util.log.Logger;
import com.elveza.android.berlin.AcNameConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GoBack {
	/**
	 * Created lazily by push, initialize or setBackStackSize, and null until one of them runs; the
	 * null checks elsewhere cover that case.
	 */
	public static Stack<Bundle> goBackStack;
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Set to false when goBack returns to a named activity and to true when the popped entry has
	 * no back2.
	 */
	public static boolean isFirstRun = true;
	public static boolean isExitApp = false;
	private static final String TAG = "GoBackStack";

	/**
	 * Stack extends Vector, so setSize pads with null entries or drops top entries; e.g. size 5 on
	 * a 3-entry stack adds two nulls, which pop later returns and goBack treats like an empty
	 * stack.
	 */
	public static void setBackStackSize(int size) {
		if (goBackStack == null) {
			goBackStack = new Stack<Bundle>();
		}
		goBackStack.setSize(size);
	}

	public static void initialize() {
		if (goBackStack == null) {
			goBackStack = new Stack<Bundle>();
		} else {
			goBackStack.clear();
		}
	}

	/**
	 * Returns null both when no stack exists and when it is empty, so goBack handles both the same
	 * way.
	 */
	public static Bundle pop() {
		if (goBackStack == null || goBackStack.isEmpty()) {
			return null;
		}

		return goBackStack.pop();
	}

	public static void goBack(Activity ac) {
		goBack(ac, true);
	}

	public static void goBack(Activity ac, boolean needResume) {
		Bundle bt = pop();

		if (bt != null) {
			Class<?> classType = null;
			String back2 = bt.getString("back2");
			Logger.v(TAG, "BackTo:" + back2);
			if (back2 != null) {
				try {
					// An unknown class name falls back to the home activity; if that lookup also
					// fails, classType stays null.
					classType = Class.forName(back2);
				} catch (ClassNotFoundException e) {
					try {
						classType = Class
								.forName(AcNameConstant.HomeActivity);
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}
				}
				isFirstRun = false;
			} else {
				try {
					classType = Class
							.forName(AcNameConstant.HomeActivity);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				isFirstRun = true;
			}
			Logger.v(TAG, "classType:" + classType);
			// findActivity gives the index of the newest tracked instance of the current class, or
			// -1, which makes destroyActivities do nothing.
			int currentIndex = findActivity(ac.getClass().getName());
			Logger.v(TAG, "currentIndex:" + currentIndex);
			destroyActivities(back2, currentIndex);
			if (needResume) {
				int mainIndex = findActivity(AcNameConstant.HomeActivity);
				Logger.v(TAG, "main index goback:" + mainIndex + ">>>>classType:"
						+ classType + ">>>>>ac:" + ac + ">>>>>"
						+ activityList.size());
				// With more than one tracked activity, the current one is finished; the target is
				// started with the popped bundle as extras only when no home activity is tracked.
				if (activityList == null || activityList.size() > 1) {
					if (mainIndex < 0) {
						Intent intent = new Intent(ac, classType);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtras(bt);
						ac.startActivity(intent);
						ac.finish();
					} else {
						ac.finish();
					}
				} else {
					// 表示是从外部直接进入到详细界面的，直接退会到主界面
					Intent intent = new Intent();
					intent.setClassName(ac,
							AcNameConstant.HomeActivity);
					// CLEAR_TOP brings an existing home activity forward and finishes any
					// activities above it in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ac.startActivity(intent);
					ac.finish();
				}
			}
		} else {
			// With no stack entry, the same choice applies: finish when other activities are
			// tracked, otherwise relaunch home.
			Logger.v(TAG, ">>>>>ac:" + ac + ">>>>>" + activityList.size());
			if (activityList == null || activityList.size() > 1) {
				ac.finish();
			} else {
				// 表示是从外部直接进入到详细界面的，直接退会到主界面
				Intent intent = new Intent();
				intent.setClassName(ac,
						AcNameConstant.HomeActivity);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ac.startActivity(intent);
				ac.finish();
			}

		}
	}

	/**
	 * @category 从其他界面回到自选股界面
	 * @param ac
	 *            --current activity
	 */
	public static void goToSelfStockAC(Activity ac) {
		// Finishes every tracked non-home activity, then resets the stack to one needClean entry
		// pointing home, so backing out of the stock screen returns to home.
		for (Activity a : activityList) {
			if (a.getClass().getName().toString()
					.equals(AcNameConstant.HomeActivity)) {
				Logger.i("goToSelfStockAC",
						"goToSelfStockAC==>>not remove" + a.getClass());
				continue;
			}
			Logger.i("goToSelfStockAC", "goToSelfStockAC==>>remove"
					+ a.getClass());
			a.finish();
		}
		GoBack.initialize();
		Bundle bundle = new Bundle();
		bundle.putBoolean("needClean", true);
		bundle.putString("back2", AcNameConstant.HomeActivity);
		GoBack.push(bundle);
		Intent intent = new Intent();
		intent.setClassName(ac, "com.elveza.android.stocktable.activity.SelfStockActivity");// 前一个参数是activity的context的地址，
														// 后一个参数是目标activity的classpath
		ac.startActivity(intent);
	}

	/**
	 * @category 从其他界面回到选定的股票界面
	 * @param ac
	 *            --current activity
	 * @param acName
	 *            --activity's name
	 */
	public static void goToStockActivity(Context ac, String acName) {
		// Walks activityList from newest to oldest, finishing each until an activity of class
		// acName is met; that one stays. Then pops entries from the top through the first whose
		// back2 equals acName; e.g. stack [Home, A, B] with acName A leaves [Home], and no match
		// empties the stack.
		int i = 0;
		for (i = activityList.size() - 1; i >= 0; i--) {
			Activity a = activityList.get(i);
			Logger.i("goToStockActivity", "current activity is==>>"
					+ a.getClass().getSimpleName() + "," + a.hashCode());
			if (a.getClass().getName().equals(acName)) {
				Logger.i("goToStockActivity", "goToStockActivity==>>not remove"
						+ a.getClass().getSimpleName() + "," + a.hashCode());
				break;
			}
			Logger.i("goToStockActivity", "goToStockActivity==>>remove"
					+ a.getClass().getSimpleName() + "," + a.hashCode());
			a.finish();
		}
		if (goBackStack == null || goBackStack.isEmpty())
			return;
		for (i = goBackStack.size() - 1; i >= 0; i--) {
			Bundle bundle = goBackStack.get(i);
			Logger.i("goToStockActivity",
					"pop===>>>>>" + bundle.getString("back2"));
			if (acName != null && acName.equals(bundle.getString("back2"))) {
				goBackStack.pop();
				break;
			}
			goBackStack.pop();
		}

	}

	/**
	 * @category 从其他界面回到主界面
	 * @param ac
	 *            --current activity
	 */
	public static void goToMainActivity(Activity ac) {
		for (Activity a : activityList) {
			if (a.getClass().getName().toString()
					.equals(AcNameConstant.HomeActivity)) {
				Logger.i("goToSelfStockAC",
						"goToSelfStockAC==>>not remove" + a.getClass());
				continue;
			}
			Logger.i("goToSelfStockAC", "goToSelfStockAC==>>remove"
					+ a.getClass());
			a.finish();
		}
		GoBack.initialize();
		Bundle bundle = new Bundle();
		bundle.putBoolean("needClean", true);
		bundle.putString("back2", AcNameConstant.HomeActivity);
		GoBack.push(bundle);
		Intent intent = new Intent();
		intent.setClassName(ac, AcNameConstant.HomeActivity);// 前一个参数是activity的context的地址，
																				// 后一个参数是目标activity的classpath
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ac.startActivity(intent);
	}

	/**
	 * Uses three indexes into activityList: fromIndex for the current activity, toIndex for the
	 * target, mainIndex for home; any missing one means no action. Target above home and below
	 * current: finish from current down to just above target, e.g. from 4 to 2 with home 0
	 * finishes 4 and 3. Current below target, both below home: finish target-1 down to current.
	 * Current below home, target at or above home: finish all above target, then home-1 down to
	 * current.
	 */
	private static void destroyActivities(String back2, int fromIndex) {
		Logger.v(TAG, "fromIndex:" + fromIndex);
		int length = activityList == null ? 0 : activityList.size();
		if (length < 1 || fromIndex < 0) {
			return;
		}
		int toIndex = findActivity(back2);
		Logger.v(TAG, "toIndex:" + toIndex);
		if (toIndex < 0) {
			return;
		}
		int mainIndex = findActivity(AcNameConstant.HomeActivity);
		Logger.v(TAG, "mainIndex:" + mainIndex);
		if (mainIndex < 0) {
			return;
		}

		if (fromIndex > toIndex && toIndex >= mainIndex) {
			for (int i = fromIndex; i > toIndex; i--) {
				activityList.get(i).finish();
			}
		} else if (fromIndex < toIndex && toIndex < mainIndex) {
			for (int i = toIndex - 1; i >= fromIndex; i--) {
				activityList.get(i).finish();
			}
		} else if (fromIndex < mainIndex && toIndex >= mainIndex) {
			for (int i = activityList.size() - 1; i > toIndex; i--) {
				activityList.get(i).finish();
			}
			for (int i = mainIndex - 1; i >= fromIndex; i--) {
				activityList.get(i).finish();
			}
		}
	}

	/**
	 * Searches from the end, so the newest matching activity wins; -1 when absent or the list is
	 * empty.
	 */
	private static int findActivity(String activityName) {
		List<Activity> list = activityList;
		int length = list == null ? 0 : list.size();
		if (length < 1) {
			return -1;
		}

		for (int i = length - 1; i >= 0; i--) {
			if (list.get(i).getClass().getName().equals(activityName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Checks only the top len entries, top first, with len clamped to the stack size; e.g. size 5
	 * and len 2 checks indexes 4 and 3.
	 */
	private static int locate(String back2, int len) {
		if (goBackStack == null || goBackStack.isEmpty()) {
			return -1;
		}
		int length = goBackStack.size();
		if (len > length) {
			len = length;
		}
		for (int i = length - 1; i >= length - len; i--) {
			Bundle bt = goBackStack.elementAt(i);
			if (bt != null && bt.getString("back2").equals(back2)) {
				return i;
			}
		}
		return -1;
	}

	private static int locate(String back2) {
		if (goBackStack == null || goBackStack.isEmpty()) {
			return -1;
		}
		return locate(back2, goBackStack.size());
	}

	/**
	 * setSize(i) removes the matched entry and all above it; a match at index 0 leaves the stack
	 * unchanged, though 0 is still returned.
	 */
	public static int shrink(String back2, int len) {
		int i = locate(back2, len);
		if (i > 0) {
			goBackStack.setSize(i);
		}
		return i;
	}

	public static int shrink(String back2) {
		int i = locate(back2);
		if (i >= 0) {
			goBackStack.setSize(i);
		}
		return i;
	}

	/**
	 * Keeps the matched entry and drops only those above it; e.g. a match at 1 on a 4-entry stack
	 * leaves 2 entries.
	 */
	public static int shrinkAbove(String back2) {
		int i = locate(back2);
		if (i >= 0) {
			goBackStack.setSize(i + 1);
		}
		return i;
	}

	/**
	 * 判断当前ac是否 返回栈顶
	 */
	public static boolean isTop(String back2) {
		// Compares only the top entry's back2; false when there is no stack or it is empty.
		if (goBackStack == null || goBackStack.isEmpty()) {
			return false;
		}
		Bundle bt = goBackStack.peek();
		return bt.getString("back2").equals(back2);
	}

	public static void clean() {
		if (goBackStack != null) {
			goBackStack.clear();
		}
	}

	/**
	 * Uses the same index for the stack and activityList, so entries and activities from position
	 * i upward are dropped together.
	 */
	public static void goBackAndDestoryAC(int i) {
		GoBack.goBackStack.setSize(i);
		GoBack.destoryAC(i);
	}

	public static void destoryAC(int from) {
		if (activityList != null) {
			destoryAC(from, activityList.size());
		}
	}

	/**
	 * Finishes activities in the half-open range [from, end) and returns without action when
	 * either bound is outside the list; finished activities stay in activityList here.
	 */
	public static void destoryAC(int from, int end) {
		if (activityList == null || from < 0 || from >= activityList.size()
				|| end <= 0 || end > activityList.size()) {
			return;
		}
		for (int i = from; i < end; i++) {
			if (activityList.get(i) != null) {
				Logger.i("sss", "destoryAC====>>>" + activityList.get(i).getClass().getName());
				activityList.get(i).finish();
			}
		}
	}

	/**
	 * Creates the stack on first use, so pushing works before initialize.
	 */
	public static void push(Bundle obj) {
		if (goBackStack == null) {
			goBackStack = new Stack<Bundle>();
		}
		goBackStack.push(obj);
	}
}
