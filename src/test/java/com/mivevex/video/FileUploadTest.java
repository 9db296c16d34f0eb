/*
 * Posts files to /fileupload and checks where they are stored, the token returned and the
 * /queryuploadimage listing. An image is kept at full size under images and scaled to 108 pixels
 * wide under thumbnails. Audio goes under audios, and other types go straight into the user's web
 * folder. A failure answers an error code, or with a callback redirects with error and description
 * parameters; a success with a callback redirects with the token.
 */
package com.mivevex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FileUploadTest {
	private static final String ROOT = "/tmp/mivevex";

	// <channel>$<type>$<category>$<user>$<uuid>-<ext>$<thumbnail> -> <uuid>.<ext>
	private static String fileName(String token) {
		// For example, 1$1$0$7$ab-cd-png$0 gives ab-cd.png, since only the last dash splits off
		// the extension.
		String name = token.split("[$]")[4];
		return name.substring(0, name.lastIndexOf("-")) + "." + name.substring(name.lastIndexOf("-") + 1);
	}

	@Test
	public void uploadedImagesAreStoredWithThumbnailsAndListedNewestFirst() throws Exception {
		int user = WebApp.newUser();
		String first = WebApp.uploadImage(user);
		String second = WebApp.uploadImage(user);
		// Channel 1, type 1 for images, category 0, the user, a hex uuid with dashes plus png, and
		// a last field of 0.
		assertTrue(first, first.matches("1\\$1\\$0\\$" + user + "\\$[-0-9a-f]+-png\\$0"));
		for (String token : new String[] { first, second }) {
			String folder = ROOT + "/image/default/" + user + "/web/";
			// uploadImage sends a 320-pixel-wide picture, which is stored at that width.
			assertEquals(320, ImageIO.read(new File(folder + "images/" + fileName(token))).getWidth());
			assertEquals(108, ImageIO.read(new File(folder + "thumbnails/" + fileName(token))).getWidth());
		}

		String all = WebApp.get("/queryuploadimage", "u", String.valueOf(user), "p", "1");
		assertEquals("1", WebApp.tag(all, "totalPage"));
		// The second upload is listed before the first, and the first is found at all.
		assertTrue(all, all.indexOf(second) < all.indexOf(first) && all.indexOf(first) > 0);
		// A listing's thumbnail is the same token with its last field 0 changed to 1.
		assertTrue(all, all.contains("<thumbnail>" + first.substring(0, first.length() - 1) + "1</thumbnail>"));

		// With c=1 the expected values give one entry per page, so two uploads make two pages and
		// page 2 holds the older one.
		String page2 = WebApp.get("/queryuploadimage", "u", String.valueOf(user), "p", "2", "c", "1");
		assertEquals("2", WebApp.tag(page2, "totalPage"));
		assertEquals(first, WebApp.tag(page2, "token"));
	}

	@Test
	public void anAudioLandsUnderAudios() throws Exception {
		int user = WebApp.newUser();
		HttpURLConnection conn = WebApp.upload("song.mp3", "ID3 sound".getBytes(), "user", String.valueOf(user), "type", "audio", "channel", "1");
		String token = WebApp.tag(WebApp.read(conn), "token");
		// Type 2 is audio.
		assertTrue(token, token.startsWith("1$2$0$" + user + "$"));
		assertTrue(new File(ROOT + "/audio/default/" + user + "/web/audios/" + fileName(token)).isFile());
	}

	@Test
	public void separatorsInTheExtensionStayOutOfThePath() throws Exception {
		HttpURLConnection conn = WebApp.upload("note.txt/x", "text".getBytes(), "user", "7", "type", "other");
		String token = WebApp.tag(WebApp.read(conn), "token");
		// The slash is removed from the extension txt/x, leaving txtx.
		assertTrue(token, token.endsWith("-txtx$0"));
		assertTrue(new File(ROOT + "/other/default/7/web/" + fileName(token)).isFile());
	}

	@Test
	public void failuresAnswerTheirCodes() throws Exception {
		// An unknown type fails the upload with 8006.
		HttpURLConnection conn = WebApp.upload("x.bin", new byte[] { 1 }, "user", "7", "type", "unknown");
		assertEquals("8006", WebApp.tag(WebApp.read(conn), "code"));

		// With a callback, the failure becomes a 302 whose Location appends error and description
		// to the callback. They are joined with & because the callback already has a query.
		conn = WebApp.upload("x.bin", new byte[] { 1 }, "user", "7", "type", "unknown", "callback", "http://localhost/done?a=1");
		assertEquals(302, conn.getResponseCode());
		assertTrue(conn.getHeaderField("Location"), conn.getHeaderField("Location").startsWith("http://localhost/done?a=1&error=8006&description="));

		// A GET with no multipart body also gives 8006, and a listing with no p parameter gives
		// 8005.
		assertEquals("8006", WebApp.tag(WebApp.get("/fileupload"), "code"));
		assertEquals("8005", WebApp.tag(WebApp.get("/queryuploadimage", "u", "7"), "code"));
	}

	@Test
	public void aCallbackGetsTheToken() throws Exception {
		HttpURLConnection conn = WebApp.upload("a.txt", "text".getBytes(), "user", "7", "type", "other", "callback", "http://localhost/done");
		assertEquals(302, conn.getResponseCode());
		// The token in the redirect is URL-encoded, each $ as %24. Type 4 is other.
		assertTrue(conn.getHeaderField("Location"), conn.getHeaderField("Location").matches("http://localhost/done\\?token=1%244%240%247%24.*-txt%240"));
	}
}
