package com.elveza.gpad.mocha;

import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * For tests that show MainActivity's tabs:
 * {@code @Config(shadows = { RealTabHost.class, RealTabHost.Spec.class })}. Robolectric's own TabHost
 * shadows keep the tabs in a list and never show their content; these let the real TabHost run, so each tab's activity starts in MainActivity's LocalActivityManager. That manager
 * starts them through ActivityThread.startActivityNow, which under SDK 35 first asks, behind the flag
 * sandbox_activity_sdk_based_context, whether the intent is for the SDK sandbox, through a system
 * context Robolectric doesn't have; the flag is turned off here in the test's framework.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	public RealTabHost() {
		try {
			Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
			f.setAccessible(true);
			if (!(f.get(null) instanceof FakeFeatureFlagsImpl)) {
				FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) f.get(null));
				flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
				f.set(null, flags);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
