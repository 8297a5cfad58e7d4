/*
 * Renders one scheduled call as a tree row and handles that row's buttons. An unselected row is a
 * 30-pixel line with type icon, name and time. A selected row is 120 pixels tall and adds contact
 * image, status badge, phone, notes and call, edit and remove buttons, all placed by absolute
 * bounds in setPos. updateStatus refreshes texts, icons and the call button's call-or-hangup state
 * from the node, then lays the children out, and runs before the row is returned for painting.
 * Because the tree only paints this component, the adapter from getMourseAdapter takes tree mouse
 * events, hit-tests them against the buttons, tracks hover and tooltips, and forwards clicks as
 * ActionEvents to actionPerformed.
 */
package evralio.vsl.ui.mini.journal;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.journal.model.ScheduledCallItemNode;
import evralio.vsl.ui.mini.journal.model.ScheduledCallRootNode;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class ScheduledCallItemRenderer extends JLabel implements  ActionListener {
    private JTree tree;
    /**
     * Inset in pixels of the innermost selection ring from the row's top and left edges; each
     * outer ring sits one pixel further out.
     */
    public final static int padding = 6;
    private boolean sel;
    private ScheduledCallItemNode itemNode;

    private MouseAdapter mouseAdp;
    private JLabel lblName;
    private JLabel lblTypeIcon;
    private JLabel lblImage;
    private JLabel lblStatusIcon;
    private JLabel lblTime;
    private JLabel lblPhone;
    private JLabel lblNotes;
    private ColorBorderButton btnCall;
    private ColorBorderButton btnEdit;
    private ColorBorderButton btnRemove;
    /**
     * Base colour of the selection border; only its alpha changes from ring to ring.
     */
    private Color focusColor = new Color(20, 150, 160);
    /**
     * Alpha of the innermost ring; each outer ring subtracts focusHighLight / 6, which is 41 by
     * integer division.
     */
    private int focusHighLight = 250;
    /**
     * Corner radius passed to getBorder.
     */
    private int rd = 10;
    /**
     * Fixed order call, edit, remove: the index sets each button's x position in setPos and the
     * order of the hit tests in the mouse adapter.
     */
    private ColorBorderButton[] buttons = new ColorBorderButton[3];
    /**
     * Pattern is the dictionary's short date phrase, a space, then its time phrase; it is read
     * once when the class loads and shared by every instance.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));

    public ScheduledCallItemRenderer(JTree tree, ScheduledCallItemNode itemNode, boolean sel, boolean expanded,
                                boolean hasFocus) {

        this.tree = tree;
        this.itemNode = itemNode;
        this.sel = sel;
        // build components

        lblName=new JLabel();
        lblImage = new JLabel();
        lblStatusIcon = new JLabel();
        lblTypeIcon = new JLabel();
        lblTime = new JLabel();
        lblPhone = new JLabel();
        lblNotes = new JLabel();

        btnCall = new ColorBorderButton();
        btnEdit = new ColorBorderButton();
        btnRemove = new ColorBorderButton();

        buttons[0] = btnCall;
        buttons[1] = btnEdit;
        buttons[2] = btnRemove;


        setOpaque(false);
        // Without a layout manager the children keep exactly the bounds setPos gives them.
        setLayout(null);
        add(lblName);
        add(lblImage);
        add(lblStatusIcon);
        add(lblTypeIcon);
        add(lblTime);
        add(lblPhone);
        add(lblNotes);

        add(btnCall);
        add(btnEdit);
        add(btnRemove);

        // Lower z-order is painted on top, so the 24-pixel status badge, which overlaps the
        // image's lower right corner, stays visible over it.
        setComponentZOrder(lblImage, 1);
        setComponentZOrder(lblStatusIcon, 0);

        // All three buttons report to this renderer's actionPerformed, which tells them apart by
        // event source.
        for (ColorBorderButton btn:buttons){
            btn.addActionListener(this);
        }
        // Sets texts, icons and bounds before the first paint.
        updateStatus(itemNode, sel, expanded, hasFocus);

        mouseAdp = new MouseAdapter() {
            private TreeToolTipDialog dlg = new TreeToolTipDialog();
            private ColorBorderButton btnOld;
            @Override
            public void mouseMoved(MouseEvent evt) {
                if (ScheduledCallItemRenderer.this.sel) {
                    // Tree coordinates become row coordinates by subtracting 30 pixels per
                    // preceding child of the root, the collapsed height set by
                    // ScheduledCallRenender; x needs no shift. Example: at index 2 the offset is
                    // 60, so a tree y of 150 maps to 90, inside the button band 70 to 115.
                    int x = 0, y = 0;
                    ScheduledCallRootNode root =(ScheduledCallRootNode)ScheduledCallItemRenderer.this.tree.getModel().getRoot();
                    y = y + (root.getIndex(ScheduledCallItemRenderer.this.itemNode) * 30);
                    // The hovered button gets its mouse-in flag set and every other has it
                    // cleared; each flag change reports the node to the model through
                    // valueForPathChanged so the row is rendered again with the new hover look.
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {
                            for (int j = 0; j < buttons.length; j++) {
                                if (i == j) {
                                    if (!buttons[j].getMouseIn()){
                                        buttons[j].setMouseIn(true);
                                        TreePath treePath  = new TreePath(new Object[]{root,ScheduledCallItemRenderer.this.itemNode});
                                        tree.getModel().valueForPathChanged(treePath, ScheduledCallItemRenderer.this.itemNode);
                                    }
                                } else {
                                    if (buttons[j].getMouseIn()) {
                                        buttons[j].setMouseIn(false);
                                        TreePath treePath  = new TreePath(new Object[]{root,ScheduledCallItemRenderer.this.itemNode});
                                        tree.getModel().valueForPathChanged(treePath, ScheduledCallItemRenderer.this.itemNode);
                                    }
                                }
                            }
                        } else {
                            if (buttons[i].getMouseIn()) {
                                buttons[i].setMouseIn(false);
                                TreePath treePath  = new TreePath(new Object[]{root,ScheduledCallItemRenderer.this.itemNode});
                                tree.getModel().valueForPathChanged(treePath, ScheduledCallItemRenderer.this.itemNode);
                            }
                        }
                    }

                    // The first hovered button drives the tooltip. Moving onto a different button
                    // only hides the old tooltip and remembers the new one, so its tooltip appears
                    // on the next move event, at the pointer's screen position and only if not
                    // already showing. No hovered button hides it.
                    boolean in = false;
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getMouseIn()) {
                            in=true;
                            if (btnOld!=buttons[i]){
                                btnOld = buttons[i];
                                dlg.hideToolTip();
                                break;
                            }
                            if (!dlg.isShouldShow()){
                                int xx = GraphicsTools.getScreenX(tree, evt.getX());
                                int yy = GraphicsTools.getScreenY(tree, evt.getY());
                                dlg.setLocation(xx,yy);
                                dlg.showToolTip(buttons[i].getToolTipText(), xx,yy);
                            }
                            break;
                        }
                    }
                    if (!in){
                        dlg.hideToolTip();
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                // The buttons are never live components, so a left press inside an enabled
                // button's bounds, found with the same 30-pixel row offset, is turned into an
                // ActionEvent sent directly to each of that button's listeners.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if ((ScheduledCallItemRenderer.this.sel)) {
                        int x = 0, y = 0;
                        ScheduledCallRootNode root =(ScheduledCallRootNode)ScheduledCallItemRenderer.this.tree.getModel().getRoot();
                        y = y + (root.getIndex(ScheduledCallItemRenderer.this.itemNode) * 30);

                        for (int i = 0; i < buttons.length; i++) {
                            if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {

                                if (buttons[i].isEnabled()){
                                    ActionListener[] als =buttons[i].getActionListeners();
                                    for (ActionListener al:als){
                                        al.actionPerformed(new ActionEvent(buttons[i], 0, ""));
                                    }
                                }


                            }
                        }
                        // Any left press in the selected row also hides the tooltip.
                        dlg.hideToolTip();

                    }
                }
            }
        };

    }

    /**
     * Selected layout: image at the left, four text lines starting at x 70 with width tree width
     * minus 90, and 45-pixel buttons at x 65, 110 and 155 from y 70. The unselected layout keeps
     * one 30-pixel line.
     */
    private void setPos(boolean sel, boolean expanded, boolean focus) {
        if (sel) {
            lblImage.setVisible(true);
            lblStatusIcon.setVisible(true);
            lblName.setVisible(true);
            lblTime.setVisible(true);
            lblPhone.setVisible(true);
            lblNotes.setVisible(true);
            lblTypeIcon.setVisible(true);

            lblImage.setBounds(10, 36, 48, 48);
            lblStatusIcon.setBounds(36, 64, 24, 24);

            lblName.setBounds(70, 5, tree.getWidth()-90, 15);
            lblTime.setBounds(70, 20, tree.getWidth()-90, 15);
            lblPhone.setBounds(70, 35, tree.getWidth()-90, 15);
            lblNotes.setBounds(70, 55, tree.getWidth()-90, 15);
            lblTypeIcon.setBounds(10,85,40,30);

            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setRd(3);
                buttons[i].setVisible(true);
                buttons[i].setBounds(65 + 45 * i, 70, 45, 45);
            }
        } else {

            lblImage.setVisible(false);
            lblStatusIcon.setVisible(false);
            lblName.setVisible(true);
            lblTime.setVisible(true);
            lblPhone.setVisible(true);
            lblNotes.setVisible(false);
            lblTypeIcon.setVisible(true);
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setVisible(false);
            }
            // Collapsed line: the time gets a 110-pixel slot ending 10 pixels before the tree's
            // right edge and the name fills the space after the type icon. Example: tree width 300
            // puts the name at x 50 with width 120 and the time at x 180 to 290.
            lblTypeIcon.setBounds(10,0,40,30);
            lblName.setBounds(50, 2, tree.getWidth()-180, 26);
            lblTime.setBounds(tree.getWidth()-120,2,110,26);
        }
    }

    /**
     * Stores the node and selection later read by the mouse adapter and actionPerformed, then
     * rebuilds the row; ScheduledCallRenender calls it whenever it reuses this renderer for a
     * node.
     */
    public void updateStatus(ScheduledCallItemNode node, boolean sel, boolean expanded, boolean focus) {

        this.sel = sel;
        this.itemNode = node;
        // Image and badge are reset first so a reused renderer shows the default picture and no
        // badge when the contact is not an internal one.
        lblImage.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
        lblStatusIcon.setIcon(null);
        if(itemNode.getItem().getContactItem()!=null &&
               itemNode.getItem().getContactItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL &&
               itemNode.getItem().getContactItem().getEntryID()!=null){
             // Source 0 entries carry a numeric user ID as entry ID; a null one is skipped, and
             // parseInt throws NumberFormatException on anything else.
             UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(itemNode.getItem().getContactItem().getEntryID()));

            // A null picture falls back to the scaled default contact icon; the badge shows the
            // user's state.
            ImageIcon image = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
            if (image != null) {
                lblImage.setIcon(GraphicsTools.ScaleImage(image, 48));
            } else {
                lblImage.setIcon(GraphicsTools.ScaleImage( (ImageIcon) UIManager.getIcon("Skin.knowncontact"), 48));
            }
            lblStatusIcon.setIcon(GraphicsTools.getUserAbsoluteStateImage(ui));

        }

        // A contact with a known source is shown by full name, otherwise the call is shown by its
        // display number.
        if (itemNode.getItem().getContactItem() != null &&
            itemNode.getItem().getContactItem().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
            lblName.setText(itemNode.getItem().getContactItem().getContactFullName());
        } else if (itemNode.getItem() != null && itemNode.getItem().getPhoneNumber() != null) {
            lblName.setText(itemNode.getItem().getPhoneNumber().getDisplayNumber());
        }
        lblTypeIcon.setIcon(UIManager.getIcon("Skin.addeditschedulecall"));

        // Selected rows wrap the formatted time in the "scheduled_at" phrase; collapsed rows show
        // the bare time.
        if (sel) {
            lblTime.setText(Controller.getInstance().getDictionary().getPhrase("scheduled_at", sdf.format(itemNode.getItem().getScheduleTime())));
        } else {
            lblTime.setText(sdf.format(itemNode.getItem().getScheduleTime()));
        }

        if (itemNode.getItem().getContactItem() != null &&
            itemNode.getItem().getContactItem().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {

            if (itemNode.getItem() != null && itemNode.getItem().getPhoneNumber() != null) {
                lblPhone.setText(itemNode.getItem().getPhoneNumber().getDisplayNumber());
            }
        } else {
            if (itemNode.getItem().getPhoneNumber() != null) {
                lblPhone.setText(itemNode.getItem().getPhoneNumber().getDisplayNumber());
            }
        }

        lblNotes.setText(itemNode.getItem().getNotes());

        // Icons and tooltip texts are set on every update; the mouse adapter shows these tooltip
        // texts on hover.
        btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
        btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("make_call"));

        btnEdit.setIcon(UIManager.getIcon("Skin.setup"));
        btnEdit.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_edit"));

        btnRemove.setIcon(UIManager.getIcon("Skin.remove"));
        btnRemove.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

        // Call button enabling and its call-or-hangup mode are worked out only for the selected
        // row, the only one showing buttons.
        if (sel) {
            btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));

            UserItem ui = null;
            if (node.getItem().getContactItem() != null && node.getItem().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL
                    && node.getItem().getContactItem().getEntryID() != null) {
                ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(node.getItem().getContactItem().getEntryID()));
            }
            // Disabled when the scheduled contact is the local user, or when a known contact has
            // no available phone; enabled otherwise.
            if (ui != null && ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
                btnCall.setEnabled(false);
            } else if (
                    node.getItem().getContactItem() != null &&
                    node.getItem().getContactItem().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN &&
                    node.getItem().getContactItem().getFirstAvailablePhone() == null) {
                btnCall.setEnabled(false);
            } else {
                btnCall.setEnabled(true);
            }

            // Only the first call in the call manager's list is checked. The number compared is
            // the contact's phone at the stored index, falling back to the item's own number; if
            // that first call is outbound to a matching number the button turns into hangup,
            // otherwise it stays call. actionPerformed reads the action command set here.
            if (Controller.getInstance().getCallManager().getCalls().size() > 0) {
                PhoneNumber number=null;
                ContactItem ci= itemNode.getItem().getContactItem();
                if (ci!=null){
                     number = itemNode.getItem().getContactItem().getPhoneNumByIndex(itemNode.getItem().getPhoneIndex());
                    if (number == null) {
                        number = itemNode.getItem().getPhoneNumber();
                    }
                }else{
                    number = itemNode.getItem().getPhoneNumber();
                }
                CallEntry call =  Controller.getInstance().getCallManager().getCalls().get(0);
                if (call.isOutboundCall() && PhoneNumber.matches(call.getCalledNumber(), number)) {
                     btnCall.setIcon(UIManager.getIcon("iconHangup"));
                    btnCall.setActionCommand("hangup");
                    btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                } else {
                     btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
                    btnCall.setActionCommand("call");
                    btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("make_call"));
                }

            } else {
                btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
                btnCall.setActionCommand("call");
                btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("make_call"));
            }


        }


        setPos(sel, expanded, focus);


    }
    /**
     * Returns the adapter built in the constructor; it expects mouse events in tree coordinates.
     */
    public MouseAdapter getMourseAdapter() {
        return mouseAdp;
    }


    /**
     * "call" dials through the tray pop manager when the item has its own number, otherwise calls
     * the contact's phone at the stored index, doing nothing when that index has no phone. Any
     * other command releases the first call in the manager's list, if one exists. Edit opens the
     * add/edit dialog on this item; remove asks the schedule manager to drop it.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnCall) {
            if (btnCall.getActionCommand().equals("call")) {
                if (itemNode.getItem().getPhoneNumber()!=null){
                    Application.getInstance().getMainWindow().getTrayPopManager().dialScheduleCall();
                 }else if (itemNode.getItem().getContactItem()!=null){
                    PhoneNumber num = itemNode.getItem().getContactItem().getPhoneNumByIndex(itemNode.getItem().getPhoneIndex());
                    if (num!=null){
                        Controller.getInstance().getCallManager().makecall(num, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                    }
                }
            } else {
                if (Controller.getInstance().getCallManager().getCalls().size() > 0) {
                    CallEntry callEntry = Controller.getInstance().getCallManager().getCalls().get(0);
                    Controller.getInstance().getCallManager().releaseCall(callEntry.getConnectionID());
                }
            }
        } else if (evt.getSource() == btnEdit) {
            ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(itemNode.getItem(), Application.getInstance().getMainWindow());
            dialog.setVisible(true);
        } else if (evt.getSource() == btnRemove) {
            Controller.getInstance().getScheduleCallManager().removeScheduledCall(itemNode.getItem());
        }
    }

    /**
     * Selected rows get six nested rounded rings, innermost first, each one pixel further out and
     * fainter, with alphas 250, 209, 168, 127, 86 and 45.
     */
    @Override
    protected void paintComponent(Graphics g) {

        if (sel) {
            Graphics2D g2d = (Graphics2D) g;


            Color[] colors = new Color[6];
            int width = 15;


            // The tree's grandparent is checked for a scroll pane: the right margin is 17 pixels
            // with a visible vertical scrollbar, 2 without, and 15 outside a scroll pane. Example:
            // row width 300 with a scrollbar gives the innermost ring x 6 and width 300 - 17 - 12
            // = 271.
            if (tree.getParent().getParent() instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) tree.getParent().getParent();
                if (sp.getVerticalScrollBar().isVisible()) {
                    width = 17;
                } else {
                    width = 2;
                }
            }

            for (int i = 0; i < colors.length; i++) {
                colors[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(), focusHighLight - (i * (focusHighLight / 6)));
                g2d.setColor(colors[i]);
                GeneralPath border = getBorder(padding - i, padding - i, getWidth() - width - 2 * padding + i * 2, getHeight() - 2 * padding + (i * 2), rd);
                g2d.draw(border);
            }

        }
        // Label painting runs after the rings, so its content lies over them.
        super.paintComponent(g);

    }

    /**
     * Builds a closed rounded rectangle whose right and bottom edges lie on x + width - 1 and y +
     * height - 1. Each corner is a cubic curve whose first control point is its start and second
     * is the square corner, rounding it over rd pixels.
     */
    private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
        GeneralPath borderPath = new GeneralPath();

        borderPath.moveTo(x, y + rd);
        borderPath.curveTo(x, y + rd, x, y, x + rd, y);
        borderPath.lineTo(x + width - 1 - rd, y);
        borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x + width - 1, y + rd);
        borderPath.lineTo(x + width - 1, y + height - 1 - rd);
        borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y + height - 1, x + width - rd - 1, y + height - 1);
        borderPath.lineTo(x + rd, y + height - 1);
        borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y + height - rd - 1);
        borderPath.lineTo(x, y + rd);
        borderPath.closePath();

        return borderPath;
    }


}
