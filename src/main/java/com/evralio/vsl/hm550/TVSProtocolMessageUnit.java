package com.evralio.vsl.hm550;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One typed value of a protocol message: a boolean, a long, a string or a byte array. Callers read
 * the public fields directly; the type tag says which one is set.
 *
 * On the wire a unit is its type tag (one byte) followed by the value: a boolean as one byte, a
 * long as eight bytes (big-endian), a string as a four-byte length and its UTF-8 bytes, a byte
 * array as a four-byte length and the bytes. A length of -1 stands for null.
 */
public class TVSProtocolMessageUnit {

	public static final int TYPE_BOOLEAN = 0;
	public static final int TYPE_LONG = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_BYTE_ARRAY = 3;

	public int type;
	public boolean booleanValue;
	public long longValue;
	public String stringValue;
	public byte[] byteArrayValue;

	public TVSProtocolMessageUnit(boolean value) {
		this.type = TYPE_BOOLEAN;
		this.booleanValue = value;
	}

	public TVSProtocolMessageUnit(long value) {
		this.type = TYPE_LONG;
		this.longValue = value;
	}

	public TVSProtocolMessageUnit(String value) {
		this.type = TYPE_STRING;
		this.stringValue = value;
	}

	public TVSProtocolMessageUnit(byte[] value) {
		this.type = TYPE_BYTE_ARRAY;
		this.byteArrayValue = value;
	}

	/**
	 * Boolean, any integral Number (Integer, Long, Short, Byte), String and byte[] map to their
	 * unit; null becomes a null string; a java.util.Date travels as timestamp text
	 * ("yyyy-mm-dd hh:mm:ss.f", what PostgreSQL reads); any other value travels as its text.
	 */
	public static TVSProtocolMessageUnit of(Object value) {
		if (value instanceof TVSProtocolMessageUnit) {
			return (TVSProtocolMessageUnit) value;
		} else if (value instanceof Boolean) {
			return new TVSProtocolMessageUnit(((Boolean) value).booleanValue());
		} else if (value instanceof Long || value instanceof Integer
				|| value instanceof Short || value instanceof Byte) {
			return new TVSProtocolMessageUnit(((Number) value).longValue());
		} else if (value instanceof byte[]) {
			return new TVSProtocolMessageUnit((byte[]) value);
		} else if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
				&& !(value instanceof java.sql.Time)) {
			return new TVSProtocolMessageUnit(new java.sql.Timestamp(((java.util.Date) value).getTime()).toString());
		} else if (value == null) {
			return new TVSProtocolMessageUnit((String) null);
		}
		return new TVSProtocolMessageUnit(value.toString());
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(type);
		switch (type) {
		case TYPE_BOOLEAN:
			out.writeBoolean(booleanValue);
			break;
		case TYPE_LONG:
			out.writeLong(longValue);
			break;
		case TYPE_STRING:
			writeBytes(out, stringValue == null ? null : stringValue.getBytes(StandardCharsets.UTF_8));
			break;
		case TYPE_BYTE_ARRAY:
			writeBytes(out, byteArrayValue);
			break;
		default:
			throw new IOException("unknown unit type " + type);
		}
	}

	public static TVSProtocolMessageUnit read(DataInputStream in) throws IOException {
		int type = in.readUnsignedByte();
		switch (type) {
		case TYPE_BOOLEAN:
			return new TVSProtocolMessageUnit(in.readBoolean());
		case TYPE_LONG:
			return new TVSProtocolMessageUnit(in.readLong());
		case TYPE_STRING: {
			byte[] b = readBytes(in);
			return new TVSProtocolMessageUnit(b == null ? null : new String(b, StandardCharsets.UTF_8));
		}
		case TYPE_BYTE_ARRAY:
			return new TVSProtocolMessageUnit(readBytes(in));
		default:
			throw new IOException("unknown unit type " + type);
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.write(b);
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0) {
			return null;
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	public String toString() {
		switch (type) {
		case TYPE_BOOLEAN:
			return Boolean.toString(booleanValue);
		case TYPE_LONG:
			return Long.toString(longValue);
		case TYPE_STRING:
			return stringValue == null ? "null" : "\"" + stringValue + "\"";
		default:
			return byteArrayValue == null ? "null" : "byte[" + byteArrayValue.length + "]";
		}
	}
}
