package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.eastmoneyforandroidsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first commit's fixed-id R class must agree with the resources that aapt builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FixedIdResourcesTest {

	@Test
	public void errorDialogLayoutAndStringsResolveThroughFixedIds() {
		Application app = RuntimeEnvironment.getApplication();
		View view = LayoutInflater.from(app).inflate(R.layout.dialog_default_view, null);
		assertNotNull((TextView) view.findViewById(R.id.dailog_content_tv));
		assertEquals("网络连接超时", app.getString(R.string.network_connect_timeout));
		assertEquals(R.attr.selectedIndex, R.styleable.ToolbarGroup[R.styleable.ToolbarGroup_selectedIndex]);
		assertNotNull(app.getResources().getDrawable(R.drawable.triangle));
	}
}
