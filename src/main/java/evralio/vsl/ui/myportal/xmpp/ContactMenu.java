/*
 * Offers a popup with one remove entry for a chat participant. Choosing it asks the controller's
 * XMPP manager to take that participant out of the given channel.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPParticipant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ContactMenu extends JPopupMenu implements ActionListener {

	private XMPPParticipant part;
	private XMPPChannel channel;

	/**
	 * The entry's label is looked up in the dictionary under generic_remove when the menu object
	 * is created.
	 */
	private JMenuItem menuRemove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

	public ContactMenu(XMPPChannel channel, XMPPParticipant part) {

		menuRemove.addActionListener(this);

		this.channel = channel;
		this.part = part;

		add(menuRemove);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Does nothing unless both the channel and the participant are set. Failures are printed
		// and shown to the user.
		if (e.getSource() == menuRemove && channel != null && part != null) {
			try {
				Controller.getInstance().getXmppManager().removeParticipant(channel, part);
			} catch (Exception e1) {
				e1.printStackTrace();
				// The error dialog is anchored to whatever component opened the popup, and its
				// title is the same remove phrase.
				JOptionPane.showMessageDialog(getInvoker(), e1.toString(),
						Controller.getInstance().getDictionary().getPhrase("generic_remove"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
