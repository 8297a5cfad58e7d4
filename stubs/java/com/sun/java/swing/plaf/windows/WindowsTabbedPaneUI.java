/*
 * Stand-in for the Windows look and feel's tabbed pane UI (com.sun.java.swing.plaf.windows), which
 * the JDKs of other platforms do not have. GraphicsTools installs it by name as "TabbedPaneUI" for
 * myAttendant; here it is the basic tabbed pane UI, so the tabs draw on every platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class WindowsTabbedPaneUI extends BasicTabbedPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new WindowsTabbedPaneUI();
    }
}
