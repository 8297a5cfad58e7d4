package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPSubscription;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.tools.RenderedIconStore;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Renders a favorite item in the favorites tree: status icon, name and the
 * dial, number list, e-mail and IM buttons.
 */
public class FavItemRenender extends JPanel
{

	public final static int padding = 6;

	private JLabel lblStatusIcon;

	private JLabel lblName;

	private JLabel[] lblButtons;

	private ContactItem ci;

	// The promary icons
	private ImageIcon[] normalIcons = new ImageIcon[] {
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavDial", new Color(245, 245, 245), new Color(0, 114, 198), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavNumberList", new Color(245, 245, 245), new Color(0, 114, 198), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavEmail", new Color(245, 245, 245), new Color(0, 114, 198), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavIM", new Color(245, 245, 245), new Color(0, 114, 198), 32, this) };

	// The icon that is displayed when the mouse is on the button
	private ImageIcon[] selectedIcons = new ImageIcon[] {
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavDial", new Color(0, 114, 198), new Color(245, 245, 245), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavNumberList", new Color(0, 114, 198), new Color(245, 245, 245), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavEmail", new Color(0, 114, 198), new Color(245, 245, 245), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavIM", new Color(0, 114, 198), new Color(245, 245, 245), 32, this) };

	// The icon that is displayed when the buttob is disalbed
	private ImageIcon[] disabledIcons = new ImageIcon[] {
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavDial", new Color(245, 245, 245), new Color(200, 200, 200), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavNumberList", new Color(245, 245, 245), new Color(200, 200, 200), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavEmail", new Color(245, 245, 245), new Color(200, 200, 200), 32, this),
			RenderedIconStore.getInst().getRoundIcon("Skin.NewFavIM", new Color(245, 245, 245), new Color(200, 200, 200), 32, this) };

	/**
	 * Set on the first hover. After that, updateStatus never asks the contact manager for the full
	 * contact again.
	 */
	private boolean contactFullyLoaded = false;

	/**
	 * Static, so all item renderers share it. Each new renderer reloads it from the local user's
	 * personal contacts, and containsPersonal reads it.
	 */
	private static Vector<ContactItem> personalContacts = null;

	public FavItemRenender(JTree tree, FavItemNode node, boolean sel, boolean expanded, boolean focus)
	{
		// Create the components
		lblStatusIcon = new JLabel();
		lblName = new JLabel();
		// Button order is fixed: 0 dial, 1 number list, 2 e-mail, 3 IM. The three icon arrays and
		// actionPerformed use the same indexes.
		lblButtons = new JLabel[4];
		lblButtons[0] = new JLabel(normalIcons[0]);
		lblButtons[1] = new JLabel(normalIcons[1]);
		lblButtons[2] = new JLabel(normalIcons[2]);
		lblButtons[3] = new JLabel(normalIcons[3]);
		
		personalContacts = Controller.getInstance().getContactManager().getPersonalContactCollection(Controller.getInstance().getUserManager().getLocalUser().getUserID());

		// layout
		this.setLayout(null);
		// The panel paints no background of its own.
		this.setOpaque(false);

		// Add the componnets
		this.add(lblStatusIcon);
		this.add(lblName);
		this.add(lblButtons[0]);
		this.add(lblButtons[1]);
		this.add(lblButtons[2]);
		this.add(lblButtons[3]);

		// Unless the branding is 9, the skin icons replace the rendered ones. The swap comes before
		// the first updateStatus call, so the new arrays apply from the first paint on.
		if (Controller.systemBranding != 9)
		{
			this.normalIcons = new ImageIcon[] {
					(ImageIcon) UIManager.getIcon("Skin.NewFavDialGreen"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavNumberListGreen"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavEmailGreen"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavIMGreen") };

			this.selectedIcons = new ImageIcon[] {
					(ImageIcon) UIManager.getIcon("Skin.NewFavDialGreenInvert"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavNumberListGreenInvert"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavEmailInvert"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavIMGreenInvert") };

			this.disabledIcons = new ImageIcon[] {
					(ImageIcon) UIManager.getIcon("Skin.NewFavDialGreenDisabled"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavNumberListGreenDisabled"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavEmailDisabled"),
					(ImageIcon) UIManager.getIcon("Skin.NewFavIMGreenDisabled") };

		}

		// Set the status
		updateStatus(node, sel, expanded, focus);
	}

	/**
	 * Position the label s
	 * 
	 * @param sel
	 * @param expanded
	 * @param focus
	 */
	private void setPos(boolean sel, boolean expanded, boolean focus)
	{
		// Set the position of the labels
		this.lblStatusIcon.setBounds(5, 5, 24, 24);

		// Buttons sit 40 pixels apart at x = 30 + 40*i (30, 70, 110, 150), each 32x32. They start
		// at y=30, so they lie below a 30-pixel row and fit only in the 80-pixel hovered height.
		this.lblName.setBounds(40, 6, 250, 20);

		this.lblButtons[0].setBounds(30, 30, 32, 32);
		this.lblButtons[1].setBounds(70, 30, 32, 32);
		this.lblButtons[2].setBounds(110, 30, 32, 32);
		this.lblButtons[3].setBounds(150, 30, 32, 32);
		updateUI();
	}

	/**
	 * Update the status of the item
	 * 
	 * @param node
	 * @param sel
	 * @param expanded
	 * @param focus
	 */
	public void updateStatus(FavItemNode node, boolean sel, boolean expanded, boolean focus)
	{
		// Set the name
		if (node.getItem().getCi() != null)
		{
			ci = node.getItem().getCi();
			
			// The node's contact is replaced by a fresh lookup only once, on the first hover.
			if(!contactFullyLoaded && node.isMouseOver())
			{
				contactFullyLoaded = true;
				ContactItem full = Controller.getInstance().getContactManager().getContactItem(ci.getContactSource(), ci.getEntryID());
				if (full != null)
					ci = full;
			}
			
			if (node.getItem().getPrefredPhoneIndex() >= 0)
			{
				// Index 11 marks an XMPP favorite, as in actionPerformed. Source 0 shows the user
				// login; other sources show the XMPP id.
				if (node.getItem().getPrefredPhoneIndex() == 11)
				{
					if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
					{
						// Source 0 entry IDs are parsed as integer user IDs.
						UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
						String login = ui != null ? " oso:" + ui.getUserLogin() : "";
						// Sorting method 1 shows the name last-first; every branch below follows
						// the same rule.
						if (Controller.getInstance().getFavoriteManager().getSortingMethod() == 1)
							lblName.setText(ci.getContactFullNameLastFirst() + login);
						else
							lblName.setText(ci.getContactFullName() + login);
					} else if (ci.getXMPPID() != null)
					{
						if (Controller.getInstance().getFavoriteManager().getSortingMethod() == 1)
							lblName.setText(ci.getContactFullNameLastFirst() + " " + ci.getXMPPID());
						else
							lblName.setText(ci.getContactFullName() + " " + ci.getXMPPID());
					}
				} else
				{
					// Check if the contact item has that phone
					if (ci.getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()) != null)
					{
						if (Controller.getInstance().getFavoriteManager().getSortingMethod() == 1)
							lblName.setText(ci.getContactFullNameLastFirst() + " "
									+ ci.getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber());
						else
							lblName.setText(ci.getContactFullName() + " "
									+ ci.getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber());
					} else
					{
						// The preferred index has no number, so the first available phone is shown
						// instead.
						if (Controller.getInstance().getFavoriteManager().getSortingMethod() == 1)
							lblName.setText(ci.getContactFullNameLastFirst() + " " + ci.getFirstAvailablePhone().getDisplayNumber());
						else
							lblName.setText(ci.getContactFullName() + " " + ci.getFirstAvailablePhone().getDisplayNumber());
					}
				}
			} else
			{
				if (Controller.getInstance().getFavoriteManager().getSortingMethod() == 1)
					lblName.setText(ci.getContactFullNameLastFirst() + " " + ci.getFirstAvailablePhone().getDisplayNumber());
				else if(ci != null)
					lblName.setText(ci.getContactFullName() + " " + ci.getFirstAvailablePhone().getDisplayNumber());
			}

			// Any exception while picking the status icon is logged, and the previous icon stays.
			try
			{
				// Now set the status image
				if (node.getItem().getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL)
				{
					UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
					if (ui != null)
					{
						// Check if the user ext state is set
						if (GraphicsTools.getUserExtStateImage(ui) != null)
						{
							lblStatusIcon.setIcon(GraphicsTools.getUserExtStateImage(ui));
						} else if (GraphicsTools.getUserAbsoluteStateImage(ui) == null)
						{
							// No image for this status, log it instead of setting a null icon
							Controller.getInstance().getLogger().LogWarning(
									getClass(),
									"updateStatus",
									"Image for status " + ui.getUserAbsolouteState() + " is missing");
						} else
						{
							lblStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui));
						}
					}

				} else
				{
					XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionByContect(ci);
					if (sub != null)
					{
						// A subscription with incoming status 0 shows the contact source icon
						// instead of presence.
						if (sub.getSubStatusIn() == XMPPSubscription.STATUS_NONE)
							lblStatusIcon.setIcon((ImageIcon) Controller.getInstance().getContactManager().getContactIcon(
									node.getItem().getCi().getContactSource(),
									new J2SEImageConveter()));
						else
							lblStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(sub.getPresenceStatus()));
					} else if (node.getItem().getCi().getContactSource() == ContactItem.ContactSources.SOURCE_PERSONAL)
					{
						// Check if this contact is in the personal folder
						if (containsPersonal(node.getItem().getCi().getEntryID()))
						{
							lblStatusIcon.setIcon((ImageIcon) UIManager.getIcon("Skin.iconPersonal"));
						} else
						{
							lblStatusIcon.setIcon((ImageIcon) UIManager.getIcon("Skin.iconOutlook"));
						}
					} else
					{
						lblStatusIcon.setIcon((ImageIcon) Controller.getInstance().getContactManager().getContactIcon(
								node.getItem().getCi().getContactSource(),
								new J2SEImageConveter()));
					}
				}
			} catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}

			// Set the position
			setPos(sel, expanded, focus);

			// Check if the button should be enabled
			if (ci != null && (ci.getContactEmail() == null || ci.getContactEmail().length() == 0))
				lblButtons[2].setIcon(disabledIcons[2]);

			// Any exception here leaves the IM button icon unchanged.
			try
			{
				// Disable the IM button if the contact has no IM address or IM is disabled
				if (ci != null
						&& (ci.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL && (ci.getXMPPID() == null || ci.getXMPPID().length() == 0) || Controller
								.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")))
				{
					lblButtons[3].setIcon(disabledIcons[3]);
				} else
					lblButtons[3].setIcon(normalIcons[3]);
			} catch (Exception e)
			{
			
			}
		}

		// Restore all buttons to normal
		for (int i = 0; i < lblButtons.length; i++)
		{
			if (lblButtons[i].getIcon() != disabledIcons[i])
			{
				lblButtons[i].setIcon(normalIcons[i]);
			}
		}

		// Check if the mouse is over any of the buttons
		if (node.getMouseOnButtonIndex() >= 0)
		{
			if (lblButtons[node.getMouseOnButtonIndex()].getIcon() != disabledIcons[node.getMouseOnButtonIndex()])
			{
				lblButtons[node.getMouseOnButtonIndex()].setIcon(selectedIcons[node.getMouseOnButtonIndex()]);
			}
		}
	}

	/**
	 * Set the mouse is on the prent component
	 * 
	 * @param x
	 * @param y
	 */
	public void mouseMoved(DefaultTreeModel model, TreePath path, int x, int y)
	{
		// x and y are checked against label bounds, so they must be in this panel's coordinates.
		FavItemNode node = (FavItemNode) path.getLastPathComponent();
		int idx = -1;

		// Check if the point fall in the button area
		for (int i = 0; i < lblButtons.length; i++)
		{
			if (lblButtons[i].getBounds().contains(x, y))
			{
				idx = i;
				break;
			}
		}

		// Check if this is a different selection
		if (idx != node.getMouseOnButtonIndex())
		{
			node.setMouseOnButtonIndex(idx);
			model.valueForPathChanged(path, node);
		}
	}

	/**
	 * Mouse cliked on the button
	 */
	public void mouseClieked(DefaultTreeModel model, TreePath path, int mouseKey, int clickCount, int x, int y)
	{
		FavItemNode node = (FavItemNode) path.getLastPathComponent();
		// Mouse key and click count are ignored. Buttons do not overlap, so one click triggers at
		// most one action.
		for (int i = 0; i < lblButtons.length; i++)
		{
			if (lblButtons[i].getBounds().contains(x, y))
			{
				actionPerformed(node, lblButtons[i]);
			}
		}
	}

	/**
	 * Event callback when a button is clicked
	 * 
	 * @param node
	 * @param view
	 */
	private void actionPerformed(FavItemNode node, JLabel view)
	{
		// The clicked label is matched by identity against lblButtons.
		if (view == lblButtons[0])
		{
			// Call the preferred number
			PhoneNumber num = new PhoneNumber();
			if (node.getItem().getCi() != null)
			{
				// Check if this is xmpp
				if (node.getItem().getPrefredPhoneIndex() != 11)
				{
					// Here only an index above 0 counts as preferred; index 0 dials the first
					// available phone.
					if (node.getItem().getPrefredPhoneIndex() > 0
							&& node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()) != null)
					{
						num = node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex());
					} else
					{
						num = node.getItem().getCi().getFirstAvailablePhone();
					}

					// If the number display is empty reload the contact from
					// the conact manager
					if (num == null || num.getDisplayNumber().length() == 0)
					{
						ContactItem ci = Controller.getInstance().getContactManager().getContactItem(node.getItem().getCi().getContactSource(),
								node.getItem().getCi().getEntryID());
						if (ci != null)
							num = ci.getFirstAvailablePhone();
					}

					// If no number with digits is found, no call is made.
					if (num != null && num.getDisplayNumber().length() > 0)
					{
						Controller.getInstance().getCallManager().makecall(num,
								Application.getInstance().getMainWindow(),
								Application.getInstance().getMainWindow());
					}
				} else
				{
					// This is a xmpp favorite
					Application.getInstance().getMainWindow().addMessageSession(node.getItem().getCi());
				}
			}

		} else if (view == lblButtons[1])
		{
			PhoneSelectDialog dlg = new PhoneSelectDialog(node);
			dlg.setVisible(true);
		} else if (view == lblButtons[2])
		{
			// Open the EMail
			ContactItem ci = node.getItem().getCi();
			if (ci != null)
			{
				EmailSender sender = new EmailSender();
				// The platform flag is passed on to the mail sender.
				sender.displayMail(ci.getContactEmail(), Versions.mac);
			}
		} else if (view == lblButtons[3])
		{
			// Call the IM Window
			ContactItem ci = node.getItem().getCi();
			// A null XMPP id on a contact whose source is not 0 throws inside this try, so no
			// session opens.
			try
			{
				// Only open the session if IM is not disabled
				if (ci != null
						&& (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL || ci.getXMPPID().length() > 0)
						&& !Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
				{
					Application.getInstance().getMainWindow().addMessageSession(ci);
				}
			} catch (Exception e)
			{
			
			}
		}

	}
	
	/**
	 * Linear search by entry ID. Returns false before the personal collection has been loaded.
	 */
	public boolean containsPersonal(String id)
	{
		if(personalContacts == null)
			return false;
		for(int i =0;i<personalContacts.size();i++)
		{
			if(personalContacts.get(i).getEntryID().equals(id))
			return true;
		}
		return false;
	}
}
