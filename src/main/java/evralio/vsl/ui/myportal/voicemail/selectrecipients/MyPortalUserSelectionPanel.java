package evralio.vsl.ui.myportal.voicemail.selectrecipients;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The myPortal form of the recipient picker: the department tree with a search field above it
 * that narrows the tree to the users whose name or extension contains the text. Checked users stay
 * checked while they are filtered out.
 */
public class MyPortalUserSelectionPanel extends UserSelectionPanel {

	private final JTextField txtSearch = new JTextField();

	public MyPortalUserSelectionPanel() {
		super();
		JPanel pnlSearch = new JPanel(new BorderLayout(5, 0));
		pnlSearch.setOpaque(false);
		pnlSearch.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("search") + ":"), BorderLayout.WEST);
		pnlSearch.add(txtSearch, BorderLayout.CENTER);
		txtSearch.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				buildTree(txtSearch.getText());
			}
		});
		add(pnlSearch, BorderLayout.NORTH);
	}
}
