/*
 * Starts the web app once in an embedded Jetty on a free port and gives the tests helpers around
 * it. These cover GET with encoded parameters, multipart upload, reading any response body, a
 * sample PNG upload, a random user id, a regex tag reader, and SQL run through the service's own
 * connection pool. get, upload and query all reach base(), so whichever test runs first starts the
 * server.
 */
package com.mivevex.video;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.db.DBConnectionManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

// The web app of src/main/webapp, started once in an embedded Jetty for all the tests of the run.
public class WebApp {
	/**
	 * Null until the server starts, then reused for every test in the JVM.
	 */
	private static String base;

	/**
	 * synchronized so that tests running in parallel cannot start two servers.
	 */
	public static synchronized String base() throws Exception {
		if (base == null) {
			// Port 0 lets the OS pick a free port, which is read back from the connector after
			// start.
			Server server = new Server(0);
			WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
			// Classes load from the test class path first, so the web app and the tests share one
			// copy of DBConnectionManager's static pool.
			ctx.setParentLoaderPriority(true);
			// The override is applied on top of the app's own web.xml.
			ctx.addOverrideDescriptor("src/test/resources/override-web.xml");
			server.setHandler(ctx);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// jobs that an earlier run left queued would hold the render folders
			query("update videos set status='failed' where status in ('waiting', 'processing')");
		}
		return base;
	}

	public static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
		// Redirects are not followed, so callers can read the 302 and its Location.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	public static String get(String path, String... params) throws Exception {
		StringBuilder url = new StringBuilder(path);
		for (int i = 0; i < params.length; i += 2) {
			// Only values are URL-encoded; names go in as they are. params must come in pairs, or
			// params[i + 1] throws.
			url.append(i == 0 ? "?" : "&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return read(open(url.toString()));
	}

	public static String read(HttpURLConnection conn) throws Exception {
		// For statuses 400 and up the body is on the error stream, and getInputStream would throw.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		// The \A delimiter makes next() return the whole stream at once. An empty body makes
		// hasNext false, giving an empty string.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	// POST multipart/form-data: the fields as name, value pairs, then the file
	public static HttpURLConnection upload(String fileName, byte[] data, String... fields) throws Exception {
		// nanoTime makes the boundary unlikely to appear in the data.
		String boundary = "----mivevex" + System.nanoTime();
		HttpURLConnection conn = open("/fileupload");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		StringBuilder head = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
					.append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
		}
		// The file part goes last, after the fields, under the name file.
		head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
				.append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(head.toString().getBytes("UTF-8"));
			out.write(data);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		// The request is only completed when the caller reads the response code or body.
		return conn;
	}

	public static String uploadImage(int user) throws Exception {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return tag(read(upload("photo.png", png.toByteArray(), "user", String.valueOf(user), "type", "image")), "token");
	}

	public static int newUser() {
		// Gives 100000 to 900099999, which stays positive and within int.
		return 100000 + new Random().nextInt(900000000);
	}

	// the text of the first element of that name
	public static String tag(String xml, String name) {
		// Matches the element with or without attributes, across line breaks, up to the first
		// closing tag of that name. For example, tag("<a x=\"1\">b</a>", "a") gives b; an absent
		// element gives null.
		Matcher m = Pattern.compile("<" + name + "(?: [^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	// runs the statement through the service's pool; a query answers its first row's first column
	public static String query(String sql, Object... args) throws Exception {
		// The pool exists only once the web app has started.
		base();
		// The connection is handed back in finally, not closed. returnConnection takes a
		// DBConnection, hence the cast.
		Connection conn = DBConnectionManager.getConnection();
		try (PreparedStatement pstm = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				// JDBC parameters count from 1.
				pstm.setObject(i + 1, args[i]);
			}
			// execute returns false for an update, which answers null here; an empty result also
			// gives null.
			if (!pstm.execute()) {
				return null;
			}
			ResultSet rst = pstm.getResultSet();
			return rst.next() ? rst.getString(1) : null;
		} finally {
			DBConnectionManager.returnConnection((DBConnection) conn);
		}
	}
}
