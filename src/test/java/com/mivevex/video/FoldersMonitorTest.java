/*
 * Acts as the renderer on the /tmp/mivevex/monitor folders to check the render job cycle. Two
 * web_travel jobs are created. The loop deletes job files, deleting the slow one only after it has
 * been processing for over 8.5 seconds, and polls the videos table until the slow job is finished
 * and the quick one has failed. The finished job must get a files row with its output path and
 * appear in /querycreatevideo; the failed one must get no files row.
 */
package com.mivevex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivevex.video.monitor.Folder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

// The test plays the renderer: it takes (deletes) the job files from the render folders.
public class FoldersMonitorTest {

	private static String create(int user, String title) throws Exception {
		return WebApp.tag(WebApp.get("/createvideo", "theme", "web_travel", "user", String.valueOf(user), "title", title), "token");
	}

	private static String status(String token) throws Exception {
		return WebApp.query("select status from videos where video_token=?", token);
	}

	@Test(timeout = 180000)
	public void aJobTakenAfterMinRenderTimeFinishesAndOneTakenSoonerFails() throws Exception {
		int user = WebApp.newUser();
		String slow = create(user, "Slow");
		String quick = create(user, "Quick");
		// Job files are named after the id of their videos row.
		String slowFile = WebApp.query("select id from videos where video_token=?", slow) + ".xml";
		String quickFile = WebApp.query("select id from videos where video_token=?", quick) + ".xml";
		long slowSeen = 0;
		// Loops until both jobs reach their final status; otherwise the timeout ends the test
		// after 180 seconds.
		while (!"finished".equals(status(slow)) || !"failed".equals(status(quick))) {
			for (File folder : new File("/tmp/mivevex/monitor").listFiles()) {
				for (File job : folder.listFiles()) {
					if (job.getName().equals(slowFile)) {
						if ("processing".equals(status(slow))) {
							assertTrue(new String(Files.readAllBytes(job.toPath()), "UTF-8").contains("<OutputFileName>" + slow.substring(0, slow.lastIndexOf("-")) + "<"));
							// The time is taken when the slow job is first seen processing and is
							// kept after that.
							slowSeen = slowSeen == 0 ? System.currentTimeMillis() : slowSeen;
							// 8500 ms is meant to exceed the service's minimum render time, so
							// this deletion counts as a finished render. The quick job, deleted as
							// soon as it is processing, counts as failed.
							if (System.currentTimeMillis() - slowSeen > 8500) {
								job.delete();
							}
						}
					} else if (!job.getName().equals(quickFile) || "processing".equals(status(quick))) {
						// the quick job as soon as it is processing, another job at once
						job.delete();
					}
				}
			}
			Thread.sleep(200);
		}
		assertTrue(slowSeen > 0);
		assertEquals("/tmp/mivevex/output/" + user + "/" + slow.substring(0, slow.lastIndexOf("-")) + ".mp4",
				WebApp.query("select path from files where type='create' and token=?", slow));
		// query gives null when no row matches.
		assertEquals(null, WebApp.query("select path from files where token=?", quick));

		// The listing's first entry must be the finished job, with its title.
		String list = WebApp.get("/querycreatevideo", "u", String.valueOf(user), "p", "1");
		assertEquals("1", WebApp.tag(list, "totalPage"));
		assertEquals(slow, WebApp.tag(list, "token"));
		assertEquals("Slow", WebApp.tag(list, "title"));
	}

	@Test
	public void aRenderFolderIsMadeWithItsParents() throws Exception {
		// Constructing a Folder creates the directory along with any missing parents. nanoTime
		// keeps the path new on each run.
		assertTrue(new Folder("/tmp/mivevex/new-monitor-" + System.nanoTime() + "/1").isDirectory());
	}

	@Test
	public void listingWithoutUserAnswers8005() throws Exception {
		assertEquals("8005", WebApp.tag(WebApp.get("/querycreatevideo", "p", "1"), "code"));
	}
}
