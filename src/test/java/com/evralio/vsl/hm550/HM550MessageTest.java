/*
 * Checks the HM550Message codec. Encoding and then decoding must keep the code, the request id and
 * each added unit with its type, and read must refuse an oversized frame with IOException.
 */
package com.evralio.vsl.hm550;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class HM550MessageTest {

	@Test
	public void frameRoundTripKeepsCodeIdAndTypedUnits() throws Exception {
		// After the code and the request id 42, the values 7L, 3, true and the byte array become
		// units 0 to 3 in that order.
		HM550Message m = new HM550Message(HM550Codes.STREAMING_STREAMRECEIVED, 42L, 7L, 3, true,
				new byte[] { 1, 2, 3 });
		// add appends units 4 and 5: a non-ASCII string, which must come back unchanged, and a
		// null, which must decode as null.
		m.add("Büro").add(null);

		HM550Response r = HM550Message.decode(HM550Message.encode(m));

		assertSame(HM550Codes.STREAMING_STREAMRECEIVED, r.getCode());
		assertEquals(42L, r.getRequestID());
		assertEquals(7L, r.getLong(0));
		assertEquals(3, r.getInt(1));
		assertTrue(r.getBoolean(2));
		assertArrayEquals(new byte[] { 1, 2, 3 }, r.getByteArray(3));
		assertEquals("Büro", r.getString(4));
		assertNull(r.getString(5));
	}

	@Test(expected = IOException.class)
	public void refusesAFrameLongerThanTheLimit() throws Exception {
		byte[] frame = { 0x7f, 0, 0, 0, 0, 0 };
		HM550Message.read(new ByteArrayInputStream(frame));
	}
}
