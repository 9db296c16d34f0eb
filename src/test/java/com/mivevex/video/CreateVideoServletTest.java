/*
 * Drives /createvideo through the embedded server and checks both its XML answer and the render
 * job XML stored in the videos table. A web theme job must carry the theme's script and template
 * paths, the uploaded image path, the text items, an output module and an output folder. A mobile
 * job must count one more use of its theme and render to 3gp. Path parts taken from the request
 * must stay inside their folders, and an unknown theme answers code 8005.
 */
package com.mivevex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreateVideoServletTest {

	@Test
	public void aWebJobIsQueuedWithItsAfterEffectsXml() throws Exception {
		int user = WebApp.newUser();
		String image = WebApp.uploadImage(user);
		String xml = WebApp.get("/createvideo", "theme", "web_spring", "user", String.valueOf(user), "title", "Holiday",
				"img_num", "1", "img_1", image, "txt_num", "2", "txt_1", "Hello", "color_1", "#FF0000", "txt_2", "World");
		// The token ends in the output extension, -mp4 here. The part before its last dash becomes
		// OutputFileName.
		String token = WebApp.tag(xml, "token");
		assertTrue(xml, xml.contains("<JUIF><success>") && token.endsWith("-mp4"));
		assertEquals("Holiday", WebApp.tag(xml, "name"));
		assertEquals(image, WebApp.tag(xml, "thumbnail"));

		// Either status is accepted because the job may already have been picked up.
		assertTrue(WebApp.query("select status from videos where video_token=?", token).matches("waiting|processing"));
		String job = WebApp.query("select xml from videos where video_token=?", token);
		// Field 4 of the $-separated upload token is <uuid>-<ext>. The job's image path uses
		// <uuid>.png under the user's web images folder.
		String name = image.split("[$]")[4];
		assertEquals("/tmp/mivevex/themes/web_spring/spring.jsx", WebApp.tag(job, "ScriptPath"));
		assertEquals("/tmp/mivevex/themes/web_spring/spring.aep", WebApp.tag(job, "TemplatePath"));
		assertEquals("/tmp/mivevex/image/default/" + user + "/web/images/" + name.substring(0, name.lastIndexOf("-")) + ".png",
				WebApp.tag(WebApp.tag(job, "Images"), "Path"));
		// The second text item has no color, so no Color element is written for it.
		assertTrue(job, job.contains("<TextItem><Text>Hello</Text><Color>#FF0000</Color></TextItem><TextItem><Text>World</Text></TextItem>"));
		assertEquals("H.264 - Match Render Settings - 15 Mbps", WebApp.tag(job, "OutputModule"));
		assertEquals("/tmp/mivevex/output/" + user, WebApp.tag(job, "OutputFolderPath"));
		assertEquals(token.substring(0, token.lastIndexOf("-")), WebApp.tag(job, "OutputFileName"));
	}

	@Test
	public void aMobileJobCountsOneMoreUseOfItsTheme() throws Exception {
		// The use count is read before creating, so the check needs no fixed start value. tag
		// takes the first used element of the mobile listing.
		int used = Integer.parseInt(WebApp.tag(WebApp.get("/listthemes", "channel", "mobile"), "used"));
		String xml = WebApp.get("/createvideo", "theme", "mobile_party", "user", String.valueOf(WebApp.newUser()), "img_num", "0");
		assertTrue(xml, WebApp.tag(xml, "token").endsWith("-3gp"));
		// With no title given, the video is named default.
		assertEquals("default", WebApp.tag(xml, "name"));
		assertEquals(used + 1, Integer.parseInt(WebApp.tag(WebApp.get("/listthemes", "channel", "mobile"), "used")));
		String job = WebApp.query("select xml from videos where video_token=?", WebApp.tag(xml, "token"));
		assertEquals("3GPP Mobile", WebApp.tag(job, "OutputModule"));
	}

	@Test
	public void pathsInTheJobStayInsideTheirFolders() throws Exception {
		String xml = WebApp.get("/createvideo", "theme", "web_spring", "user", "../../etc", "img_num", "1", "img_1", "1$1$0$../..$../../etc/passwd-x$0",
				"audio", "1$2$0$7$../../../etc/shadow-x$0");
		String job = WebApp.query("select xml from videos where video_token=?", WebApp.tag(xml, "token"));
		// The expected values show that a user that is not a number becomes -2, and that a
		// non-numeric user field in a token is left empty. Dots and slashes are removed from
		// names, except the dot placed before the extension.
		assertEquals("/tmp/mivevex/output/-2", WebApp.tag(job, "OutputFolderPath"));
		assertEquals("/tmp/mivevex/image/default//web/images/etcpasswd.x", WebApp.tag(WebApp.tag(job, "Images"), "Path"));
		assertEquals("/tmp/mivevex/audio/default/7/web/audios/etcshadow.x", WebApp.tag(job, "Audio"));
	}

	@Test
	public void anUnknownThemeAnswers8005() throws Exception {
		// web_nothing names no theme.
		assertEquals("8005", WebApp.tag(WebApp.get("/createvideo", "theme", "web_nothing", "user", "7"), "code"));
	}
}
