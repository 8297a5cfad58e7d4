package com.evralio.vsl.hm550.tools;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growing byte buffer for length-prefixed frames. Numbers are written and read big-endian
 * (network order).
 */
public class ByteArray {

	private byte[] data;
	private int size;

	/** An empty buffer with room for capacity bytes (it grows when needed). */
	public ByteArray(int capacity) {
		data = new byte[Math.max(capacity, 0)];
		size = 0;
	}

	/** A buffer holding data (not copied). */
	public ByteArray(byte[] data) {
		this.data = data;
		this.size = data.length;
	}

	private void ensure(int extra) {
		if (size + extra > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, size + extra));
		}
	}

	/** Appends the value as four bytes, big-endian. */
	public void addLongNumber(long value) {
		ensure(4);
		data[size++] = (byte) (value >>> 24);
		data[size++] = (byte) (value >>> 16);
		data[size++] = (byte) (value >>> 8);
		data[size++] = (byte) value;
	}

	/** Appends the UTF-8 bytes of s, with no length prefix. */
	public void addString(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		ensure(b.length);
		System.arraycopy(b, 0, data, size, b.length);
		size += b.length;
	}

	/** The bytes written so far (a copy when the buffer is not full). */
	public byte[] getBytes() {
		return size == data.length ? data : Arrays.copyOf(data, size);
	}

	/** Reads length bytes at offset as an unsigned big-endian number. */
	public long getLong(int offset, int length) {
		long v = 0;
		for (int i = 0; i < length; i++) {
			v = (v << 8) | (data[offset + i] & 0xFF);
		}
		return v;
	}

	/** A hex dump of the bytes, e.g. "0a ff 00". */
	public String toString() {
		StringBuilder sb = new StringBuilder(size * 3);
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(TypeCasting.toHex(data[i]));
		}
		return sb.toString();
	}
}
