/*
 * Checks small utility rules with plain JUnit and no Android runtime. PostPamams.getParams joins a
 * Hashtable into key=value pairs, and DataOperation.convertSearchContent percent-encodes search
 * text. IniReader parses sections and keys from a reader, and Functions finds a range's max and
 * min and formats money. Each test builds its input in memory and compares exact strings or
 * arrays.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynono.android.update.IniReader;
import com.cynono.android.util.DataOperation;
import com.cynono.android.util.PostPamams;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void requestEncodingKeepsCallerEscapes() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// URLEncoder.encode turns the space into '+' and the characters into UTF-8 escapes; the
		// expected pair shows getParams passes those escapes through unchanged.
		params.put("text", URLEncoder.encode("你好 a"));
		params.put("yzm", "");
		// Compared as sets because Hashtable iteration order is unspecified; the empty value still
		// yields "yzm=".
		assertEquals(new HashSet<String>(Arrays.asList("text=%E4%BD%A0%E5%A5%BD+a", "yzm=")),
				new HashSet<String>(Arrays.asList(PostPamams.getParams(params).split("&"))));

		// Only the leading character is escaped; the existing "%2520" run comes out unchanged.
		assertEquals("%E8%82%A1%2520x", DataOperation.convertSearchContent("股%2520x", "utf-8"));
	}

	@Test
	public void serverListIniGivesSectionsAndValues() throws Exception {
		// The line before any header, the ';' line and the blank line must not turn into
		// properties, and the padded [wt] key and value must come back trimmed.
		IniReader ini = new IniReader(new BufferedReader(new StringReader(
				"ignored=1\n[dx]\nf_lvs1=203.0.113.1:2860,203.0.113.2:2860\n; note\n\n[wt]\n p_lvs4 = 203.0.113.4:1861 \n")));
		assertEquals(Arrays.asList("dx", "wt"), new java.util.ArrayList<String>(ini.getSections()));
		assertEquals("203.0.113.1:2860,203.0.113.2:2860", ini.getValue("dx", "f_lvs1"));
		assertEquals("203.0.113.4:1861", ini.getProperties("wt").getProperty("p_lvs4"));
		// Only f_lvs1 lands in dx, so "ignored=1" above the first header is not counted there.
		assertEquals(1, ini.getProperties("dx").size());
	}

	@Test
	public void indexScaleUsesOnlyTheVisibleRange() {
		double[] v = { 100, -5, 3, 7, 2, 50 };
		// The result leaves out 100, -5 and 50 at indices 0, 1 and 5. With 2 instead of 5 the
		// result is zeros, which are not values of v.
		assertArrayEquals(new double[] { 7, 2 }, Functions.getMaxAndMin(v, 5, 0, 0, 2), 0);
		assertArrayEquals(new double[] { 0, 0 }, Functions.getMaxAndMin(v, 2, 0, 0, 2), 0);
		// 15000 / 10000.0 is 1.5, padded to "1.50"; 2.345 rounds up to "2.35".
		assertEquals("1.50", Functions.formatMoney(Double.toString(15000 / 10000.0), 2));
		assertEquals("2.35", Functions.formatMoney(Double.toString(2345 / 1000.0), 2));
	}
}
