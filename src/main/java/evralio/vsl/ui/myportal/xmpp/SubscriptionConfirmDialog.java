/*
 * Shows a confirmation dialog for one pending XMPP subscription request, identified by its
 * sequence number, and lets the user accept it, decline it, or pick or create a favourite group
 * for the sender. The constructor reads the request's row from tblxmppsubscriptions and looks up
 * the sender's contact. If that fails, it starts an asynchronous search by XMPP address that
 * reports back through searchFound. accept files the contact into the chosen group once, then
 * sends a reload request and accepts the invitation, while reject only declines; both close the
 * dialog on success and show an error box on failure.
 */
package evralio.vsl.ui.myportal.xmpp;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.xmpp.XMPPSubscription;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class SubscriptionConfirmDialog extends JDialog implements AsynSearchable, ActionListener {

	private SFGLabel lblHeader, lblIcon, lblContactName, lblXmppAddr, lblWouldYouAccept;

	private SFGButton btnAccept, btnDecline;

	private SFGButton btnCreateGroup;

	private SFGLabel lblSelectFavGroup;

	private JComboBox<FavoriteGroup> cboFavGroup;

	private ContactItem contactItem;

	/**
	 * Set once the contact has been filed into a favourite group, so a second accept after a
	 * failed send does not add it again.
	 */
	private boolean favoriteFiled;

	/**
	 * Sequence of the subscription row; used for the database lookup, the reload request and the
	 * accept and reject calls.
	 */
	public int subcribeID;

	/**
	 * XMPP address read from the subscription row; stays null if no row matches or the query
	 * fails.
	 */
	private String xmppid;

	/**
	 * Content pane with a null layout, so every child needs explicit bounds.
	 */
	private JDesktopPane dsp;

	public SubscriptionConfirmDialog(int sequence) {
		super(Application.getInstance().getMainWindow());
		subcribeID = sequence;
		setSize(420, 300);

		dsp = new JDesktopPane();
		dsp.setOpaque(true);
		setContentPane(dsp);
		// Closing the window only disposes the dialog; neither acceptInvitation nor
		// rejectInvitation is called.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		GraphicsTools.centerWindow(this);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		setTitle(Controller.getInstance().getDictionary().getPhrase("accept_xmpp_req"));

		lblHeader = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("you_have_incoming_sub_req"));
		lblIcon = new SFGLabel();
		lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("defaultContact"), 60));
		lblContactName = new SFGLabel();
		lblXmppAddr = new SFGLabel();
		lblWouldYouAccept = new SFGLabel(Controller.getInstance().getDictionary()
				.getPhrase("would_you_like_to_accept"));
		btnAccept = new SFGButton(Controller.getInstance().getDictionary().getPhrase("accept"));
		btnDecline = new SFGButton(Controller.getInstance().getDictionary().getPhrase("decline"));
		btnCreateGroup = new SFGButton("");
		btnCreateGroup.setIcon((ImageIcon) UIManager.get("Skin.favoritesIcon"));
		lblSelectFavGroup = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("select_fav_group"));
		Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
		// With no groups, a single placeholder with id -1 is offered; accept recognises the -1 and
		// creates a real group of the same name instead of using the placeholder.
		if (groups.size() > 0) {
			cboFavGroup = new JComboBox<FavoriteGroup>(groups);
		} else {
			// placeholder group (id -1), created for real when the request is accepted
			FavoriteGroup gp = new FavoriteGroup();
			gp.setId(-1);
			gp.setName(Controller.getInstance().getDictionary().getPhrase("xmpp_contacts"));
			groups.add(gp);
			cboFavGroup = new JComboBox<FavoriteGroup>(groups);
		}

		lblHeader.setOpaque(false);
		lblIcon.setOpaque(false);
		lblContactName.setOpaque(false);
		lblXmppAddr.setOpaque(false);
		btnAccept.setOpaque(false);
		btnDecline.setOpaque(false);
		lblSelectFavGroup.setOpaque(false);
		cboFavGroup.setOpaque(false);

		dsp.setLayout(null);

		lblHeader.setBounds(10, 10, 300, 20);
		lblIcon.setBounds(10, 40, 60, 60);
		lblContactName.setBounds(80, 40, 300, 20);
		lblXmppAddr.setBounds(80, 70, 300, 20);
		lblWouldYouAccept.setBounds(10, 100, 300, 20);
		btnAccept.setBounds(200, 130, 90, 30);
		btnDecline.setBounds(300, 130, 90, 30);
		lblSelectFavGroup.setVisible(true);
		cboFavGroup.setVisible(true);

		lblSelectFavGroup.setBounds(10, 170, 400, 20);
		cboFavGroup.setBounds(10, 200, 200, 30);
		btnCreateGroup.setBounds(220, 200, 30, 30);

		dsp.add(lblHeader);
		dsp.add(lblIcon);
		dsp.add(lblContactName);
		dsp.add(lblXmppAddr);
		dsp.add(btnAccept);
		dsp.add(btnDecline);
		dsp.add(lblSelectFavGroup);
		dsp.add(cboFavGroup);
		dsp.add(btnCreateGroup);

		// The sequence is an int, so it is concatenated directly into the query.
		String sql = "SELECT * FROM tblxmppsubscriptions WHERE xmpp_sequence=" + sequence;
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next()) {

				int source = rs.getInt("xmpp_source_id");
				String objID = rs.getString("xmpp_object_id");
				xmppid = rs.getString("xmpp_address");
				// Looks up the sender from the stored source and object id; this is the pair that
				// accept rewrites for unknown senders.
				contactItem = Controller.getInstance().getContactManager().getContactItem(source, objID);
				if (contactItem != null) {
					if (Controller.getInstance().getFavoriteManager().findItemsByContact(contactItem).size() > 0) {
						lblSelectFavGroup.setVisible(true);
						cboFavGroup.setVisible(true);
					}

					lblContactName.setText(contactItem.getContactFullName());
				} else {
					// Not found locally: searches by XMPP address in the background with this
					// dialog as the callback, so the result arrives in searchFound.
					Controller.getInstance().getContactManager().findContactByXMPPIDAsyn(xmppid, contactItem, this);
				}
				lblXmppAddr.setText(xmppid);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		btnAccept.addActionListener(this);
		btnDecline.addActionListener(this);
		btnCreateGroup.addActionListener(this);
	}

	public int getID() {
		return subcribeID;
	}

	/**
	 * Callback for the asynchronous search started in the constructor; ci may be null when nothing
	 * matched, in which case the name label stays blank.
	 */
	public void searchFound(Object key, String searchData, ContactItem ci) {
		contactItem = ci;
		if (ci != null) {
			if (Controller.getInstance().getFavoriteManager().findItemsByContact(contactItem).size() > 0) {
				lblSelectFavGroup.setVisible(true);
				cboFavGroup.setVisible(true);
			}
			lblContactName.setText(ci.getContactFullName());
		} else {
			lblSelectFavGroup.setVisible(true);
			cboFavGroup.setVisible(true);
		}
		// Resets the combo bounds and refreshes the pane so the null-layout content redraws with
		// the new text.
		cboFavGroup.setBounds(10, 200, 200, 30);
		dsp.updateUI();
	}

	/**
	 * Files the contact into a favourite group, then notifies the server and the XMPP manager; any
	 * exception keeps the dialog open and shows its message.
	 */
	public void accept() {
		try {
			ContactItem ci;

			// The combo was made visible in the constructor, so this runs on the first accept and
			// is skipped on retries once favoriteFiled is set.
			if (cboFavGroup.isVisible() && !favoriteFiled) {
				// Unknown sender: a personal contact named after the XMPP address is created and
				// becomes contactItem.
				if (contactItem == null || contactItem.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) {
					// unknown sender: create a personal contact for the XMPP address
					ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance()
							.getConnection(), Controller.getInstance().getUserManager());
					ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
					ci.setContactFirstname(xmppid);
					ci.setXMPPID(xmppid);
					Application.getInstance().getMainWindow().getPersonalDirectory().addContact(ci);
					contactItem = ci;
					XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionById(subcribeID);
					if (sub != null) {
						// Points the stored subscription row at the new personal contact, so the
						// constructor's lookup by source and object id finds it next time; a
						// failure here is logged and filing continues.
						try {
							String sql = "UPDATE tblxmppsubscriptions SET xmpp_source_id=" + ci.getContactSource()
									+ ", xmpp_object_id=E'" + ci.getEntryID() + "' WHERE xmpp_sequence=" + sub.getId();
							Controller.getInstance().getDatabase().execute(sql);
							sub.setCi(ci);
						} catch (Exception ex) {
							Controller.getInstance().getLogger().LogException(ex);
						}
					}
					FavoriteGroup fg = (FavoriteGroup) cboFavGroup.getSelectedItem();
					// Example: with no existing groups the only choice is the -1 placeholder, so a
					// new group named by xmpp_contacts is added and the contact is filed there.
					if (fg.getId() == -1) {
						fg = new FavoriteGroup();
						fg.setName(Controller.getInstance().getDictionary().getPhrase("xmpp_contacts"));
						Controller.getInstance().getFavoriteManager().addGroup(fg);
					}
					Controller.getInstance().getLogger()
							.LogStandard(getClass(), "accept", "before adding the fav item");
					Controller.getInstance().getFavoriteManager().addFavoriteItem(fg, ci);
				} else {
					// Known sender: the contact is filed into the selected group, and the
					// subscription is linked to it only when contactItem is not null.
					if (cboFavGroup.getSelectedItem() instanceof FavoriteGroup) {
						FavoriteGroup fg = (FavoriteGroup) cboFavGroup.getSelectedItem();
						if (fg.getId() == -1) {
							fg = new FavoriteGroup();
							fg.setName(Controller.getInstance().getDictionary().getPhrase("xmpp_contacts"));
							Controller.getInstance().getFavoriteManager().addGroup(fg);
						}
						Controller.getInstance().getLogger().LogStandard(getClass(), "accept",
								"before adding the fav item");
						Controller.getInstance().getFavoriteManager().addFavoriteItem(fg, contactItem);
						if (contactItem != null) {
							XMPPSubscription sub = Controller.getInstance().getXmppManager()
									.getSubscriptionById(subcribeID);
							if (sub != null) {
								Controller.getInstance().getLogger()
										.LogStandard(getClass(), "accept", "contact item set to sub:" + contactItem);
								sub.setCi(contactItem);
							}
						}
					}
				}
				// Set even when the selection was not a FavoriteGroup, so no later retry files the
				// contact.
				favoriteFiled = true;
			}
			// Runs whether or not filing happened; the reload request goes out before the
			// invitation is accepted.
			HM550Message msg = Controller.getInstance().getConnection()
					.Request_InstantMessaging_SubscriptionReload(subcribeID);
			Controller.getInstance().getConnection().SendData(msg);
			Controller.getInstance().getXmppManager().acceptInvitation(subcribeID);
			dispose();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(), "error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Declines the request; no contact or group is created.
	 */
	public void reject() {
		try {
			Controller.getInstance().getXmppManager().rejectInvitation(subcribeID);
			dispose();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(), "error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks for a group name and rebuilds the combo from the manager's groups; a cancelled prompt
	 * returns null and changes nothing.
	 */
	public void createNewGroup() {
		String name = JOptionPane.showInputDialog(this,
				Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));
		if (name != null) {
			FavoriteGroup fg = new FavoriteGroup();
			fg.setName(name);
			Controller.getInstance().getFavoriteManager().addGroup(fg);
			// The old combo is replaced rather than updated. It is removed first, and the new one
			// is added with explicit bounds because of the null layout. The new combo starts with
			// its first group selected.
			dsp.remove(cboFavGroup);
			Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
			if (groups.size() > 0) {
				cboFavGroup = new JComboBox<FavoriteGroup>(groups);
			} else {
				FavoriteGroup gp = new FavoriteGroup();
				gp.setId(-1);
				gp.setName(Controller.getInstance().getDictionary().getPhrase("xmpp_contacts"));
				groups.add(gp);
				cboFavGroup = new JComboBox<FavoriteGroup>(groups);
			}
			dsp.add(cboFavGroup);
			cboFavGroup.setBounds(10, 200, 200, 30);
			dsp.updateUI();
		}
	}

	/**
	 * Routes clicks by source identity to the three buttons registered at the end of the
	 * constructor.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnAccept) {
			accept();
		} else if (e.getSource() == btnCreateGroup) {
			createNewGroup();
		} else if (e.getSource() == btnDecline) {
			reject();
		}
	}

}
