/*
 * Picks the post server host for a code by comparing it as a string against fixed boundaries,
 * after first checking one exact match.
 */
package com.cynono.android.guba;

public class GubaUrlPost {
	/**
	 * 根据股吧代码选择发帖服务器地址，部分代码做特殊处理
	 * 
	 * @param qitopic_code
	 * @return url_post1
	 */
	public static String getArea(String qitopic_code) {
		String url_post1;
		// Checked first, since "300059" would otherwise fall in the 100000 to 600000 range; a null
		// code throws here.
		if (qitopic_code.equals("300059")) {
			url_post1 = "gubapost11.elveza.com";
		} else if (qitopic_code.compareTo("aaaaaa") >= 0) {
			// compareTo is lexicographic: codes starting with a lowercase b to z land here, while
			// uppercase letters sort between digits and lowercase, so "ABC" takes the 601500
			// branch.
			url_post1 = "gubapost.elveza.com";
		} else if (qitopic_code.compareTo("601500") >= 0
				&& qitopic_code.compareTo("aaaaaa") < 0) {
			// Each range is half-open with the lower bound included; the upper-bound checks repeat
			// what earlier branches already exclude.
			url_post1 = "gubapost9.elveza.com";
		} else if (qitopic_code.compareTo("600730") >= 0
				&& qitopic_code.compareTo("601500") < 0) {
			url_post1 = "gubapost2.elveza.com";
		} else if (qitopic_code.compareTo("600490") >= 0
				&& qitopic_code.compareTo("600730") < 0) {
			url_post1 = "gubapost3.elveza.com";
		} else if (qitopic_code.compareTo("600200") >= 0
				&& qitopic_code.compareTo("600490") < 0) {
			url_post1 = "gubapost4.elveza.com";
		} else if (qitopic_code.compareTo("600070") >= 0
				&& qitopic_code.compareTo("600200") < 0) {
			url_post1 = "gubapost5.elveza.com";
		} else if (qitopic_code.compareTo("600000") >= 0
				&& qitopic_code.compareTo("600070") < 0) {
			url_post1 = "gubapost10.elveza.com";
		} else if (qitopic_code.compareTo("100000") >= 0
				&& qitopic_code.compareTo("600000") < 0) {
			url_post1 = "gubapost12.elveza.com";
		} else if (qitopic_code.compareTo("000930") >= 0
				&& qitopic_code.compareTo("100000") < 0) {
			url_post1 = "gubapost6.elveza.com";
		} else if (qitopic_code.compareTo("000620") >= 0
				&& qitopic_code.compareTo("000930") < 0) {
			url_post1 = "gubapost7.elveza.com";
		} else {
			// Every code below "000620" ends up here, e.g. "000100".
			url_post1 = "gubapost8.elveza.com";
		}
		return url_post1;
	}
}
