/*
 * Renders one sent-fax job as a row of a JTree and lets the user act on it. The constructor builds
 * the labels and three buttons, then calls updateStatus, which fills the text from the node's
 * SpoolJob and ends with setPos to place everything by absolute bounds. A selected row shows extra
 * detail lines, View/Report/Remove buttons and a fading rounded outline; an unselected row shows
 * only name, time and status. Because a tree only paints renderer components, the adapter from
 * getMourseAdapter does the hit-testing on tree coordinates, tracks hover, shows tooltips and
 * forwards clicks to actionPerformed. updateStatus reassigns tree, sel and itemNode, which
 * painting and mouse handling read, so one instance can be reused for another row.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.jni.Browser;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.fax.model.SentItemNode;
import evralio.vsl.ui.mini.fax.model.SentRootNode;
import evralio.vsl.ui.myportal.fax.DateSelectionDialog;
import evralio.vsl.ui.myportal.fax.FaxViewer;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * implements Tree row renderer
 * rendering each item report with preview and buttons
 * in case this item is selected
 * otherwise,rendering just title and status
 */
public class SentItemRenender extends JPanel implements ActionListener {
    /**
     * Tree being rendered into; its width drives the layout and its model root gives this row's
     * index for mouse hit-testing.
     */
    private JTree tree;

    public static final int padding = 6;

    /**
     * True when the row is selected; it picks the detailed layout, enables the outline painting
     * and gates every mouse reaction.
     */
    private boolean sel;

    private SentItemNode itemNode;

    private Color focusColor = new Color(20, 150, 160);

    /**
     * Alpha of the innermost outline ring; each of the six rings drops by 250/6 = 41, giving 250,
     * 209, 168, 127, 86 and 45.
     */
    private int focusHighLight = 250;

    /**
     * Corner radius handed to getBorder for the selection outline.
     */
    private int rd = 10;

    private SFGLabel lblName;
    private SFGLabel lblTime;
    private SFGLabel lblPhone;
    private SFGLabel lblPages;
    private SFGLabel lblGroup;
    private SFGLabel lblValGroup;
    private SFGLabel lblStatus;
    private SFGLabel lblValStatus;

    private ColorBorderButton btnView;
    private ColorBorderButton btnReport;
    private ColorBorderButton btnRemove;
    /**
     * The index order View, Report, Remove sets both each button's x position (65 + 45 * index)
     * and the order of hit-testing.
     */
    private ColorBorderButton buttons[] = new ColorBorderButton[3];

    private MouseAdapter mouseAdp;

    public SentItemRenender(JTree tree, SentItemNode itemNode,
                            boolean sel, boolean expanded, boolean hasFocus) {
        super();

        this.tree = tree;
        this.itemNode = itemNode;
        this.sel = sel;

        lblName = new SFGLabel();
        lblTime = new SFGLabel();
        lblPhone = new SFGLabel();
        lblPages = new SFGLabel();
        lblGroup = new SFGLabel();
        lblValGroup = new SFGLabel();
        lblStatus = new SFGLabel();
        lblValStatus = new SFGLabel();

        lblTime.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPages.setHorizontalAlignment(SwingConstants.RIGHT);
        lblValGroup.setHorizontalAlignment(SwingConstants.RIGHT);
        lblValStatus.setHorizontalAlignment(SwingConstants.RIGHT);

        btnView = new ColorBorderButton();
        btnReport = new ColorBorderButton();
        btnRemove = new ColorBorderButton();

        buttons[0] = btnView;
        buttons[1] = btnReport;
        buttons[2] = btnRemove;

        setOpaque(false);
        setLayout(null);
        add(lblName);
        add(lblTime);
        add(lblPhone);
        add(lblPages);
        add(lblGroup);
        add(lblValGroup);
        add(lblStatus);
        add(lblValStatus);
        for (ColorBorderButton btn : buttons) {
            add(btn);
            btn.addActionListener(this);
        }
        updateStatus(tree, itemNode, sel, expanded, hasFocus);
        mouseAdp = new MouseAdapter() {
            // The adapter's own tooltip dialog, since a painted renderer button never shows a
            // Swing tooltip by itself.
            private TreeToolTipDialog dlg = new TreeToolTipDialog();
            // Last hovered button: moving onto a new button only records it and hides the tooltip,
            // and a later move over the same button shows the tooltip.
            private ColorBorderButton btnOld;

            @Override
            public void mouseMoved(MouseEvent evt) {
                // Only the selected row reacts, because only then are the buttons visible.
                if (SentItemRenender.this.sel) {
                    int x = 0;
                    int y = 0;
                    SentRootNode root = (SentRootNode) SentItemRenender.this.tree.getModel().getRoot();
                    int index = root.getIndex(SentItemRenender.this.itemNode);
                    // Turns tree coordinates into row coordinates by assuming 40 pixels per row
                    // index; x needs no shift. Example: index 2, event at (120, 155) becomes (120,
                    // 75), inside Report's bounds x 110–155, y 70–115.
                    y += index * 40;

                    // Each button is set hovered or not, and the model is notified only when a
                    // flag actually changes, so repeated moves inside one button fire no further
                    // model events.
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {
                            for (int j = 0; j < buttons.length; j++) {
                                if (i == j) {
                                    if (!buttons[j].getMouseIn()) {
                                        buttons[j].setMouseIn(true);
                                        TreePath treePath = new TreePath(new Object[]{root, SentItemRenender.this.itemNode});
                                        // Reports the root/item path as changed, with the node
                                        // itself as the new value, so listeners on the model can
                                        // redraw the row with the new hover look.
                                        SentItemRenender.this.tree.getModel().valueForPathChanged(treePath, SentItemRenender.this.itemNode);
                                    }
                                } else {
                                    if (buttons[j].getMouseIn()) {
                                        buttons[j].setMouseIn(false);
                                        TreePath treePath = new TreePath(new Object[]{root, SentItemRenender.this.itemNode});
                                        SentItemRenender.this.tree.getModel().valueForPathChanged(treePath, SentItemRenender.this.itemNode);
                                    }
                                }
                            }
                        } else {
                            if (buttons[i].getMouseIn()) {
                                buttons[i].setMouseIn(false);
                                TreePath treePath = new TreePath(new Object[]{root, SentItemRenender.this.itemNode});
                                SentItemRenender.this.tree.getModel().valueForPathChanged(treePath, SentItemRenender.this.itemNode);
                            }
                        }
                    }
                    // After the hover flags are settled, only the first hovered button is
                    // considered for the tooltip; if none is hovered the tooltip is hidden.
                    boolean in = false;
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].getMouseIn()) {
                            in = true;
                            if (btnOld != buttons[i]) {
                                btnOld = buttons[i];
                                dlg.hideToolTip();
                            } else {
                                if (!dlg.isShouldShow()) {
                                    // The tooltip is placed at the pointer, converted from tree
                                    // coordinates to screen coordinates.
                                    int xx = GraphicsTools.getScreenX(SentItemRenender.this.tree, evt.getX());
                                    int yy = GraphicsTools.getScreenY(SentItemRenender.this.tree, evt.getY());
                                    dlg.setLocation(xx, yy);
                                    dlg.showToolTip(buttons[i].getToolTipText(), xx, yy);
                                }
                            }
                            break;
                        }
                    }
                    if (!in) {
                        dlg.hideToolTip();
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                // Only left-button presses trigger actions.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (SentItemRenender.this.sel) {
                        int x = 0;
                        int y = 0;
                        SentRootNode root = (SentRootNode) SentItemRenender.this.tree.getModel().getRoot();
                        int index = root.getIndex(SentItemRenender.this.itemNode);
                        // Same 40-pixels-per-index row offset as in mouseMoved, so a press lands
                        // on the button that is highlighted.
                        y += index * 40;
                        for (int i = 0; i < buttons.length; i++) {
                            if (buttons[i].getBounds().contains(evt.getX() - x, evt.getY() - y)) {
                                // Disabled buttons are skipped; enabled ones get a synthetic
                                // ActionEvent (id 0, empty command) passed to each of their
                                // listeners, which include this renderer, so the press ends in
                                // actionPerformed.
                                if (buttons[i].isEnabled()) {
                                    for (ActionListener listener : buttons[i].getActionListeners()) {
                                        listener.actionPerformed(new ActionEvent(buttons[i], 0, ""));
                                    }
                                }
                            }
                        }
                        // Any left press on the selected row hides the tooltip, whether or not it
                        // hit a button.
                        dlg.hideToolTip();
                    }
                }
            }
        };
    }

    /**
     * Refills this renderer for the given node so one instance can serve many rows; it must run
     * before painting or mouse handling, which read the fields it sets.
     */
    public void updateStatus(JTree tree, SentItemNode itemNode, boolean sel, boolean expanded, boolean hasFocus) {
        this.tree = tree;
        this.sel = sel;
        this.itemNode = itemNode;

        // Name choice: a multi-recipient job shows a fixed phrase; otherwise the first document's
        // contact full name is used if the contact exists, has a known source and a non-blank
        // name, else that document's recipient number. With no documents, lblName keeps its text
        // from an earlier call.
        if (itemNode.getItem().isMultiDest()) {

            lblName.setText(Controller.getInstance().getDictionary().getPhrase("spooling_multiple_recipients"));

        } else if (itemNode.getItem().get_documents()!=null && itemNode.getItem().get_documents().size() > 0) {
            SpoolDocument doc = (SpoolDocument) itemNode.getItem().get_documents().get(0);
            if (doc.get_spoolRecipientContact() != null && doc.get_spoolRecipientContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN && !doc.get_spoolRecipientContact().getContactFullName().trim().equals("")) {
                lblName.setText(doc.get_spoolRecipientContact().getContactFullName());
            } else {
                lblName.setText(doc.get_spoolRecipientAddress().getDisplayNumber());
            }
        }

        lblTime.setText(Controller.getInstance().getDictionary().getDateTimeString(itemNode.getItem().getJobDate()));
        lblStatus.setText(Controller.getInstance().getDictionary().getPhrase("service_status") + ":");
        lblValStatus.setText(SpoolJob.getStatusString(itemNode.getItem().get_jobStatus()));

        // Phone, pages and group are refreshed only for a selected row; for an unselected row
        // setPos hides those labels.
        if (sel) {
            btnView.setIcon(UIManager.getIcon("ViewFax"));
            btnReport.setIcon(UIManager.getIcon("Skin.faxreport"));
            btnRemove.setIcon(UIManager.getIcon("Skin.remove"));

            btnView.setToolTipText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_view"));
            btnReport.setToolTipText(Controller.getInstance().getDictionary().getPhrase("spooling_sentItems"));
            btnRemove.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

            // For a single recipient the phone is the contact's first available phone, falling
            // back to the recipient address number when there is no contact or no phone.
            if (itemNode.getItem().isMultiDest()) {
                lblPhone.setText("");
            } else if (itemNode.getItem().get_documents() !=null && itemNode.getItem().get_documents().size() > 0) {
                SpoolDocument doc = (SpoolDocument) itemNode.getItem().get_documents().get(0);
                ContactItem ci = doc.get_spoolRecipientContact();
                if (ci != null) {
                    if (ci.getFirstAvailablePhone() != null) {
                        lblPhone.setText(ci.getFirstAvailablePhone().getDisplayNumber());
                    } else {
                        lblPhone.setText(doc.get_spoolRecipientAddress().getDisplayNumber());
                    }
                } else {
                    lblPhone.setText(doc.get_spoolRecipientAddress().getDisplayNumber());
                }
            }
            lblPages.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_pages")+" : "+ itemNode.getItem().getPages());
            lblGroup.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_group") + ":");
            // Group shows the job's group name; if that is null or empty it falls back to the
            // first document's recipient number, and to an empty string when there are no
            // documents.
            if (itemNode.getItem().get_jobGroupName() == null || itemNode.getItem().get_jobGroupName().length() == 0) {
                if (itemNode.getItem().get_documents() != null && itemNode.getItem().get_documents().size() > 0) {
                    lblValGroup.setText(((SpoolDocument) itemNode.getItem().get_documents().get(0)).get_spoolRecipientAddress().getDisplayNumber());
                } else {
                    lblValGroup.setText("");
                }
            } else {
                lblValGroup.setText(itemNode.getItem().get_jobGroupName());
            }
        }
        // Layout runs last because the bounds depend on the current tree width and the selection
        // state.
        setPos(sel, expanded, hasFocus);
    }


    /**
     * Places children with absolute bounds (the layout is null): the left column at x 10, 80 wide,
     * and the right column 140 wide at tree width minus 180 when selected or minus 170 when not.
     * Example: tree width 400 puts the selected right column at x 220 and makes the name label 200
     * wide.
     */
    private void setPos(boolean sel, boolean expanded, boolean focus) {
        if (sel) {
            lblName.setVisible(true);
            lblTime.setVisible(true);
            lblPhone.setVisible(true);
            lblPages.setVisible(true);
            lblGroup.setVisible(true);
            lblValGroup.setVisible(true);
            lblStatus.setVisible(true);
            lblValStatus.setVisible(true);

            lblName.setBounds(10, 5, tree.getWidth() - 200, 15);
            lblTime.setBounds(tree.getWidth() - 180, 5, 140, 15);
            lblPhone.setBounds(10, 20, 80, 15);
            lblPages.setBounds(tree.getWidth() - 180, 20, 140, 15);
            lblGroup.setBounds(10, 35, 80, 15);
            lblValGroup.setBounds(tree.getWidth() - 180, 35, 140, 15);
            lblStatus.setBounds(10, 50, 80, 15);
            lblValStatus.setBounds(tree.getWidth() - 180, 50, 140, 15);

            // Buttons sit in a row of 45-pixel squares at x 65, 110 and 155, y 70; these bounds
            // are the ones the mouse adapter tests.
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setRd(3);
                buttons[i].setBounds(65 + 45 * i, 70, 45, 45);
                buttons[i].setVisible(true);
            }
        } else {
            lblName.setVisible(true);
            lblTime.setVisible(true);
            lblPhone.setVisible(false);
            lblPages.setVisible(false);
            lblGroup.setVisible(false);
            lblValGroup.setVisible(false);
            lblStatus.setVisible(true);
            lblValStatus.setVisible(true);

            lblName.setBounds(10, 5, tree.getWidth() - 200, 15);
            lblTime.setBounds(tree.getWidth() - 170, 5, 140, 15);
            lblStatus.setBounds(10, 20, 80, 15);
            lblValStatus.setBounds(tree.getWidth() - 170, 20, 140, 15);

            // Unselected rows keep the same button bounds but hide the buttons.
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setRd(3);
                buttons[i].setBounds(65 + 45 * i, 70, 45, 45);
                buttons[i].setVisible(false);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Actions are picked by event source; the source is either a real button event or the
        // synthetic one from mousePressed.
        if (e.getSource() == btnView) {
            // View does nothing when the job has no documents; otherwise it opens the first
            // document in outbound mode together with the job's own ID.
            if (itemNode.getItem().get_documents() == null || itemNode.getItem().get_documents().size() == 0) {
                return;
            }
            FaxViewer viewer = new FaxViewer(((SpoolDocument) itemNode.getItem().get_documents().get(0)).get_spoolID(), FaxViewer.FAX_VIEW_MODE_OUTBOUND, itemNode.getItem().getOwnID());
            viewer.viewFax();
        } else if (e.getSource() == btnReport) {
            // Report opens the fixed report name through showReport, which asks for a date range
            // first.
            showReport("fax_journal_sent_faxes_(by_user)%5B7%5D");
        } else if (e.getSource() == btnRemove) {
            // Remove hands the whole job to the fax manager for deletion.
            Controller.getInstance().getFaxManager().deleteJob(itemNode.getItem());
        }
    }


    @Override
    protected void paintComponent(Graphics g) {
        // The outline is drawn only for the selected row; the base paint still runs afterwards in
        // both cases.
        if (sel) {
            Graphics2D g2d = (Graphics2D) g;
            Color[] colArr = new Color[6];
            // Width is the right margin left for a scrollbar: 15 when the tree is not two levels
            // inside a JScrollPane (viewport, then scroll pane), 17 when the vertical scrollbar is
            // visible, 2 when it is hidden.
            int width = 15;
            if (tree.getParent().getParent() instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) tree.getParent().getParent();
                if (sp.getVerticalScrollBar().isVisible()) {
                    width = 17;
                } else {
                    width = 2;
                }
            }
            // Draws six nested rounded rectangles, each one pixel further out and fainter.
            // Example: a 300x120 panel with a visible scrollbar gets ring 0 at (6,6) sized 271x108
            // with alpha 250, and ring 5 at (1,1) sized 281x118 with alpha 45.
            for (int i = 0; i < colArr.length; i++) {
                colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(),
                        focusColor.getBlue(), focusHighLight - i * (focusHighLight / 6));
                g2d.setColor(colArr[i]);
                GeneralPath border = getBorder(6 - i, 6 - i, (getWidth() - width - 12) + i * 2, (getHeight() - 12) + i * 2, rd);
                g2d.draw(border);
            }
        }
        super.paintComponent(g);
    }

    /**
     * Builds a rounded-rectangle path: straight edges joined by cubic curves whose middle control
     * point is the corner itself; right and bottom edges sit at width-1 and height-1 so the
     * outline stays within the given size.
     */
    private GeneralPath getBorder(int x, int y, int width, int height, int rd) {
        GeneralPath borderPath = new GeneralPath();
        borderPath.moveTo(x, y + rd);
        borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
        borderPath.lineTo(x + width - 1 - rd, y);
        borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x + width - 1,
                y + rd);
        borderPath.lineTo(x + width - 1, y + height - 1 - rd);
        borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1,
                y + height - 1, x + width - rd - 1, y + height - 1);
        borderPath.lineTo(x + rd, y + height - 1);
        borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y
                + height - rd - 1);
        borderPath.lineTo(x, y + this.rd);
        borderPath.closePath();
        return borderPath;
    }

    /**
     * Returns the one adapter built in the constructor; its hover and click handling only works
     * once it has been attached to the tree for both mouse and motion events.
     */
    public MouseAdapter getMourseAdapter() {
        return mouseAdp;
    }

    /**
     * show report
     */
    public void showReport(String name)
    {
        // The report URL starts from the client setting "server"; the query is built in params and
        // appended only after encoding.
        String url="";
        url="http://"+Application.getInstance().getClientSettings().getString("server")+":8101/myrptsch/viewer.jsp?q=";
        // Locale is the current language short name with hyphens turned into underscores, e.g.
        // "en-US" becomes "en_US"; the numeric LCID is sent separately as _lang.
        String shortName=Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().replace("-","_");
        int code = Controller.getInstance().getDictionary().getCurrentLanguage().getLcid();

        String params = name+".rptdesign&__format=pdf&__overwrite=true&__locale="+shortName;

        // The date dialog is parented to the main window's root frame, and its dates are read once
        // setVisible returns.
        DateSelectionDialog dlg = new DateSelectionDialog(GraphicsTools.getRootFrame(Application.getInstance().getMainWindow()));
        dlg.setVisible(true);

        // Dates are sent as two-digit month, two-digit day and four-digit year, separated by
        // slashes.
        SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy");


        // If either date is null, no report is opened.
        if ((dlg.getDtStart()!=null)&&(dlg.getDtEnd()!=null)){

            params += "&FromDate="+sdf.format(dlg.getDtStart());
            params += "&ToDate="+sdf.format(dlg.getDtEnd());

            params += "&UserLogin="+Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
            params += "&_lang="+code;

            params += "&report_param_daily_report=false";

            // Logs the plain parameters before they are encoded.
            Controller.getInstance().getLogger().LogStandard(this.getClass(),"showReport",url+params);
            try {

                // The whole parameter string is Base64-encoded from its default-charset bytes and
                // then URL-encoded, so '+', '/' and '=' survive as the single q value; any
                // exception is printed and the browser is not opened.
                params = URLEncoder.encode(new String(Base64.getEncoder().encode(params.getBytes()), "UTF-8"),"UTF-8");
                url +=params;
                Controller.getInstance().getLogger().LogStandard(this.getClass(),"showReport","REPORT ENCODED URL:"+url);

                Browser.showURL(url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
