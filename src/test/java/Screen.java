import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of the phone's 176x208 screen: it draws into an image as the phone's display would,
 * and keeps every string drawn, with its colour, so that a test reads what the player sees.
 */
final class Screen extends Graphics {

	final Image image = Image.createImage(176, 208);
	private final Graphics g = image.getGraphics();
	/** The strings drawn in this frame, a line each, as text@rrggbb@y. */
	final StringBuffer text = new StringBuffer("\n");
	/** The width of the health bar under the hero, -1 where none is drawn. */
	int healthBar = -1;
	private int[] pixels;

	public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }

	public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }

	public int getClipWidth() { return g.getClipWidth(); }

	public void setFont(Font font) { g.setFont(font); }

	public void setColor(int rgb) { g.setColor(rgb); }

	public void drawImage(Image img, int x, int y, int anchor) { g.drawImage(img, x, y, anchor); }

	public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
		if (y == 204) healthBar = w;
	}

	public void drawString(String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
		text.append(s).append('@').append(Integer.toHexString(g.getColor() & 0xFFFFFF))
				.append('@').append(y).append('\n');
	}

	/** Whether s was drawn in this frame, in any colour. */
	boolean shows(String s) {
		return text.indexOf("\n" + s + "@") >= 0;
	}

	/** The i-th string drawn in this frame, from 0. */
	String string(int i) {
		String line = text.toString().split("\n")[i + 1];
		return line.substring(0, line.indexOf('@'));
	}

	/** The first line of text that starts with start, split into its text, colour and y. */
	private String[] line(String start) {
		int at = text.indexOf("\n" + start) + 1;
		return text.substring(at, text.indexOf("\n", at)).split("@");
	}

	/** The number drawn right after the given words. */
	int number(String words) {
		return Integer.parseInt(line(words + " ")[0].substring(words.length() + 1));
	}

	/** The colour s was drawn in, as rrggbb. */
	String colour(String s) {
		return line(s + "@")[1];
	}

	/** The y s was drawn at. */
	int y(String s) {
		return Integer.parseInt(line(s + "@")[2]);
	}

	/** The colour at x, y as 0xRRGGBB, read once the frame is painted. */
	int rgb(int x, int y) {
		if (pixels == null) {
			pixels = new int[176 * 208];
			image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
		}
		return pixels[y * 176 + x] & 0xFFFFFF;
	}

	/** How many pixels have the colour rgb. */
	int count(int rgb) {
		int n = 0;
		for (int y = 0; y < 208; y++) {
			for (int x = 0; x < 176; x++) {
				n += rgb(x, y) == rgb ? 1 : 0;
			}
		}
		return n;
	}

}
