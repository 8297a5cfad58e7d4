/*
 * Builds the panel that draws one favourite contact row in the favourites tree and lets the user
 * act on that contact. The constructor creates the labels and buttons. It then calls updateStatus,
 * which fills in name, picture, status and phone, sets which buttons are enabled from the
 * controller's call, user, licence and conference state, and finally calls setPos. setPos lays the
 * children out by absolute bounds in a compact or an expanded form, depending on whether the row
 * is selected. Live clicks and hovers come through the MouseAdapter returned by getMouseAdapter.
 * It reads event points in tree coordinates, works out where this row lies, hit-tests the buttons
 * and routes clicks into actionPerformed.
 */
package evralio.vsl.ui.mini.minifavbar;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.minifavbar.model.FavGroupNode;
import evralio.vsl.ui.mini.minifavbar.model.FavItemNode;
import evralio.vsl.ui.mini.minifavbar.model.FavRootNode;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.tools.TreeToolTipManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * One instance serves one FavItemNode and acts as the ActionListener of all four of its own
 * buttons. The node, the selection flag and the buttons array are shared by the layout, painting,
 * mouse and action code.
 */
public class FavItemRenender extends JPanel implements ActionListener {

    private JTree tree;

    /**
     * Item-row height is taken as padding * 10, so 60 pixels, by both row-offset computations in
     * the mouse adapter.
     */
    public static final int padding = 6;

    private JLabel lblSeperator;

    private JLabel lblIcon;

    private JLabel lblStatusIcon;

    private JLabel lblName;

    private JLabel lblStatusReturnTime;

    private JLabel lblStatusText;

    private JLabel lblPhoneNumber;

    private ColorBorderButton btnCall;

    private ColorBorderButton btnPickup;

    private ColorBorderButton btnMessage;

    private ColorBorderButton btnConference;

    /**
     * Holds the buttons that take part in hover and click hit-testing and in the button row
     * layout. When feature 1 is disabled it has three slots and btnConference is left out, even
     * though that button is still created, added and listened to.
     */
    private ColorBorderButton[] buttons;

    /**
     * Default glow colour; the constructor replaces it with the look-and-feel value
     * "ButtonFocusColor" when that value is set.
     */
    private Color focusColor = new Color(20, 150, 160);

    /**
     * Alpha of the innermost glow outline; each outer ring loses focusHighLight / 6 of it.
     */
    private int focusHighLight = 250;

    /**
     * Corner radius, in pixels, of the rounded outlines drawn in paintComponent.
     */
    private int rd = 10;

    /**
     * Whether the row is drawn selected; it switches the expanded layout, the glow and all mouse
     * handling.
     */
    private boolean sel;

    private FavItemNode node;

    private MouseAdapter mouseAdp;

    private JLabel lblTooltip;

    /**
     * Callers pass the tree, the node and the usual renderer flags. expanded and focus are only
     * forwarded to setPos, which does not read them.
     */
    public FavItemRenender(JTree tree, FavItemNode node, boolean sel,
            boolean expanded, boolean focus) {
        super();
        this.tree = tree;
        this.sel = sel;
        this.node = node;
        // The array size must match the slots filled below: four with the conference button, three
        // without it.
        if (!UserSettings.isFeatureDisabled(1)) {
            buttons = new ColorBorderButton[4];
        } else {
            buttons = new ColorBorderButton[3];
        }

        if (UIManager.getColor("ButtonFocusColor") != null) {
            focusColor = UIManager.getColor("ButtonFocusColor");
        }

        lblSeperator = new JLabel("");
        lblSeperator.setBackground(Color.LIGHT_GRAY);
        lblSeperator.setOpaque(true);
        lblIcon = new JLabel();
        // Default contact picture scaled to 48 pixels; updateStatus replaces it when a user or
        // contact image is available.
        lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
        lblStatusIcon = new JLabel();
        lblName = new JLabel();
        lblName.setFont(lblName.getFont().deriveFont(16f));
        lblStatusReturnTime = new JLabel();
        lblStatusText = new JLabel();
        lblStatusText.setFont(lblStatusText.getFont().deriveFont(Font.ITALIC));

        lblPhoneNumber = new JLabel();
        // Picks the preferred phone if its display text is non-empty, else the first available
        // phone. With no contact item the label stays empty. updateStatus later overwrites this
        // for most contacts.
        if (node.getItem().getCi() != null && node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()) != null && node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber().length() > 0) {
            lblPhoneNumber.setText(node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber());
        } else {
            if (node.getItem().getCi() != null && node.getItem().getCi().getFirstAvailablePhone() != null) {
                lblPhoneNumber.setText(node.getItem().getCi().getFirstAvailablePhone().getDisplayNumber());
            }
        }
        lblTooltip = new JLabel();

        // Uses a null layout, so every child is placed only by the setBounds calls in setPos.
        setLayout(null);

        // The panel is not opaque, so the glow outlines drawn in paintComponent stay visible
        // behind the children.
        setOpaque(false);
        add(lblSeperator);
        add(lblStatusIcon);
        add(lblIcon);
        add(lblName);
        add(lblStatusReturnTime);
        add(lblStatusText);
        add(lblPhoneNumber);
        add(lblTooltip);

        btnCall = new ColorBorderButton();
        // The call button starts in "call" mode; updateStatus switches it to "hangup" while an
        // outbound call to this contact is the first active call.
        btnCall.setActionCommand("call");
        btnPickup = new ColorBorderButton();
        btnMessage = new ColorBorderButton();
        btnConference = new ColorBorderButton();

        btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
        btnPickup.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
        btnConference.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.conference_recording"), 24));

        btnCall.setRd(3);
        btnPickup.setRd(3);
        btnMessage.setRd(3);
        btnConference.setRd(3);

        add(btnCall);
        add(btnPickup);
        add(btnMessage);
        add(btnConference);

        btnCall.addActionListener(this);
        btnPickup.addActionListener(this);
        btnMessage.addActionListener(this);
        btnConference.addActionListener(this);

        buttons[0] = btnCall;
        buttons[1] = btnPickup;
        buttons[2] = btnMessage;
        // Only fills slot 3 when the array was sized four above; otherwise the conference button
        // is never hit-tested or placed by setPos.
        if (!UserSettings.isFeatureDisabled(1)) {
            buttons[3] = btnConference;
        }

        // Sets every text, icon, enabled state and bound before the mouse adapter exists.
        updateStatus(node, sel, expanded, focus);

        // The adapter keeps its own tooltip dialog and the last hovered button, so each renderer
        // instance has a separate hover state.
        mouseAdp = new MouseAdapter() {

            private TreeToolTipDialog dlg = new TreeToolTipDialog();

            // The button hovered on the previous move; the dialog only opens once the pointer
            // stays on the same button for a second move event.
            private ColorBorderButton btnOld;

            // Maps the pointer onto the buttons, updates their hover flags and shows or hides the
            // tooltip dialog. Nothing happens unless the row is selected.
            public void mouseMoved(MouseEvent evt) {
                if (FavItemRenender.this.sel) {
                    int x = 0;
                    int y = 0;
                    // Assumes the node sits directly under a FavGroupNode whose parent is the
                    // FavRootNode; other parents fail the casts.
                    FavRootNode root = (FavRootNode) (FavItemRenender.this.node.getParent().getParent());
                    FavGroupNode gpNode = (FavGroupNode) FavItemRenender.this.node.getParent();
                    int gpIndex = root.getIndex(gpNode);
                    // Sums the heights above this row: 40 per earlier group header, plus 60 per
                    // child of each expanded earlier group. For example, the node at index 1 of
                    // group 1, with group 0 expanded and holding 3 children, gives 40 + 180 + 40 +
                    // 60 = 320. x stays 0, so only the vertical offset is removed.
                    for (int i = 0; i < gpIndex; i++) {
                        y += 40;
                        TreePath path = new TreePath(new Object[] { root,
                                root.getChildAt(i) });
                        if (tree.isExpanded(path)) {
                            y += FavItemRenender.padding * 10 * root.getChildAt(
                                    i).getChildCount();
                        }
                    }
                    y += 40;
                    y += gpNode.getIndex(FavItemRenender.this.node) * FavItemRenender.padding * 10;
                    // check in which button the mouse is
                    for (int i = 0; i < buttons.length; i++) {
                        // Converts the tree point into this panel's coordinates and tests it
                        // against the bounds that setPos gave each button.
                        if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {
                            for (int j = 0; j < buttons.length; j++) {
                                // Marks only the button under the pointer as hovered, clears the
                                // others and asks TreeToolTipManager to show that button's tip.
                                if (i == j) {
                                    buttons[j].setMouseIn(true);
                                    TreeToolTipManager.showTooltip(tree, FavItemRenender.this, buttons[j]);
                                } else {
                                    buttons[j].setMouseIn(false);
                                    setToolTipText("");
                                }
                            }

                            TreePath treePath = new TreePath(new Object[] { root, gpNode, FavItemRenender.this.node });
                            // Reporting the value as changed for this node's path makes the tree
                            // model notify its listeners, so the row is re-rendered with the new
                            // hover state.
                            tree.getModel().valueForPathChanged(treePath, FavItemRenender.this.node);
                        } else {
                            // A button that loses the pointer is cleared, and the row is refreshed
                            // only when its flag actually changed.
                            if (buttons[i].getMouseIn()) {
								buttons[i].setMouseIn(false);

								TreePath treePath = new TreePath(new Object[] { root, gpNode, FavItemRenender.this.node });
                                tree.getModel().valueForPathChanged(treePath, FavItemRenender.this.node);
                            }
                        }
                    }                                                                       
                    // Finds the first hovered button. If it differs from btnOld it is stored and
                    // the dialog is hidden, so a new button never shows its tip on the first move.
                    boolean in = false;
                    for (int i = 0; i < buttons.length; i++) {
						if (buttons[i].getMouseIn()) {
							in = true;
							if (btnOld != buttons[i]) {
								btnOld = buttons[i];
								dlg.hideToolTip();
								return;
							}
							// Places the dialog at the pointer's screen position unless it already
							// reports it should be showing, which avoids reopening it on every
							// move.
							if (!dlg.isShouldShow()) {
								int xx = GraphicsTools.getScreenX(tree, evt.getX());
								int yy = GraphicsTools.getScreenY(tree, evt.getY());
								dlg.setLocation(xx, yy);
								dlg.showToolTip(buttons[i].getToolTipText(), xx, yy);
							}
							break;
						}
					}
                    // With no hovered button left, any open tooltip dialog is closed.
                    if (!in) {
						dlg.hideToolTip();
					}
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the component always hides the dialog, whatever the selection state.
                dlg.hideToolTip();
            }

            // On a left press on the selected row, repeats the offset computation from mouseMoved
            // and fires doClick on each enabled button under the point, which calls
            // actionPerformed.
            public void mousePressed(MouseEvent evt) {

                // Presses with other mouse buttons, or on unselected rows, are ignored.
                if(evt.getButton() == MouseEvent.BUTTON1 && FavItemRenender.this.sel)
                {
                    int x=0;
                    int y=0;
                    FavRootNode root = (FavRootNode)(FavItemRenender.this.node.getParent().getParent());
                    FavGroupNode gpNode = (FavGroupNode)FavItemRenender.this.node.getParent();
                    int gpIndex = root.getIndex(gpNode);
                    for(int i=0; i<gpIndex; i++)
                    {
                        y += 40;
                        TreePath path = new TreePath(new Object[]{root, root.getChildAt(i)});
                        if(tree.isExpanded(path))
                            y += FavItemRenender.padding*10*root.getChildAt(i).getChildCount();
                    }
                    y += 40;
                    y += gpNode.getIndex(FavItemRenender.this.node)*FavItemRenender.padding*10;
                    // check in which button the mouse is
                    for(int i=0; i<buttons.length;i++)
                    {
                        if(buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y))
                        {
                            if(buttons[i].isEnabled())
                                buttons[i].doClick();

                        }
                    }
                    // Hides the tooltip after every handled left press, whether or not a button
                    // was hit.
                    dlg.hideToolTip();

                }
            }

        };
    }

    /**
     * Places the children for the selected or unselected row height. expanded and focus are
     * accepted but unused.
     */
    private void setPos(boolean sel, boolean expanded, boolean focus) {

        // In the selected form the texts move down and the phone number and button row appear. The
        // separator is a 2000-pixel-wide, one-pixel line at y = 1.
        if (sel) {
            lblPhoneNumber.setVisible(true);
            btnCall.setVisible(true);
            btnMessage.setVisible(true);
            btnConference.setVisible(true);
            lblSeperator.setBounds(0, 1, 2000, 1);
            lblIcon.setBounds(10, 36, 48, 48);
            lblStatusIcon.setBounds(36, 64, 24, 24);
            lblName.setBounds(70, 5, 250, 20);
            lblStatusReturnTime.setBounds(68, 25, 250, 15);

            lblStatusText.setBounds(70, 40, 200, 15);
            lblPhoneNumber.setBounds(70, 55, 250, 15);

            // Buttons sit side by side 45 pixels apart: with four buttons their x values are 65,
            // 110, 155 and 200, all at y = 70.
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setBounds(65 + 45 * i, 70, 45, 45);
            }
        } else {
            // The compact form hides the phone number and the call, message and conference
            // buttons. The pickup button's visibility is not changed here.
            lblPhoneNumber.setVisible(false);
            btnCall.setVisible(false);
            btnMessage.setVisible(false);
            btnConference.setVisible(false);

            lblSeperator.setBounds(0, 1, 2000, 1);
            lblIcon.setBounds(10, 5, 48, 48);
            lblStatusIcon.setBounds(36, 30, 24, 24);
            lblName.setBounds(70, 2, 250, 20);
            lblStatusReturnTime.setBounds(68, 22, 250, 20);

            lblStatusText.setBounds(70, 42, 200, 20);

        }
        // Runs updateUI after the new bounds are set.
        updateUI();
    }

    /**
     * For a selected row, draws six nested rounded outlines before the children. The alpha falls
     * from the inside out: 250, 209, 168, 127, 86, 45, with a step of 250 / 6 = 41 in integer
     * division.
     */
    protected void paintComponent(Graphics g) {

        if (sel) {
            Graphics2D g2d = (Graphics2D) g;
            Color[] colArr = new Color[6];
            // Keeps 15 pixels clear on the right when the tree is not inside a scroll pane, 17
            // when the vertical scrollbar shows, and 2 otherwise.
            int width = 15;
            if (tree.getParent().getParent() instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) tree.getParent().getParent();
                if (sp.getVerticalScrollBar().isVisible()) {
                    width = 17;
                } else {
                    width = 2;
                }
            }
            for (int i = 0; i < colArr.length; i++) {
                colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(), focusHighLight - i * (focusHighLight / 6));
                g2d.setColor(colArr[i]);
                // Ring i starts at 6 - i and grows by 2i. With a 300-pixel-wide panel and a
                // visible scrollbar, ring 0 is at x 6 and 271 wide, and ring 5 is at x 1 and 281
                // wide.
                GeneralPath border = getBorder(6 - i, 6 - i, getWidth() - width - 12 + i * 2, getHeight() - 12 + i * 2, rd);
                g2d.draw(border);
            }
        }
        // The parent painting runs after the outlines; because the panel is not opaque it does not
        // cover them.
        super.paintComponent(g);
    }

    /**
     * Builds a closed rounded rectangle clockwise from the left edge. Each corner is a cubic curve
     * whose inner control point is the corner itself, and the -1 terms keep the right and bottom
     * edges inside width and height.
     */
    private GeneralPath getBorder(int x, int y, int width, int height, int rd) {

        GeneralPath borderPath = new GeneralPath();

        borderPath.moveTo(x, y + rd);
        // The top-left corner reads the field rd directly; the only caller passes that same field,
        // so all four corners get the same radius.
        borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
        borderPath.lineTo(x + width - 1 - rd, y);
        borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x + width - 1, y + rd);
        borderPath.lineTo(x + width - 1, y + height - 1 - rd);
        borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y + height - 1, x + width - rd - 1, y + height - 1);
        borderPath.lineTo(x + rd, y + height - 1);
        borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y + height - rd - 1);
        borderPath.lineTo(x, y + this.rd);
        borderPath.closePath();

        return borderPath;

    }

    /**
     * Refreshes texts, images and button states from the node and the controller, then re-lays out
     * the row. If the item has no contact item, nothing changes and setPos is not called.
     */
    public void updateStatus(FavItemNode node, boolean sel, boolean expanded, boolean focus) {
        this.sel = sel;
        this.node = node;
        if (node.getItem().getCi() != null) {
            ContactItem ci = node.getItem().getCi();
            // Sorting method 1 shows names last-first; any other value shows the normal full name.
            if(Controller.getInstance().getFavoriteManager().getSortingMethod()==1)
            {
            	lblName.setText(ci.getContactFullNameLastFirst());
            }
            else{
            	lblName.setText(ci.getContactFullName());
            }         
            // This branch tests the item's source ID, while the later checks test the contact
            // item's own source.
            if (node.getItem().getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                // The entry ID is parsed as a number, so a non-numeric ID throws
                // NumberFormatException. An unknown user leaves the icon, status and phone labels
                // as they were.
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
                if (ui != null) {
                    // The image is fetched asynchronously; a null result falls back to the default
                    // contact picture.
                    ImageIcon image = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
                    if (image != null) {
                        lblIcon.setIcon(GraphicsTools.ScaleImage(image, 48));
                    } else {
                        lblIcon.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
                    }
                    // Prefers the extended state image and uses the absolute state image only when
                    // there is none.
                    if (GraphicsTools.getUserExtStateImage(ui) != null) {
                        lblStatusIcon.setIcon(GraphicsTools.getUserExtStateImage(ui));
                    } else {
                        lblStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui));
                    }
                    lblStatusReturnTime.setText(GraphicsTools.getUserOfficeStatusText((int) ui.getUserID()));
                    lblStatusText.setText(ui.getOfficeStatusText());

                    // Phone text order: preferred index with non-empty display text, then first
                    // available phone with non-empty text, else empty.
                    if (node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()) != null && node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber().length() > 0) {
                        lblPhoneNumber.setText(node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber());
                    } else {
                        if (node.getItem().getCi().getFirstAvailablePhone() != null && 
                        		node.getItem().getCi().getFirstAvailablePhone().getDisplayNumber().length() > 0) {
                            lblPhoneNumber.setText(node.getItem().getCi().getFirstAvailablePhone().getDisplayNumber());
                        } else {
                            lblPhoneNumber.setText("");
                        }

                    }
                }
            } else {
            	// Non-internal contacts get the Outlook icon when sourced from Outlook. Then a
            	// fetched contact image, if any, replaces it. Without either, the icon stays as it
            	// was.
            	if(ci.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK)
            	{
            		lblIcon.setIcon((ImageIcon)UIManager.getIcon("OoutlookContact"));
            	}
                ImageIcon image = (ImageIcon) Controller.getInstance().getContactManager().getContactImageAsyn(ci, new J2SEImageConveter());
                if (image != null) {
                    lblIcon.setIcon(GraphicsTools.ScaleImage(image, 48));
                }
                if (node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()) != null && node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber().length() > 0) {
                    lblPhoneNumber.setText(node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()).getDisplayNumber());
                } else {
                    if (node.getItem().getCi().getFirstAvailablePhone() != null && node.getItem().getCi().getFirstAvailablePhone().getDisplayNumber().length() > 0) {
                        lblPhoneNumber.setText(node.getItem().getCi().getFirstAvailablePhone().getDisplayNumber());
                    } else {
                        lblPhoneNumber.setText("");
                    }

                }

            }
            // ui is set only for internally sourced contacts that the user manager knows. The call
            // button is disabled on the local user's own entry, otherwise it is enabled when a
            // preferred phone exists or the first available phone has a non-empty raw number.
            UserItem ui = null;
            if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(node.getItem().getCi().getEntryID()));
            }
            // control call button
            if (ui != null && ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
                btnCall.setEnabled(false);
            } else {
                if (node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()) == null) {
                    if (node.getItem().getCi().getFirstAvailablePhone() != null && node.getItem().getCi().getFirstAvailablePhone().getRawNumber().length() != 0) {
                        btnCall.setEnabled(true);
                    } else {
                        btnCall.setEnabled(false);
                    }
                } else {
                    btnCall.setEnabled(true);
                }
            }

            // fnc control btn call
            if (Controller.getInstance().getCallManager().getCalls().size() > 0) {
                // Only the first entry of the call list is checked. If it is an outbound call to
                // this contact's preferred number, or else its first available number, the call
                // button turns into a hangup button.
                CallEntry call = Controller.getInstance().getCallManager().getCalls().get(0);
                PhoneNumber num = new PhoneNumber("");
                if (node.getItem().getCi() != null) {

                    if (node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex()
                            ) != null) {
                        num = node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex());
                    } else {
                        if (node.getItem().getCi().getFirstAvailablePhone() != null) {
                            num = node.getItem().getCi().getFirstAvailablePhone();
                        }
                    }
                }
                if (call.isOutboundCall() && PhoneNumber.matches(call.getCalledNumber(), num)) {
                    btnCall.setIcon(UIManager.getIcon("iconHangup"));
                    btnCall.setActionCommand("hangup");
                    btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                } else {
                    btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
                    btnCall.setActionCommand("call");
                    btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
                }
            } else {
                btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
                btnCall.setActionCommand("call");
                btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
            }

            // btn Pickup
            if (node.getItem().getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && ui == null) {
                // An internal contact without a known user gets neither pickup nor messaging.
                btnPickup.setEnabled(false);
                btnMessage.setEnabled(false);
            } else if (node.getItem().getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                // Pickup is enabled only when the local device is idle, the contact is ringing,
                // the local user has no ONS canonical number and the contact has no ONS pure
                // number.
                if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.DEVICE_IDLE && ui.getUserStatusDevice() == UserItem.DEVICE_RINGING && (Controller.getInstance().getUserManager().getLocalUser().getONS() == null || Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() == 0)) {
                    if (ui.getONS() != null && ui.getONS().getPureNumber().length() > 0) {
                        btnPickup.setEnabled(false);
                    } else {
                        btnPickup.setEnabled(true);
                    }
                } else {
                    btnPickup.setEnabled(false);
                }

                // Online status 1 selects the online message icon; every other value shows the
                // offline one.
                if (ui.getUserOnlineStatus() == 1) {
                    btnMessage.setIcon(UIManager.getIcon("Skin.message_online"));
                } else {
                    btnMessage.setIcon(UIManager.getIcon("Skin.message_offline"));
                }

                int userID = (int) ui.getUserID();
                int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();

                // Messaging another internal user needs IM enabled in both users' licences;
                // messaging yourself is always disabled.
                if (userID != localUserID) {
                    if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled()
                            && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
                        btnMessage.setEnabled(true);
                    } else {
                        btnMessage.setEnabled(false);
                    }
                } else {
                    btnMessage.setEnabled(false);
                }
            } else {
                // External contacts never allow pickup. Messaging needs a non-empty XMPP ID, a
                // live XMPP server for the local user and an IM licence for the local user, and
                // the icon is always the offline one.
                btnPickup.setEnabled(false);
                if (node.getItem().getCi().getXMPPID().length() > 0
                        && XMPPManager.isServerAlive(Controller.getInstance().getUserManager().getLocalUser())) {
                    int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                    if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
                        btnMessage.setEnabled(true);
                    } else {
                        btnMessage.setEnabled(false);
                    }
                } else {
                    btnMessage.setEnabled(false);
                }
                btnMessage.setIcon(UIManager.getIcon("Skin.message_offline"));
            }

            // btn conference
            UserItem lui = Controller.getInstance().getUserManager().getLocalUser();
            // Conference is offered when the contact has a first available phone with display text
            // that is not the local extension. There must also be no active conference, or an ad
            // hoc one whose controller or owner is the same object as the local user.
            if (node.getItem().getCi().getFirstAvailablePhone() != null
                    && node.getItem().getCi().getFirstAvailablePhone().getDisplayNumber().length() != 0
                    && (Controller.getInstance().getConferenceManagerNew().getActiveConference() == null
                    || ((Controller.getInstance().getConferenceManagerNew().getActiveConference().getConferenceType() == ConferenceModel.TYPE_ADHOC) && 
                            (Controller.getInstance().getConferenceManagerNew().getActiveConference().getControllerUser() == lui
                            || Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner() == lui)))
                    && !PhoneNumber.matches(node.getItem().getCi().getFirstAvailablePhone(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())) {
                if (Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) lui.getUserID()).isConferenceEnabled()) {
                    // It also needs a conference licence, both devices idle and a known internal
                    // user, so contacts without a user item never get the button enabled.
                    if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() == UserItem.DEVICE_IDLE && ui !=  null && ui.getUserStatusDevice() == UserItem.DEVICE_IDLE) {
                        btnConference.setEnabled(true);
                    } else {
                        btnConference.setEnabled(false);
                    }
                } else {
                    btnConference.setEnabled(false);
                }
            } else {
                btnConference.setEnabled(false);
            }
            btnPickup.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"));
            btnMessage.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"));
            btnConference.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
            // The layout is applied last, after all texts and icons are set.
            setPos(sel, expanded, focus);

        }
    }

    /**
     * Runs the action of whichever button fired, either from a real click or from doClick in
     * mousePressed.
     */
    public void actionPerformed(ActionEvent e) {

        // Number order is the preferred phone, then the first phone index. Without a number every
        // button except message returns here, including conference.
        PhoneNumber number = node.getItem().getCi().getPhoneNumByIndex(node.getItem().getPrefredPhoneIndex());
        // The fallback uses getFirstPhoneIndex, while updateStatus uses getFirstAvailablePhone, so
        // the two can settle on different numbers.
        if (number == null) {
        	number = node.getItem().getCi().getPhoneNumByIndex(node.getItem().getCi().getFirstPhoneIndex());
        }

        if (number == null && e.getSource() != btnMessage) {
			return;
		}

        // For internal contacts the chosen number's source is set to 0 before it is dialled.
        if (number != null && node.getItem().getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
            number.setSource(0);
        }

        if (e.getSource() == btnCall) {
            // "call" dials the chosen number with the main window passed twice. Any other command
            // releases the first entry in the call list, if there is one.
            if (btnCall.getActionCommand().equals("call")) {
                Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "btnCall pressed, try to dial:" + number.getCanonicalNumber());
                Controller.getInstance().getCallManager().makecall(number, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
            } else {
                if (Controller.getInstance().getCallManager().getCalls().size() > 0) {
                    CallEntry callEntry = Controller.getInstance().getCallManager().getCalls().get(0);
                    Controller.getInstance().getCallManager().releaseCall(callEntry.getConnectionID());
                }
            }
            // The call button stays disabled after either action until the next updateStatus
            // enables it again.
            btnCall.setEnabled(false);

        } else if (e.getSource() == btnPickup) {
            // Pickup only acts when the item's source ID is internal, looking up the user by the
            // entry ID parsed as a long.
            if (node.getItem().getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(node.getItem().getCi().getEntryID()));
                Controller.getInstance().getCallManager().pickupCall(ui);
            }
        } else if (e.getSource() == btnMessage) {
            // Assumes the application's main window is a MiniMainWindow and opens a message
            // session for the contact. This also works when the contact has no number.
            MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
            mw.addMessageSession(node.getItem().getCi());
        } else if (e.getSource() == btnConference) {
            // Any failure to start the ad hoc conference is logged and shown to the user as an
            // error dialog using dictionary texts.
            try {
                Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(node.getItem().getCi());
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
                JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
	                    Controller.getInstance().getDictionary().getPhrase("conference_resource_error_unableToStartRoom_message"),
	                    Controller.getInstance().getDictionary().getPhrase("conference_resource_error_unableToStartRoom_title"),
	            JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns the adapter created in the constructor; it expects mouse events in tree coordinates.
     */
    public MouseAdapter getMouseAdapter() {
        return mouseAdp;
    }
}
