/*
 * Shows a borderless, always-on-top, non-focusable popup card for one internal user: photo, name,
 * department, a presence or phone-activity line, the free-text office note, an optional
 * call-forwarding row and an online/offline row. setItem stores the user and asks for a repaint,
 * and all drawing happens in paint. Each paint reads the user's current state from the UserItem
 * and localized phrases from the Controller dictionary. paint keeps a running y position, so each
 * text block pushes the blocks after it further down. The static getUserOfficeStatusText builds
 * the presence line from a user ID alone and is also used by paint.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class InternalUserTip extends UserTip {
	/**
	 * Size of the drawn card; the window is one pixel larger in each direction (see the
	 * constructor).
	 */
	private final int tipWidth = 300;
	private final int tipHeight = 200;
	private static final ImageIcon default_image = (ImageIcon) UIManager
	.getIcon("defaultContact");

	private UserItem item;
	/**
	 * Dictionary keys indexed by presence state; there are exactly nine entries, so callers check
	 * the range 0..8 before indexing.
	 */
	private static String[] arrOfficeStatusReturnText = {
		"detailed_user_presence_office", "detailed_user_presence_meeting",
		"detailed_user_presence_sick", "detailed_user_presence_break",
		"detailed_user_presence_out", "detailed_user_presence_holiday",
		"detailed_user_presence_lunch", "detailed_user_presence_home",
		"detailed_user_presence_other"};

	public InternalUserTip() {
		super();
		// drawRect(0, 0, 300, 200) at the end of paint covers pixels 0..300 by 0..200, so the
		// window must be 301x201 for the right and bottom border lines to show.
		setSize(tipWidth + 1, tipHeight + 1);
		setUndecorated(true);
		setAlwaysOnTop(true);
		setModal(false);
		// Both focus settings keep the popup from taking keyboard focus when it appears.
		setFocusable(false);
		setFocusableWindowState(false);
	}

	public void setItem(UserItem ui) {
		this.item = ui;
		repaint();
	}

	/**
	 * Builds a localized presence line for a user ID and appends the return time for non-office
	 * states. It returns "" when the presence is outside 0..8, or when a non-office state has no
	 * return date.
	 */
	public static String getUserOfficeStatusText(int userID) {
		// The pattern is the dictionary's time format, a space, then its short date format, so a
		// return time renders with the time before the date.
		SimpleDateFormat _sdFormater = new SimpleDateFormat(Controller
				.getInstance().getDictionary().getPhrase(
						"date_time_format_TIME")
						+ " "
						+ Controller.getInstance().getDictionary().getPhrase(
								"date_time_format_SDATE"));
		String strStatus = "";
		int state = Controller.getInstance().getUserManager().getUser(userID)
				.getUserPresence();
		Date dt = Controller.getInstance().getUserManager().getUser(userID)
				.getUserStatusReturn();
		if (state >= 0 && state <= 8) {
			if (state == 0) {
				if (Controller.getInstance().getUserManager().getUser(userID)
						.getONS() != null
						&& Controller.getInstance().getUserManager().getUser(
								userID).getONS().getCanonicalNumber().length() > 0) {
					strStatus = Controller.getInstance().getDictionary()
					.getPhrase(arrOfficeStatusReturnText[0], "");
				} else {
					strStatus = Controller.getInstance().getDictionary()
					.getPhrase(arrOfficeStatusReturnText[0], "");
				}
			} else {
				if (dt != null) {
					// The formatted date is passed with a "@@@" prefix. When the phrase includes
					// that argument, paint splits on the marker so that the date goes on its own
					// wrapped paragraph.
					strStatus = Controller.getInstance().getDictionary()
					.getPhrase(arrOfficeStatusReturnText[state], "",
							"@@@" + _sdFormater.format(dt));
				}
			}
		}
		return strStatus;
	}

	public void paint(Graphics g) {
		super.paint(g);

		// The look and feel may store Panel.background as a Color array rather than a single
		// Color. Only then is a vertical gradient painted, using three stops for a three-entry
		// array and four stops otherwise.
		if (UIManager.get("Panel.background") instanceof Color[]) {
			BufferedImage mask = null;
			Color[] colors = (Color[]) UIManager.get("Panel.background");

			if (colors.length == 3) {
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0,
						tipWidth, tipHeight, 0.5f, 0.00f, colors[0],
						colors[1], colors[2], mask);
			} else {
				GradiantPainter
				.paintVerticalGradient2D((Graphics2D) g, 0, 0, tipWidth,
						tipHeight, 0.5f, 0.00f, colors[0], colors[1],
						colors[2], colors[3], mask);
			}

		}
		ImageIcon userIcon = null;
		ImageIcon userStatusIcon = null;
		String strStatus = "";
		if (item != null) {
			// The absolute state picks the base text. States 0..8 give presence text, with the
			// return time if one is set, and 0 ends with the plain office phrase. A logged-out
			// state gives the logged-out phrase, 9 gives a blank, and anything else gives the
			// office phrase.
			int state = item.getUserAbsolouteState();
			int devstate = item.getUserStatusDevice();

			userStatusIcon = GraphicsTools.getUserAbsoluteStateImage(item);
			if (state >= 0 && state <= 8) {
				if (item.getUserStatusReturn() != null)
					strStatus = getUserOfficeStatusText((int) item.getUserID());
				if (state == 0) {
					strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_presence_office", item.getUserFullname());
				}
			} else if (state == UserItem.STATE_LOGGED_OUT) {
				strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_loggedout", item.getUserFullname());
			} else if (state == 9) {
				// A single space keeps strStatus non-empty, so the length checks below still treat
				// this state as having a status.
				strStatus = " ";
			} else {
				strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_presence_office", item.getUserFullname());
			}

			// Device activity is checked after presence and replaces its text. For example, a user
			// who is marked out but has devstate 10 (inside 7..22) shows the on-phone phrase.
			if (devstate >= 1 && devstate <= 5) {
				strStatus = Controller.getInstance().getDictionary().
				getPhrase("detailed_user_device_makingcall", item.getUserFullname());
			} else if (devstate == UserItem.DEVICE_RINGING) {
				strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_ringing", item.getUserFullname());
			} else if (devstate >= 7 && devstate <= 22) {
				strStatus = Controller.getInstance().getDictionary().getPhrase("detailed_user_device_onphone", item.getUserFullname());
			}

			// When the asynchronous loader returns null, the default contact icon is drawn
			// instead.
			userIcon = (ImageIcon) item.getUserImageAsyn(new J2SEImageConveter());
			if (userIcon == null) {
				userIcon = default_image;
			}

			if (userIcon != null)
			{
				// The image is scaled to 80 and centred vertically on the 200-high card; an
				// 80-pixel-high image is drawn at y = 100 - 40 = 60.
				ImageIcon image = GraphicsTools.ScaleImage(userIcon, 80);
				g.drawImage(image.getImage(), 10, tipHeight / 2
						- image.getIconHeight() / 2, this);
			}

			if (userStatusIcon != null && state == 9) {
				g.drawImage(userStatusIcon.getImage(), 100, 45, this);
			}
			g.setColor(Color.black);
			g.setFont(UIManager.getFont("Label.font").deriveFont(12f)
					.deriveFont(Font.BOLD));

			if (item != null) {
				g.drawString(item.getUserFullname(), 100, 20);
				g.drawString(item.getDepartmentName(), 100, 40);
			} else {
				g.drawString("-", 100, 30);
			}
			g.setFont(UIManager.getFont("Label.font").deriveFont(12f)
					.deriveFont(Font.PLAIN));
			if (userStatusIcon != null && strStatus.length() > 0)
				g.drawImage(userStatusIcon.getImage(), 100, 45, this);
			// Running baseline for the text column. Each wrapped line adds its ascent before
			// drawing and its descent plus leading after, and the forwarding and online rows are
			// placed relative to the final value.
			float drawPosY = 50;
			if (strStatus.length() > 0) {
				// Text containing the "@@@" marker is split, and each piece is wrapped as a
				// separate paragraph, so the date part starts on a new line.
				if (strStatus.contains("@@@")) {
					String[] paragraphs = strStatus.split("@@@");
					AttributedString as = null;
					for (int i = 0; i < paragraphs.length; i++) {
						as = new AttributedString(paragraphs[i]);
						int paragraphStart = as.getIterator().getBeginIndex();
						int paragraphEnd = as.getIterator().getEndIndex();

						Graphics2D g2d = (Graphics2D) g;
						FontRenderContext frc = g2d.getFontRenderContext();
						LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(
								as.getIterator(), frc);
						lineMeasurer.setPosition(paragraphStart);

						while (lineMeasurer.getPosition() < paragraphEnd) {
							TextLayout layout = lineMeasurer
							.nextLayout(tipWidth - 150);
							drawPosY += layout.getAscent();

							float drawPosX;
							if (layout.isLeftToRight()) {
								drawPosX = 130;
							} else {
								drawPosX = 130 + (tipWidth - 150) - layout.getAdvance();
							}
							layout.draw(g2d, drawPosX, drawPosY);
							drawPosY += layout.getDescent() + layout.getLeading();
						}
					}
				} else {
					AttributedString as = new AttributedString(strStatus);
					int paragraphStart = as.getIterator().getBeginIndex();
					int paragraphEnd = as.getIterator().getEndIndex();

					Graphics2D g2d = (Graphics2D) g;
					FontRenderContext frc = g2d.getFontRenderContext();
					LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(
							as.getIterator(), frc);
					lineMeasurer.setPosition(paragraphStart);

					while (lineMeasurer.getPosition() < paragraphEnd) {
						TextLayout layout = lineMeasurer
						.nextLayout(tipWidth - 150);
						drawPosY += layout.getAscent();

						float drawPosX;
						if (layout.isLeftToRight()) {
							drawPosX = 130;
						} else {
							drawPosX = 130 + (tipWidth - 150) - layout.getAdvance();
						}

						layout.draw(g2d, drawPosX, drawPosY);
						drawPosY += layout.getDescent() + layout.getLeading();
					}
				}

			}

			// The office note uses the same wrapping but in italic, continuing below the status
			// text.
			String strNotes = item.getOfficeStatusText();
			if (strNotes != null && strNotes.length() > 0) {
				AttributedString as = new AttributedString(strNotes);
				int paragraphStart = as.getIterator().getBeginIndex();
				int paragraphEnd = as.getIterator().getEndIndex();

				Graphics2D g2d = (Graphics2D) g;
				Font newFont = UIManager.getFont("Label.font").deriveFont(12f)
				.deriveFont(Font.ITALIC);
				// The font is attached as a text attribute because LineBreakMeasurer measures from
				// the attributed text, not from the Graphics font.
				as.addAttribute(TextAttribute.FONT, newFont);

				FontRenderContext frc = g2d.getFontMetrics(newFont)
				.getFontRenderContext();

				LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as
						.getIterator(), frc);
				lineMeasurer.setPosition(paragraphStart);
				while (lineMeasurer.getPosition() < paragraphEnd) {
					TextLayout layout = lineMeasurer.nextLayout(tipWidth - 150);

					// Move y-coordinate by the ascent of the layout.
					drawPosY += layout.getAscent();

					// Compute pen x position. If the paragraph is right-to-left,
					// we want to align the TextLayouts to the right edge of the
					// panel.
					float drawPosX;
					if (layout.isLeftToRight()) {
						drawPosX = 130;
					} else {
						drawPosX = 130 + (tipWidth - 150) - layout.getAdvance();
					}
					layout.draw(g2d, drawPosX, drawPosY);
					drawPosY += layout.getDescent() + layout.getLeading();
				}
			}
			if (item != null) {
				if (item.getForwardedNum() != null
						&& item.getForwardedNum().getCanonicalNumber().length() > 0) {
					g.setColor(Color.black);
					g.drawLine(100, (int) drawPosY + 5, 260,
							(int) drawPosY + 5);
					g.drawImage(((ImageIcon) UIManager.getIcon("Skin.call_forward"))
							.getImage(), 100, (int) drawPosY + 10, this);
					// The label is chosen in this order. A voicemail target shows the one-number
					// phrase when getONS has a number, and the voicemail phrase otherwise. Next
					// comes another internal user owning that device, then the user's mobile, then
					// home, and finally the raw canonical number.
					if (item.getUserContactVoiceMail() != null && item.getUserContactVoiceMail().getPureNumber().equals(item.getForwardedNum().getPureNumber()))
					{
						if (item.getONS() != null && item.getONS().getPureNumber().length() > 0) {
							g.drawString(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"), 140, (int) drawPosY + 30);
						} else {
							g.drawString(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"),
									140, (int) drawPosY + 30);
						}
					} else   {
						UserItem ui = Controller.getInstance().getUserManager().getUserByDevice(item.getForwardedNum().getCanonicalNumber());
						if (ui != null) {
							g.drawString(ui.getUserFullname(), 140, (int) drawPosY + 30);
						} else if	(
								item.getUserContactMobile().getDisplayNumber().length() > 0
								&& PhoneNumber.matches(item.getForwardedNum(), item.getUserContactMobile())
						)
						{
							g.drawString(item.getForwardedNum() 
									+ "("+ Controller.getInstance().getDictionary().getPhrase("table_headings_mobile")+")", 140, (int) drawPosY + 30);
						}  else if	(
								item.getUserContactHome().getDisplayNumber().length() > 0
								&& PhoneNumber.matches(item.getForwardedNum(), item.getUserContactHome())
						)
						{
							g.drawString(item.getForwardedNum() 
									+ "("+ Controller.getInstance().getDictionary().getPhrase("toolbar_status_home")+")", 140, (int) drawPosY + 30);
						} else {
							g.drawString(item.getForwardedNum().getCanonicalNumber(), 140, (int) drawPosY + 30);
						}
					}

				}
			}
			// This is added whether or not a forwarding row was drawn, so the online row always
			// sits at least 40 pixels below the text block.
			drawPosY += 40;
			// Only value 1 counts as online; any other value shows the offline icon and phrase.
			if (item.getUserOnlineStatus() == 1) {
				g.drawImage(((ImageIcon) UIManager.getIcon("Skin.message_online"))
						.getImage(), 100, (int) drawPosY + 10, this);
				g.drawString(Controller.getInstance().getDictionary().getPhrase(
				"online"), 140, (int) drawPosY + 30);
			} else {
				g.drawImage(((ImageIcon) UIManager.getIcon("Skin.message_offline"))
						.getImage(), 100, (int) drawPosY + 10, this);
				g.drawString(Controller.getInstance().getDictionary().getPhrase(
				"offline"), 140, (int) drawPosY + 30);
			}

		} else {
			// With no user set, only a dash placeholder and the border are drawn.
			g.setColor(Color.black);
			g.setFont(UIManager.getFont("Label.font").deriveFont(12f)
					.deriveFont(Font.BOLD));
			g.drawString("-", 100, 30);
		}
		// The border is drawn last so that it lies over the gradient and content.
		g.drawRect(0, 0, tipWidth, tipHeight);
	}

	public void paintComponents(Graphics g) {
		super.paintComponents(g);
	}
}
