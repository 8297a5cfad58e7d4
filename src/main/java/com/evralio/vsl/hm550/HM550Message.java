package com.evralio.vsl.hm550;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A protocol message: a message type (the category), a subclass (the request, result or event
 * within it, see HM550Codes), a request id and a list of typed units.
 *
 * Framing (both directions, the same for client and server stand-in): a four-byte big-endian
 * length of the body, then the body: type (2 bytes), subclass (2 bytes), request id (8 bytes),
 * unit count (2 bytes) and the units (TVSProtocolMessageUnit.write).
 *
 * The connection's Request_* builders create requests with a fresh request id. A result echoes the
 * code and id of its request ({@link #result}); an event carries its own code ({@link #event}).
 */
public class HM550Message {

	/** Bodies larger than this are refused as a broken stream. */
	public static final int MAX_FRAME = 64 * 1024 * 1024;

	private int msgType;
	private int subClass;
	private long requestID;
	private Vector<TVSProtocolMessageUnit> params = new Vector<TVSProtocolMessageUnit>();

	public HM550Message(int msgType, int subClass, long requestID) {
		this.msgType = msgType;
		this.subClass = subClass;
		this.requestID = requestID;
	}

	/** A message with the code's type and subclass and one unit per value (TVSProtocolMessageUnit.of). */
	public HM550Message(HM550Codes.Code code, long requestID, Object... values) {
		this(code.type, code.subClass, requestID);
		for (Object v : values) {
			add(v);
		}
	}

	/** The answer to a request: same type, subclass and request id, with the given values. */
	public static HM550Message result(HM550Message request, Object... values) {
		HM550Message m = new HM550Message(request.getMsgType(), request.getSubClass(), request.getRequestID());
		for (Object v : values) {
			m.add(v);
		}
		return m;
	}

	/** An event (server push, or a client upload chunk) with the given code. */
	public static HM550Message event(HM550Codes.Code code, long requestID, Object... values) {
		return new HM550Message(code, requestID, values);
	}

	public HM550Message add(Object value) {
		params.add(TVSProtocolMessageUnit.of(value));
		return this;
	}

	public int getMsgType() {
		return msgType;
	}

	public int getSubClass() {
		return subClass;
	}

	public long getRequestID() {
		return requestID;
	}

	/** The code entry for this message's type and subclass, or null when HM550Codes has none. */
	public HM550Codes.Code getCode() {
		return HM550Codes.get(msgType, subClass);
	}

	public boolean is(HM550Codes.Code code) {
		return code.type == msgType && code.subClass == subClass;
	}

	public Vector<TVSProtocolMessageUnit> getParams() {
		return params;
	}

	public int getUnitCount() {
		return params.size();
	}

	public TVSProtocolMessageUnit getUnit(int index) {
		return params.get(index);
	}

	public boolean getBoolean(int index) {
		return params.get(index).booleanValue;
	}

	public long getLong(int index) {
		return params.get(index).longValue;
	}

	public int getInt(int index) {
		return (int) params.get(index).longValue;
	}

	public String getString(int index) {
		return params.get(index).stringValue;
	}

	public byte[] getByteArray(int index) {
		return params.get(index).byteArrayValue;
	}

	// ---------------------------------------------------------------- framing

	public static byte[] encode(HM550Message m) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(m.msgType);
		out.writeShort(m.subClass);
		out.writeLong(m.requestID);
		out.writeShort(m.params.size());
		for (TVSProtocolMessageUnit u : m.params) {
			u.write(out);
		}
		out.flush();
		byte[] b = body.toByteArray();
		byte[] frame = new byte[b.length + 4];
		frame[0] = (byte) (b.length >>> 24);
		frame[1] = (byte) (b.length >>> 16);
		frame[2] = (byte) (b.length >>> 8);
		frame[3] = (byte) b.length;
		System.arraycopy(b, 0, frame, 4, b.length);
		return frame;
	}

	/** Decodes one whole frame as produced by encode. */
	public static HM550Response decode(byte[] frame) throws IOException {
		HM550Response r = read(new ByteArrayInputStream(frame));
		if (r == null) {
			throw new EOFException("empty frame");
		}
		return r;
	}

	/** Writes one frame; callers sharing the stream synchronize on it. */
	public static void write(OutputStream out, HM550Message m) throws IOException {
		out.write(encode(m));
		out.flush();
	}

	/**
	 * Reads one frame. Every message read from the wire is an HM550Response (the server stand-in
	 * reads the client's requests the same way). Returns null at a clean end of stream.
	 */
	public static HM550Response read(InputStream stream) throws IOException {
		DataInputStream in = stream instanceof DataInputStream ? (DataInputStream) stream
				: new DataInputStream(stream);
		int first = in.read();
		if (first < 0) {
			return null;
		}
		int len = (first << 24) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8)
				| in.readUnsignedByte();
		if (len < 14 || len > MAX_FRAME) {
			throw new IOException("bad frame length " + len);
		}
		byte[] body = new byte[len];
		in.readFully(body);
		DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
		HM550Response r = new HM550Response(b.readUnsignedShort(), b.readUnsignedShort(), b.readLong());
		int count = b.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			r.getParams().add(TVSProtocolMessageUnit.read(b));
		}
		return r;
	}

	public String toString() {
		HM550Codes.Code c = getCode();
		return (c != null ? c.name : "type " + msgType + "/0x" + Integer.toHexString(subClass))
				+ " #" + requestID + " " + params;
	}
}
