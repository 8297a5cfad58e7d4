/*
 * Stand-in for the Windows-only JDK class sun.awt.windows.WComponentPeer, which the JDKs of other
 * platforms do not have. Only the member the code names is here: getHWnd, looked up by reflection.
 * No component ever has this peer outside Windows, so the code's casts fail there and it returns 0.
 */
package sun.awt.windows;

public abstract class WComponentPeer {

    public abstract long getHWnd();
}
