/*
 * Renders one conference row in a tree. An unselected row shows only the name. A selected row also
 * shows the schedule text and three icon buttons (start or stop, edit, remove), drawn inside a
 * fading rounded highlight. A tree cell renderer is only stamped while painting, so its buttons
 * get no events of their own; the tree forwards mouse events through getMouseAdapter instead. The
 * adapter rebuilds where the row sits, hit-tests the buttons, sets hover state and shows tooltips.
 * On a left press it fires the button listeners, which lead into actionPerformed, where the
 * Controller starts, stops, edits or removes the conference.
 */
package evralio.vsl.ui.mini.conference.renderers;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.conference.model.ConferenceRootNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceSubMenuNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class MyConferenceNodeRenderer extends JPanel implements ActionListener {

    private JTree tree;
    /**
     * Inset in pixels of the innermost highlight ring; each further ring grows one pixel outward.
     */
    public static final int padding = 6;
    private boolean sel;
    private MyConferenceNode node;
    private MouseAdapter mouseAdp;
    private JLabel lblName;
    private JLabel lblScheduledTIme;
    private ColorBorderButton btnStart;
    private ColorBorderButton btnEdit;
    private ColorBorderButton btnRemove;
    /**
     * Holds the same three buttons in the order start, edit, remove; the index also fixes each
     * button's x in setPos (20 + 45 * i).
     */
    private ColorBorderButton[] buttons = new ColorBorderButton[3];
    private java.awt.Color focusColor = new java.awt.Color(20, 150, 160);
    /**
     * Alpha of the first ring; each of the six rings drops by 250 / 6 = 41, giving 250, 209, 168,
     * 127, 86, 45.
     */
    private int focusHighLight = 250;
    /**
     * Corner radius passed to getBorder.
     */
    private int rd = 10;

    public MyConferenceNodeRenderer(JTree tree, MyConferenceNode node, boolean sel, boolean expanded, boolean focus) {
        this.tree = tree;
        this.sel = sel;
        this.node = node;
        lblName = new JLabel();
        lblScheduledTIme = new JLabel();
        btnStart = new ColorBorderButton();
        btnEdit = new ColorBorderButton();
        btnRemove = new ColorBorderButton();
        // A null layout lets setPos place every child by absolute bounds.
        setLayout(null);
        setOpaque(false);
        add(lblName);
        add(lblScheduledTIme);
        add(btnStart);
        add(btnEdit);
        add(btnRemove);

        // The array must be filled before updateStatus runs, because setPos iterates over it.
        buttons[0] = btnStart;
        buttons[1] = btnEdit;
        buttons[2] = btnRemove;
        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i]);
            buttons[i].setRd(3);
            // mousePressed calls these listeners directly, so this registration is what routes
            // forwarded presses into actionPerformed.
            buttons[i].addActionListener(this);
        }
        updateStatus(node, sel, expanded, focus);
        mouseAdp = new MouseAdapter() {
            // One tooltip dialog serves every move on this renderer. btnOld remembers the last
            // hovered button, so moving onto another button first hides the old tip.
            private TreeToolTipDialog dlg = new TreeToolTipDialog();
            private ColorBorderButton btnOld;
            @Override
            public void mouseMoved(MouseEvent evt) {
                // Only a selected row shows buttons, so moves over any other row are ignored.
                if (MyConferenceNodeRenderer.this.sel) {
                    int x = 0;
                    int y = 0;
                    // The node must sit two levels down (root, then a MyConferenceSubMenuNode
                    // group, then this node), or these casts throw ClassCastException.
                    ConferenceRootNode root = (ConferenceRootNode) MyConferenceNodeRenderer.this.node.getParent().getParent();
                    MyConferenceSubMenuNode gpNode = (MyConferenceSubMenuNode) MyConferenceNodeRenderer.this.node.getParent();
                    int gpIndex = root.getIndex(gpNode);
                    // Rebuilds this row's top y in tree coordinates: 40 px per group header above,
                    // plus 30 px per child of each expanded earlier group. Example: node index 1
                    // in the third group, first group expanded with 2 children, second collapsed:
                    // 40 + 60 + 40 + 40 + 30 = 210. These constants must match the real row
                    // heights, or every hit test shifts. x is the row's indent, taken from the
                    // tree, so button bounds are compared within the row.
                    for (int i = 0; i < gpIndex; i++) {
                        y += 40;
                        TreePath path = new TreePath(new Object[]{root, root.getChildAt(i)});
                        if (tree.isExpanded(path)) {
                            y += 30 * root.getChildAt(i).getChildCount();
                        }
                    }
                    y += 40;
                    y += gpNode.getIndex(MyConferenceNodeRenderer.this.node) * 30;
                    // getPathBounds returns null when the path is not visible, and the row indent
                    // then stays 0.
                    Rectangle rowBounds = tree.getPathBounds(new TreePath(new Object[]{root, gpNode, MyConferenceNodeRenderer.this.node}));
                    if (rowBounds != null)
                        x = rowBounds.x;
                    for (int i = 0; i < buttons.length; i++) {
                        // Tree coordinates minus the row origin give panel coordinates, where the
                        // button bounds live. Example: origin (40, 210) and a pointer at (110,
                        // 250) give (70, 40), which lies inside btnEdit (x 65–110, y 35–80).
                        if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {
                            // Exactly one button is marked as hovered; the others are cleared.
                            for (int j = 0; j < buttons.length; j++) {
                                if (i == j) {
                                    buttons[j].setMouseIn(true);
                                } else {
                                    buttons[j].setMouseIn(false);
                                }
                            }
                            TreePath treePath = new TreePath(new Object[]{root, gpNode, MyConferenceNodeRenderer.this.node});
                            // Reports the node as changed to the tree model, so listeners such as
                            // the tree can redraw the row with its new hover state.
                            tree.getModel().valueForPathChanged(treePath, MyConferenceNodeRenderer.this.node);
                        } else {
                            // A change is reported only when a button actually loses hover, not on
                            // every move outside it.
                            if (buttons[i].getMouseIn()) {
                                buttons[i].setMouseIn(false);
                                TreePath treePath = new TreePath(new Object[]{root, gpNode, MyConferenceNodeRenderer.this.node});
                                tree.getModel().valueForPathChanged(treePath, MyConferenceNodeRenderer.this.node);
                            }
                        }
                    }
                    
                    boolean in = false;
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getMouseIn()) {
                            in = true;
                            // The first move onto a different button only records it and hides the
                            // old tip. A later move on the same button shows the tip at the
                            // pointer, unless dlg.isShouldShow() is true.
                            if(btnOld != buttons[i]){
                                
                                btnOld = buttons[i] ;
                                dlg.hideToolTip();
                                break;
                            }
                            if(dlg.isShouldShow()) break;
                            // These values go to dlg.setLocation and showToolTip, so the dialog
                            // appears at the pointer's position.
                            int xx = GraphicsTools.getScreenX(tree, evt.getX());
                            int yy = GraphicsTools.getScreenY(tree, evt.getY());
                            dlg.setLocation(xx,yy);
                            dlg.showToolTip(buttons[i].getToolTipText(),xx,yy);
                            break;
                        }
                    }
                    // Once the pointer is over no button, any tooltip is hidden.
                    if(!in){
                        dlg.hideToolTip();
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (MyConferenceNodeRenderer.this.sel) {
                        int x = 0;
                        int y = 0;
                        ConferenceRootNode root = (ConferenceRootNode) MyConferenceNodeRenderer.this.node.getParent().getParent();
                        MyConferenceSubMenuNode gpNode = (MyConferenceSubMenuNode) MyConferenceNodeRenderer.this.node.getParent();
                        int gpIndex = root.getIndex(gpNode);
                        // This is the same row-position rebuild as in mouseMoved; both copies must
                        // change together.
                        for (int i = 0; i < gpIndex; i++) {
                            y += 40;
                            TreePath path = new TreePath(new Object[]{root, root.getChildAt(i)});
                            if (tree.isExpanded(path)) {
                                y += 30 * root.getChildAt(i).getChildCount();
                            }
                        }
                        y += 40;
                        y += gpNode.getIndex(MyConferenceNodeRenderer.this.node) * 30;
                        Rectangle rowBounds = tree.getPathBounds(new TreePath(new Object[]{root, gpNode, MyConferenceNodeRenderer.this.node}));
                        if (rowBounds != null)
                            x = rowBounds.x;
                        for (int i = 0; i < buttons.length; i++) {
                            // Disabled buttons are skipped. Each listener gets a synthetic
                            // ActionEvent with the button as source, which is how actionPerformed
                            // tells the buttons apart.
                            if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y) && buttons[i].isEnabled()) {
                                for (ActionListener li : buttons[i].getActionListeners()) {
                                    li.actionPerformed(new ActionEvent(buttons[i], 0, ""));
                                }
                            }
                        }
                        dlg.hideToolTip();
                    }
                }
            }
        };
    }

    /**
     * Lets one renderer be reused for another node. The schedule text is the permanent phrase for
     * a permanent conference, otherwise the next start time, or the expired phrase when there is
     * none.
     */
    public void updateStatus(MyConferenceNode node, boolean sel, boolean expanded, boolean focus) {
        this.sel = sel;
        this.node = node;
        lblName.setText(this.node.getItem().getConferenceName());
        if (node.getItem().isPermanentConf()) {
            lblScheduledTIme.setText(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
        } else {
            Date dt = node.getItem().getNextConferenceTime();
            if (dt != null) {
                lblScheduledTIme.setText(Controller.getInstance().getDictionary().getDateTimeString(dt));
            } else {
                lblScheduledTIme.setText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_expired"));
            }
        }
        
        // Icons and tooltips are set only for a selected row. An unselected row keeps its old
        // ones, but setPos hides them.
        if (sel) {
            // Room status 0 shows start and any other value shows stop; actionPerformed uses the
            // same test, so the icon and the action agree.
            if(node.getItem().getRoomStatus() == 0){
                btnStart.setIcon(UIManager.getIcon("Skin.conferenceStart"));
                btnStart.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
            }else{
                btnStart.setIcon(UIManager.getIcon("Skin.conferenceStop"));
                btnStart.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title"));
            }
            
            btnEdit.setIcon(UIManager.getIcon("Skin.setup"));
            btnEdit.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
            btnRemove.setIcon(UIManager.getIcon("Skin.remove"));
            btnRemove.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        }
        
        // The selected flag changes the layout, so positions are recomputed after every update.
        setPos();
    }

    private void setPos() {
        if (sel) {
            lblName.setVisible(true);
            lblScheduledTIme.setVisible(true);
            // Selected layout: name at y 10, schedule at y 25, and three 45-pixel buttons in a row
            // at y 35, at x 20, 65 and 110.
            lblName.setBounds(10, 10, 250, 15);
            lblScheduledTIme.setBounds(20, 25, 350, 15);
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setVisible(true);
                buttons[i].setBounds(20 + 45 * i, 35, 45, 45);
            }
        } else {
            lblName.setVisible(true);
            lblScheduledTIme.setVisible(false);
            for(int i=0;i<buttons.length;i++){
                buttons[i].setVisible(false);
            }
            // Unselected layout shows only the name, 20 pixels high, at y 2.
            lblName.setBounds(10, 2, 250, 20);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Draws six rounded rings from the innermost, most opaque one outward, each one pixel
        // larger and more transparent. Space is reserved on the right: 17 pixels when the tree's
        // scroll pane shows a vertical bar, 2 when it doesn't, and 15 when the tree is not in a
        // scroll pane. Example: a 300-pixel-wide panel with a visible bar gives the first ring a
        // width of 300 - 17 - 12 = 271.
        if (sel) {
            Graphics2D g2d = (Graphics2D) g;
            Color[] colArr = new Color[6];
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
                GeneralPath border = getBorder(padding - i, padding - i, getWidth() - width - 2 * padding + i * 2, getHeight() - 2 * padding + i * 2, rd);
                g2d.draw(border);
            }
        }
        // With setOpaque(false) the super call fills no background, so the rings drawn first stay
        // visible.
        super.paintComponent(g);
    }

    /**
     * Builds a closed rounded rectangle from straight edges joined by cubic curves at the corners.
     * The right and bottom edges sit at x + width - 1 and y + height - 1. Callers pass this.rd, so
     * the parameter and the field give the same radius.
     */
    private java.awt.geom.GeneralPath getBorder(int x, int y, int width, int height, int rd) {
        java.awt.geom.GeneralPath borderPath = new java.awt.geom.GeneralPath();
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

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnStart) {
            try {
                // Start or stop is chosen by the same room-status test as the icon. Exceptions are
                // logged here and not passed on.
                if (node.getItem().getRoomStatus() == 0) {
                    Controller.getInstance().getConferenceManagerNew().startConference(node.getItem());
                }else{
                    Controller.getInstance().getConferenceManagerNew().stopConference(node.getItem(), 0);
                }
                
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }

        } else if (evt.getSource() == btnEdit) {
            // The main window must be a MiniMainWindow. The conference is resynchronized before
            // its editor opens.
            MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
            Controller.getInstance().getConferenceManagerNew().reSychConference(node.getItem()); 
            mw.getConferencePanel().showAddEditConference(node.getItem());
        } else if (evt.getSource() == btnRemove) {
            Controller.getInstance().getConferenceManagerNew().removeConference(node.getItem()); 
            
        }
    }
    /**
     * For hover and clicks to work, the tree must register this adapter both as a mouse listener
     * and as a mouse-motion listener, since mouseMoved needs the latter.
     */
    public MouseAdapter getMouseAdapter(){
        return mouseAdp;
    }
}
