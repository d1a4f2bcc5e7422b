// Stand-in for the voice app's upload server and the ad network's file host: a small local HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /action/user/uploadAudio stores the multipart part "audio" in the folder and answers its
 * link; GET /&lt;name&gt; serves a file from the folder.
 */
public class StubServer {
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern AUDIO = Pattern.compile("[; ]name=\"audio\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server/files");
		HttpServer server = start(port, dir);
		System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + dir.getAbsolutePath());
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port). */
	public static HttpServer start(int port, final File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/action/user/uploadAudio", ex -> upload(ex, dir));
		server.createContext("/", ex -> {
			String name = ex.getRequestURI().getPath().substring(1);
			File file = new File(dir, name);
			if (!valid(name) || !file.isFile()) {
				send(ex, 404, "application/octet-stream", new byte[0]);
			} else {
				send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
		return server;
	}

	private static void upload(HttpExchange ex, File dir) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = BOUNDARY.matcher(type == null ? "" : type);
		if (b.find()) {
			// Each part starts after "\r\n--boundary\r\n"; a "\r\n" is put in front so the first one matches too.
			byte[] buf = new byte[body.length + 2];
			buf[0] = '\r';
			buf[1] = '\n';
			System.arraycopy(body, 0, buf, 2, body.length);
			byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(buf, delim, 0);
			while (at >= 0 && at + delim.length + 2 <= buf.length && buf[at + delim.length] != '-') {
				int headStart = at + delim.length + 2;
				int headEnd = indexOf(buf, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				if (headEnd < 0) {
					break;
				}
				int next = indexOf(buf, delim, headEnd + 4);
				if (next < 0) {
					break;
				}
				String head = new String(buf, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				Matcher f = FILENAME.matcher(head);
				if (AUDIO.matcher(head).find() && f.find()) {
					String name = f.group(1).substring(Math.max(f.group(1).lastIndexOf('/'), f.group(1).lastIndexOf('\\')) + 1);
					if (!valid(name)) {
						break;
					}
					Files.write(new File(dir, name).toPath(), Arrays.copyOfRange(buf, headEnd + 4, next));
					String link = "http://" + ex.getRequestHeaders().getFirst("Host") + "/"
							+ URLEncoder.encode(name, "UTF-8").replace("+", "%20");
					send(ex, 200, "text/plain; charset=UTF-8", link.getBytes(StandardCharsets.UTF_8));
					return;
				}
				at = next;
			}
		}
		send(ex, 400, "text/plain; charset=UTF-8", "no audio part".getBytes(StandardCharsets.UTF_8));
	}

	/** A plain file name: no path and no "..". */
	private static boolean valid(String name) {
		return !name.isEmpty() && !name.equals(".") && !name.contains("..") && !name.contains("/") && !name.contains("\\");
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
