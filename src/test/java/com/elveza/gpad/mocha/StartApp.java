package com.elveza.gpad.mocha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmBaseServer;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.android.nsm.ServerListReader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.PushServer;
import stubs.server.StandInServer;

/**
 * Starts the app under Robolectric at tablet size, as its launcher would, against the stand-ins; not
 * a test (it asserts nothing, and surefire's default patterns leave it out):
 * <pre>
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dstart.activity=SettingActivity|com.elveza.gpad.setting.SettingActivity]
 *     [-Dstart.steps="tap:btn_selfstock;type:ui_searchtext#1=600000;back"]
 *     [-Dstart.qualifiers=normal-port] [-Dstart.out=target/start] [-Dstart.timeout=20000]
 * </pre>
 * Steps, split by ';': {@code tap:ID} (a touch on the view with that id name; {@code ID#N} is the
 * N-th shown one, topmost window first), {@code dtap:ID} (two quick touches), {@code press:ID} (a
 * finger held on its middle past the long-press time, {@code press:ID>X,Y} then drawn to that point
 * of the view, X and Y fractions of its width and height; it lifts before the next step),
 * {@code type:ID=TEXT}, {@code back}. After the start and after each step it waits until the screen
 * settles, prints the visible texts of every window (and the URL or data each shown WebView was
 * given) and saves target/start/NN-….png. As a device would, it has booted, has external storage
 * mounted with free space and a device id, runs the services the app starts or binds, brings the open
 * instance of an activity forward for FLAG_ACTIVITY_REORDER_TO_FRONT, and hands an activity's result
 * to the one that started it for a result; the server list's push entry (lvs5)
 * is the push stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = { RealTabHost.class, RealTabHost.Spec.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	private final File out = new File(System.getProperty("start.out", "target/start"));
	private final long timeout = Long.getLong("start.timeout", 20000);
	private int shot = 0;
	private int toasts = 0;
	private final Set<String> notes = new HashSet<String>();
	/** the start of each activity started for a result */
	private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<Activity, ShadowActivity.IntentForResult>();
	private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
	private final Set<ServiceConnection> binds = new HashSet<ServiceConnection>();
	private int startId = 0;
	/** lifts the finger of a press */
	private Runnable lift;

	@Test
	public void start() throws Exception {
		StandInServer.shared();
		device();
		String qualifiers = System.getProperty("start.qualifiers");
		if (qualifiers != null && qualifiers.length() > 0)
			RuntimeEnvironment.setQualifiers(qualifiers);
		String name = System.getProperty("start.activity");
		Intent intent;
		if (name == null || name.length() == 0) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		} else {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
					name.indexOf('.') < 0 ? "com.elveza.gpad.mocha." + name : name);
		}
		launch(intent, -1);
		settle();
		show("start");
		String steps = System.getProperty("start.steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.length() == 0)
				continue;
			if (stack.isEmpty()) {
				System.out.println("== the app has finished; steps left out from: " + step);
				break;
			}
			System.out.println("== step: " + step);
			try {
				if (lift != null)
					lift.run();
				lift = null;
				run(step);
			} catch (RuntimeException e) {
				System.out.println("   step failed: " + e);
			}
			settle();
			show(step);
		}
	}

	private void run(String step) {
		if (step.equals("back")) {
			View top = topRoot();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (top == current().getWindow().getDecorView())
					current().dispatchKeyEvent(key);
				else
					top.dispatchKeyEvent(key);
			}
			return;
		}
		int colon = step.indexOf(':');
		String verb = step.substring(0, colon), arg = step.substring(colon + 1), text = null;
		if (verb.equals("type") || verb.equals("press") && arg.indexOf('>') > 0) {
			text = arg.substring(arg.indexOf(verb.equals("type") ? '=' : '>') + 1);
			arg = arg.substring(0, arg.length() - text.length() - 1);
		}
		View v = find(arg);
		if (v == null)
			throw new IllegalArgumentException("no shown view " + arg);
		if (verb.equals("type")) {
			v.requestFocus();
			((TextView) v).setText(text);
		} else if (verb.equals("press")) {
			press(v, text);
		} else {
			touch(v);
			if (verb.equals("dtap"))
				touch(v);
		}
	}

	/** a touch down and up at the middle of the view, dispatched to its window */
	private void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			dispatch(v.getRootView(), down, action, x, y);
	}

	/** a finger put on the middle of the view, held past the long-press time, drawn to X,Y (fractions of the view) if given */
	private void press(View v, String to) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		final View root = v.getRootView();
		final long down = SystemClock.uptimeMillis();
		dispatch(root, down, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		if (to != null) {
			x = at[0] + v.getWidth() * Float.parseFloat(to.split(",")[0]);
			y = at[1] + v.getHeight() * Float.parseFloat(to.split(",")[1]);
			dispatch(root, down, MotionEvent.ACTION_MOVE, x, y);
		}
		final float ux = x, uy = y;
		lift = new Runnable() {
			public void run() {
				dispatch(root, down, MotionEvent.ACTION_UP, ux, uy);
			}
		};
	}

	private void dispatch(View root, long down, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		if (root == current().getWindow().getDecorView())
			current().dispatchTouchEvent(ev);
		else
			root.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private View find(String arg) {
		int n = 0, hash = arg.indexOf('#');
		if (hash >= 0) {
			n = Integer.parseInt(arg.substring(hash + 1));
			arg = arg.substring(0, hash);
		}
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// the app's id of that name, or the platform's (dialog buttons: button1 positive, button2 negative)
		int[] ids = { res.getIdentifier(arg, "id", RuntimeEnvironment.getApplication().getPackageName()),
				res.getIdentifier(arg, "id", "android") };
		List<View> found = new ArrayList<View>();
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--)
			collect(roots.get(i), ids, found);
		return n < found.size() ? found.get(n) : null;
	}

	private void collect(View v, int[] ids, List<View> found) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v.getId() != View.NO_ID && (v.getId() == ids[0] || v.getId() == ids[1]))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), ids, found);
	}

	private Activity current() {
		return stack.peek().get();
	}

	/** the windows on screen, bottom first: the top activity's and the dialogs and popups over it */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			boolean below = false;
			for (ActivityController<? extends Activity> c : stack)
				below |= c != stack.peek() && c.get().getWindow().getDecorView() == root;
			if (root != null && !below && root.getVisibility() == View.VISIBLE)
				roots.add(root == current().getWindow().getDecorView() ? 0 : roots.size(), root);
		}
		return roots;
	}

	private View topRoot() {
		List<View> roots = roots();
		return roots.get(roots.size() - 1);
	}

	/**
	 * A device's state before the app's first screen: booted, external storage mounted with free
	 * space, a device id; the server list's push entry on the push stand-in, put in use by the speed
	 * test's lock once the app has chosen its servers.
	 */
	private void device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		for (int i = 0; i < 100 && EmNetManager.getInstance().getCurrentServerInfo(EmBaseServer.SERVER_TYPE_LINUX) == null; i++)
			Thread.sleep(50);
		NetworkSpeedMeasurement.getInstance().lock(new ServerListReader().parse("[wt_f]\nlvs5=127.0.0.1:" + PushServer.current().getPort(), true));
		// a bound service is made, bound and unbound by Robolectric as the system does
		System.setProperty("robolectric.bindRealServices", "true");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	/**
	 * Runs the services that the app started (onCreate once, onStartCommand each start) and destroys
	 * those it stopped; true when something changed. A bind is listed with the starts: it is left to
	 * Robolectric, whose instance a start of the same service then uses.
	 */
	private boolean services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Object real = ReflectionHelpers.getField(Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "realBoundServices");
		Map<ServiceConnection, Object> bound = ReflectionHelpers.getField(real, "recordsByConnection");
		Map<ComponentName, Object> records = ReflectionHelpers.getField(real, "records");
		List<ComponentName> bindings = new ArrayList<ComponentName>();
		for (Map.Entry<ServiceConnection, Object> e : bound.entrySet())
			if (binds.add(e.getKey()))
				bindings.add(ReflectionHelpers.<ComponentName> getField(e.getValue(), "component"));
		boolean changed = false;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
			ResolveInfo info = app.getPackageManager().resolveService(i, 0);
			if (info == null) {
				System.out.println("== service outside the app: " + i);
				continue;
			}
			ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			if (bindings.remove(name)) {
				System.out.println("== service bound: " + name.getClassName());
				continue;
			}
			System.out.println("== service started: " + name.getClassName());
			Object record = records.get(name);
			if (record != null)
				ReflectionHelpers.<Service> getField(record, "service").onStartCommand(i, 0, ++startId);
			else if (services.containsKey(name))
				services.get(name).startCommand(0, ++startId);
			else
				services.put(name, Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), i)
						.create().startCommand(0, ++startId));
		}
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
			ServiceController<? extends Service> s = services.remove(i.getComponent());
			System.out.println("== service stopped: " + i.getComponent().getClassName());
			if (s != null)
				s.destroy();
		}
		return changed;
	}

	private void launch(Intent intent, int requestCode) {
		String cls = null;
		if (intent.getComponent() != null) {
			cls = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info != null)
				cls = info.activityInfo.name;
		}
		Class<? extends Activity> c;
		try {
			c = Class.forName(cls).asSubclass(Activity.class);
		} catch (Exception e) {
			System.out.println("== started outside the app: " + intent);
			return;
		}
		System.out.println("== activity: " + cls);
		ActivityController<? extends Activity> below = stack.peek(), open = null;
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)
			for (ActivityController<? extends Activity> a : stack)
				if (open == null && a != below && a.get().getClass() == c && !a.get().isFinishing())
					open = a;
		if (below != null)
			below.pause();
		if (open != null) {
			// a device brings the open instance forward: it gets the intent and comes back as it was
			stack.remove(open);
			stack.push(open.newIntent(intent).restart().resume());
		} else
			stack.push(Robolectric.buildActivity(c, intent).setup());
		if (requestCode >= 0)
			requests.put(current(), new ShadowActivity.IntentForResult(intent, requestCode, null));
		if (below != null) {
			below.stop();
			if (below.get().isFinishing()) {
				below.destroy();
				stack.remove(below);
			}
		}
	}

	/** Follows started and finished activities; true when something changed. */
	private boolean follow() {
		ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(current()).getNextStartedActivityForResult();
		if (next != null) {
			launch(next.intent, next.requestCode);
			return true;
		}
		if (!stack.isEmpty() && current().isFinishing()) {
			ActivityController<? extends Activity> top = stack.pop();
			System.out.println("== finished: " + top.get().getClass().getName());
			top.pause().stop().destroy();
			ShadowActivity.IntentForResult request = requests.remove(top.get());
			if (!stack.isEmpty()) {
				stack.peek().restart();
				if (request != null)
					shadowOf(current()).receiveResult(request.intent, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
				stack.peek().resume();
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs the main looper (its clock kept with the wall clock) until for 1.5 s nothing is queued, no
	 * worker thread runs app code, no activity starts or finishes and the texts stay the same; at most
	 * start.timeout ms.
	 */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + timeout, quiet = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean changed = follow() | services();
			if (stack.isEmpty())
				return;
			String now = texts();
			if (changed || busy() || !now.equals(last) || !shadowOf(Looper.getMainLooper()).isIdle())
				quiet = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quiet >= 1500)
				return;
			last = now;
			Thread.sleep(100);
		}
		System.out.println("== not settled after " + timeout + " ms");
	}

	/** a worker thread is running the app's code (e.g. waiting for a stand-in's answer) */
	private boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread() || e.getKey().getState() != Thread.State.RUNNABLE)
				continue;
			for (StackTraceElement f : e.getValue())
				if (f.getClassName().startsWith("com.elveza.") || f.getClassName().startsWith("com.cynono."))
					return true;
		}
		return false;
	}

	private String texts() {
		StringBuilder sb = new StringBuilder();
		for (View root : roots()) {
			String name = root.getClass().getSimpleName();
			name = root == current().getWindow().getDecorView() ? "activity" : name.equals("DecorView") ? "dialog"
					: name.equals("PopupDecorView") ? "popup" : name;
			sb.append("-- ").append(name).append(":\n  ");
			int line = 0;
			List<String> all = new ArrayList<String>();
			texts(root, all);
			for (String t : all) {
				if (line > 100) {
					sb.append("\n  ");
					line = 0;
				}
				sb.append(t).append(" | ");
				line += t.length() + 3;
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	private void texts(View v, List<String> all) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getText().length() > 0)
				all.add(tv.getText().toString().replace('\n', ' '));
			else if (tv.getHint() != null && tv.getHint().length() > 0)
				all.add("(" + tv.getHint() + ")");
		}
		if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			if (web.getLastLoadedUrl() != null)
				all.add("[url " + web.getLastLoadedUrl() + "]");
			if (web.getLastLoadDataWithBaseURL() != null)
				all.add("[data " + web.getLastLoadDataWithBaseURL().data.replace('\n', ' ') + "]");
			else if (web.getLastLoadData() != null)
				all.add("[data " + web.getLastLoadData().data.replace('\n', ' ') + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), all);
	}

	private void show(String label) throws Exception {
		if (stack.isEmpty())
			return;
		System.out.println("== screen of " + current().getClass().getName() + " after " + label);
		System.out.print(texts());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
		Application app = RuntimeEnvironment.getApplication();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			List<String> all = new ArrayList<String>();
			if (n.contentView != null)
				texts(n.contentView.apply(app, null), all);
			String note = n.tickerText + " | " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | " + all;
			if (notes.add(note))
				System.out.println("-- notification: " + note);
		}
		View decor = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (View root : roots()) {
			int x = 0, y = 0;
			if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				boolean centre = (lp.gravity & Gravity.CENTER) == Gravity.CENTER;
				x = centre ? (bitmap.getWidth() - root.getWidth()) / 2 : lp.x;
				y = centre ? (bitmap.getHeight() - root.getHeight()) / 2 : lp.y;
			}
			canvas.save();
			canvas.translate(x, y);
			settle(root);
			root.draw(canvas);
			canvas.restore();
		}
		out.mkdirs();
		File png = new File(out, String.format("%02d-%s.png", shot++, label.replaceAll("[^A-Za-z0-9_]+", "_")));
		FileOutputStream os = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("-- saved " + png.getAbsolutePath());
	}

	/** drops the views that were removed while an exit animation ran: the step has settled, so on a device a draw pass has dropped them */
	private static void settle(View v) {
		if (!(v instanceof ViewGroup))
			return;
		((ViewGroup) v).clearDisappearingChildren();
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			settle(((ViewGroup) v).getChildAt(i));
	}
}
