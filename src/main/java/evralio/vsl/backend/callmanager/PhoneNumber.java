package evralio.vsl.backend.callmanager;

/**
 * A phone number as the client handles it. The raw number is the text it was made from; it may
 * start with "U" (typed by the user) or "T" (taken from a directory or a search hit), which tells
 * the server where it came from. The display number is the raw number without that prefix, the
 * canonical number is the display number without formatting characters (a leading '+' stays), and
 * the pure number holds only the dial characters (digits, '*', '#').
 *
 * The number index says which of a contact's numbers it is (0 extension, 1 business 1, ...; see
 * Dictionary.getPhoneIndexName), the source where it was found (0 internal, 3 external, ...).
 */
public class PhoneNumber {
	private String rawNumber;
	private int numberIndex = -1;
	private int source = -1;

	public PhoneNumber() {
		this("");
	}

	public PhoneNumber(String rawNumber) {
		this.rawNumber = rawNumber == null ? "" : rawNumber.trim();
	}

	public PhoneNumber(String rawNumber, int source) {
		this(rawNumber);
		this.source = source;
	}

	public String getRawNumber() {
		return rawNumber;
	}

	public String getDisplayNumber() {
		if (rawNumber.startsWith("U") || rawNumber.startsWith("T")) {
			return rawNumber.substring(1).trim();
		}
		return rawNumber;
	}

	public String getCanonicalNumber() {
		String display = getDisplayNumber();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < display.length(); i++) {
			char c = display.charAt(i);
			if (Character.isDigit(c) || c == '*' || c == '#' || (c == '+' && sb.length() == 0)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getPureNumber() {
		String display = getDisplayNumber();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < display.length(); i++) {
			char c = display.charAt(i);
			if (Character.isDigit(c) || c == '*' || c == '#') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getNumberIndex() {
		return numberIndex;
	}

	public void setNumberIndex(int numberIndex) {
		this.numberIndex = numberIndex;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * True when both numbers dial the same: their pure numbers are equal and not empty. A number
	 * written with the international prefix ("+49 89 1234" / "0049891234") also matches.
	 */
	public static boolean matches(PhoneNumber a, PhoneNumber b) {
		if (a == null || b == null) {
			return false;
		}
		String pa = a.getPureNumber();
		String pb = b.getPureNumber();
		if (pa.length() == 0 || pb.length() == 0) {
			return false;
		}
		if (pa.equals(pb)) {
			return true;
		}
		String ca = a.getCanonicalNumber();
		String cb = b.getCanonicalNumber();
		if (ca.startsWith("+")) {
			ca = "00" + ca.substring(1);
		}
		if (cb.startsWith("+")) {
			cb = "00" + cb.substring(1);
		}
		return ca.equals(cb);
	}

	/**
	 * The user part of a SIP URI: "\"Name\" <sip:1001@host:5060>" gives "1001". Text that is no
	 * URI comes back trimmed.
	 */
	public static String SIPURIToNumber(String uri) {
		if (uri == null) {
			return "";
		}
		String s = uri.trim();
		int lt = s.indexOf('<');
		int gt = s.lastIndexOf('>');
		if (lt >= 0 && gt > lt) {
			s = s.substring(lt + 1, gt);
		}
		String lower = s.toLowerCase();
		if (lower.startsWith("sips:")) {
			s = s.substring(5);
		} else if (lower.startsWith("sip:")) {
			s = s.substring(4);
		} else if (lower.startsWith("tel:")) {
			s = s.substring(4);
		}
		int at = s.indexOf('@');
		if (at >= 0) {
			s = s.substring(0, at);
		}
		int semi = s.indexOf(';');
		if (semi >= 0) {
			s = s.substring(0, semi);
		}
		return s.trim();
	}

	public String toString() {
		return getDisplayNumber();
	}
}
