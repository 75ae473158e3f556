/*
 * Fetches one news article by code through a SOAP 1.1 POST and returns the raw response body as
 * text. getInfo builds the envelope by string concatenation, escaping the code with escapeXml. It
 * sends the envelope with the shared request timeout and treats any non-200 status or exception as
 * failure. Once the connection is opened, it is disconnected in every case.
 */
package com.elveza.android.data;

import com.cynono.android.update.MoreAppInfoHelper;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.Connector;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 资讯正文的 Web 服务（SOAP）。getInfo 在调用线程上同步请求，返回应答 XML：GetArticleResult 里的
 * Model 元素，含 Art_Title、Art_ShowTime（月/日/年 时:分:秒）、Art_Content、Art_Media_Name、
 * Art_Author_Name、Art_Url。失败时返回 null。
 */
public class SoapGetter {

	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("SoapGetter");

	private static final String URL_ARTICLE = "http://newsdata.example/NewsService/ArticleService.asmx";
	private static final String NAMESPACE = "http://newsdata.example/";

	/**
	 * @param artCode
	 *            文章号（资讯排行页链接中逗号与 .html 之间的部分）
	 */
	public static String getInfo(String artCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		builder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
		builder.append("<soap:Body>\n");
		builder.append("<GetArticle xmlns=\"" + NAMESPACE + "\">\n");
		builder.append("<Art_Code>" + escapeXml(artCode) + "</Art_Code>\n");
		builder.append("</GetArticle>\n");
		builder.append("</soap:Body>\n");
		builder.append("</soap:Envelope>\n");
		HttpURLConnection conn = null;
		try {
			conn = Connector.openConnection(new URL(URL_ARTICLE));
			// The same timeout applies to connecting and to reading, and the calling thread blocks
			// while it waits.
			conn.setConnectTimeout(CommonRequest.DEFAULT_TIMEOUT);
			conn.setReadTimeout(CommonRequest.DEFAULT_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 carries the action URI in double quotes in this header.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + "GetArticle\"");
			conn.getOutputStream().write(builder.toString().getBytes("UTF-8"));
			conn.getOutputStream().close();
			// Any status other than 200, including a SOAP fault reply, is logged and yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log4j.error("article " + artCode + ": HTTP " + conn.getResponseCode());
				return null;
			}
			return new String(MoreAppInfoHelper.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			log4j.error(e, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String escapeXml(String s) {
		// A null code becomes an empty Art_Code element.
		if (s == null) {
			return "";
		}
		// Ampersands are replaced first so the "&" inside the later "&lt;" and "&gt;" is not
		// escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
