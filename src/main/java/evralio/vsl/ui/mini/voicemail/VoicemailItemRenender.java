/*
 * Draws one voicemail entry as a row of a JTree: collapsed to an icon, name and time, or, when
 * selected, expanded with phone, duration, company, type and four action buttons (play via phone,
 * play via speaker, call or hang up, forward). The constructor builds the child components once.
 * updateStatus refreshes their text, icons and enabled state from a VoicemailItemNode, then setPos
 * places them in a null layout sized from the tree's width. paintComponent gives the selected row
 * a fading rounded border. A MouseAdapter obtained from getMourseAdapter hit-tests pointer
 * coordinates against the button bounds, tracks hover state and tooltips, and forwards clicks to
 * actionPerformed, which calls into the Controller and main window.
 */
package evralio.vsl.ui.mini.voicemail;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.voicemail.model.VoicemailItemNode;
import evralio.vsl.ui.mini.voicemail.model.VoicemailRootNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * Implements ActionListener so that real button clicks and the clicks synthesized by the mouse
 * adapter both arrive at one dispatcher keyed on the event source.
 */
public class VoicemailItemRenender extends JPanel implements ActionListener
{
    private JTree tree;
    /**
     * Inset in pixels of the innermost highlight ring from the panel edges; each of the six rings
     * in paintComponent moves one pixel further out, so the outermost sits at 1.
     */
    public final static int padding = 6;
    /**
     * Selection flag of the row; it switches the layout in setPos, the border in paintComponent,
     * and whether the mouse adapter reacts at all.
     */
    private boolean sel;
    private VoicemailItemNode itemNode;
    /**
     * Base RGB of the highlight rings; paintComponent keeps these channels and varies only the
     * alpha.
     */
    private Color focusColor = new Color(20, 150, 160);

    //focus高亮度 0~255
    private int focusHighLight = 250;

    //圆角半径
    private int rd = 10;
    /**
     * Created once per renderer in the constructor, with its own tooltip dialog; the same instance
     * is handed out by getMourseAdapter each time.
     */
    private MouseAdapter mouseAdp;

    private ColorBorderButton btnPlayViaPhone;
    private ColorBorderButton btnPlayViaSpeaker;
    private ColorBorderButton btnCall;
    private ColorBorderButton btnForward;
    /**
     * Order matters: index i places the button at x = 65 + 45*i in setPos, and the mouse adapter
     * tests the buttons in this order.
     */
    private ColorBorderButton[] buttons = new ColorBorderButton[4];


    private SFGLabel lblPriorityIcon;
    private SFGLabel lblName;
    private SFGLabel lblTime;
    private SFGLabel lblPhone;
    private SFGLabel lblDuration;
    private SFGLabel lblCompany;
    private JSeparator lblSeperator;
    private SFGLabel lblType;
    private SFGLabel lblTypeValue;


    /**
     * tree must be non-null, because updateStatus immediately lays out children from
     * tree.getWidth(). The item's calling number is dereferenced whenever no named contact is
     * found, so it must be present in that case.
     */
    public VoicemailItemRenender(JTree tree, VoicemailItemNode itemNode, boolean sel, boolean expanded, boolean hasFocus)
    {
        this.tree = tree;
        this.itemNode = itemNode;
        this.sel = sel;

        lblPriorityIcon = new SFGLabel();
        lblName = new SFGLabel();
        lblTime = new SFGLabel();
        lblPhone = new SFGLabel();
        lblDuration = new SFGLabel();
        lblCompany = new SFGLabel();
        lblSeperator = new JSeparator();
        lblType = new SFGLabel();
        lblTypeValue = new SFGLabel();
        btnPlayViaPhone = new ColorBorderButton();
        btnPlayViaSpeaker = new ColorBorderButton();
        btnCall = new ColorBorderButton();
        btnForward = new ColorBorderButton();
        buttons[0] = btnPlayViaPhone;
        buttons[1] = btnPlayViaSpeaker;
        buttons[2] = btnCall;
        buttons[3] = btnForward;

        setOpaque(false);

        // Null layout: every child is positioned only by explicit setBounds calls in setPos, so a
        // newly added child needs bounds there or it stays zero-sized.
        setLayout(null);
        add(lblPriorityIcon);
        add(lblName);
        add(lblTime);
        add(lblPhone);
        add(lblDuration);
        add(lblCompany);
        add(lblSeperator);
        add(lblType);
        add(lblTypeValue);

        // The renderer listens to its own buttons so that actionPerformed can tell them apart by
        // source.
        for (ColorBorderButton btn : buttons)
        {
            add(btn);
            btn.addActionListener(this);
        }

        // Fills the labels and lays them out now, so the panel can paint on first use; later
        // renders can call updateStatus again on the same instance.
        updateStatus(tree, itemNode, sel, expanded, hasFocus);

        // The adapter reads the renderer through VoicemailItemRenender.this, so it tests against
        // the tree, node and selection set by the latest updateStatus call.
        this.mouseAdp = new MouseAdapter()
        {
            // btnOld remembers the button the pointer was last over, so the tooltip appears only
            // on a second move over the same button.
            private TreeToolTipDialog dlg = new TreeToolTipDialog();
            private ColorBorderButton btnOld;

            @Override
            public void mouseMoved(MouseEvent evt)
            {
                // Hover tracking runs only for the selected row, the only layout that positions
                // the buttons.
                if (VoicemailItemRenender.this.sel)
                {
                    int x = 0, y = 0;
                    VoicemailRootNode root = (VoicemailRootNode) VoicemailItemRenender.this.tree.getModel().getRoot();
                    // Maps tree coordinates into this row by subtracting 30 pixels for each root
                    // child above it, the collapsed-row height from setPos; x needs no shift.
                    // Example: the item at index 3 gets an offset of 90, so a pointer at tree y
                    // 185 tests as y 95, inside the button band from 85 to 130.
                    y += root.getIndex(VoicemailItemRenender.this.itemNode) * 30;
                    for (int i = 0; i < buttons.length; i++)
                    {

                        // Over button i, that button is marked hovered and every other button is
                        // cleared. Each actual change reports the item's path to the model through
                        // valueForPathChanged; nothing is reported when the hover state is already
                        // correct.
                        if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y))
                        {
                            for (int j = 0; j < buttons.length; j++)
                            {
                                if (i == j)
                                {
                                    if (buttons[j].getMouseIn() == false)
                                    {
                                        buttons[j].setMouseIn(true);
                                        TreePath treePath = new TreePath(new Object[] { root, VoicemailItemRenender.this.itemNode });
                                        VoicemailItemRenender.this.tree.getModel().valueForPathChanged(treePath, VoicemailItemRenender.this.itemNode);
                                    }
                                }
                                else
                                {
                                    if (buttons[j].getMouseIn() == true)
                                    {
                                        buttons[j].setMouseIn(false);
                                        TreePath treePath = new TreePath(new Object[] { root, VoicemailItemRenender.this.itemNode });
                                        VoicemailItemRenender.this.tree.getModel().valueForPathChanged(treePath, VoicemailItemRenender.this.itemNode);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Pointer outside button i: its hover mark is cleared if set, again
                            // reporting to the model only on change.
                            if (buttons[i].getMouseIn() == true)
                            {
                                buttons[i].setMouseIn(false);
                                TreePath treePath = new TreePath(new Object[] { root, VoicemailItemRenender.this.itemNode });
                                VoicemailItemRenender.this.tree.getModel().valueForPathChanged(treePath, VoicemailItemRenender.this.itemNode);
                            }
                        }
                    }

                    // Finds the first hovered button. A move onto a different button only records
                    // it and hides any tooltip. A further move over the same button shows that
                    // button's tooltip at the pointer, unless isShouldShow already returns true.
                    boolean in = false;
                    for (int i = 0; i < buttons.length; i++)
                    {
                        if (buttons[i].getMouseIn() == true)
                        {
                            in = true;
                            if (btnOld != buttons[i])
                            {
                                btnOld = buttons[i];
                                dlg.hideToolTip();
                            }
                            else
                            {
                                if (!dlg.isShouldShow())
                                {
                                    // The event gives tree-relative coordinates, but the dialog is
                                    // placed in screen coordinates, so both are converted first.
                                    int xx = GraphicsTools.getScreenX(VoicemailItemRenender.this.tree, evt.getX());
                                    int yy = GraphicsTools.getScreenY(VoicemailItemRenender.this.tree, evt.getY());

                                    dlg.setLocation(xx, yy);
                                    dlg.showToolTip(buttons[i].getToolTipText(), xx, yy);
                                }
                            }
                            break;
                        }
                    }

                    // hide when the mouse pointor is out of button bounds.
                    if (!in)
                    {
                        dlg.hideToolTip();
                    }
                }
                else
                {
                    // Leaving selection also hides any tooltip still showing from an earlier
                    // hover.
                    dlg.hideToolTip();
                }

            }

            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Only left-button presses on the selected row count; the same 30-pixel-per-row
                // offset as in mouseMoved maps the point into row coordinates.
                if (evt.getButton() == MouseEvent.BUTTON1 && VoicemailItemRenender.this.sel)
                {
                    int x = 0, y = 0;
                    VoicemailRootNode root = (VoicemailRootNode) VoicemailItemRenender.this.tree.getModel().getRoot();
                    y += root.getIndex(VoicemailItemRenender.this.itemNode) * 30;
                    for (int i = 0; i < buttons.length; i++)
                    {
                        // Disabled buttons are skipped, which is how the call and play-via-phone
                        // restrictions set in updateStatus take effect for clicks.
                        if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y) && buttons[i].isEnabled())
                        {
                            for (ActionListener li : buttons[i].getActionListeners())
                            {
                                // Each listener gets a synthetic event whose source is the button
                                // and whose command is empty. actionPerformed picks its branch by
                                // source and reads call or hangup from btnCall's own action
                                // command, so the empty command does not matter.
                                li.actionPerformed(new ActionEvent(buttons[i], 0, ""));
                            }
                        }
                    }
                    // The tooltip is hidden after any left press on the selected row, whether or
                    // not a button was hit.
                    dlg.hideToolTip();
                }
            }

        };

    }

    /**
     * Refreshes the renderer for a node and state, and can be called repeatedly on one instance.
     * Values not reassigned keep their earlier contents: a VM type outside 0 to 2 leaves the
     * previous icons, and the company label is overwritten only when a contact exists.
     */
    public void updateStatus(JTree tree, VoicemailItemNode node, boolean sel, boolean expanded, boolean focus)
    {
        this.tree = tree;
        this.sel = sel;
        this.itemNode = node;

        // VM types 0, 1 and 2 select the private, normal and urgent badges; the same type later
        // picks the icon for the type value.
        if (itemNode.getItem().getVMType() == 0)
        {
            this.lblPriorityIcon.setIcon(UIManager.getIcon("Skin.VoiceMail.Private"));
        }
        else if (itemNode.getItem().getVMType() == 1)
        {
            this.lblPriorityIcon.setIcon(UIManager.getIcon("Skin.VoiceMail.Normal"));
        }
        else if (itemNode.getItem().getVMType() == 2)
        {
            this.lblPriorityIcon.setIcon(UIManager.getIcon("Skin.VoiceMail.Urgent"));
        }

        // Name rule: a contact with a known source and a non-blank full name wins. Otherwise,
        // including a known contact with a blank name, the calling number's display form is shown.
        if (itemNode.getItem().getAssociatedContact() != null && itemNode.getItem().getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN)
        {
            if (itemNode.getItem().getAssociatedContact() != null && itemNode.getItem().getAssociatedContact().getContactFullName() != null && itemNode.getItem().getAssociatedContact().getContactFullName().trim().length() > 0)
            {
                this.lblName.setText(itemNode.getItem().getAssociatedContact().getContactFullName());
            }
            else
            {
                this.lblName.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
            }
            
        }
        else
        {
            this.lblName.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
        }

        this.lblTime.setText(Controller.getInstance().getDictionary().getDateTimeString(itemNode.getItem().getDate()));

        // Everything below only feeds the expanded layout, so it is computed only when the row is
        // selected.
        if (sel)
        {
            this.btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
            // 判断拨打按钮是否可用，通讯录中该联系人没联系电话时无效
            // 判断拨打按钮是否可用，拨打本机时无效(只对用户成效)
            UserItem ui = null;
            // An internal contact's entry ID is parsed as a user ID. A non-numeric ID or any
            // exception from the lookup is swallowed and leaves ui null, which skips the self-call
            // check.
            if (node.getItem().getAssociatedContact() != null && node.getItem().getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                try
                {
                    ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(node.getItem().getAssociatedContact().getEntryID()));
                }
                catch (Exception e)
                {
                }
            }
            // Call is disabled when the contact is the local user, or when a contact exists but
            // has no available phone. A voicemail without a contact keeps the button enabled and
            // dials the calling number.
            if (ui != null && ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
            {
                this.btnCall.setEnabled(false);
            }
            //判断通讯录中该联系人没联系电话则不能拨号
            else if (node.getItem().getAssociatedContact() != null && node.getItem().getAssociatedContact().getFirstAvailablePhone() == null)
            {
                this.btnCall.setEnabled(false);
            }
            else
            {
                this.btnCall.setEnabled(true);
            }
            // 判断挂断按钮
            if (Controller.getInstance().getCallManager().getCalls().size() > 0)
            {
                PhoneNumber number = null;
                ContactItem ci = itemNode.getItem().getAssociatedContact();
                if (ci != null)
                {
                    number = itemNode.getItem().getAssociatedContact().getFirstAvailablePhone();
                    if (number == null)
                    {
                        number = itemNode.getItem().getCallingNumber();
                    }
                }
                else
                {
                    number = itemNode.getItem().getCallingNumber();
                }
                
                CallEntry call = Controller.getInstance().getCallManager().getCalls().get(0);
                if (call.isOutboundCall() && PhoneNumber.matches(call.getCalledNumber(), number))
                {
                    btnCall.setIcon(UIManager.getIcon("iconHangup"));
                    btnCall.setActionCommand("hangup");
                    btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                }
                else
                {
                    btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
                    btnCall.setActionCommand("call");
                    btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
                }
            }
            else
            {
                btnCall.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
                btnCall.setActionCommand("call");
                btnCall.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
            }

         // 本机转接voicemail无法播放，故按钮锁定
            if (Controller.getInstance().getUserManager().getLocalUser().getForwardedNum() != null
                  && CallManager.isVoicemailNumber(Controller.getInstance().getUserManager().getLocalUser()
                    .getForwardedNum()))
            {
                this.btnPlayViaPhone.setEnabled(false);
            }
            else
            {
                this.btnPlayViaPhone.setEnabled(true);
            }
            
            
            

            // The phone line prefers the contact's first available phone and falls back to the
            // calling number.
            ContactItem ci = itemNode.getItem().getAssociatedContact();
            if (ci != null)
            {
                if (ci.getFirstAvailablePhone() != null)
                {
                    this.lblPhone.setText(ci.getFirstAvailablePhone().getDisplayNumber());
                }
                else
                {
                    this.lblPhone.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
                }
            }
            else
            {
                this.lblPhone.setText(itemNode.getItem().getCallingNumber().getDisplayNumber());
            }

            // getTalkTime decides how -1, 0 and positive durations appear.
            this.lblDuration.setText(getTalkTime(itemNode.getItem().getDuration()));

            if (ci != null)
            {
                this.lblCompany.setText(ci.getContactCompany());
            }

            this.lblSeperator.setOpaque(true);
            this.lblSeperator.setBackground(UIManager.getColor("SeperatorColor"));

            this.lblType.setText(Controller.getInstance().getDictionary().getPhrase("voicemail_type"));
            // The type value pairs an icon chosen by VM type with the group name; for any other
            // type, both keep their earlier values.
            if (itemNode.getItem().getVMType() == 0)
            {
                this.lblTypeValue.setIcon(UIManager.getIcon("Skin.VoiceMail.Message"));
                this.lblTypeValue.setText(itemNode.getItem().getGroupName());
            }
            else if (itemNode.getItem().getVMType() == 1)
            {
                this.lblTypeValue.setIcon(UIManager.getIcon("Skin.VoiceMail.Live"));
                this.lblTypeValue.setText(itemNode.getItem().getGroupName());
            }
            else if (itemNode.getItem().getVMType() == 2)
            {
                this.lblTypeValue.setIcon(UIManager.getIcon("Skin.iconConferenceWindow"));
                this.lblTypeValue.setText(itemNode.getItem().getGroupName());
            }

            this.btnPlayViaPhone.setIcon(UIManager.getIcon("Skin.VoiceMail.PlayPhone"));
            this.btnPlayViaSpeaker.setIcon(UIManager.getIcon("Skin.VoiceMail.PlaySpeaker"));
            this.btnForward.setIcon(UIManager.getIcon("Skin.VoiceMail.Forward"));

            this.btnPlayViaPhone.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone"));
            this.btnPlayViaSpeaker.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_speakers"));
            this.btnForward.setToolTipText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward"));

        }
        // Runs for both states and reads tree.getWidth() each time, so the layout follows tree
        // resizes on every update.
        setPos(sel, expanded, focus);

    }

    /**
     * Sets text colors by priority, then positions the children for the expanded or collapsed
     * layout. Priority 0 paints all text red and priority 1 a light blue; any other priority keeps
     * the colors set previously.
     */
    private void setPos(boolean sel, boolean expanded, boolean focus)
    {
        if (itemNode.getItem().getPriority() == 0)
        {
            lblName.setForeground(Color.red);
            lblTime.setForeground(Color.red);
            lblPhone.setForeground(Color.red);
            lblDuration.setForeground(Color.red);
            lblCompany.setForeground(Color.red);
            lblSeperator.setForeground(Color.red);
            lblType.setForeground(Color.red);
            lblTypeValue.setForeground(Color.red);
        }
        else if (itemNode.getItem().getPriority() == 1)
        {
            lblName.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblTime.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblPhone.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblDuration.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblCompany.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblSeperator.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblType.setForeground(new Color(0x78, 0xdc, 0xf0));
            lblTypeValue.setForeground(new Color(0x78, 0xdc, 0xf0));
        }

        // Expanded rows use a left column at x 50 and a right column 150 pixels in from the tree's
        // right edge. Example: a tree width of 400 gives a name 190 pixels wide at x 50, and time
        // at x 250 with width 140.
        if (sel)
        {
            lblPriorityIcon.setVisible(true);
            lblName.setVisible(true);
            lblTime.setVisible(true);
            lblPhone.setVisible(true);
            lblDuration.setVisible(true);
            lblCompany.setVisible(true);
            lblSeperator.setVisible(true);
            lblType.setVisible(true);
            lblTypeValue.setVisible(true);
            lblPriorityIcon.setBounds(10, 0, 40, 30);
            lblName.setBounds(50, 5, tree.getWidth() - 210, 15);
            lblTime.setBounds(tree.getWidth() - 150, 5, 140, 15);
            lblPhone.setBounds(50, 20, 150, 15);
            lblDuration.setBounds(tree.getWidth() - 150, 20, 140, 15);
            lblCompany.setBounds(50, 35, 150, 15);
            lblSeperator.setBounds(50, 51, tree.getWidth() - 95, 1);
            lblType.setBounds(50, 65, 100, 15);
            lblTypeValue.setBounds(143, 55, 150, 32);

            // The buttons sit in one row at y 85, 45 pixels square, at x = 65, 110, 155 and 200
            // for indexes 0 to 3, with a corner radius of 3.
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].setRd(3);
                buttons[i].setBounds(65 + 45 * i, 85, 45, 45);
            }
        }
        else
        {
            // Collapsed rows show only icon, name and time within 30 pixels, the row height the
            // mouse adapter assumes for every row above.
            lblPriorityIcon.setVisible(true);
            lblName.setVisible(true);
            lblTime.setVisible(true);
            lblPhone.setVisible(false);
            lblDuration.setVisible(false);
            lblCompany.setVisible(false);
            lblSeperator.setVisible(false);
            lblType.setVisible(false);
            lblTypeValue.setVisible(false);
            lblPriorityIcon.setBounds(10, 0, 40, 30);
            lblName.setBounds(50, 2, tree.getWidth() - 210, 26);
            lblTime.setBounds(tree.getWidth() - 150, 5, 140, 15);
        }

    }

    /**
     * Paints the selection glow before the children. The right edge leaves room for the scroll
     * bar: 17 pixels when the enclosing scroll pane's vertical bar is visible, 2 when it is
     * hidden, and 15 when the tree's grandparent is not a JScrollPane.
     */
    protected void paintComponent(Graphics g)
    {
        if (sel)
        {
            Graphics2D g2d = (Graphics2D) g;

            Color[] colArr = new Color[6];
            int width = 15;//滚动条宽度
            if (this.tree.getParent().getParent() instanceof JScrollPane)
            {
                JScrollPane sp = (JScrollPane) this.tree.getParent().getParent();
                if (sp.getVerticalScrollBar().isVisible())
                {
                    width = 17;
                }
                else
                {
                    width = 2;
                }
            }
            // Six rings, each one pixel further out on every side and more transparent. Example: a
            // panel 300 by 140 with the scroll bar visible gives ring 0 at (6,6) sized 271 by 128,
            // and ring 5 at (1,1) sized 281 by 138.
            for (int i = 0; i < colArr.length; i++)
            {
                colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(), focusHighLight - i * (focusHighLight / 6));

                g2d.setColor(colArr[i]);

                GeneralPath border = getBorder(padding - i, padding - i, this.getWidth() - width - 2 * padding + i * 2, this.getHeight() - 2 * padding + i * 2, rd);
                g2d.draw(border);

            }

        }
        // The panel is not opaque, so the super call does not fill the background over the rings;
        // the children are painted afterwards by paintChildren.
        super.paintComponent(g);
    }

    /**
     * Builds a closed rounded rectangle that fits within width by height pixels from (x, y); the
     * -1 terms keep the right and bottom strokes inside that box. Each corner is a cubic curve
     * whose second control point is the corner itself.
     */
    private GeneralPath getBorder(int x, int y, int width, int height, int rd)
    {
        GeneralPath borderPath = new GeneralPath();
        borderPath.moveTo(x, y + rd);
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
     * The adapter handles both moved and pressed events, so it has to be registered as both a
     * mouse listener and a motion listener to give hover and clicks.
     */
    public MouseAdapter getMourseAdapter()
    {
        return this.mouseAdp;
    }

    /**
     * Dispatches by event source, for real clicks and for clicks synthesized by the mouse adapter
     * alike.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == btnCall)
        {

            // Dial target: the contact's first available phone, or the calling number if there is
            // no contact, no phone, or a phone whose pure number is blank.
            PhoneNumber number = null;
            ContactItem ci = itemNode.getItem().getAssociatedContact();
            if (ci != null)
            {
                number = itemNode.getItem().getAssociatedContact().getFirstAvailablePhone();
                if (number == null || number.getPureNumber().trim().length() == 0)
                {
                    number = itemNode.getItem().getCallingNumber();
                }
            }
            else
            {
                number = itemNode.getItem().getCallingNumber();
            }

            // The action command set by updateStatus decides the mode. In hangup mode, the first
            // call in the list is released, which is the same call updateStatus checked.
            if (btnCall.getActionCommand().equals("call"))
            {
                Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "btnCall pressed");
                Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed", "try to dial:" + number.getCanonicalNumber());
                Controller.getInstance().getCallManager().makecall(number, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
            }
            else
            {
                if (Controller.getInstance().getCallManager().getCalls().size() > 0)
                {
                    CallEntry callEntry = Controller.getInstance().getCallManager().getCalls().get(0);
                    Controller.getInstance().getCallManager().releaseCall(callEntry.getConnectionID());
                }
            }
        }
        else if (evt.getSource() == btnForward)
        {
            // Forwarding only works through the mini main window; with any other main window, the
            // click does nothing.
            if (Application.getInstance().getMainWindow() instanceof MiniMainWindow)
            {
                MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                mw.getVoicemailPanel().showForward(itemNode.getItem());
            }
        }
        else if (evt.getSource() == btnPlayViaPhone)
        {
            Controller.getInstance().getVoiceMailManager().playVoicemailViaPhone(itemNode.getItem());
        }
        else if (evt.getSource() == btnPlayViaSpeaker)
        {
            Application.getInstance().getMainWindow().getTrayPopManager().showPlayVM(itemNode.getItem());
        }
    }

    /**
     * Formats a duration in seconds. -1 gives an empty string and 0 gives the dictionary's
     * missed-call phrase. Other values are added to the time parsed from 00:00:00 and formatted as
     * HH:mm:ss, so 125 gives 00:02:05. Because HH is the hour of the day, 90000 seconds wraps to
     * 01:00:00. The trailing 00:00:00 is returned only if parsing fails.
     */
    private String getTalkTime(long talkTime)
    {
        if (talkTime == -1)
        {
            return "";
        }
        else if (talkTime == 0)
        {
            return Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_missed");
        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            try
            {
                Date t = sdf.parse("00:00:00");
                return sdf.format(new Date(t.getTime() + talkTime * 1000));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        return "00:00:00";
    }

}
