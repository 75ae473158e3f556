package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the update service. GET http://updates.example/sj/android/version_info (EmDownloader's
 * version file, one line "code,date,couponId,versionName,details") and .../swca.apk, and the same package at
 * http://cdn.example/sj/android/swca.apk (DownLoadEM). Files come from data/update/ on the class path; the
 * package is the app's own manifest and resources at the version that version_info names, which the build
 * makes (aapt, pom.xml) there. A "Range: bytes=a-b" request (EmDownloader's download threads) gets 206 with
 * that slice.
 */
public class UpdateServer implements StandInServer.Handler {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	public void registerOn(StandInServer server) {
		server.register("updates.example", -1, "/sj/android/", this);
		server.register("cdn.example", -1, "/sj/android/swca.apk", this);
	}

	@Override
	public Response handle(Request r) throws IOException {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		InputStream in = name.isEmpty() ? null : UpdateServer.class.getResourceAsStream("/data/update/" + name);
		if (in == null) {
			return Response.text(404, "no such file: " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		byte[] body = out.toByteArray();
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain; charset=UTF-8";
		Matcher m = r.header("range") == null ? null : RANGE.matcher(r.header("range"));
		if (m != null && m.matches()) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
			Response part = new Response(206, type, Arrays.copyOfRange(body, Math.min(from, to + 1), to + 1));
			part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			return part;
		}
		return new Response(200, type, body);
	}
}
