/*
 * Checks the forum's JSON parsers and one adapter with literal JSON and no network. The cases are
 * child replies from a floor expansion, collected themes (including after Java serialization),
 * posts without a title, and the empty active-user slots in a collected-theme row. Each test
 * passes a string to a static parse method and checks the getters.
 */
package com.cynono.android.guba.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaMyCollectThemeAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The floor expansion (GetAllReply.aspx) and the collected-themes list (UserInfo.aspx?type=scgblb). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GubaReplyAndCollectParseTest {

	@Test
	public void allChildRepliesParseInFloorOrderAndGuestsShowTheirIp() {
		String json = "{\"re\":["
				+ "{\"reply_id\":501,\"v_user\":\"1\",\"user_id\":\"u1\",\"user_type\":\"0\",\"user_nickname\":\"老股民\","
				+ "\"user_ip\":\"10.0.0.*\",\"reply_text\":\"看好后市\",\"publish_time\":\"2014-05-06 10:00:00\"},"
				+ "{\"reply_id\":502,\"v_user\":\"0\",\"user_id\":\"\",\"user_nickname\":\"\","
				+ "\"user_ip\":\"10.0.1.*\",\"reply_text\":\"同意\"},"
				+ "{\"reply_id\":503,\"v_user\":\"0\"}],\"rc\":1}";

		// Replies 501 and 502 carry the fields the parser reads, while 503 has only reply_id and
		// v_user.
		ArrayList<GubaArticleChildReplyData> list = GubaArticleChildReplyData.parse(json);

		// the third item lacks keys, so the parse stops before it
		assertEquals(2, list.size());
		assertEquals(501L, list.get(0).getReplyId());
		assertEquals("老股民", list.get(0).getUserNickNameFormat());
		assertEquals("看好后市", list.get(0).getText().toString());
		// The second reply has an empty nickname and user_id, so its shown name is its user_ip.
		assertEquals("10.0.1.*", list.get(1).getUserNickNameFormat());
		// Input that is not JSON gives an empty list instead of throwing.
		assertEquals(0, GubaArticleChildReplyData.parse("not json").size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void collectedThemesParseAndSurviveTheListCache() throws Exception {
		String json = "{\"count\":21,\"re\":[{\"stockbar_code\":\"600000\",\"stockbar_name\":\"浦发银行\","
				+ "\"collect_count\":35,\"active_users\":[{\"user_id\":\"u1\",\"user_nickname\":\"老股民\"},"
				+ "{\"user_id\":\"u2\",\"user_nickname\":\"短线王\"}]}],\"rc\":1}";

		ArrayList<GubaMyCollectThemeData> list = GubaMyCollectThemeData.parse(json);

		// the list fragments cache a first page by Java serialization
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The list makes a round trip through ObjectOutputStream and ObjectInputStream. This
		// throws NotSerializableException if a theme or any object it holds is not Serializable.
		new ObjectOutputStream(bytes).writeObject(list);
		list = (ArrayList<GubaMyCollectThemeData>) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(1, list.size());
		GubaMyCollectThemeData theme = list.get(0);
		// The top-level count (21) is carried onto the theme, even though only one item is listed.
		assertEquals(21, theme.getCount());
		assertEquals("600000", theme.getStockbarCode());
		assertEquals("浦发银行", theme.getStockbarName());
		assertEquals(35, theme.getCollectCount());
		assertEquals(2, theme.getActiveUsers().size());
		assertEquals("u2", theme.getActiveUsers().get(1).getUserId());
		assertEquals("短线王", theme.getActiveUsers().get(1).getUserNickName());
	}

	@Test
	public void anOriginalPostWithoutATitleKeepsItAndTheLaterPosts() {
		String json = "{\"count\":2,\"re\":["
				+ "{\"main_post_id\":1,\"stockbar_name\":\"浦发银行\",\"user_nickname\":\"老股民\",\"text\":\"只有正文\"},"
				+ "{\"main_post_id\":2,\"stockbar_name\":\"浦发银行\",\"user_nickname\":\"短线王\",\"title\":\"看好后市\"}],\"rc\":1}";

		ArrayList<GubaArticle> list = GubaArticle.parse(json);

		assertEquals(2, list.size());
		// A post with no title key gets an empty shown title, and parsing goes on to the second
		// post.
		assertEquals("", list.get(0).getShowTitle_person());
		assertEquals("看好后市", list.get(1).getShowTitle_person());
	}

	@Test
	public void tappingAnEmptyActiveUserSlotDoesNothing() {
		String json = "{\"count\":1,\"re\":[{\"stockbar_code\":\"600000\",\"stockbar_name\":\"浦发银行\","
				+ "\"collect_count\":35,\"active_users\":[{\"user_id\":\"u1\",\"user_nickname\":\"老股民\"}]}],\"rc\":1}";
		GubaMyCollectThemeAdapter adapter = new GubaMyCollectThemeAdapter(RuntimeEnvironment.getApplication(),
				GubaMyCollectThemeData.parse(json));

		// With a null convertView and a null parent, the adapter inflates a fresh row.
		View row = adapter.getView(0, null, null);

		// the row has one active user; its second and third slots are blank
		assertEquals("", ((TextView) row.findViewById(R.id.txt_user3)).getText().toString());
		// The test passes as long as the click on an empty slot throws nothing; nothing is
		// asserted afterwards.
		row.findViewById(R.id.txt_user3).performClick();
	}
}
