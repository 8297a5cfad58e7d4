package evralio.vsl.ui.myportal.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.dictionary.Dictionary;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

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
				if (p != panel.getTypingBox()) talk[0] = p.getText();
			}
		});
		assertTrue(talk[0], talk[0].contains("This message could not be sent: hello"));
	}

	@Test
	public void theTypingBoxFitsTheSplitPanesBottomArea() throws Exception {
		final int[] heights = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			XMPPChatPanelOld panel = new XMPPChatPanelOld(null);
			panel.setSize(600, 500);
			panel.resetLayout();
			XMPPChatPanelOld.TypingPanel typing = panel.getTypingPanel();
			typing.getParent().doLayout();
			heights[0] = typing.getHeight();
			heights[1] = SwingUtilities.getAncestorOfClass(JScrollPane.class, panel.getTypingBox()).getHeight();
		});
		assertEquals(190, heights[0]);
		assertEquals(heights[0], heights[1]);
	}

	@Test
	public void emoticonCodesAreNotFoundInsideEntities() {
		String img = "<img src=\"" + XMPPMessageDecoder.basePath + "sg_EmoticonHappy_18x18_32.png\"></img>&nbsp;";
		assertEquals("say &quot;hi&quot;) now", XMPPMessageDecoder.decodeText("say &quot;hi&quot;) now")[1]);
		assertEquals("a " + img + ") b", XMPPMessageDecoder.decodeText("a :D) b")[1]);
	}
}
