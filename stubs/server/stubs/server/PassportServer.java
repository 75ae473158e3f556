package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the passport (sign-in) service. It knows the users of data/passport.txt.
 * <ul>
 * <li>POST /loginverify (form u, p) on the passport servers of the server list (lvs6, 203.0.113.*:80) and on
 * the fallback passport.stockdata.example, as SyncRequest.loginVerify sends it: a known user with the right
 * password gets {"rc":"0","data":{"cid":…,"uid":…,"nickname":…,"pi":…}}, anything else {"rc":"1","data":{}}.
 * The permission level comes from packet 351 of the quote stand-in (free).</li>
 * <li>GET passport.example/mobileapp/mobile.aspx?op=changepass&amp;ukey=&lt;pi&gt;&lt;md5(old)&gt;&lt;md5(new)&gt; as
 * FragmentAlterPwdManager sends it: 10 when the pi is known and md5(old) matches the user's password (the
 * new password then holds for later sign-ins), 7 for a wrong old password, -65 for an unknown pi.</li>
 * </ul>
 */
public class PassportServer implements StandInServer.Handler {

	public static final String RESOURCE = "/data/passport.txt";

	static class User {
		String name;
		/** md5 of the password: a change of password sends only the new one's digest */
		String passwordMd5;
		String uid;
		String nickname;
		String pi;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();

	public PassportServer() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(PassportServer.class.getResourceAsStream(RESOURCE),
				StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(",");
			User u = new User();
			u.name = f[0].toLowerCase(Locale.ROOT);
			u.passwordMd5 = md5(f[1]);
			u.uid = f[2];
			u.nickname = f[3];
			u.pi = f[4];
			users.put(u.name, u);
		}
		in.close();
	}

	public void registerOn(StandInServer server) {
		server.register("203.0.113.*", 80, "/loginverify", this);
		server.register("passport.stockdata.example", -1, "/loginverify", this);
		server.register("passport.example", -1, "/mobileapp/mobile.aspx", this);
	}

	@Override
	public synchronized Response handle(Request r) throws Exception {
		if (r.path.startsWith("/loginverify")) {
			Map<String, String> form = form(new String(r.body, StandardCharsets.UTF_8));
			User u = users.get(String.valueOf(form.get("u")).toLowerCase(Locale.ROOT));
			if (u == null || !u.passwordMd5.equals(md5(String.valueOf(form.get("p"))))) {
				return json("{\"rc\":\"1\",\"data\":{}}");
			}
			return json("{\"rc\":\"0\",\"data\":{\"cid\":\"" + u.uid + "\",\"uid\":\"" + u.uid + "\",\"nickname\":\""
					+ u.nickname + "\",\"pi\":\"" + u.pi + "\"}}");
		}
		Map<String, String> query = form(r.query == null ? "" : r.query);
		if (!"changepass".equals(query.get("op"))) {
			return Response.text(404, "unknown op");
		}
		String ukey = String.valueOf(query.get("ukey"));
		for (User u : users.values()) {
			if (ukey.length() == u.pi.length() + 64 && ukey.startsWith(u.pi)) {
				String oldMd5 = ukey.substring(u.pi.length(), u.pi.length() + 32);
				if (!oldMd5.equalsIgnoreCase(u.passwordMd5)) {
					return Response.text(200, "7");
				}
				u.passwordMd5 = ukey.substring(u.pi.length() + 32).toLowerCase(Locale.ROOT);
				return Response.text(200, "10");
			}
		}
		return Response.text(200, "-65");
	}

	private static Response json(String text) {
		return new Response(200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
