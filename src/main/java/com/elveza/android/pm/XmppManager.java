/*
 * Keeps one XMPP connection to the push server. connect builds a new connection, installs
 * listeners, logs in, and registers the account first when login is refused. Incoming notification
 * IQs are parsed into EmPMbean by the provider, acknowledged, and queued in PmMessageCollector.
 * Any connect failure, and any close caused by an error, reports connectionLost to PmEvent, which
 * later calls back into the service to retry, while a successful login resets the backoff. All
 * public methods are synchronized on this object.
 */
package com.elveza.android.pm;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.cynono.android.util.log.LoggerFile;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler.Mode;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送服务器的XMPP连接（androidpn方式）：连上后以用户名、密码登录，账号不存在时先注册再登录；
 * 服务器以IQ（androidpn:iq:notification）推来的消息交给PmMessageCollector。连接出错断开或连不上时由PmEvent安排重连。
 */
public class XmppManager {
	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private static final String NOTIFICATION_ELEMENT = "notification";
	private static final String NOTIFICATION_NAMESPACE = "androidpn:iq:notification";

	static {
		// Registration with ProviderManager is process-wide and happens once when the class loads,
		// so every connection parses notification IQs into NotificationIQ.
		ProviderManager.addIQProvider(NOTIFICATION_ELEMENT, NOTIFICATION_NAMESPACE, new NotificationIQProvider());
	}

	private String xmppHost;
	private int xmppPort;
	private String username;
	private String password;
	private XMPPTCPConnection connection;

	private LoggerFile.Log4jWrapper logger4j = LoggerFile.getLog4j(LOGTAG);

	public XmppManager(NotificationService notificationService, String host, int port, String username,
			String password) {
		this.xmppHost = host;
		this.xmppPort = port;
		this.username = username;
		this.password = password;
	}

	/**
	 * 地址或账号变了时断开旧连接，下次connect按新参数连接
	 */
	public synchronized void updateParams(String host, int port, String username, String password) {
		// All four arguments must be non-null. When none of them changed, the existing connection
		// is kept.
		if (host.equals(xmppHost) && port == xmppPort && username.equals(this.username)
				&& password.equals(this.password)) {
			return;
		}
		disconnect();
		this.xmppHost = host;
		this.xmppPort = port;
		this.username = username;
		this.password = password;
	}

	public synchronized void connect() {
		// An already authenticated connection is reused. Anything else, including a connected but
		// unauthenticated one, is torn down below.
		if (connection != null && connection.isAuthenticated()) {
			logger4j.info("already logged in");
			return;
		}
		disconnect();
		try {
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setHostAddressByNameOrIp(xmppHost).setPort(xmppPort).setXmppDomain(xmppHost)
					.setUsernameAndPassword(username, password).setSecurityMode(SecurityMode.disabled).build();
			connection = new XMPPTCPConnection(config);
			connection.addConnectionListener(new ConnectionListener() {
				@Override
				public void authenticated(XMPPConnection c, boolean resumed) {
					// A successful login resets PmEvent's attempt count, so the next outage starts
					// at the shortest wait.
					PmEvent.getInstance().connected();
				}

				@Override
				public void connectionClosedOnError(Exception e) {
					logger4j.error("connection closed: " + e, e);
					// Only closes caused by errors schedule a reconnect; disconnect() called here
					// does not.
					PmEvent.getInstance().connectionLost();
				}
			});
			connection.registerIQRequestHandler(new AbstractIqRequestHandler(NOTIFICATION_ELEMENT,
					NOTIFICATION_NAMESPACE, IQ.Type.set, Mode.async) {
				@Override
				public IQ handleIQRequest(IQ iq) {
					// The cast holds because the registered provider always produces
					// NotificationIQ for this element and namespace. Returning a result IQ
					// acknowledges the set.
					PmMessageCollector.getInstance().add(((NotificationIQ) iq).bean);
					return IQ.createResultIQ(iq);
				}
			});
			logger4j.info("connect " + xmppHost + ":" + xmppPort);
			connection.connect();
			try {
				connection.login();
			} catch (SASLErrorException e) {
				logger4j.info("not registered: " + e.getMessage());
				RegistrationIQ register = new RegistrationIQ(username, password);
				register.setTo(connection.getXMPPServiceDomain());
				connection.createStanzaCollectorAndSend(new StanzaIdFilter(register), register).nextResultOrThrow();
				connection.login();
			}
			logger4j.info("logged in as " + connection.getUser());
		} catch (Exception e) {
			// Every failure path drops the connection and hands the retry to PmEvent's backoff.
			logger4j.error("connect failed: " + e, e);
			disconnect();
			PmEvent.getInstance().connectionLost();
		}
	}

	public synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			// Clearing the field makes the next connect build a fresh connection instead of
			// reusing a closed one.
			connection = null;
		}
	}

	/** 推来的一条消息 */
	private static class NotificationIQ extends IQ {
		final EmPMbean bean;

		NotificationIQ(EmPMbean bean) {
			super(NOTIFICATION_ELEMENT, NOTIFICATION_NAMESPACE);
			this.bean = bean;
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			// The child is written as an empty element, so the bean is never serialized back out.
			xml.setEmptyElement();
			return xml;
		}
	}

	/**
	 * notification的子元素：androidpn的title、message、uri即窗口标题、消息文字、资讯地址，
	 * 另有stockCode、marketCode、type、typeName、hour、minute、articleId、mass
	 */
	private static class NotificationIQProvider extends IQProvider<NotificationIQ> {
		@Override
		public NotificationIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment env)
				throws XmlPullParserException, IOException {
			// The map is keyed by child element name, so a repeated child keeps only its last
			// text.
			Map<String, String> f = new HashMap<String, String>();
			while (true) {
				XmlPullParser.Event event = parser.next();
				if (event == XmlPullParser.Event.START_ELEMENT) {
					// nextText requires each child to hold text only, and a child with nested
					// elements makes it throw.
					f.put(parser.getName(), parser.nextText());
				} else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth) {
					break;
				}
			}
			// Missing children become null fields, and mass is true only for the exact text "1".
			return new NotificationIQ(new EmPMbean(f.get("stockCode"), f.get("marketCode"), f.get("type"),
					f.get("typeName"), f.get("message"), f.get("hour"), f.get("minute"), f.get("uri"), f.get("title"),
					f.get("articleId"), "1".equals(f.get("mass"))));
		}
	}

	/** 账号注册（jabber:iq:register） */
	private static class RegistrationIQ extends IQ {
		private final String username;
		private final String password;

		RegistrationIQ(String username, String password) {
			super("query", "jabber:iq:register");
			this.username = username;
			this.password = password;
			// Registration must be sent as an IQ of type set.
			setType(IQ.Type.set);
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			// The opening query tag is closed before the username and password children are
			// appended.
			xml.rightAngleBracket();
			xml.element("username", username);
			xml.element("password", password);
			return xml;
		}
	}
}
