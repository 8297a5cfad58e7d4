package evralio.vsl.ui.mini.im;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Emoticon keys in a mini window chat message, as decodeMessages passes it on (escaped). */
public class XMPPMessageDecoderTest {

	@Test
	public void emoticonKeysAreNotFoundInsideEntitiesOrImages() {
		String img = "<img src=\"" + XMPPMessageDecoder.class.getResource("/evralio/vsl/resources/emoticons/sg_EmoticonAmorouse_18x18_32.png")
				+ "\" alt=\":)\">&nbsp;";
		assertEquals("a&gt;) b " + img + ")", XMPPMessageDecoder.decodeText(XMPPMessageDecoder.escapeHtml("a>) b :))")));
	}
}
