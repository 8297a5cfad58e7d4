/*
 * Shows one user's voicemail, faxes or LAN notes inside a fixed column of rows: a title, a status
 * label, a name group, a radio row and a main panel that fills the rest. setView records the mode,
 * filter, user and fax group in fields, checks the viewed user's access flag, and then fills the
 * name group, radio row and main panel for that mode. actionPerformed and mouseClicked read those
 * same fields, so they act on whatever setView last showed, and the radio buttons call setView
 * again with a new filter. Voicemail and fax panels are reused while the user stays the same and
 * rebuilt when the user changes. LAN mode builds a table of notes with an editor and delete and
 * update buttons.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.fax.ComponentFax;
import evralio.vsl.ui.myportal.voicemail.ComponentVoiceMail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Serves as its own listener for the radio buttons, the LAN buttons and clicks on the note table.
 */
public class MessagePanel extends JDesktopPane implements ActionListener, MouseListener {

    /**
     * Compared against the mode in setView, actionPerformed and mouseClicked; with any other
     * value, setView only stores the fields and sets the name label.
     */
    public static final int MODE_VM = 1;
    public static final int MODE_FAX = 2;
    public static final int MODE_LAN = 3;

    /**
     * setView passes the filter to the voicemail panel's setMode. In fax mode the filter is
     * stored, but the fax panel is given the group ID instead.
     */
    public static final int FILTER_INBOX = 0;
    public static final int FILTER_PLAYED = 1;
    public static final int FILTER_SAVED = 2;
    public static final int FILTER_DELETED = 3;

    //UI Controls
    private SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("attendant_message_center"));
    private SFGLabel lblMessage = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));
    /**
     * Starts with the local user's name; setView replaces it with the name of the user being
     * viewed.
     */
    private SFGLabel lblName = new SFGLabel(Controller.getInstance().getUserManager().getLocalUser().getUserFullname());
    private JRadioButton rbtInbox = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
    private JRadioButton rbtPlayed = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));
    private JRadioButton rbtSaved = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"));
    private JRadioButton rbtDeleted = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));

    private JRadioButton rbtNew = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
    private JRadioButton rbtRead = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"));


    private JTable tblMain;

    private JPanel pnlRadio = new JPanel();
    private JPanel pnlNameGroup = new JPanel();
    private JPanel pnlMain = new JPanel();
    /**
     * actionPerformed scans these arrays to select the clicked button and clear the others;
     * rbtDeleted is in both arrays.
     */
    private JRadioButton[] vmButtons = new JRadioButton[] {rbtInbox, rbtPlayed, rbtSaved, rbtDeleted};
    private JRadioButton[] faxButtons = new JRadioButton[] {rbtNew, rbtRead, rbtDeleted};

    /**
     * Stays 0 until setView is first called; the radio handlers pass it back to setView so the
     * same user stays in view.
     */
    private long userID = 0;

    private JComboBox<String> faxGroupBox;

    /**
     * Starts at 0, which matches no MODE constant, so the radio handling in actionPerformed and
     * mouseClicked does nothing until setView runs.
     */
    private int mode;
    private long faxGroupID;
    private ComponentVoiceMail vmPanel;
    private ComponentFax faxPanel;

    private int filter;
    /**
     * Wraps tblMain; it is created in the constructor but added to pnlMain only in LAN mode.
     */
    private JScrollPane sp;

    public long getFaxGroupID() {
        return this.faxGroupID;
    }

    /**
     * The int argument widens to the long field.
     */
    public void setFaxGroupID(int faxGroupID) {
        this.faxGroupID = faxGroupID;
    }

    public int getFilter() {
        return this.filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    //LanMessage editor
    private JTextArea txtLan = new JTextArea();
    /**
     * These buttons are added to pnlMain only in LAN mode, where the table holds a LanTableModel;
     * the other modes clear pnlMain, which removes them.
     */
    private SFGButton btnDelete = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
    private SFGButton btnUpdate = new SFGButton(Controller.getInstance().getDictionary().getPhrase("update"));
    private JScrollPane spTxt = new JScrollPane(txtLan);

    private GridBagLayout gridLayout;

    /**
     * Lays out the fixed rows once; setView later changes only what is inside pnlNameGroup,
     * pnlRadio and pnlMain.
     */
    public MessagePanel() {

        setOpaque(false);
        gridLayout = new GridBagLayout();
        GridBagConstraints grid = new GridBagConstraints();
        this.setLayout(gridLayout);

        lblTitle.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 18));
        lblTitle.setForeground(new Color(0, 0, 80));
        lblTitle.setOpaque(false);
        lblMessage.setOpaque(false);
        lblName.setOpaque(false);
        rbtInbox.setOpaque(false);
        rbtPlayed.setOpaque(false);
        rbtSaved.setOpaque(false);
        rbtDeleted.setOpaque(false);
        pnlRadio.setOpaque(false);
        pnlNameGroup.setOpaque(false);

        rbtInbox.addActionListener(this);
        rbtPlayed.addActionListener(this);
        rbtSaved.addActionListener(this);
        rbtDeleted.addActionListener(this);

        rbtNew.addActionListener(this);
        rbtRead.addActionListener(this);

        rbtNew.setOpaque(false);
        rbtRead.setOpaque(false);

        spTxt.setPreferredSize(new Dimension(300, 400));
        btnDelete.setPreferredSize(new Dimension(90, 30));
        btnUpdate.setPreferredSize(new Dimension(90, 30));
        btnDelete.addActionListener(this);
        btnUpdate.addActionListener(this);

        // One GridBagConstraints object is reused for every row. GridBagLayout.setConstraints
        // stores a copy, so later changes to grid do not affect rows already added.
        grid.weighty = 1;
        grid.weightx = 1;
        grid.fill = GridBagConstraints.BOTH;
        grid.gridheight = 1;
        // REMAINDER width ends the row after each component, so the components stack one per row.
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.insets = new Insets(5, 5, 5, 5);
        grid.anchor = GridBagConstraints.WEST;
        gridLayout.setConstraints(lblTitle, grid);
        add(lblTitle);

        gridLayout.setConstraints(lblMessage, grid);
        add(lblMessage);

        // With no fill and a LINE_END anchor, the name and radio panels keep their preferred size
        // and sit at the right edge.
        grid.fill = GridBagConstraints.NONE;
        grid.anchor = GridBagConstraints.LINE_END;
        gridLayout.setConstraints(pnlNameGroup, grid);
        add(pnlNameGroup);
        // One FlowLayout is shared by both panels: right-aligned with no gaps.
        FlowLayout fl=new FlowLayout();
        fl.setAlignment(FlowLayout.RIGHT);
        fl.setHgap(0);
        fl.setVgap(0);
        pnlRadio.setLayout(fl);
        pnlNameGroup.setLayout(fl);
        
        gridLayout.setConstraints(pnlRadio, grid);
        add(pnlRadio);

        // Switches back to BOTH so the main panel stretches in both directions.
        grid.fill = GridBagConstraints.BOTH;
        //main panel
        tblMain = new JTable();
        tblMain.setRowHeight(30);
        tblMain.addMouseListener(this);
        tblMain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sp = new JScrollPane(tblMain);

        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        // Compared with the weight of 1 on each row above, this gives the main panel almost all
        // spare height. With four rows at 1 and this row at 400, it gets 400/404, about 99%.
        grid.weighty = 400;
        // REMAINDER height makes this the last row.
        grid.gridheight = GridBagConstraints.REMAINDER;
        grid.anchor = GridBagConstraints.WEST;
        pnlMain.setOpaque(false);
        gridLayout.setConstraints(pnlMain, grid);
        add(pnlMain);

    }

    /**
     * Rebuilds the view for one user. mode selects the branch, filter goes to the voicemail panel,
     * and groupID goes to the fax panel.
     */
    public void setView(int mode, int filter, long userID, long groupID) {

        this.userID = userID;
        this.mode = mode;
        this.filter = filter;
        faxGroupID = groupID;

        // The returned user is used at once, so userID must belong to a user the user manager
        // knows.
        UserItem ui = Controller.getInstance().getUserManager().getUser(userID);

        lblName.setText(ui.getUserFullname());
        if (mode == MODE_VM) {
            // Access is denied only when the user's message-access flag is 0 and the user is not
            // the local user, so the local user always sees their own messages.
            if (ui.get_user_message_access() == 0 && ui.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
                lblMessage.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
                lblMessage.setForeground(Color.red);
                lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_title_access_denied"));
                pnlNameGroup.removeAll();
                pnlRadio.removeAll();

                // getConstraints returns a copy, so the changed anchor takes effect only once
                // written back with setConstraints. The same copy is applied to pnlRadio, so both
                // panels move to the left edge.
                GridBagConstraints gird = gridLayout.getConstraints(pnlNameGroup);
                gird.anchor=GridBagConstraints.WEST;
                gridLayout.setConstraints(pnlNameGroup, gird);
                gridLayout.setConstraints(pnlRadio, gird);
                

                // In place of the name, the name group shows a no-permission phrase that includes
                // the user's name.
                pnlNameGroup.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("user_no_permission_vm", ui.getUserFullname())));
                pnlNameGroup.updateUI();
                // The HTML wrapper lets the label wrap its text within its 400 by 40 preferred
                // size.
                SFGLabel lbl = new SFGLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("please_contact_user") + "</html>");
                lbl.setPreferredSize(new Dimension(400, 40));
                pnlRadio.add(lbl);
                pnlRadio.updateUI();
                // Emptying the main panel keeps another user's messages from staying on screen
                // next to the denial.
                pnlMain.removeAll();
                pnlMain.updateUI();

            } else {
                pnlNameGroup.removeAll();
                pnlRadio.removeAll();
                lblMessage.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
                lblMessage.setForeground(Color.black);
                lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));
                lblName.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
                lblName.setVisible(true);
                // A new panel is built only when none exists or the user changed; for the same
                // user, the existing panel is reloaded and given the new filter.
                if (vmPanel == null || userID != vmPanel.getUserID()) {
                    try {
                        // A load failure is logged and the panel is still built.
                        Controller.getInstance().getVoiceMailManager().loadVoiceMail(userID);
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }

                    // Unsubscribes the old panel from events before it is replaced.
                    if (vmPanel != null) {
                        vmPanel.unscribeEvents();
                    }
                    vmPanel = new ComponentVoiceMail(userID);

                    vmPanel.load();
                    vmPanel.setMode(filter);

                    lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("voice_mail_messages"));

                } else {
                    vmPanel.load();
                    vmPanel.setMode(filter);
                }

                // short delay so pnlMain has its size before the voicemail panel is laid out; the
                // panel is then put in place on the event thread, unless a later setView has left
                // voicemail mode or this user's panel meanwhile
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                        // The sleep runs on a background thread, and the Swing changes are passed
                        // to the event thread.
                        SwingUtilities.invokeLater(() -> {
                            // mode, userID and vmPanel are read when the runnable runs, not when
                            // it was queued, so it installs the current panel or nothing.
                            if (MessagePanel.this.mode != MODE_VM || vmPanel.getUserID() != MessagePanel.this.userID) return;
                            // With a null layout, the panel's size comes only from the setBounds
                            // call below, which uses pnlMain's size at that moment.
                            pnlMain.setLayout(null);
                            pnlMain.removeAll();
                            pnlMain.add(vmPanel);
                            vmPanel.setBounds(0, 0, pnlMain.getWidth(), pnlMain.getHeight());
                            vmPanel.updateUI();
                            pnlMain.updateUI();
                        });

                    }
                }.start();

            }

        } else if (mode == MODE_FAX) {
            if (ui.get_user_message_access() == 0 && ui.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
                lblMessage.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
                lblMessage.setForeground(Color.red);
                lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_title_access_denied"));
                pnlNameGroup.removeAll();
                pnlRadio.removeAll();

                GridBagConstraints gird = gridLayout.getConstraints(pnlNameGroup);
                gird.anchor=GridBagConstraints.WEST;
                gridLayout.setConstraints(pnlNameGroup, gird);
                gridLayout.setConstraints(pnlRadio, gird);
                

                pnlNameGroup.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("user_no_permission_vm", ui.getUserFullname())));
                pnlNameGroup.updateUI();
                SFGLabel lbl = new SFGLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("please_contact_user") + "</html>");
                lbl.setPreferredSize(new Dimension(400, 40));
                pnlRadio.add(lbl);
                pnlRadio.updateUI();
                pnlMain.removeAll();
                pnlMain.updateUI();

            } else {
                pnlNameGroup.removeAll();
                pnlRadio.removeAll();
                lblMessage.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
                lblMessage.setForeground(Color.black);
                lblName.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
                lblName.setVisible(true);
                lblMessage.setText(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
                
                // Same reuse rule as voicemail: the fax panel is rebuilt only when missing or when
                // the user changed.
                if (faxPanel == null || userID != faxPanel.getUserID()) {
                    try {
                        Controller.getInstance().getFaxManager().loadFax(userID);
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                    if (faxPanel != null) {
                        faxPanel.unscribeEvents();
                    }
                    faxPanel = new ComponentFax(userID, -1);
                    // The long group ID is narrowed to int for setMode.
                    faxPanel.setMode((int) groupID);
                   
                } else {
                    faxPanel.setMode((int) groupID);
                }
                // Unlike voicemail, the fax panel is placed at once; BorderLayout CENTER sizes it
                // to fill pnlMain during layout.
                pnlMain.setLayout(new BorderLayout());
                pnlMain.removeAll();
                pnlMain.add(faxPanel, BorderLayout.CENTER);
                pnlMain.repaint();
                pnlMain.updateUI();
                faxPanel.repaint();
                faxPanel.updateUI();
            }

            ((MyAttendantMainWindow) Application.getInstance().getMainWindow()).getMessageCenter().repaintMessageCenter();
        } else if (mode == MODE_LAN) {
            // LAN mode skips the access check, clears the status text and shows the user's name in
            // the name group.
            lblMessage.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
            lblMessage.setForeground(Color.black);
            lblMessage.setText("");
            lblName.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 14));
            lblName.setVisible(true);
            pnlNameGroup.removeAll();
            pnlNameGroup.add(lblName);
            pnlNameGroup.updateUI();
            // Writes an EAST anchor back to both panels, reversing the WEST anchor set by an
            // earlier access denial.
            GridBagConstraints gird = gridLayout.getConstraints(pnlNameGroup);
            gird.anchor=GridBagConstraints.EAST;
            gridLayout.setConstraints(pnlNameGroup, gird);
            gridLayout.setConstraints(pnlRadio, gird);
            pnlRadio.removeAll();
            pnlRadio.updateUI();

            pnlMain.removeAll();
            // This local gridLayout shadows the field and lays out only pnlMain; the field still
            // holds the outer layout.
            GridBagLayout gridLayout = new GridBagLayout();
            GridBagConstraints grid = new GridBagConstraints();
            pnlMain.setLayout(gridLayout);
            // The table and the editor each get weight 4 and the button row gets 1, so they take
            // 4/9, 4/9 and 1/9 of spare height.
            grid.weighty = 4;
            grid.weightx = 1;
            grid.fill = GridBagConstraints.BOTH;
            grid.gridheight = 1;
            grid.gridwidth = GridBagConstraints.REMAINDER;
            grid.insets = new Insets(5, 5, 5, 5);
            grid.anchor = GridBagConstraints.WEST;
            gridLayout.setConstraints(sp, grid);
            // A fresh model for this user replaces the table's contents on every call.
            tblMain.setModel(new LanTableModel(ui.getUserID()));
            pnlMain.add(sp);
            gridLayout.setConstraints(spTxt, grid);
            pnlMain.add(spTxt);

            // A new left-aligned button row is built each time; the two buttons are reused.
            JPanel pnl = new JPanel();
            FlowLayout fll = new FlowLayout();
            fll.setAlignment(FlowLayout.LEFT);
            pnl.setLayout(fll);
            pnl.add(btnDelete);
            pnl.add(btnUpdate);
            grid.weighty = 1;
            gridLayout.setConstraints(pnl, grid);
            pnlMain.add(pnl);
            pnlMain.updateUI();

        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Deletes the selected note, taken by row index from the model's data vector, and then
        // tells the table its data changed. With no selection, nothing happens.
        if (evt.getSource() == btnDelete) {
            LanTableModel tbModel = (LanTableModel) tblMain.getModel();
            int row = tblMain.getSelectedRow();
            if (row >= 0) {
                LanMessage msg = (LanMessage) ((java.util.Vector) tbModel.getDataVector()).get(row);
                Controller.getInstance().getLanManager().deleteNotes(msg);
                tbModel.fireTableDataChanged();
            }
            return;
        }
        
        if (evt.getSource() == btnUpdate) {
            // Text longer than 512 characters makes Update return without saving or any notice.
            if(txtLan.getText().length()>512) return;
            LanTableModel tbModel = (LanTableModel) tblMain.getModel();
            int row = tblMain.getSelectedRow();
            if (row >= 0) {
                LanMessage msg = (LanMessage) ((java.util.Vector) tbModel.getDataVector()).get(row);
                // The edited text is written into the note object before it is passed to
                // updateNotes.
                msg.setContent(txtLan.getText());
                Controller.getInstance().getLanManager().updateNotes(msg);
                tbModel.fireTableDataChanged();
            }
            return;
        }
        
        // Takes the first string of the selected combo entry as the group ID and reopens fax mode
        // with filter 0; a non-numeric value makes parseInt throw.
        if (evt.getSource() == faxGroupBox) {
            String[] data = ((FaxGroupComboModel) faxGroupBox.getModel()).getDatdVector().get(faxGroupBox.getSelectedIndex());
            setView(MODE_FAX, 0, userID, Integer.parseInt(data[0]));
            return;
        }
        // No ButtonGroup links these buttons, so the loop selects the clicked button and clears
        // the others itself.
        if (mode == MODE_VM) {
            for (int i = 0; i < vmButtons.length; i++) {
                if (vmButtons[i] == evt.getSource()) {
                    vmButtons[i].setSelected(true);
                    // Each voicemail button reloads the same user with its own filter; the group
                    // ID is 0 because voicemail does not use it.
                    if (vmButtons[i] == rbtInbox) {
                        setView(MODE_VM, FILTER_INBOX, userID, 0);
                    }
                    if (vmButtons[i] == rbtPlayed) {
                        setView(MODE_VM, FILTER_PLAYED, userID, 0);
                    }
                    if (vmButtons[i] == rbtSaved) {
                        setView(MODE_VM, FILTER_SAVED, userID, 0);
                    }
                    if (vmButtons[i] == rbtDeleted) {
                        setView(MODE_VM, FILTER_DELETED, userID, 0);
                    }

                } else {
                    vmButtons[i].setSelected(false);
                }
            }
        } else if (mode == MODE_FAX) {
            // Fax buttons keep the current group. New, Read and Deleted pass FILTER_INBOX,
            // FILTER_PLAYED and FILTER_SAVED, and setView stores that value.
            for (int i = 0; i < faxButtons.length; i++) {
                if (faxButtons[i] == evt.getSource()) {
                    faxButtons[i].setSelected(true);
                    if (faxButtons[i] == rbtNew) {
                        setView(MODE_FAX, FILTER_INBOX, userID, faxGroupID);
                    }

                    if (faxButtons[i] == rbtRead) {
                        setView(MODE_FAX, FILTER_PLAYED, userID, faxGroupID);
                    }

                    if (faxButtons[i] == rbtDeleted) {
                        setView(MODE_FAX, FILTER_SAVED, userID, faxGroupID);
                    }

                } else {
                    faxButtons[i].setSelected(false);
                }
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // Only in LAN mode, a click copies the selected note's text into the editor, where
        // btnUpdate can later save it.
        if (mode == MODE_LAN) {
            LanTableModel tbModel = (LanTableModel) tblMain.getModel();
            int row = tblMain.getSelectedRow();
            if (row >= 0) {
                LanMessage msg = (LanMessage) ((java.util.Vector) tbModel.getDataVector()).get(row);
                
                txtLan.setText(msg.getContent());
            }
        }
    }

    /**
     * The remaining mouse events need no handling.
     */
    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void mousePressed(MouseEvent evt) {
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }
}
