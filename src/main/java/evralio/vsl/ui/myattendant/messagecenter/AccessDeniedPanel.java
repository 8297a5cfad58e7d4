/*
 * An empty JPanel subclass that adds no members of its own.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import javax.swing.JPanel;

public class AccessDeniedPanel extends JPanel {	
}
