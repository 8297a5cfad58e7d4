package evralio.vsl.ui.chat;

import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Shared look of the chat window (colours, sizes, fonts, cursor) and the small helpers its parts
 * use: phrases with a fallback, image loading and scaling, and the date forms of the IM server.
 */
public class ChatUtils {

	public static final Color chatBackgroundColor = Color.WHITE;
	public static final Color chatRoomsBackgroundColor = new Color(246, 246, 246);
	public static final Color contactChatMouseOverColor = new Color(229, 238, 247);
	public static final Color contactChatSelectedColor = new Color(205, 224, 242);

	public static final Dimension contactChatDimension = new Dimension(280, 52);
	public static final Dimension contactChatIconDimension = new Dimension(50, 50);
	public static final Dimension contactChatIconTypingDimension = new Dimension(35, 32);

	public static final Font defaultTextFont = new Font("Arial", Font.PLAIN, 12);
	public static final Font defaultTextFontBold = new Font("Arial", Font.BOLD, 12);
	public static final Font font11 = new Font("Arial", Font.PLAIN, 11);
	public static final Font font11bold = new Font("Arial", Font.BOLD, 11);

	public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	/** The forms the IM server writes times in, tried in this order. */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss" };

	private static final Hashtable<String, ImageIcon> images = new Hashtable<String, ImageIcon>();

	/**
	 * The dictionary's phrase for the key; the fallback when the dictionary has none (it answers
	 * with the key itself) or is not there.
	 */
	public static String getPhrase(String key, String fallback) {
		try {
			String phrase = Controller.getInstance().getDictionary().getPhrase(key);
			if (phrase != null && phrase.length() > 0 && !phrase.equals(key)) return phrase;
		} catch (Exception ex) {
			// no dictionary loaded
		}
		return fallback;
	}

	/** An image of this package (cached), or null when it is missing. */
	public static ImageIcon getImageIcon(String name) {
		ImageIcon icon = images.get(name);
		if (icon == null) {
			URL url = ChatUtils.class.getResource(name);
			if (url == null) return null;
			icon = new ImageIcon(url);
			images.put(name, icon);
		}
		return icon;
	}

	/** The image scaled so that its larger side is size pixels. */
	public static ImageIcon scaleImage(ImageIcon image, int size) {
		if (image == null || image.getIconWidth() <= 0 || image.getIconHeight() <= 0) return image;
		int w = image.getIconWidth();
		int h = image.getIconHeight();
		if (w >= h) {
			h = Math.max(1, h * size / w);
			w = size;
		} else {
			w = Math.max(1, w * size / h);
			h = size;
		}
		return new ImageIcon(image.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	/** Places the component at the given bounds in a container without layout manager. */
	public static void addComponent(Container parent, Component component, int x, int y, int width, int height) {
		component.setBounds(x, y, width, height);
		parent.add(component);
	}

	/** The number, or -1 when the text is not one. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception ex) {
			return -1;
		}
	}

	/** A time of the IM server, or null when the text has none of its forms. */
	public static Date parseDateTime(String text) {
		if (text == null || text.trim().length() == 0) return null;
		for (String pattern : DATE_PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException ex) {
				// try the next form
			}
		}
		return null;
	}

	/** The time of day of a message, in the dictionary's time format. */
	public static String formatTime(Date time) {
		return new SimpleDateFormat(getPhrase("date_time_format_TIME", "HH:mm")).format(time);
	}

	/** Date and time in the dictionary's short forms. */
	public static SimpleDateFormat getShortDateTimeFormat() {
		return new SimpleDateFormat(getPhrase("date_time_format_SDATE", "dd.MM.yyyy") + " "
				+ getPhrase("date_time_format_TIME", "HH:mm"));
	}
}
