package evralio.vsl.backend.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The follow-up e-mail handed to the mail program: a mailto address with every part encoded. */
public class EmailSenderTest {

	@Test
	public void callerNoticeBecomesAnEncodedMailto() {
		assertEquals("mailto:karl@huber.de?subject=callback%20required&body=Karl%20Huber%0D%0A0301234%20%26%20more",
				EmailSender.buildMailto("karl@huber.de", "callback required", "Karl Huber\r\n0301234 & more"));
		// an address alone has no query
		assertEquals("mailto:ben@example.com", EmailSender.buildMailto(" ben@example.com ", null, ""));
	}
}
