package stubs.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the remote server list, GET http://download.example/sj/android/serverlist6.dat
 * (ServerListReader). The file is the text of data/serverlist.txt (its '#' lines left out, CRLF lines, lvs5=push
 * replaced by 127.0.0.1 and the push stand-in's port), deflated (zlib) and then with each block of
 * length % 20 + 20 bytes in reverse order, the file format ServerListReader reads.
 */
public class ServerListServer implements StandInServer.Handler {

	public void registerOn(StandInServer server) {
		server.register("download.example", 80, "/sj/android/serverlist6.dat", this);
	}

	@Override
	public Response handle(Request r) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(ServerListServer.class.getResourceAsStream("/data/serverlist.txt"),
				StandardCharsets.UTF_8));
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				text.append(text.length() == 0 ? "" : "\r\n").append(line.replace("=push", "=127.0.0.1:" + PushServer.current().getPort()));
			}
		}
		in.close();
		Deflater deflater = new Deflater();
		deflater.setInput(text.toString().getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		byte[] data = out.toByteArray();
		byte[] file = new byte[data.length];
		int unit = data.length % 20 + 20;
		for (int start = 0; start < data.length; start += unit) {
			int len = Math.min(unit, data.length - start);
			for (int x = 0; x < len; x++) {
				file[start + x] = data[start + len - 1 - x];
			}
		}
		return new Response(200, "application/octet-stream", file);
	}
}
