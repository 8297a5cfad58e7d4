/*
 * Side panel of a chat window. It shows a scrolling list of the channel's participants, a picture
 * of the local user at the bottom, and a hidden invite button. It is also a drop target that adds
 * dragged contacts to the channel set by setXMPPChannel. addParticipant switches the list between
 * a large one-row renderer and a compact renderer once a second participant arrives.
 * ChatParticipantsModel refreshes rows and the local picture when a user's data changes. Layout is
 * done by hand in componentResized, because every container here uses a null layout.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.directories.searchdirectory.SearchDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class XMPPParticipantListPanelNew extends JPanel implements ActionListener, ComponentListener
    {
    private XMPPChannel channel;
    private JScrollPane scpParticipantList;
    /**
     * Right-clicking opens a ContactMenu for the selected value, which is not necessarily the row
     * under the cursor.
     */
    private JList<XMPPParticipant> partsList;
    private ChatParticipantsModel partsModel;
    /**
     * Reassigned in the constructor; setXMPPChannel updates whichever instance this field holds
     * last.
     */
    private XMPPDropTarget dndtarget;
    private SFGButton btnInvite;
    private XMPPStatusImageBox panMyPicture;
    private BigParticipantCellRenderer bigRenderer;
    private SmallParticipantCellRenderer smallRenderer;

    /**
     * One shared panel is reused as a stamp for each cell, so the picture box and label are reset
     * on every call. Used only when the list holds exactly one participant.
     */
    private class BigParticipantCellRenderer implements ListCellRenderer<XMPPParticipant>
        {
        private JPanel pnl = new JPanel();
        private SFGLabel lblAddress;
        private XMPPStatusImageBox pictureBox;

        BigParticipantCellRenderer()
            {
            pnl.setOpaque(false);
            pnl.setLayout(null);
            // Reads partsModel at construction, so the model must exist before this renderer is
            // created.
            pictureBox = new XMPPStatusImageBox(partsModel);
            lblAddress = new SFGLabel();

            pictureBox.setBounds(5, 10, 96, 96);
            lblAddress.setBounds(5, 110, 120, 40);

            pnl.add(pictureBox);
            pnl.add(lblAddress);
            }

        public Component getListCellRendererComponent(JList<? extends XMPPParticipant> list, XMPPParticipant value,
                int index, boolean selected, boolean focused)
            {
            pictureBox.setParticipant(value);

            if(value.isInternalUser())
                {
                int id = value.getInternalUserID();
                UserItem ui = Controller.getInstance().getUserManager().getUser(id);
                // For internal users, the name comes from the user manager by internal ID; other
                // participants show their participant ID.
                lblAddress.setText("<html>" + ui.getUserFullname() + "</html>");
                }
            else
                {
                // Angle brackets are removed before the ID is placed inside the <html> label.
                lblAddress.setText("<html>" + value.getParticipantID().replace("<", "").replace(">", "") + "</html>");
                }
            return pnl;
            }
        }
    /**
     * Builds a new panel for each call, but reuses status image boxes from htbBoxes keyed by
     * participant ID, so a participant keeps the same box across repaints.
     */
    private class SmallParticipantCellRenderer implements ListCellRenderer<XMPPParticipant>
        {
        public Component getListCellRendererComponent(JList<? extends XMPPParticipant> list, XMPPParticipant value,
                int index, boolean selected, boolean focused)
            {
            JPanel pnl = new JPanel();
            pnl.setLayout(null);

            XMPPStatusImageBox pictureBox = htbBoxes.get(value.getParticipantID());
            if(pictureBox == null)
                {
                pictureBox = new XMPPStatusImageBox(partsModel);
                pictureBox.setParticipant(value);
                htbBoxes.put(value.getParticipantID(), pictureBox);
                }
            else
                {
                pictureBox.setParticipant(value);
                }
            SFGLabel lblAddress = new SFGLabel();

            if(value.isInternalUser())
                {
                int id = value.getInternalUserID();
                UserItem ui = Controller.getInstance().getUserManager().getUser(id);
                lblAddress.setText("<html>" + ui.getUserFullname() + "</html>");
                }
            else
                {
                lblAddress.setText("<html>" + value.getParticipantID().replace("<", "").replace(">", "") + "</html>");
                }
            pictureBox.setBounds(5, 10, 40, 40);
            lblAddress.setBounds(50, 10, 80, 40);
            if(selected)
                {
                pnl.setOpaque(true);
                // Selected rows get an opaque light-blue background with white text; other rows
                // stay transparent with black text.
                pnl.setBackground(new Color(200, 225, 255));
                lblAddress.setForeground(Color.white);
                }
            else
                {
                pnl.setOpaque(false);
                lblAddress.setForeground(Color.black);
                }

            pnl.add(pictureBox);
            pnl.add(lblAddress);

            return pnl;
            }
        }
    /**
     * Static, so the cache of boxes is shared by all panels, and an entry stays until it is
     * removed; nothing in this class removes entries.
     */
    private static Hashtable<String, XMPPStatusImageBox> htbBoxes = new Hashtable<>();

    public XMPPParticipantListPanelNew()
        {
        setOpaque(false);
        setLayout(null);

        // The model is created after this line and before both renderers, because the renderers
        // pass partsModel to their picture boxes.
        dndtarget = new XMPPDropTarget();
        this.setDropTarget(dndtarget);

        partsModel = new ChatParticipantsModel();
        bigRenderer = new BigParticipantCellRenderer();
        smallRenderer = new SmallParticipantCellRenderer();
        
        partsList = new JList<>();
        partsList.setOpaque(false);
        partsList.setModel(partsModel);

        partsList.addMouseListener(new MouseAdapter()
            {
            public void mouseClicked(MouseEvent e)
                {
                if(e.getButton() == MouseEvent.BUTTON3)
                    {
                    XMPPParticipant part = partsList.getSelectedValue();
                    if(part != null)
                        {
                        ContactMenu menu = new ContactMenu(channel, part);
                        menu.show(partsList, e.getX(), e.getY());
                        }
                    }
                }
            });

        scpParticipantList = new JScrollPane(partsList);
        scpParticipantList.setOpaque(false);
        scpParticipantList.getViewport().setOpaque(false);

        add(scpParticipantList);

        // A second drop target replaces the first as the panel's drop target, and the field ends
        // up holding this one.
        dndtarget = new XMPPDropTarget();
        this.setDropTarget(dndtarget);

        btnInvite = new SFGButton();
        btnInvite.setVisible(false);
        btnInvite.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("SearchDialog.serachIcon"), 16));
        btnInvite.addActionListener(this);
        panMyPicture = new XMPPStatusImageBox(partsModel);

        // Builds a placeholder participant whose contact is marked internal with the local user's
        // ID, so the bottom picture box shows the local user.
        ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(),
                Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
        ci.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
        ci.setEntryID(Controller.getInstance().getUserManager().getLocalUser().getUserID() + "");
        XMPPParticipant part = new XMPPParticipant("");
        part.setContactItem(ci);
        panMyPicture.setParticipant(part);
        
        add(panMyPicture);
        add(btnInvite);

        addComponentListener(this);
        }

    public void setXMPPChannel(XMPPChannel channel)
        {
        this.channel = channel;
        dndtarget.setChannel(channel);
        }

    public XMPPChannel getXMPPChannel()
        {
        return this.channel;
        }

    /**
     * The selected contact is read right after the search dialog returns. A null selection adds
     * nothing, and a failed add is only printed.
     */
    public void actionPerformed(ActionEvent e)
        {
        if(e.getSource() == btnInvite)
            {
            SearchDialog dlg = new SearchDialog((JFrame) GraphicsTools.getRootFrame(this));
            dlg.setVisible(true);
            ContactItem ci = dlg.getSelectedItem();
            if(ci != null)
                {
                XMPPParticipant part = Controller.getInstance().getXmppManager().buildParticipant(ci);
                try
                    {
                    Controller.getInstance().getXmppManager().addParticipant(channel, part);
                    }
                catch(Exception ex)
                    {
                    ex.printStackTrace();
                    }
                }
            }
        }

    /**
     * List model that also refreshes the local user's picture, which is outside the list, when
     * that user changes.
     */
    public class ChatParticipantsModel extends DefaultListModel<XMPPParticipant>
        {
        ChatParticipantsModel()
            {
            }

        public synchronized void updateUser(UserItem ui)
            {
            for(int i = 0; i < getSize(); i++)
                {
                // Every row whose internal user ID equals the updated user's ID is marked changed,
                // so the renderer redraws it with fresh data.
                if(get(i).getInternalUserID() == ui.getUserID())
                    {
                    fireContentsChanged(get(i), i, i);
                    }
                }
            if(ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
                panMyPicture.updateUI();
            }
        }

    public void componentHidden(ComponentEvent evt)
        {
        }

    public void componentMoved(ComponentEvent evt)
        {
        }

    public void componentShown(ComponentEvent evt)
        {
        }

    public void componentResized(ComponentEvent evt)
        {
        // Example: at height 400 the list covers y 10 to 270 (height 260) and the 96-pixel picture
        // sits at y 280, leaving a margin below it.
        scpParticipantList.setBounds(10, 10, 150, getHeight() - 140);
        panMyPicture.setBounds(10, getHeight() - 120, 96, 96);
        btnInvite.setBounds(160, 2, 20, 20);
        }

    public void enablePanel()
        {
        }

    public void disablePanel()
        {
        }

    public void updateUser(UserItem user)
        {
        partsModel.updateUser(user);
        }

    /**
     * Locks on the model, which is also the monitor that ChatParticipantsModel.updateUser uses.
     * Duplicates by participant ID are skipped only once a channel is set.
     */
    public void addParticipant(XMPPParticipant participant)
        {
        synchronized(partsModel)
            {
            if(channel != null)
                {
                for(int i = 0; i < partsModel.getSize(); i++)
                    {
                    if(partsModel.get(i).getParticipantID().equals(participant.getParticipantID()))
                        return;
                    }
                }
            partsModel.addElement(participant);  
            // Example: the first participant gives size 1, so the big renderer with 96-pixel rows
            // is used; the second gives size 2, so the list switches to the small renderer with
            // 50-pixel rows.
            if (partsModel.getSize() > 1) 
                {
                   partsList.setCellRenderer(smallRenderer);
                   partsList.setFixedCellHeight(50);
                }
            else if (partsModel.getSize() == 1) 
                {
                    partsList.setCellRenderer(bigRenderer);
                    partsList.setFixedCellHeight(96);
                }
            }
        }

    public void removeParticipant(XMPPParticipant participant)
        {
        synchronized(partsModel)
            {
            // removeElement removes the first element equal to the argument. The renderer and row
            // height are left as they are.
            partsModel.removeElement(participant);
            }
        }
    }
