/*
 * Calls the DAOs directly against the database the started service uses, with names made unique by
 * a random number. Categories are added, then found by type and id, and a category id placed in an
 * image token shows up by name in a created job's image path. Image and music rows are added and
 * read back by category. A file channel is added, renamed and deleted. Job status, file path and
 * theme use counts are read for rows created through the web endpoints.
 */
package com.mivevex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivevex.video.db.CategoryDao;
import com.mivevex.video.db.FileChannelDao;
import com.mivevex.video.db.FileDao;
import com.mivevex.video.db.ImageDao;
import com.mivevex.video.db.JobDao;
import com.mivevex.video.db.MusicDao;
import com.mivevex.video.db.ThemeDao;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

// Each DAO against the shipped schema, through the pool that the started service created.
public class DaoTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own random name and
	 * rows from earlier runs do not match.
	 */
	private String unique = "t" + WebApp.newUser();

	@Before
	public void start() throws Exception {
		// The DAOs need the service started first; base() starts it only once per run.
		WebApp.base();
	}

	@Test
	public void categoriesAndTheirNameInAJobsImagePath() throws Exception {
		CategoryDao dao = new CategoryDao();
		dao.addCategory(new Category(0, "image", unique, "c.png"));
		Category added = null;
		// The loop keeps the last category with the unique name. If the insert did not happen,
		// added stays null and the next assertion fails.
		for (Category c : dao.findAllCategory("image")) {
			added = unique.equals(c.getCategory()) ? c : added;
		}
		assertEquals("c.png", dao.findCategoryById("image", added.getId()).getThumbnail());
		// Looking up a category's id under another type gives null.
		assertNull(dao.findCategoryById("audio", added.getId()));

		// Token fields are channel, type, category, user, <name>-<ext> and the thumbnail flag. The
		// category id here makes the job path use that category's name as its folder.
		String token = "1$1$" + added.getId() + "$7$abc-jpg$0";
		String xml = WebApp.get("/createvideo", "theme", "web_spring", "user", "7", "img_num", "1", "img_1", token);
		String job = WebApp.query("select xml from videos where video_token=?", WebApp.tag(xml, "token"));
		assertEquals("/tmp/mivevex/image/" + unique + "/7/web/images/abc.jpg", WebApp.tag(job, "Path"));
	}

	@Test
	public void imageAndMusicLibraries() throws Exception {
		// A random number used as the category id keeps the lists below to this test's rows.
		int category = WebApp.newUser();
		new ImageDao().addImages(new Image(0, category, unique, "i.png", "it.png"));
		List<Image> images = new ImageDao().getImagesByCategory(category);
		assertEquals(1, images.size());
		assertEquals("it.png", images.get(0).getThumbnail());

		MusicDao musicDao = new MusicDao();
		musicDao.addMusic(new Music(0, category, unique, "Artist", "Album", 215, "m.png", "m.mp3"));
		List<Music> musics = musicDao.findMusicsByCategory(category);
		assertEquals(1, musics.size());
		assertEquals(215, musics.get(0).getTimeLength());
		assertEquals("m.mp3", musics.get(0).getSong());
		boolean listed = false;
		for (Music m : musicDao.findAllMusic()) {
			listed |= unique.equals(m.getName());
		}
		assertTrue(listed);
	}

	@Test
	public void fileChannels() throws Exception {
		FileChannelDao dao = new FileChannelDao();
		dao.addFileChannel(unique);
		int id = 0;
		// Keeps the id of the channel with the unique name, or 0 if none matches.
		for (FileChannel c : dao.queryAllFileChannel()) {
			id = unique.equals(c.getName()) ? c.getId() : id;
		}
		dao.editFileChannel(id, unique + "b");
		assertEquals(unique + "b", dao.queryFileChannel(id).getName());
		dao.deleteFileChannel(id);
		assertNull(dao.queryFileChannel(id));
		// Channel 1 is web in the shipped data, the channel that upload tokens start with.
		assertEquals("web", dao.queryFileChannel(1).getName());
	}

	@Test
	public void jobStatusFilePathAndThemeUse() throws Exception {
		String token = WebApp.tag(WebApp.get("/createvideo", "theme", "mobile_party", "user", "7"), "token");
		assertTrue(new JobDao().queryJobStatus(token).matches("waiting|processing"));
		// An unknown token gives a null status, but an unknown file token gives an empty path, and
		// an unknown theme gives a use count of 0.
		assertNull(new JobDao().queryJobStatus("nothing-mp4"));

		String image = WebApp.uploadImage(7);
		assertTrue(new FileDao().getPathByToken(image).startsWith("/tmp/mivevex/image/default/7/web/images/"));
		assertEquals("", new FileDao().getPathByToken("nothing"));

		String used = WebApp.tag(WebApp.get("/listthemes", "channel", "mobile"), "used");
		// The DAO's count must equal the first used value in the mobile listing.
		assertEquals(Integer.parseInt(used), new ThemeDao().getThemeUseCounnterById("mobile_party"));
		assertEquals(0, new ThemeDao().getThemeUseCounnterById("nothing"));
	}
}
