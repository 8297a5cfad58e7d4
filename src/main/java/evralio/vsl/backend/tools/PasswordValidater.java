/*
 * Checks a numeric password against a length read from tblswitches, then against digit-run and
 * username rules, and returns one of the int codes declared below. init and validatePassword run
 * the same query and write the shared static maxPassword, so the length rule follows the database
 * on every validation. The first check that fails decides the code.
 */
package evralio.vsl.backend.tools;

import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

public class PasswordValidater {
    public static final int PasswordOK = 1;
    public static final int InvalidPasswordLength = 2;
    public static final int IncreasingDigitsFailure = 3;
    public static final int DecreasingDigitsFailure = 4;
    public static final int DigitSequenceFailure = 5;
    public static final int UnknownFailure = 6;
    public static final int WeakPassword = 7;
    /**
     * Required exact password length, 4 until a nonempty database value replaces it; shared by all
     * callers and rewritten on each validation.
     */
    public static int maxPassword = 4;

    /**
     * Loads the length from the first tblswitches row. Any failure, including a null or
     * non-numeric value, is printed and leaves the previous length in place.
     */
    public static void init(IDBConnection dbConn) {
        String sql = "SELECT switch_password_length FROM tblswitches";

        try {
            IResultSet rs = dbConn.getRS(sql);
            if (rs.next()) {
                String strLen = rs.getString("switch_password_length");
                if (strLen.length() > 0) {
                    maxPassword = Integer.parseInt(strLen);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Run threshold: a run of increasing or decreasing digits fails at this many equal steps, and
     * a repeated digit fails at one less.
     */
    private static final int MAX_CONCURRENCY = 3;

    public static int validatePassword(IDBConnection dbConn, String password,
            String username) {
        String sql = "SELECT switch_password_length FROM tblswitches";

        try {
            IResultSet rs = dbConn.getRS(sql);
            if (rs.next()) {
                String strLen = rs.getString("switch_password_length");
                if (strLen.length() > 0) {
                    maxPassword = Integer.parseInt(strLen);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // verify password length
        if (password.length() != maxPassword)
            return InvalidPasswordLength;

        // Change all numbers into their differences:
        // IDiffs array will store the difference between every adjoined couple
        // of digits. if the password is 1234, the differences array will be
        // [1 1 1]
        // if the password is 454678, the differences array will be [1 -1 2 1
        // 1]
        int[] iDiffs = new int[password.length() - 1];
        // Each character is parsed as a digit, so a non-digit character throws
        // NumberFormatException out of this method.
        for (int i = 1; i < password.length(); i++) {
            int iX = Integer.parseInt(password.charAt(i - 1) + "");
            int iY = Integer.parseInt(password.charAt(i) + "");
            iDiffs[i - 1] = iY - iX;
        }

        // Step values are checked in this order: repeated digit, then decreasing, then increasing.
        // When a password has several kinds of run, the earlier kind is the one reported.
        int[] iNADiffs = { 0, -1, 1 };

        for (int iX = 0; iX < iNADiffs.length; iX++) {
            // iv counts consecutive diffs equal to the current step. For 1234, diffs [1 1 1] raise
            // it to 2 and then 3, which returns IncreasingDigitsFailure; for 1115, diffs [0 0 4]
            // fail at 2 with DigitSequenceFailure.
            int iv = 1;
            for (int iY = 0; iY < iDiffs.length - 1; iY++) {
                if (iDiffs[iY] == iDiffs[iY + 1] && iDiffs[iY] == iNADiffs[iX]) {
                    iv++;
                    if (iv == MAX_CONCURRENCY - 1 && iNADiffs[iX] == 0) {
                        return DigitSequenceFailure;
                    } else {
                        if (iv == MAX_CONCURRENCY) {
                            if (iNADiffs[iX] > 0) {
                                return IncreasingDigitsFailure;
                            } else if (iNADiffs[iX] < 0) {
                                return DecreasingDigitsFailure;
                            } else {
                                return DigitSequenceFailure;
                            }
                        }
                    }

                } else {
                    iv = 1;
                }
            }

        }

        // The password is compared case-insensitively against the username and its reverse. User
        // 73 with password 5379 returns WeakPassword because 5379 contains the reverse, 37.
        String reversedUsername = "";
        for (int i = username.length() - 1; i >= 0; i--) {
            reversedUsername = reversedUsername + username.charAt(i);
        }
        if (password.toLowerCase().contains(username.toLowerCase())
                || password.toLowerCase().contains(
                        reversedUsername.toLowerCase()))
            return WeakPassword;

        return PasswordOK;
    }

}
