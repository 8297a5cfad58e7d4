/*
 * Shows a small undecorated, non-focusable floating card describing one contact, and repaints it
 * whenever a different item is set or the user manager reports a loaded user image. paint draws a
 * gradient from the look-and-feel panel colours, then branches on the contact source. Internal
 * contacts are looked up by numeric entry ID and drawn by drawInternal with presence text, office
 * notes and the call-forward destination. Other contacts get a fallback picture, name, company,
 * dial number and an XMPP presence row read from the database. Each text block is wrapped with
 * LineBreakMeasurer into a 150-pixel column at x 130, and a running y cursor stacks each block
 * below the previous one.
 */
package evralio.vsl.ui.myportal.favorite;

import com.evralio.lookandfeel.tools.GradiantPainter;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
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

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class ContactTip extends JDialog {

	/**
	 * Tip size. The window is one pixel larger in each direction because drawRect(0, 0, 280, 200)
	 * covers 281 by 201 pixels, so the outline stays inside the window.
	 */
	private final int tipWidth = 280;
	private final int tipHeight = 200;

	/**
	 * Fallback pictures for contacts without a user image, chosen by contact source in paint; each
	 * is read from the look-and-feel once, when the class loads.
	 */
	private static final ImageIcon default_image = (ImageIcon) UIManager.getIcon("defaultContact");

	private static final ImageIcon outlook_image = (ImageIcon) UIManager.getIcon("defaultContact");

	private static final ImageIcon external_image = (ImageIcon) UIManager.getIcon("defaultContact");

	private ContactItem item;

	/**
	 * Held in a field so the same listener instance is the one subscribed. Any loaded user image
	 * triggers a repaint, not only the shown contact's image.
	 */
	private UserEventAdapter userCallBack;

	public ContactTip() {
		setAlwaysOnTop(true);
		setSize(tipWidth + 1, tipHeight + 1);
		setUndecorated(true);
		setAlwaysOnTop(true);

		// Non-modal and unfocusable, so showing the tip never takes keyboard focus from the window
		// beneath it.
		setModal(false);
		setFocusable(false);
		setFocusableWindowState(false);

		userCallBack = new UserEventAdapter() {
			@Override
			public void onUserImageLoaded(UserItem user) {
				ContactTip.this.repaint();
			}
		};

		Controller.getInstance().getUserManager().subscribe(userCallBack);
	}

	/**
	 * Same setup as the parentless constructor, but the dialog is owned by the given frame.
	 */
	public ContactTip(JFrame parent) {
		super(parent);
		setSize(tipWidth + 1, tipHeight + 1);
		setUndecorated(true);
		setAlwaysOnTop(true);
		setModal(false);
		setFocusable(false);
		setFocusableWindowState(false);

		userCallBack = new UserEventAdapter() {
			@Override
			public void onUserImageLoaded(UserItem user) {
				ContactTip.this.repaint();
			}
		};

		Controller.getInstance().getUserManager().subscribe(userCallBack);
	}

	public void setItem(ContactItem item) {
		// Identity comparison: the tip repaints only when a different object is passed, so
		// changing fields on the same object does not repaint it. Passing null leaves only the
		// gradient to be drawn.
		if (this.item != item) {
			this.item = item;
			repaint();
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The gradient is drawn only when the look-and-feel stores Panel.background as a Color
		// array. A three-element array uses the three-stop overload, and any other length passes
		// four colours.
		if (UIManager.get("Panel.background") instanceof Color[]) {
			BufferedImage mask = null;
			Color[] colors = (Color[]) UIManager.get("Panel.background");
			if (colors.length == 3) {
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0,
						tipWidth, tipHeight, .5f, 0f, colors[0], colors[1],
						colors[2], mask);
			} else {
				GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0,
						tipWidth, tipHeight, .5f, 0f, colors[0], colors[1],
						colors[2], colors[3], mask);
			}
		}

		if (item != null) {
			// source 0: internal user
			if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				// Internal contacts must carry an entry ID that parses as an int; otherwise
				// NumberFormatException propagates out of paint.
				int id = Integer.parseInt(item.getEntryID());
				UserItem user = Controller.getInstance().getUserManager().getUser(id);
				drawInternal(user, g);
			} else {
				ImageIcon image = default_image;
				String txmppStatusText = "";
				ImageIcon statusIcon = null;

				// source 3: Outlook contact
				if (item.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK) {
					image = outlook_image;
				} else {
					image = external_image;
				}

				// Looks up the local user's outgoing subscription to this contact's XMPP address
				// with status 2. The first matching row supplies the presence code and text. Any
				// exception is printed, and the status row is then left empty.
				try {
					// escape for the PostgreSQL E'' string literal
					String xmppId = String.valueOf(item.getXMPPID())
							.replace("\\", "\\\\").replace("'", "''");
					String sql = "SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id="
							+ Controller.getInstance().getUserManager()
									.getLocalUser().getUserID()
							+ " AND xmpp_address=E'"
							+ xmppId
							+ "' AND xmpp_subscription_status_out=2";
					System.out.println(sql);
					IResultSet rs = Controller.getInstance().getDatabase()
							.getRS(sql);
					if (rs.next()) {
						int pStatus = rs.getInt("xmpp_presence_status");
						statusIcon = GraphicsTools.getUserAbsoluteStateImage(pStatus);
						txmppStatusText = rs.getString("xmpp_presence_status_text");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The picture is scaled to 80 and centred vertically on y 100, so its top is 100 -
				// height/2; an 80-pixel-high image starts at y 60.
				image = GraphicsTools.ScaleImage(image, 80);
				g.drawImage(image.getImage(), 10,
						100 - image.getIconHeight() / 2, this);
				g.setColor(Color.black);

				g.setFont(UIManager.getFont("Label.font").deriveFont(
						12f).deriveFont(Font.BOLD));

				if (item != null) {
					g.drawString(item.getContactFullName(), 100, 30);
				} else {
					g.drawString("-", 100, 30);
				}

				g.setFont(UIManager.getFont("Label.font").deriveFont(
						12f).deriveFont(Font.PLAIN));

				// y cursor starting at the name baseline. Each field that is present (company,
				// number, status) moves it down 20 pixels, so absent fields leave no gaps; with no
				// company, the number lands at 50.
				int drawPosY = 30;

				if (item.getContactCompany() != null
						&& item.getContactCompany().length() > 0) {

					drawPosY += 20;
					g.drawString(item.getContactCompany(), 100, drawPosY);
				}

				if (item.getDialNum() != null
						&& item.getDialNum().getDisplayNumber().length() > 0) {

					drawPosY += 20;
					g.drawString(item.getDialNum().getDisplayNumber(), 100,
							drawPosY);
				}

				if (txmppStatusText != null && txmppStatusText.length() > 0) {

					drawPosY += 20;

					// The icon's top edge sits at the cursor, while the first wrapped text line
					// has its baseline one ascent lower, beside the icon.
					if (statusIcon != null) {
						g.drawImage(statusIcon.getImage(), 100, drawPosY, this);
					}

					AttributedString as = new AttributedString(txmppStatusText);

					Font newFont = UIManager.getFont("Label.font")
							.deriveFont(10f).deriveFont(Font.ITALIC);

					as.addAttribute(TextAttribute.FONT, newFont);

					int paragraphStart = as.getIterator().getBeginIndex();
					int paragraphEnd = as.getIterator().getEndIndex();

					Graphics2D g2d = (Graphics2D) g;
					FontRenderContext frc = g2d.getFontRenderContext();

					LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as
							.getIterator(), frc);

					// Get lines from lineMeasurer until the entire
					// paragraph has been displayed.
					lineMeasurer.setPosition(paragraphStart);

					// Each nextLayout(150) takes as many characters as fit in 150 pixels, and the
					// loop ends once the measurer reaches the end index. With ascent 9, descent 3
					// and leading 0, the baselines fall at cursor+9, cursor+21 and so on.
					while (lineMeasurer.getPosition() < paragraphEnd) {

						// Lines wrap at 150 pixels. Left-to-right lines start at x 130, right of
						// the status icon at 100; right-to-left lines end at x 280.
						TextLayout layout = lineMeasurer.nextLayout(150);

						// Compute pen x position. If the paragraph is
						// right-to-left, align the layout to the right edge.
						drawPosY += layout.getAscent();
						float drawPosX;

						if (layout.isLeftToRight()) {
							drawPosX = 130;
						} else {
							// 130 + 150 = 280, the tip's right edge, so right-to-left lines end
							// flush against it.
							drawPosX = 130 + 150 - layout.getAdvance();
						}

						// Draw the TextLayout at (drawPosX, drawPosY).
						layout.draw(g2d, drawPosX, drawPosY);

						// Move y-coordinate in preparation for next layout.
						drawPosY += layout.getDescent() + layout.getLeading();
					}
				}

				g.setFont(UIManager.getFont("Label.font").deriveFont(
						12f).deriveFont(Font.BOLD));
			}

			// The outline is drawn only when an item is set.
			g.drawRect(0, 0, tipWidth, tipHeight);
		}
	}

	@Override
	public void paintComponents(Graphics g) {
		super.paintComponents(g);
	}

	/**
	 * Draws the tip for an internal user. item here is the UserItem argument and must be non-null,
	 * because getUserAbsolouteState is called on it without a check; this.item is the ContactItem
	 * field.
	 */
	private void drawInternal(UserItem item, Graphics g) {
		String strStatus = "";
		ImageIcon userIcon = null;
		ImageIcon userStatusIcon = null;

		SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance()
				.getDictionary().getPhrase("date_time_format_TIME")
				+ " "
				+ Controller.getInstance().getDictionary().getPhrase(
						"date_time_format_SDATE"));

		int state = item.getUserAbsolouteState();

		userStatusIcon = GraphicsTools.getUserAbsoluteStateImage(item);

		// States 0 to 8 and logged out show office-status text only when a return is set, and
		// state 0 replaces it with the in-office phrase. Calling, ringing and talking or
		// conferenced states each get a device phrase. A state of 9 reaching the final branch
		// yields a single space, which is non-empty, so the status icon is still drawn; any other
		// state gets the in-office phrase.
		if ((state >= 0 && state <= 8) || state == UserItem.STATE_LOGGED_OUT) {
			if (item.getUserStatusReturn() != null) {
				strStatus = GraphicsTools.getUserOfficeStatusText((int) item.getUserID());
			}

			if (state == 0) {
				strStatus = Controller.getInstance().getDictionary().getPhrase(
						"detailed_user_presence_office", item
								.getUserFullname());
			}
		} else if (state == UserItem.STATE_MAKING_CALL) {
			strStatus = Controller.getInstance().getDictionary().getPhrase(
					"detailed_user_device_makingcall", item.getUserFullname());

		} else if (state == UserItem.STATE_RINGING) {
			strStatus = Controller.getInstance().getDictionary().getPhrase(
					"detailed_user_device_ringing", item.getUserFullname());

		} else if (state == UserItem.STATE_TALKING || state == UserItem.STATE_CONFERENCED) {
			strStatus = Controller.getInstance().getDictionary().getPhrase(
					"detailed_user_device_onphone", item.getUserFullname());

		} else {
			if (state == 9)
				strStatus = " ";
			else {
				strStatus = Controller.getInstance().getDictionary().getPhrase(
						"detailed_user_presence_office", item.getUserFullname());
			}
		}

		// The asynchronous fetch can return null until the image is loaded. In that case the
		// default picture is shown, and the listener subscribed in the constructor repaints the
		// tip once an image arrives.
		userIcon = (ImageIcon) item.getUserImageAsyn(new J2SEImageConveter());
		if (userIcon == null) {
			userIcon = default_image;
		}

		if (userIcon != null) {
			ImageIcon image = GraphicsTools.ScaleImage(userIcon, 80);
			g.drawImage(image.getImage(), 10, 100 - image.getIconHeight() / 2,
					this);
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
		}
		

		g.setFont(UIManager.getFont("Label.font")
									 .deriveFont(12f)
									 .deriveFont(Font.PLAIN)
		);

		// The status icon appears beside the status text only when there is status text.
		if (userStatusIcon != null && strStatus.length() > 0) {
			g.drawImage(userStatusIcon.getImage(), 100, 45, this);
		}

		// Cursor shared by the status block, the notes block and the forwarding line, so each
		// stacks below whatever was drawn before it. It starts at 50, just under the department
		// line at 40.
		float drawPosY = 50;

		if (strStatus.length() > 0) {

			// No font attribute is added, so this layout does not use the plain font set on g.
			AttributedString as = new AttributedString(strStatus);

			int paragraphStart = as.getIterator().getBeginIndex();
			int paragraphEnd = as.getIterator().getEndIndex();

			Graphics2D g2d = (Graphics2D) g;
			FontRenderContext frc = g2d.getFontRenderContext();

			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as
					.getIterator(), frc);

			lineMeasurer.setPosition(paragraphStart);

			while (lineMeasurer.getPosition() < paragraphEnd) {

				TextLayout layout = lineMeasurer.nextLayout(150);

				// Compute pen x position. If the paragraph is
				// right-to-left, align the layout to the right edge.
				drawPosY += layout.getAscent();
				float drawPosX;

				if (layout.isLeftToRight()) {
					drawPosX = 130;
				} else {
					drawPosX = 130 + 150 - layout.getAdvance();
				}

				// Draw the TextLayout at (drawPosX, drawPosY).
				layout.draw(g2d, drawPosX, drawPosY);

				// Move y-coordinate in preparation for next layout.
				drawPosY += layout.getDescent() + layout.getLeading();
			}

		}

		String strNotes = item.getOfficeStatusText();

		if (strNotes != null && strNotes.length() > 0) {

			AttributedString as = new AttributedString(strNotes);
			int paragraphStart = as.getIterator().getBeginIndex();
			int paragraphEnd = as.getIterator().getEndIndex();

			Graphics2D g2d = (Graphics2D) g;

			Font newFont = UIManager.getFont("Label.font").deriveFont(
					12f).deriveFont(Font.ITALIC);

			as.addAttribute(TextAttribute.FONT, newFont);

			// The render context is taken from the italic font's metrics, matching the font
			// attribute added above.
			FontRenderContext frc = g2d.getFontMetrics(newFont)
					.getFontRenderContext();

			LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as
					.getIterator(), frc);

			// Get lines from lineMeasurer until the entire
			// paragraph has been displayed.
			lineMeasurer.setPosition(paragraphStart);

			while (lineMeasurer.getPosition() < paragraphEnd) {

				TextLayout layout = lineMeasurer.nextLayout(150);

				drawPosY += layout.getAscent();
				float drawPosX;

				if (layout.isLeftToRight()) {
					drawPosX = 130;
				} else {
					drawPosX = 130 + 150 - layout.getAdvance();
				}

				layout.draw(g2d, drawPosX, drawPosY);

				// Move y-coordinate in preparation for next layout.
				drawPosY += layout.getDescent() + layout.getLeading();
			}
		}

		// The forwarding section is drawn only when the forwarded number has canonical digits. It
		// draws a separator 5 pixels below the cursor, the forward icon 10 below, and the label
		// baseline 30 below.
		if (item != null && item.getForwardedNum() != null
				&& item.getForwardedNum().getCanonicalNumber().length() > 0) {
			g.setColor(Color.black);

			g.drawLine(100, (int) drawPosY + 5, 260, (int) drawPosY + 5);

			g.drawImage(((ImageIcon) UIManager.getIcon("Skin.call_forward")).getImage(),
							100, 
							(int) drawPosY + 10, 
							this);

			// Forwarding to the user's voicemail is detected by comparing pure numbers. If
			// getONS() has a non-empty pure number, the one-number phrase is shown; otherwise the
			// voicemail phrase is shown.
			if ((item.getUserContactVoiceMail() != null)
					&& (item.getUserContactVoiceMail().getPureNumber()
							.equals(item.getForwardedNum().getPureNumber()))) {

				if (item.getONS().getPureNumber().length() > 0) {
					g.drawString(Controller.getInstance().getDictionary()
							.getPhrase("toolbar_status_one_number"), 
							140,
							(int) drawPosY + 30);
				} else {

					g.drawString(Controller.getInstance().getDictionary()
							.getPhrase("setup_forwarding_destinationVoiceMail"),
							140,
							(int) drawPosY + 30);
				}
			} else {

				// Otherwise the tip tries to resolve the forwarded number to another user's device
				// and shows that user's name.
				UserItem ui = Controller.getInstance().getUserManager()
						.getUserByDevice(
								item.getForwardedNum().getCanonicalNumber());

				if (ui != null) {
					
					g.drawString( ui.getUserFullname(),  140, (int) drawPosY+ 30 );
					
				} else {

					// this.item is the ContactItem field, not the UserItem parameter. For internal
					// contacts, the forwarded number is matched against the contact's mobile
					// number and then its first home number, and the matching kind is appended in
					// parentheses after the number's string form. With no match, the canonical
					// number is shown alone.
					if (this.item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
						if (this.item.getContactPhoneMobile()
								.getDisplayNumber().length() > 0
								&& PhoneNumber.matches(
										item.getForwardedNum(),
										this.item.getContactPhoneMobile())) {
							g
									.drawString(
											item.getForwardedNum()
													+ "("
													+ Controller
															.getInstance()
															.getDictionary()
															.getPhrase(
																	"table_headings_mobile")
													+ ")", 140,
											(int) drawPosY + 30);

						} else if (this.item.getContactPhoneHome(0)
								.getDisplayNumber().length() > 0
								&& PhoneNumber.matches(
										item.getForwardedNum(),
										this.item.getContactPhoneHome(0))) {
							g
									.drawString(
											item.getForwardedNum()
													+ "("
													+ Controller
															.getInstance()
															.getDictionary()
															.getPhrase(
																	"toolbar_status_home")
													+ ")", 140,
											(int) drawPosY + 30);
						} else {
							g.drawString(item.getForwardedNum()
									.getCanonicalNumber(), 140,
									(int) drawPosY + 30);
						}
					} else {
						 g.drawString(item.getForwardedNum().getCanonicalNumber(), 140,(int) drawPosY + 30);
					}
				}
			}
		}

		// Outline drawn last, so it sits above the pictures and text.
		g.drawRect(0, 0, tipWidth, tipHeight);
	}

}
