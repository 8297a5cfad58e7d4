/*
 * Tests the channel chat frame's parts with an English (United Kingdom) dictionary and a running
 * Application, which are set once before the tests and cleared after. The chat panel tests build
 * the panel on the event thread: one checks how a message that cannot be sent is shown, and one
 * checks the typing box's height after layout. The decoder test checks where emoticon codes are
 * found in text. The participant-list test shares static state with the show helper: the list, its
 * JList and a record of changed-row indexes. Pictures are put into user items by reflection, and
 * the colour of the shown icon's centre pixel is checked.
 */
package evralio.vsl.ui.myportal.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.dictionary.Dictionary;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** Anna's channel chat frame: its chat panel, its participant list and the emoticon decoder. */
public class XMPPChatFrameOldTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("xmpp_chat_frame_test").as("anna", "2580", 0);

	@BeforeClass
	public static void setUp() throws Exception {
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		// The typing panel asks the running Application which main window it is in.
		CoreFixture.setApplication(new Application());
	}

	@AfterClass
	public static void tearDown() throws Exception {
		CoreFixture.setApplication(null);
	}

	/**
	 * Collects every component of the given type in the whole tree, depth first, including
	 * components nested inside matches.
	 */
	private static <T> Vector<T> all(Container c, Class<T> type) {
		Vector<T> found = new Vector<T>();
		for (Component ch : c.getComponents()) {
			if (type.isInstance(ch)) found.add(type.cast(ch));
			if (ch instanceof Container) found.addAll(all((Container) ch, type));
		}
		return found;
	}

	@Test
	public void aMessageThatCannotBeSentIsShownAsSuch() throws Exception {
		final String[] talk = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			XMPPChatPanelOld panel = new XMPPChatPanelOld(null);
			// a channel the XMPP manager does not hold: sending on it fails
			panel.setChannel(new XMPPChannel("", "vsl:1"));
			panel.getTypingPanel().textEntered("hello");
			for (JEditorPane p : all(panel, JEditorPane.class)) {
				// The text of every editor pane other than the typing box is read, and the last
				// one read is kept as the conversation.
				if (p != panel.getTypingBox()) talk[0] = p.getText();
			}
		});
		// The conversation text is passed as the assertion message, so a failure shows what was
		// rendered.
		assertTrue(talk[0], talk[0].contains("This message could not be sent: hello"));
	}

	@Test
	public void theTypingBoxFitsTheSplitPanesBottomArea() throws Exception {
		final int[] heights = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			XMPPChatPanelOld panel = new XMPPChatPanelOld(null);
			// The panel gets a size of 600 by 500 before resetLayout, and the typing panel's
			// parent is then laid out so that heights are computed from that size.
			panel.setSize(600, 500);
			panel.resetLayout();
			XMPPChatPanelOld.TypingPanel typing = panel.getTypingPanel();
			typing.getParent().doLayout();
			heights[0] = typing.getHeight();
			heights[1] = SwingUtilities.getAncestorOfClass(JScrollPane.class, panel.getTypingBox()).getHeight();
		});
		// The typing panel must be 190 pixels high, and the scroll pane around the typing box must
		// have the same height.
		assertEquals(190, heights[0]);
		assertEquals(heights[0], heights[1]);
	}

	@Test
	public void emoticonCodesAreNotFoundInsideEntities() {
		// The markup expected in place of the ":D" code, built from the decoder's base path.
		String img = "<img src=\"" + XMPPMessageDecoder.basePath + "sg_EmoticonHappy_18x18_32.png\"></img>&nbsp;";
		// The ";)" formed by the entity's closing semicolon and the parenthesis must stay plain
		// text. Element 1 of the result is the decoded text.
		assertEquals("say &quot;hi&quot;) now", XMPPMessageDecoder.decodeText("say &quot;hi&quot;) now")[1]);
		// ":D" becomes the image, and the ")" after it stays as text.
		assertEquals("a " + img + ") b", XMPPMessageDecoder.decodeText("a :D) b")[1]);
	}

	private static ImageIcon picture(Color color) {
		// A 40 by 40 image filled with one colour, so its centre pixel shows which picture is
		// painted.
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 40, 40);
		g.dispose();
		return new ImageIcon(img);
	}

	/** The user's picture as if it had been loaded from the server already. */
	private static void givePicture(int userId, Color color) throws Exception {
		// Sets the private userImage and imageLoaded fields, so the user item reports a loaded
		// picture without a server request.
		UserItem ui = Controller.getInstance().getUserManager().getUser(userId);
		Field image = UserItem.class.getDeclaredField("userImage");
		Field loaded = UserItem.class.getDeclaredField("imageLoaded");
		image.setAccessible(true);
		loaded.setAccessible(true);
		image.set(ui, picture(color));
		loaded.set(ui, true);
	}

	private static ImageIcon shown(XMPPStatusImageBox box) throws Exception {
		Field icon = XMPPStatusImageBox.class.getDeclaredField("icon");
		icon.setAccessible(true);
		return (ImageIcon) icon.get(box);
	}

	/**
	 * Paints the icon and returns its centre pixel's RGB value, with the alpha byte masked off.
	 */
	private static int centre(ImageIcon icon) {
		BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		return img.getRGB(icon.getIconWidth() / 2, icon.getIconHeight() / 2) & 0xffffff;
	}

	private static XMPPParticipantListPanelNew list;
	private static JList<XMPPParticipant> rows;
	/**
	 * Holds the index0 of each contentsChanged event from the list model. show clears it, and the
	 * test then waits for an entry for row 0.
	 */
	private static final Vector<Integer> changed = new Vector<Integer>();

	/** The participant takes the place of the one shown; its cell's picture box. */
	private static XMPPStatusImageBox show(String id) throws Exception {
		// Clears the change record, removes the row shown if there is one, and adds the
		// participant, so the list always holds at most one row.
		final XMPPParticipant part = new XMPPParticipant(id);
		final XMPPStatusImageBox[] box = new XMPPStatusImageBox[1];
		changed.clear();
		SwingUtilities.invokeAndWait(() -> {
			if (rows.getModel().getSize() > 0) list.removeParticipant(rows.getModel().getElementAt(0));
			list.addParticipant(part);
			// The renderer is asked for the cell of row 0, and the first XMPPStatusImageBox in
			// that cell is returned.
			Component cell = rows.getCellRenderer().getListCellRendererComponent(rows, part, 0, false, false);
			box[0] = all((Container) cell, XMPPStatusImageBox.class).get(0);
		});
		return box[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theSingleParticipantsPictureIsShownWhenLoaded() throws Exception {
		ImageIcon noPicture = picture(Color.gray);
		// Every participant without a picture must show this exact gray icon.
		UIManager.put("defaultContact", noPicture);
		givePicture(2, Color.red);
		givePicture(3, Color.blue);
		SwingUtilities.invokeAndWait(() -> {
			list = new XMPPParticipantListPanelNew();
			// Component 0 of the list panel is the scroll pane, and its view is the JList.
			rows = (JList<XMPPParticipant>) ((JScrollPane) list.getComponent(0)).getViewport().getView();
			rows.getModel().addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) {
				}

				public void intervalRemoved(ListDataEvent e) {
				}

				public void contentsChanged(ListDataEvent e) {
					changed.add(e.getIndex0());
				}
			});
		});
		XMPPStatusImageBox box = show("vsl:2");
		// The picture is applied after the row is added, so the test waits until row 0 has been
		// reported as changed.
		assertTrue(CoreFixture.await(() -> changed.contains(0)));
		// 0xff0000 is the red given to user 2.
		assertEquals(0xff0000, centre(shown(box)));

		// Clara takes Ben's place, then an external contact takes hers.
		box = show("vsl:3");
		assertTrue(CoreFixture.await(() -> changed.contains(0)));
		assertEquals(0x0000ff, centre(shown(box)));
		// A participant whose ID is not of the "vsl:" form gets the default icon itself, not a
		// copy.
		assertSame(noPicture, shown(show("xmpp:eve@ext.example")));
	}
}
