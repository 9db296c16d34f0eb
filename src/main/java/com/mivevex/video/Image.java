/*
 * Holds one image record of the library, which ImageDao stores and reads back by category, and
 * offers a static resize that writes a copy of an image file at a fixed width with the height kept
 * in proportion.
 */
package com.mivevex.video;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Image {
	private int id;
	private int category;
	private String name;
	private String image;
	private String thumbnail;

	public Image(int id, int category, String name, String image, String thumbnail) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.image = image;
		this.thumbnail = thumbnail;
	}

	public int getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	// writes the image scaled to width pixels wide, height in proportion, as thumbnailFolder/fileName
	public static void cutImageWithFixedWidth(String imageFile, String thumbnailFolder, String fileName, int width) throws IOException {
		// ImageIO.read gives null, not an exception, when no registered reader accepts the file,
		// hence the check below.
		BufferedImage src = ImageIO.read(new File(imageFile));
		if (src == null) {
			throw new IOException("not an image : " + imageFile);
		}
		// Multiplying first keeps integer precision: a 320x200 source at width 108 gives
		// 200*108/320 = 67. The max keeps a very wide source from giving height 0, which
		// BufferedImage rejects.
		int height = Math.max(1, src.getHeight() * width / src.getWidth());
		// TYPE_CUSTOM cannot be passed to this constructor, so such sources are drawn into an ARGB
		// image instead.
		BufferedImage dest = new BufferedImage(width, height, src.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : src.getType());
		Graphics2D g = dest.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, width, height, null);
		g.dispose();
		// The format is the text after the last dot, so photo.png writes png. A name with no dot
		// gives the whole name as the format.
		String format = fileName.substring(fileName.lastIndexOf(".") + 1);
		ImageIO.write(dest, format, new File(thumbnailFolder, fileName));
	}
}
