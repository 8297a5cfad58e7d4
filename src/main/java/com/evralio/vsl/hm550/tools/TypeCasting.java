package com.evralio.vsl.hm550.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Small conversions used all over the client. */
public class TypeCasting {

	private static final String PHONE_CHARS = "+ -()/.*#";

	/** JID characters and their escapes (XEP-0106); the backslash comes first. */
	private static final String[][] JID_ESCAPES = { { "\\", "\\5c" }, { " ", "\\20" }, { "\"", "\\22" },
			{ "&", "\\26" }, { "'", "\\27" }, { "/", "\\2f" }, { ":", "\\3a" }, { "<", "\\3c" },
			{ ">", "\\3e" }, { "@", "\\40" } };

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * True for text that can be dialled: at least one digit, otherwise only digits and the usual
	 * dial and format characters (+ space - ( ) / . * #). False for null, "" and names.
	 */
	public static boolean isPhoneNumber(String s) {
		if (s == null) {
			return false;
		}
		boolean digit = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (PHONE_CHARS.indexOf(c) < 0) {
				return false;
			}
		}
		return digit;
	}

	/** The fixed-width text the server uses for object ids in file names: 8 digits, zero-padded. */
	public static String VSLObjectIDToPatternedID(long id) {
		return String.format("%08d", id);
	}

	/** Two lower-case hex digits. */
	public static String toHex(byte b) {
		return String.format("%02x", b & 0xff);
	}

	/** Parses "yyyyMMddHHmm"; null for null or bad text. */
	public static Date stringToDate(String s) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		f.setLenient(false);
		try {
			return f.parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String escapeJID(String s) {
		if (s == null) {
			return null;
		}
		for (String[] e : JID_ESCAPES) {
			s = s.replace(e[0], e[1]);
		}
		return s;
	}

	/** The inverse of escapeJID; null stays null. */
	public static String unescapeJID(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			boolean done = false;
			if (s.charAt(i) == '\\' && i + 3 <= s.length()) {
				String code = s.substring(i, i + 3).toLowerCase();
				for (String[] e : JID_ESCAPES) {
					if (e[1].equals(code)) {
						sb.append(e[0]);
						i += 3;
						done = true;
						break;
					}
				}
			}
			if (!done) {
				sb.append(s.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
}
