/*
 * Base type for the hot key actions: a subclass does its work in keyPressed and reports which key
 * it serves through getFunctionCode. Each subclass shown returns exactly one of the KEY_
 * constants, which run from 0 to 11.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

public abstract class HotKeyAction
{
    public static final int KEY_HELP = 0;
    public static final int KEY_SETUP = 1;
    public static final int KEY_INTERNAL_DIRECTORY = 2;
    public static final int KEY_EXTERNAL_DIRECTORY = 3;
    public static final int KEY_SEARCH_DIRECTORY = 4;
    public static final int KEY_ANSWER_RELEASE = 5;
    public static final int KEY_HOLD_UNHOLD = 6;
    public static final int KEY_BTRANSFER = 7;
    public static final int KEY_PARK = 8;
    public static final int KEY_MSG_CENTER = 9;
    public static final int KEY_DIAL = 10;
    public static final int KEY_RECORD = 11;

    public abstract void keyPressed();

    public abstract int getFunctionCode();
}
