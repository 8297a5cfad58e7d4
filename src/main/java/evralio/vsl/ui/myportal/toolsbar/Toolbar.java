/*
 * Builds the header strip of the main window: branding labels across the top and, in the bottom 40
 * pixels, a toolbar holding a dial field, dial and video buttons, conference, instant-message,
 * setup and help buttons, a presence combo and the user name. The dial field combines a
 * call-history drop-down with a live contact search that runs on a background thread. The
 * constructor creates every control and then subscribes the panel to the local user, the call
 * manager, the call history manager, licensing and administration reload events. Those callbacks
 * relabel the dial and video buttons, reload the history and rebuild the presence entries. All
 * clicks and presence choices go through actionPerformed, and componentResized sets every bound by
 * hand from the panel's width.
 */
package evralio.vsl.ui.myportal.toolsbar;

import com.evralio.lookandfeel.controls.autodropdown.AutoComboBox;
import com.evralio.lookandfeel.controls.autodropdown.DefaultAutoCompleteComboList;
import com.evralio.lookandfeel.tools.GradiantPainter;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.licensing.LicensingListener;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.IUserItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.mainwindow.IToolsbar;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ConferenceListDialog;
import evralio.vsl.ui.myportal.conference.simple.ConferenceSetupWindow;
import evralio.vsl.ui.settings.SetupWindow;
import evralio.vsl.ui.settings.view.PasswordConfirmDlg;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TraypopManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

/**
 * One instance acts as Swing listener, resize listener and backend subscriber at once, so each
 * callback below reads and writes the same control fields that the constructor assigns.
 */
public class Toolbar extends JPanel
        implements ComponentListener, IToolsbar, ActionListener, IUserItem, ICallManager, ICallHistory,
        LicensingListener {
    /**
     * Left branding label. It shares its bounds with phonePanel, and it gets an icon only when
     * Controller.systemBranding is not 9.
     */
    private SFGLabel lblTop0;
    /**
     * Right-aligned label that shows the server branding image, placed in the 300 pixels to the
     * right of the left area.
     */
    private SFGLabel lblTop;

    /**
     * Created only when Controller.systemType is 9 and null otherwise, so every use first checks
     * it for null.
     */
    private PhoneInfoPanel phonePanel;
    private JPanel toolbar;
    /**
     * Editable combo that lists recent calls and also serves as the typing field for numbers. Its
     * editor JTextField is shared with searchCombo and the drop list's key handling.
     */
    private JComboBox<DisplayCallHistoryItem> cboSelectedNumbers;
    /**
     * Wraps the dial combo's editor text field with a live contact search. attach and detach
     * switch it on and off without rebuilding it.
     */
    private AutoComboBox<ContactPhoneNumber> searchCombo;

    /**
     * Feeds searchCombo from a LiveSearchThead and keeps at most one search thread alive, stopping
     * the previous one before it starts another.
     */
    private class ContactContentProvider implements AutoComboBox.ContentProvider<ContactPhoneNumber> {

        /**
         * Query text that the search thread reads when it starts; startFetching sets it before the
         * thread is created.
         */
        public String txt;
        public LiveSearchThead thread;
        /**
         * Count of items delivered for the current query. The thread reads it after the search
         * ends to decide whether to show or hide the drop-down.
         */
        public int results = 0;

        /**
         * Stores the query first, because the new thread reads provider.txt in run. stopThread
         * closes the old iterator and joins, so the old thread has finished delivering before the
         * count is reset.
         */
        public void startFetching(String txt) {
            this.txt = txt;
            if (thread != null) {
                if (thread.isAlive()) {
                    thread.stopThread();
                    thread = null;
                }
            }
            // The reset comes after the old thread has been joined, so none of that thread's last
            // items can be counted toward the new query.
            results = 0;
            thread = new LiveSearchThead(this);
            thread.start();
        }

        /**
         * Called from the search thread once per contact number found. It appends the item to the
         * drop list and bumps the count that run checks at the end.
         */
        public void contentGot(ContactPhoneNumber item) {
            searchCombo.addResult(item);
            results += 1;
        }

        /**
         * Same stop-and-join as in startFetching, but with no new search started. The field is
         * cleared only if the thread was still alive.
         */
        public void stopFetching() {

            if (thread != null) {
                if (thread.isAlive()) {
                    thread.stopThread();
                    thread = null;
                }
            }
        }
    }

    /**
     * Skin toolbar font, or, when the skin defines none, the default label font derived to 11
     * points and bold.
     */
    private Font tbFont = UIManager.getFont("Skin.fontMainToolBar") != null
            ? UIManager.getFont("Skin.fontMainToolBar")
            : UIManager.getFont("Label.font").deriveFont(11f).deriveFont(Font.BOLD);

    /**
     * History model that cboSelectedNumbers uses. Its getSelectedItem returns typed text when no
     * history row is selected.
     */
    private CallHistoryComboModel model;

    /**
     * The button text doubles as state: other methods switch it between the dial, hang-up and
     * answer phrases, and actionPerformed compares the text with those phrases to decide what a
     * click does.
     */
    private SFGButton btnDial;
    private SFGButton btnVideo;

    private JLabel lblPhoneStatus;

    private SFGButton btnConference;
    private SFGButton btnInstantMessages;
    private SFGButton btnSetup;
    private SFGButton btnHelp;
    /**
     * Entries of the presence combo. Each pairs an icon, a phrase and a presence value. The array
     * is rebuilt when administration preferences reload.
     */
    private UserStatusData[] userStatus;
    private JComboBox<UserStatusData> cboUserStatus;
    private SFGLabel lblUserName;
    /**
     * Set to true while code changes the presence selection itself, so that the action event this
     * fires returns early instead of opening a status dialog.
     */
    private boolean disableStatusItemWindow = false;
    private DTMFDlg dDlg;
    /**
     * Pixel size that presence icons are scaled to: 16 when Controller.systemType is 9, otherwise
     * 24.
     */
    int iconSize = 24;

    /**
     * The whole body sits inside one try. If a step throws, the exception is printed and the
     * constructor returns, so the fields assigned after that step stay null.
     */
    public Toolbar() {
        try {
            // With a null layout nothing positions the children on its own. The panel listens to
            // its own resize events so that componentResized can set every bound.
            setLayout(null);
            addComponentListener(this);

            if (Controller.systemType == 9) {
                iconSize = 16;
            } else {
                iconSize = 24;
            }

            // Branding image chosen from the system type in the local user's settings. It becomes
            // the icon of the right-hand label.
            ImageIcon titleImage = GraphicsTools
                    .loadServerBrandingImage(Controller.getInstance().getUserManager().getUserSettings().getSystemType());

            lblTop0 = new SFGLabel();
            // Branding value 1 picks one skin icon, any other value except 9 picks the other, and
            // 9 leaves the left label with no icon.
            if (Controller.systemBranding != 9) {
                if (Controller.systemBranding == 1) {
                    ImageIcon titleUnify = (ImageIcon) UIManager.getIcon("Skin.tcom");
                    lblTop0.setIcon(titleUnify);
                    lblTop0.setHorizontalAlignment(SFGLabel.LEFT);
                } else {
                    ImageIcon titleUnify = (ImageIcon) UIManager.getIcon("Skin.unify");
                    lblTop0.setIcon(titleUnify);
                    lblTop0.setHorizontalAlignment(SFGLabel.LEFT);
                }

            }

            lblTop = new SFGLabel(titleImage);
            lblTop.setHorizontalAlignment(SFGLabel.RIGHT);

            // systemType 9 gets a white background, every other type gets the skin's header
            // colour. setOpaque(true) is needed for the background to be painted.
            if (Controller.systemType == 9) {
                this.setBackground(Color.white);
            } else {
                this.setBackground(UIManager.getColor("Skin.headerTopColor"));
            }
            this.setOpaque(true);
            lblTop.setOpaque(false);

            // The phone info panel is created only for systemType 9. Later it is added on top of
            // the left branding area.
            if (Controller.systemType == 9) {
                phonePanel = new PhoneInfoPanel();
            }

            // Paints the toolbar background itself. When Panel.background is set and
            // ToolBar.background holds exactly four colours, those colours are drawn as a vertical
            // gradient split at the midpoint, and then the children are painted. Any exception
            // thrown while painting the children is swallowed.
            toolbar = new JPanel() {
                public void paint(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setColor(new Color(180, 180, 180));

                    if (UIManager.get("Panel.background") != null) {
                        Color colors[] = (Color[]) UIManager.get("ToolBar.background");
                        if (colors.length == 4) {

                            GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, getWidth(), getHeight(), .5f,
                                    0f, colors[0], colors[1], colors[2], colors[3], null);

                        }
                    }
                    try {
                        super.paint(g);
                    } catch (Exception ex) {
                    }
                };
            };

            // Absolute layout, because componentResized places each toolbar child by pixel.
            toolbar.setLayout(null);
            toolbar.setBorder(new EmptyBorder(1, 6, 1, 1));
            toolbar.setBackground(new ColorUIResource(215, 215, 215));

            // txt is the combo's own editor component. The live search, the drop-list key handler
            // and the Enter handler below all work on this one field.
            cboSelectedNumbers = new JComboBox<DisplayCallHistoryItem>();
            JTextField txt = (JTextField) cboSelectedNumbers.getEditor().getEditorComponent();

            ContactContentProvider ccp = new ContactContentProvider();
            // Orders search results by contact full name, then by display number when the names
            // are equal. For example, two rows for the same name with numbers 200 and 100 sort 100
            // first. If either side has a null object, ci or number, the comparator returns 0 and
            // treats them as equal.
            Comparator<ContactPhoneNumber> comparator = new Comparator<ContactPhoneNumber>() {
                public int compare(ContactPhoneNumber obj1, ContactPhoneNumber obj2) {
                    if (obj1 != null && obj2 != null && obj1.ci != null && obj2.ci != null && obj1.number != null
                            && obj2.number != null) {
                        int result = obj1.ci.getContactFullName().compareTo(obj2.ci.getContactFullName());
                        if (result == 0) {
                            return obj1.number.getDisplayNumber().compareTo(obj2.number.getDisplayNumber());
                        } else {
                            return result;
                        }
                    }

                    return 0;
                }
            };

            // Picking a search result clicks the dial button, so actionPerformed reads the chosen
            // entry from searchCombo while the drop list is still visible. btnDial is assigned
            // further down, but this code only reads the field when a selection happens.
            final AutoComboBox.ContentSelector<ContactPhoneNumber> selector = new AutoComboBox.ContentSelector<ContactPhoneNumber>() {
                public void contentSelected(ContactPhoneNumber content) {
                    btnDial.doClick();
                }
            };

            // Drop list owned by the main window and tied to the editor field. It gets the
            // selector and comparator above, an empty ContactPhoneNumber and the value 10.
            final DefaultAutoCompleteComboList<ContactPhoneNumber> dropList = new DefaultAutoCompleteComboList<ContactPhoneNumber>(
                    Application.getInstance().getMainWindow(), txt, selector, comparator, new ContactPhoneNumber(), 10);

            // Handles keys in the editor. Up and Down are consumed so the combo does not move its
            // own history selection, and instead they move through the drop list with wrap-around.
            KeyAdapter ka = new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {
                        evt.consume();
                    }
                    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dropList.setVisible(false);
                    }

                    // Down on an open list moves to the next row and wraps to row 0 after the
                    // last: with 5 rows, index 4 becomes 0. On a closed list it opens the list
                    // only when the text is longer than searchThresHold, and it always selects row
                    // 0.
                    if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                        dropList.requestFocus();

                        if (dropList.isVisible()) {
                            int idx = dropList.getSelectedIndex();
                            if (idx < dropList.getListSize() - 1) {
                                dropList.setSelectedIndex(idx + 1);
                            } else {
                                dropList.setSelectedIndex(0);
                            }
                        } else {
                            if (txt.getText().length() > AutoComboBox.searchThresHold) {
                                dropList.setVisible(true);
                            }

                            dropList.setSelectedIndex(0);
                        }
                    } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
                        dropList.requestFocus();

                        int idx = dropList.getSelectedIndex();
                        if (idx <= 0) {
                            dropList.setSelectedIndex(dropList.getListSize() - 1);
                        } else {
                            dropList.setSelectedIndex(idx - 1);
                        }
                    } else if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        if (dropList.getSelectedIndex() >= 0
                                && dropList.getSelectedIndex() != AutoComboBox.maxSearchResults) {
                            dropList.setVisible(false);
                            evt.consume();
                        } else {
                            dropList.setVisible(false);
                        }
                    }
                }

                // Each key release sizes the list to the combo's width and 20 pixels per row (6
                // rows give 120 pixels) and places it just under the combo. Text at or below
                // searchThresHold hides the list.
                public void keyReleased(KeyEvent evt) {
                    if (txt.getText().length() > AutoComboBox.searchThresHold) {
                        dropList.setSize(cboSelectedNumbers.getWidth(), dropList.getListSize() * 20);
                        dropList.setLocation((int) getPosOnScreen().getX(), (int) getPosOnScreen().getY());

                        dropList.setVisible(true);
                    } else {
                        dropList.setVisible(false);
                    }
                }
            };

            // The live search is bound to the same editor field, content provider, drop list,
            // selector and key handler created above.
            searchCombo = new AutoComboBox<ContactPhoneNumber>(Application.getInstance().getMainWindow(), txt, ccp,
                    new ContactPhoneNumber(), dropList, selector, ka);

            // Live search runs only when Versions.newFeatures is on and the local user has not
            // disabled it. OnEventUserDetailsChanged repeats this check when the user's details
            // change.
            if (Versions.newFeatures
                    && !Controller.getInstance().getUserManager().getLocalUser().isDisableLiveSearch()) {
                searchCombo.attach();
            } else {
                searchCombo.detach();
            }

            ContactCellRenderer renderer = new ContactCellRenderer();

            searchCombo.setItemRenderer(renderer);

            // The history is loaded into the model before the model is installed, so the combo
            // starts out filled.
            model = new CallHistoryComboModel(cboSelectedNumbers);
            model.load();
            cboSelectedNumbers.setModel(model);
            cboSelectedNumbers.setRenderer(new SelectedNumberComboListRenderer());
            cboSelectedNumbers.setFont(tbFont);
            cboSelectedNumbers.setBorder(new EmptyBorder(1, 1, 1, 1));

            try {
                // The combo is made editable so that numbers can be typed in. A failure here is
                // only printed.
                cboSelectedNumbers.setEditable(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cboSelectedNumbers.setRenderer(new SelectedNumberComboListRenderer());
            // Index -1 leaves no history row selected, so the model's getSelectedItem returns the
            // editor text and the field starts empty.
            cboSelectedNumbers.setSelectedIndex(-1);

            // Enter on a non-empty field clicks the dial button. With no history row selected,
            // getSelectedItem returns the typed text, so the length check tests what was typed. If
            // reading user config 150 throws, the exception is swallowed and no dial happens.
            cboSelectedNumbers.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER
                            && cboSelectedNumbers.getSelectedItem().toString().length() > 0) {
                        try {

                            if (Versions.newFeatures && Controller.getInstance().getDatabase().getUserConfig(
                                    (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                                    150) .equals("0")) {
                                btnDial.doClick();

                            } else {
                                btnDial.doClick();

                            }
                        } catch (Exception ex) {

                        }

                    }
                }
            });


            // The button starts with the dial phrase. The user and call callbacks switch it to the
            // hang-up or answer phrase.
            btnDial = new SFGButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
            btnDial.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            btnDial.setCursor(new Cursor(Cursor.HAND_CURSOR));

            btnVideo = new SFGButton(Controller.getInstance().getDictionary().getPhrase("dial_video"));
            btnVideo.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            btnVideo.setCursor(new Cursor(Cursor.HAND_CURSOR));

            // The video button is shown only for systemType 9 with legacy traypop off, SIP
            // supported and a non-empty registered extension. OnEventCallStateChanged repeats the
            // same test.
            if (Controller.systemType == 9 && !TraypopManager.use_legacy_traypop
                    && Application.getInstance().getSIPManager() != null
                    && Application.getInstance().getSIPManager().isSIPSupported()
                    && Application.getInstance().getSIPManager().getRegisteredExt() != null
                    && Application.getInstance().getSIPManager().getRegisteredExt().length() > 0) {
                btnVideo.setVisible(true);
            } else {
                btnVideo.setVisible(false);
            }

            // Label placed next to the dial button. OnEventCallDestroyed resets its icon when it
            // closes dDlg.
            lblPhoneStatus = new JLabel("");
            lblPhoneStatus.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            lblPhoneStatus.setHorizontalTextPosition(JLabel.LEFT);

            // The secondary buttons are drawn flat, with no fill or focus ring, and use the skin's
            // toolbar foreground or black when the skin gives none.
            btnConference = new SFGButton(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
            btnConference.setBorder(new EmptyBorder(1, 1, 1, 1));
            btnConference.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            btnConference.setContentAreaFilled(false);
            btnConference.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnConference.setFocusPainted(false);

            if (UIManager.getColor("ToolBar.foreground") != null) {
                btnConference.setForeground(UIManager.getColor("ToolBar.foreground"));
            } else {
                btnConference.setForeground(Color.BLACK);
            }

            btnInstantMessages = new SFGButton(Controller.getInstance().getDictionary().getPhrase("instant_message"));
            btnInstantMessages.setBorder(new EmptyBorder(1, 1, 1, 1));
            btnInstantMessages.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            btnInstantMessages.setContentAreaFilled(false);
            btnInstantMessages.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnInstantMessages.setFocusPainted(false);

            if (UIManager.getColor("ToolBar.foreground") != null) {
                btnInstantMessages.setForeground(UIManager.getColor("ToolBar.foreground"));
            } else {
                btnInstantMessages.setForeground(Color.BLACK);
            }

            btnSetup = new SFGButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"));
            btnSetup.setBorder(new EmptyBorder(1, 1, 1, 1));
            btnSetup.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            btnSetup.setContentAreaFilled(false);
            btnSetup.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnSetup.setFocusPainted(false);

            if (UIManager.getColor("ToolBar.foreground") != null) {
                btnSetup.setForeground(UIManager.getColor("ToolBar.foreground"));
            } else {
                btnSetup.setForeground(Color.BLACK);
            }

            btnHelp = new SFGButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"));
            btnHelp.setFont(UIManager.getFont("Skin.fontMainToolBar"));
            btnHelp.setBorder(new EmptyBorder(1, 1, 1, 1));
            btnHelp.setContentAreaFilled(false);
            btnHelp.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnHelp.setFocusPainted(false);

            if (UIManager.getColor("ToolBar.foreground") != null) {
                btnHelp.setForeground(UIManager.getColor("ToolBar.foreground"));
            } else {
                btnHelp.setForeground(Color.BLACK);
            }

            // Every button reports to actionPerformed, which tells them apart by the event source.
            btnDial.addActionListener(this);
            btnVideo.addActionListener(this);
            btnConference.addActionListener(this);
            btnInstantMessages.addActionListener(this);
            btnSetup.addActionListener(this);
            btnHelp.addActionListener(this);
            btnDial.setEnabled(true);
            btnHelp.setEnabled(true);
            btnSetup.setEnabled(true);

            String pS = "SELECT * FROM tblusers WHERE user_id = "
                    + Controller.getInstance().getUserManager().getLocalUser().getUserID()
                    + " AND user_external_id LIKE '1%'";

            // Builds the presence entries with a distinct value on each. When hide_sick_status is
            // "1", value 2 is left out, leaving 8 entries instead of 9. Index and value then no
            // longer match (with value 2 hidden, index 2 holds value 3), which is why setPresence
            // searches by value. If reading the parameter throws, the exception is printed and
            // userStatus is not assigned.
            try {
                if (Controller.getInstance().getDatabase().getConfigurationParameter("hide_sick_status").equals("1")) {
                    userStatus = new UserStatusData[]{
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"), 0),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(1), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"), 1),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(3), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"), 3),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(4), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"), 4),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(5), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"), 5),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(6), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"), 6),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(7), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"), 7),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(8), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_other"), 8)};
                } else {
                    userStatus = new UserStatusData[]{
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"), 0),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(1), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"), 1),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(2), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"), 2),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(3), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"), 3),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(4), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"), 4),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(5), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"), 5),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(6), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"), 6),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(7), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"), 7),
                            new UserStatusData(
                                    GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(8), iconSize),
                                    Controller.getInstance().getDictionary().getPhrase("toolbar_status_other"), 8)};
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The combo holds the entries built above. The action listener is added only at the
            // end of this setup.
            cboUserStatus = new JComboBox<UserStatusData>(userStatus);
            cboUserStatus.setFont(tbFont);
            cboUserStatus.setBorder(new EmptyBorder(1, 1, 1, 1));
            cboUserStatus.setRenderer(new StatusComboListRenderer());
            // The combo is synced to the current presence before the action listener is attached,
            // so this first selection cannot open a status dialog.
            setPresence(Controller.getInstance().getUserManager().getLocalUser().getUserPresence());
            // Twelve rows is enough to show all 8 or 9 entries without scrolling.
            cboUserStatus.setMaximumRowCount(12);

            // Entry 0 (value 0) is relabelled to show either the one-number state or plain office
            // state. For systemType 9 this depends on the active device being set, non-empty and
            // different from the user's own extension display number. For other systems it depends
            // on the user's ONS having a non-empty canonical number. The same test is repeated in
            // actionPerformed, OnEventUserDeviceStateChanged and OnEventUserPresenceChanged.
            UserStatusData usd = cboUserStatus.getItemAt(0);
            if (Controller.systemType == 9) {
                if (Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice() != null
                        && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals("")
                        && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice()
                                .equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension()
                                        .getDisplayNumber())) {

                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));

                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"));

                } else {

                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));

                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"));

                }
            } else {
                if (Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller
                        .getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() != 0) {
                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));
                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"));
                } else {
                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));
                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"));
                }
            }

            // Attached only after the initial setPresence and relabelling, so none of the earlier
            // selection changes reach actionPerformed.
            cboUserStatus.addActionListener(this);

            // Shows the full name, or the login when the full name is null or empty, followed by
            // "@department" when the department name is non-empty. Full name "Name" with
            // department "Dept" gives "  Name@Dept  ".
            String userString = Controller.getInstance().getUserManager().getLocalUser().getUserFullname();
            if (userString == null || userString.length() == 0) {
                userString = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
            }

            if (Controller.getInstance().getUserManager().getLocalUser() != null && Controller.getInstance()
                    .getUserManager().getLocalUser().getDepartmentName().length() > 0) {
                userString += "@" + Controller.getInstance().getUserManager().getLocalUser().getDepartmentName();
            }

            // The two spaces on each side are part of the text that componentResized measures to
            // size this label.
            lblUserName = new SFGLabel("  " + userString + "  ");
            lblUserName.setForeground(Color.WHITE);
            lblUserName.setFont(tbFont);

            // All toolbar controls go into the inner toolbar panel; componentResized gives each of
            // them its bounds.
            toolbar.add(cboSelectedNumbers);
            toolbar.add(btnDial);
            toolbar.add(btnVideo);
            toolbar.add(lblPhoneStatus);
            toolbar.add(btnConference);
            toolbar.add(btnInstantMessages);
            toolbar.add(btnSetup);
            toolbar.add(btnHelp);
            toolbar.add(cboUserStatus);
            toolbar.add(lblUserName);

            // The phone panel is added before the branding labels. A Swing container paints its
            // lowest-index child on top, so the phone panel covers lblTop0, which has the same
            // bounds. The panel is visible only when SIP is supported.
            if (phonePanel != null) {
                add(phonePanel);
                if (Application.getInstance().getSIPManager() != null
                        && Application.getInstance().getSIPManager().isSIPSupported()) {
                    phonePanel.setVisible(true);
                } else {
                    phonePanel.setVisible(false);
                }
            }
            add(lblTop);
            add(lblTop0);
            add(toolbar);

            // These subscriptions drive the OnEventUser* callbacks, the call callbacks
            // (OnEventCall*, OnEventNewCall) and the history callbacks (newItemsLoaded,
            // infoUpdatedForItem, itemRemoved).
            Controller.getInstance().getUserManager().getLocalUser().subscribe(this);

            Controller.getInstance().getCallManager().subscribe(this);

            Controller.getInstance().getCallHistoryManager().addCallHistoryListener(this);

            // Initial visibility of the conference button comes from the local user's license.
            // licensingUpdated changes it later.
            int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
            boolean conferenceEnabled = Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID)
                    .isConferenceEnabled();
            if (conferenceEnabled) {
                btnConference.setVisible(true);
            } else {
                btnConference.setVisible(false);
            }

            // The IM button is hidden when disabled_IM is "1". Otherwise the license decides. If
            // reading the parameter throws, a warning is logged, the flag stays false, and the
            // license still decides.
            boolean disabled_IM = false;
            try {
                disabled_IM = Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM")
                        .equals("1");
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogWarning(getClass(), "()",
                        "Get disabled_IM: " + ex.getMessage());
            }

            btnInstantMessages.setVisible(!disabled_IM);
            if (!disabled_IM) {
                btnInstantMessages.setVisible(Controller.getInstance().getLicensingManager()
                        .getUserLicenseInfo(localUserID).isImEnabled());
            }

            // Licensing changes for any user arrive in licensingUpdated, which handles only the
            // local user.
            Controller.getInstance().getLicensingManager().addLicensingListener(this);

            // On a preference reload, the presence entries are rebuilt with the same
            // hide_sick_status rule and installed in a new model. A DefaultComboBoxModel built
            // from an array selects its first element. The one-number relabelling of entry 0 done
            // in the constructor is not redone here.
            Controller.getInstance().getConnection().addListener(new AdministrationAdapter() {
                public void OnEvent_Administration_ReloadPreferences(int preferenceType) {
                    try {
                        if (Controller.getInstance().getDatabase().getConfigurationParameter("hide_sick_status")
                                .equals("1")) {
                            userStatus = new UserStatusData[]{
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_office"),
                                            0),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(1),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_meeting"),
                                            1),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(3),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_break"),
                                            3),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(4),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_goneout"),
                                            4),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(5),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_holiday"),
                                            5),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(6),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
                                            6),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(7),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
                                            7),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(8),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_other"),
                                            8)};
                        } else {
                            userStatus = new UserStatusData[]{
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_office"),
                                            0),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(1),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_meeting"),
                                            1),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(2),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"),
                                            2),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(3),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_break"),
                                            3),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(4),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_goneout"),
                                            4),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(5),
                                                    iconSize),
                                            Controller.getInstance().getDictionary()
                                                    .getPhrase("toolbar_status_holiday"),
                                            5),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(6),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
                                            6),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(7),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
                                            7),
                                    new UserStatusData(
                                            GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(8),
                                                    iconSize),
                                            Controller.getInstance().getDictionary().getPhrase("toolbar_status_other"),
                                            8)};
                        }
                        cboUserStatus.setModel(new DefaultComboBoxModel<UserStatusData>(userStatus));
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports whether the phone panel shows its DTMF view. Without a phone panel it returns false.
     */
    public boolean isDTMFShown() {
        if (phonePanel != null) {

            if (phonePanel.isDTMFShown()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Reloads the history, clears the selection and empties the editor. Any text the user is
     * typing is lost whenever a history callback fires.
     */
    public void updateCallHistory() {
        model.load();
        cboSelectedNumbers.setSelectedIndex(-1);
        ((JTextField) cboSelectedNumbers.getEditor().getEditorComponent()).setText("");
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Lays everything out from the panel width. Top labels get the height minus 40, and the
     * toolbar sits in a 35-pixel band starting 40 pixels from the bottom. The event argument is
     * never read, which lets licensingUpdated call this with null.
     */
    public void componentResized(ComponentEvent e) {
        if (phonePanel != null) {
            phonePanel.setBounds(0, 0, getWidth() - 320, getHeight() - 40);
        }

        if (toolbar != null) {
            lblTop.setBounds(getWidth() - 320, 0, 300, getHeight() - 40);
            lblTop0.setBounds(0, 0, getWidth() - 320, getHeight() - 40);
            toolbar.setBounds(0, getHeight() - 40, getWidth(), 35);

            btnVideo.setBounds(326, 1, 125, 33);

            lblPhoneStatus.setBounds(330, 1, 200, 33);

            // Width is the measured text width plus 10. If measuring throws, the 150-pixel default
            // stays.
            int nameWidth = 150;
            try {
                nameWidth = (int) lblUserName.getFontMetrics(lblUserName.getFont())
                        .getStringBounds(lblUserName.getText(), this.getGraphics()).getWidth() + 10;
            } catch (Exception ex) {
            }
            // A name wider than 300 pixels is capped only when the panel is at least 942 pixels
            // wide, to 300 plus the width above 942. At width 1000, a 400-pixel name becomes
            // min(400, 358) = 358.
            if (nameWidth > 300) {
                if (this.getWidth() >= 942) {
                    nameWidth = Math.min(nameWidth, 300 + this.getWidth() - 942);
                }
            }

            // Help is always 75 wide. Conference is 75 when visible, else 0. IM is its text width
            // plus 50 but at least 75, and setup is its text width plus 15 but at least 75. With
            // IM text 60 pixels wide, IM gets 110; with setup text 40 pixels wide, 55 rises to 75.
            int btnSize = 75;
            int imButtonWidth = 0;
            int conferenceButtonWidth = 0;
            int setupButtonWidth = btnSize;
            if (btnConference.isVisible()) {
                conferenceButtonWidth = btnSize;
            }
            if (btnInstantMessages.isVisible()) {
                imButtonWidth = SwingUtilities.computeStringWidth(
                        btnInstantMessages.getFontMetrics(btnInstantMessages.getFont()),
                        Controller.getInstance().getDictionary().getPhrase("instant_message"));
                imButtonWidth += 50;
                if (imButtonWidth < btnSize) {
                    imButtonWidth = btnSize;
                }
            }
            setupButtonWidth = (SwingUtilities.computeStringWidth(btnSetup.getFontMetrics(btnSetup.getFont()),
                    Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_setup"))) + 15;
            if (setupButtonWidth < btnSize) {
                setupButtonWidth = btnSize;
            }

            int decreaseSearchField = 0;

            // A name over 173 pixels shrinks the search field by the part not covered by the width
            // above 942. At width 1000 with a 358-pixel name: 358 - 173 - 58 = 127.
            if (nameWidth > 173) {
                // decrease search field to free the space for user menu
                if (this.getWidth() >= 942) {
                    decreaseSearchField = Math.max(0, nameWidth - 173 - (this.getWidth() - 942));
                }
            }

            // The presence combo (138 wide) ends where the name label begins, and the buttons run
            // leftward from it. At width 1000, name 120, conference and IM visible (IM 110):
            // status starts at 742 and the buttons at 742-75-75-110-75 = 407.
            int statusSelectStart = getWidth() - nameWidth - 138;
            int buttonsStartPossition = statusSelectStart - btnSize - setupButtonWidth - imButtonWidth
                    - conferenceButtonWidth;
            // If the buttons would start left of 335, the search field shrinks by the shortfall,
            // replacing any earlier value. At width 900 with the numbers above, the buttons start
            // at 307, so the shrink is 28 and the field becomes 212 wide with dial at x 222.
            if (buttonsStartPossition < 335) {
                decreaseSearchField = 335 - buttonsStartPossition;
            }
            cboSelectedNumbers.setBounds(10, 1, 240 - decreaseSearchField, 33);
            btnDial.setBounds(250 - decreaseSearchField, 1, 75, 33);

            btnConference.setBounds(buttonsStartPossition, 5, conferenceButtonWidth, 25);
            btnInstantMessages.setBounds(buttonsStartPossition + conferenceButtonWidth, 5, imButtonWidth, 25);

            btnSetup.setBounds(statusSelectStart - btnSize - setupButtonWidth, 5, setupButtonWidth, 25);
            btnHelp.setBounds(statusSelectStart - btnSize, 5, btnSize, 25);
            cboUserStatus.setBounds(statusSelectStart, 1, 138, 33);
            lblUserName.setBounds(getWidth() - nameWidth + 5, 5, nameWidth, 25);
        }

    }

    public void reloadRecentCall() {
    }

    /**
     * Every control wired to this listener is handled here; the branch is chosen by comparing the
     * event source with each field.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnSetup) {
            // The conference window stops being always-on-top while setup opens, and goes back on
            // top after setVisible returns.
            ConferenceWindow.getInstance().setAlwaysOnTop(false);
            // With login type 3, setup opens only after the password dialog confirms. Its field
            // and flag are cleared first so an earlier entry does not carry over.
            if (Application.getInstance().getClientSettings().getInt("logintype") == 3) {
                PasswordConfirmDlg pdlg = new PasswordConfirmDlg();
                pdlg.txtPassword.setText("");
                pdlg.passCorrect = false;
                pdlg.setVisible(true);
                if (!pdlg.isPasswordCorrect()) {
                    return;
                }
            }
            btnSetup.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // For any login type other than 0, the local user's data is written to
            // SFGMyAttendantBackup.bak in the temp directory before setup opens. If java.io.tmpdir
            // is null, the myPortal folder under the home directory is used. The file path is
            // built as the temp directory, a separator, then the file name.
            if (Application.getInstance().getClientSettings().getInt("logintype") != 0) {
                try {
                    MyAttendantBackup backup = new MyAttendantBackup();
                    String tmpDir = System.getProperty("java.io.tmpdir");
                    if (tmpDir == null) {
                        tmpDir = Tools.getHomeDirectory() + "/CC-Logs/myPortal";
                    }

                    // A separator is appended only when it is missing: "/tmp" becomes
                    // "/tmp/SFGMyAttendantBackup.bak".
                    if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) {
                        tmpDir += "/";
                    }

                    System.out.println("BACKUP TO:" + tmpDir + "SFGMyAttendantBackup.bak");
                    File file = new File(tmpDir + "SFGMyAttendantBackup.bak");
                    FileOutputStream fos = new FileOutputStream(file);
                    // The stream is closed even when Backup throws. Any failure is printed, and
                    // setup still opens.
                    try {
                        backup.Backup(fos,
                                (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), -1, "");
                    } finally {
                        fos.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // The setup window is reloaded, and if a "setwindow" rectangle is saved, its location
            // is restored before the window is shown.
            SetupWindow dlg = Application.getInstance().getMainWindow().getSetupWindow();
            dlg.reload();

            if (Application.getInstance().getClientSettings().getRect("setwindow") != null) {
                dlg.setLocation(Application.getInstance().getClientSettings().getRect("setwindow").getLocation());
            }
            btnSetup.setCursor(new Cursor(Cursor.HAND_CURSOR));
            dlg.setVisible(true);

            ConferenceWindow.getInstance().setAlwaysOnTop(true);
        } else if (evt.getSource() == btnConference) {

            // A new conference menu opens 20 pixels right of the button's left edge, just under
            // the button.
            ConferenceMenu cmenu = new ConferenceMenu();
            cmenu.show(toolbar, btnConference.getX() + 20, btnConference.getY() + btnConference.getHeight());

        } else if (evt.getSource() == btnHelp) {
            HelpManager.getInstance().showHelp(HelpManager.hcPrimaryHelp);
        } else if (evt.getSource() == btnInstantMessages) {
            if (Application.getInstance().getChatWindow() != null) {
                Application.getInstance().getChatWindow().showWindow();
                Application.getInstance().getChatWindow().toFront();
            }
        } else if (evt.getSource() == btnDial) {

            // When the button shows hang-up, the first call found is released, searching states 2,
            // 9, 4, 1, 8 and 5 in that order. If none is found nothing happens. The method returns
            // here either way, so typed text is never dialled in this state.
            if (btnDial.getText()
                    .equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"))) {
                CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
                if (entry == null) {
                    entry = Controller.getInstance().getCallManager().getCallByState(9);
                }
                if (entry == null) {
                    entry = Controller.getInstance().getCallManager().getCallByState(4);
                }

                if (entry == null) {
                    entry = Controller.getInstance().getCallManager().getCallByState(1);
                }

                if (entry == null) {
                    entry = Controller.getInstance().getCallManager().getCallByState(8);
                }

                if (entry == null) {
                    entry = Controller.getInstance().getCallManager().getCallByState(5);
                }

                if (entry != null) {
                    Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
                }

                return;
            } else if (btnDial.getText()
                    .equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"))) {
                CallEntry entry = Controller.getInstance().getCallManager().getCallByState(1);
                if (entry == null) {
                    entry = Controller.getInstance().getCallManager().getCallByState(4);
                }

                if (entry != null) {
                    Controller.getInstance().getCallManager().answerCall(
                            Application.getInstance().getMainWindow(), entry.getConnectionID());
                }

                return;
            }

            // Builds the number to dial. A search result chosen while the drop list is open gives
            // "T" plus its display number. An open list with no choice gives "U" plus the typed
            // text, and clears the field.
            String phoneNum = "";
            if (searchCombo.isDropListVisible()) {
                if (searchCombo.getSelectedNumber() != null) {
                    ContactPhoneNumber retObj = (ContactPhoneNumber) searchCombo.getSelectedNumber();
                    phoneNum = "T" + retObj.number.getDisplayNumber();
                    searchCombo.hideDropDown();
                } else {
                    searchCombo.hideDropDown();
                    final JTextField txt = (JTextField) cboSelectedNumbers.getEditor().getEditorComponent();
                    phoneNum = "U" + txt.getText();
                    txt.setText("");
                }
            } else if (cboSelectedNumbers.getSelectedItem() instanceof CallHistoryItem) {
                CallHistoryItem data = (CallHistoryItem) cboSelectedNumbers.getSelectedItem();
                if (data.getDirection() == 0) {
                    phoneNum = data.getCallingNumber().getRawNumber();
                } else {
                    phoneNum = data.getCalledNumber().getRawNumber();
                }
            } else if (cboSelectedNumbers.getSelectedItem() != null
                    && cboSelectedNumbers.getSelectedItem() instanceof String && TypeCasting
                    .isPhoneNumber(cboSelectedNumbers.getSelectedItem().toString())
                    && cboSelectedNumbers.getSelectedItem().toString().length() > 0) {
                phoneNum = "U" + cboSelectedNumbers.getSelectedItem().toString();
            }

            System.out.println(phoneNum);

            // By this point the hang-up and answer texts have already returned above, so a
            // non-empty number is dialled with the main window passed as both window arguments.
            if (phoneNum.length() > 0) {
                if (btnDial.getText()
                        .equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"))) {

                    Controller.getInstance().getCallManager().makeCall(phoneNum, true,
                            Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());

                } else if (btnDial.getText()
                        .equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"))) {
                    CallEntry entry = Controller.getInstance().getCallManager().getCalls()
                            .get(Controller.getInstance().getCallManager().getCalls().size() - 1);
                    Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
                } else if (btnDial.getText()
                        .equals(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"))) {
                    CallEntry entry = Controller.getInstance().getCallManager().getCalls()
                            .get(Controller.getInstance().getCallManager().getCalls().size() - 1);
                    Controller.getInstance().getCallManager().answerCall(
                            Application.getInstance().getMainWindow(), entry.getConnectionID());
                }
            } else if (cboSelectedNumbers.getSelectedItem() instanceof String
                    && cboSelectedNumbers.getSelectedItem().toString().length() > 0) {
                MainWindow mf = Application.getInstance().getMainWindow();
                mf.showSearch();
                mf.startSearch(cboSelectedNumbers.getSelectedItem().toString());
            }
        } else if (evt.getSource() == cboUserStatus) {
            // Set while OnEventUserPresenceChanged syncs the combo, so a selection made in code
            // does not open a dialog.
            if (disableStatusItemWindow) {
                return;
            }
            if (ConferenceWindow.getInstance().isVisible()) {
                ConferenceWindow.getInstance().setAlwaysOnTop(false);
            }
            // The presence value, not the index, is read, because the index shifts when value 2 is
            // hidden.
            int sel = ((UserStatusData) cboUserStatus.getSelectedItem()).getValue();
            cboUserStatus.hidePopup();
            // Value 0 opens the call-me dialog, and the number chosen there drives the
            // active-device or ONS update.
            if (sel == 0) {
                CallMeDialog dlg = new CallMeDialog();
                dlg.setVisible(true);

                PhoneNumber Number = dlg.getSelectedNum();

                if (Number != null) {
                    // For systemType 9, an empty display number means the user's own extension
                    // becomes the active device. Then an office-status request with value 0 and an
                    // empty date is sent, and a failure is only logged.
                    if (Controller.systemType == 9) {
                        if (Number.getDisplayNumber().equals("")) {
                            Controller.getInstance().getCallManager()
                                    .setActiveDevice(Controller.getInstance().getUserManager().getLocalUser()
                                            .getUserExtension().getDisplayNumber(), Controller.getInstance()
                                            .getUserManager().getLocalUser().isRingActiveOnly());
                        } else {
                            Controller.getInstance().getCallManager()
                                    .setActiveDevice(Number.getDisplayNumber(), Controller.getInstance()
                                            .getUserManager().getLocalUser().isRingActiveOnly());
                        }
                        try {
                            HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(
                                    (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), 0, "",
                                    2);
                            Controller.getInstance().getConnection().SendData(msg);
                        } catch (Exception ex) {
                            Controller.getInstance().getLogger().LogException(ex);
                        }
                    } else {
                        // Other systems store the chosen number as the user's ONS with the
                        // dialog's status text, then relabel entry 0 by the same test as in the
                        // constructor.
                        Controller.getInstance().getUserManager().getLocalUser().setONS(Number, dlg.getStatusText());
                        UserStatusData usd = cboUserStatus.getItemAt(0);
                        if (Controller.systemType == 9) {
                            if (Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice() != null
                                    && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice()
                                            .equals("")
                                    && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice()
                                            .equals(Controller.getInstance().getUserManager().getLocalUser()
                                                    .getUserExtension().getDisplayNumber())) {

                                usd.setIcon(GraphicsTools
                                        .ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));

                                usd.setText(Controller.getInstance().getDictionary()
                                        .getPhrase("toolbar_status_one_number"));

                            } else {

                                usd.setIcon(GraphicsTools
                                        .ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));

                                usd.setText(Controller.getInstance().getDictionary()
                                        .getPhrase("toolbar_status_office"));

                            }
                        } else {
                            if (Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller
                                    .getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber()
                                    .length() != 0) {
                                usd.setIcon(
                                        GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));
                                usd.setText(Controller.getInstance().getDictionary()
                                        .getPhrase("toolbar_status_one_number"));
                            } else {
                                usd.setIcon(
                                        GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));
                                usd.setText(Controller.getInstance().getDictionary()
                                        .getPhrase("toolbar_status_office"));
                            }
                        }

                        System.out.println("Request_User_ChangeOfficeStatus:" + sel);
                    }
                } else if (Number == null) {
                    setPresence(Controller.getInstance().getUserManager().getLocalUser().getUserPresence());
                }
            } else {
                UserItem localUser = Controller.getInstance().getUserManager().getLocalUser();
                System.out.println("localuser status:" + localUser.getUserPresence() + ",  selected status:" + sel);

                // Every other value asks for a return date. A cancelled dialog returns null and
                // restores the combo from the current presence.
                ReturnDateDialog dialog = new ReturnDateDialog(sel);
                dialog.setVisible(true);

                Date returnTime = dialog.getReturnDate();
                if (returnTime != null) {
                    try {
                        // The return date is sent as 12 digits (year, month, day, hour, minute)
                        // with no separators. The status text is stored before the request goes
                        // out, and any failure is logged.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                        String returnDate = sdf.format(returnTime);

                        Controller.getInstance().getUserManager().setUserStatusText(
                                (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                                sel, dialog.getStatusText());
                        HM550Message msg = Controller.getInstance().getConnection()
                                .Request_User_ChangeOfficeStatus(localUser.getUserID(), sel, returnDate, 2);
                        Controller.getInstance().getConnection().SendData(msg);

                        System.out.println("Request_User_ChangeOfficeStatus:" + sel);
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                } else {
                    setPresence(localUser.getUserPresence());
                }
            }
            ConferenceWindow.getInstance().setAlwaysOnTop(true);
        } else if (evt.getSource() == btnVideo) {

            // Number building here matches the dial branch: "T" for a chosen search result, "U"
            // for typed text, and a raw number for history rows.
            String phoneNum = "";
            if (searchCombo.isDropListVisible()) {
                if (searchCombo.getSelectedNumber() != null) {
                    ContactPhoneNumber retObj = (ContactPhoneNumber) searchCombo.getSelectedNumber();
                    phoneNum = "T" + retObj.number.getDisplayNumber();
                    searchCombo.hideDropDown();
                } else {
                    searchCombo.hideDropDown();
                    final JTextField txt = (JTextField) cboSelectedNumbers.getEditor().getEditorComponent();
                    phoneNum = "U" + txt.getText();
                    txt.setText("");
                }
            } else if (cboSelectedNumbers.getSelectedItem() instanceof CallHistoryItem) {
                CallHistoryItem data = (CallHistoryItem) cboSelectedNumbers.getSelectedItem();
                if (data.getDirection() == 0) {
                    phoneNum = data.getCallingNumber().getRawNumber();
                } else {
                    phoneNum = data.getCalledNumber().getRawNumber();
                }
            } else if (cboSelectedNumbers.getSelectedItem() != null
                    && cboSelectedNumbers.getSelectedItem() instanceof String && TypeCasting
                    .isPhoneNumber(cboSelectedNumbers.getSelectedItem().toString())
                    && cboSelectedNumbers.getSelectedItem().toString().length() > 0) {
                phoneNum = "U" + cboSelectedNumbers.getSelectedItem().toString();
            }

            System.out.println(phoneNum);

            // A video call is placed only when the button shows the dial-video phrase. If a SIP
            // user agent exists, it is told to offer video on the next call first.
            if (phoneNum.length() > 0
                    && btnVideo.getText().equals(Controller.getInstance().getDictionary().getPhrase("dial_video"))) {
                if (Application.getInstance().getSIPManager().getSua() != null) {
                    Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
                }

                Controller.getInstance().getCallManager().makeCall(phoneNum, true,
                        Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());

            }

            // When the button shows the answer-video phrase, video is offered and the most
            // recently listed call is answered.
            if (btnVideo.getText().equals(Controller.getInstance().getDictionary().getPhrase("answer_video"))) {

                if (Application.getInstance().getSIPManager().getSua() != null) {
                    Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
                }

                CallEntry entry = Controller.getInstance().getCallManager().getCalls()
                        .get(Controller.getInstance().getCallManager().getCalls().size() - 1);
                Controller.getInstance().getCallManager().answerCall(
                        Application.getInstance().getMainWindow(), entry.getConnectionID());
            }
        }
    }

    public void OnEventUserAgentStateChanged() {

    }

    /**
     * Re-runs the constructor's live-search test so that attach or detach follows changes to the
     * user's live-search setting. Failures are logged.
     */
    public void OnEventUserDetailsChanged() {
        try {
            if (Versions.newFeatures
                    && !Controller.getInstance().getUserManager().getLocalUser().isDisableLiveSearch()) {
                searchCombo.attach();
            } else {
                searchCombo.detach();
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * With no calls, both buttons go back to dial. Otherwise the call in state 2 is used, or the
     * last call in the list, to pick hang-up or answer. Only the branches that offer answer also
     * switch the video button to answer-video.
     */
    public void OnEventUserDeviceStateChanged() {
        if (Controller.getInstance().getCallManager().getCalls().size() == 0) {
            btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
            btnVideo.setText(Controller.getInstance().getDictionary().getPhrase("dial_video"));
        } else {
            CallEntry call = Controller.getInstance().getCallManager().getCallByState(2);
            if (call == null) {
                call = Controller.getInstance().getCallManager().getCalls()
                        .get(Controller.getInstance().getCallManager().getCalls().size() - 1);
            }

            UserItem localUser = Controller.getInstance().getUserManager().getLocalUser();
            if (call.getCallState() == 1 && call.isOutboundCall()) {
                btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
            } else if (call.getCallState() == 1 && !call.isOutboundCall()) {
                btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
                btnVideo.setText(Controller.getInstance().getDictionary().getPhrase("answer_video"));
            } else if (call.getCallState() == 2) {
                btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
            } else if (call.getCallState() == 4) {
                // State 4 with init reason 0 shows hang-up; any other init reason shows answer.
                if (call.getInitReason() == 0) {

                    btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                } else {
                    btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
                    btnVideo.setText(Controller.getInstance().getDictionary().getPhrase("answer_video"));
                }
            }

            // The device state checked last overrides the call-based label: idle gives dial and
            // dial-video, ringing gives answer and answer-video.
            if (localUser.getUserStatusDevice() == UserItem.DEVICE_IDLE) {
                btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
                btnVideo.setText(Controller.getInstance().getDictionary().getPhrase("dial_video"));
            } else if (localUser.getUserStatusDevice() == UserItem.DEVICE_RINGING) {
                btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
                btnVideo.setText(Controller.getInstance().getDictionary().getPhrase("answer_video"));
            }
        }

        // Entry 0 is relabelled here only for systemType 9; the ONS-based relabel for other
        // systems is left to OnEventUserPresenceChanged.
        UserStatusData usd = cboUserStatus.getItemAt(0);
        if (Controller.systemType == 9) {
            if (Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice() != null
                    && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals("")
                    && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice()
                            .equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension()
                                    .getDisplayNumber())) {
                usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));

                usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"));
            } else {
                usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));

                usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"));
            }
        }
    }

    public void OnEventUserPermissionsChanged() {

    }

    /**
     * Reloads the ONS number, then syncs the combo when the server presence differs from the
     * selected value. The guard flag makes the action event fired by setPresence return early in
     * actionPerformed. Failures are logged.
     */
    public void OnEventUserPresenceChanged() {
        try {
            Controller.getInstance().getUserManager().getLocalUser().reloadONSNumber();
            System.out.println("OOOOOOOOOOOOOOOOOOOONS:" + Controller.getInstance().getUserManager().getLocalUser().getONS());
            int sel = ((UserStatusData) cboUserStatus.getSelectedItem()).getValue();
            if (Controller.getInstance().getUserManager().getLocalUser().getUserPresence() != sel) {
                disableStatusItemWindow = true;
                Controller.getInstance().getLogger().LogStandard(Toolbar.class, "OnEventUserPresenceChanged",
                        "Setting presence:" + Controller.getInstance().getUserManager().getLocalUser()
                                .getUserPresence());
                setPresence(Controller.getInstance().getUserManager().getLocalUser()
                        .getUserPresence());
                disableStatusItemWindow = false;
            }

            // Entry 0 is relabelled with the same test as in the constructor.
            UserStatusData usd = cboUserStatus.getItemAt(0);
            if (Controller.systemType == 9) {
                if (Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice() != null
                        && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals("")
                        && !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice()
                                .equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension()
                                        .getDisplayNumber())) {

                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));

                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"));

                } else {

                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));

                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"));

                }
            } else {
                if (Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller
                        .getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() != 0) {
                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_ONS), iconSize));
                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_one_number"));
                } else {
                    usd.setIcon(GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(0), iconSize));
                    usd.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"));
                }
            }

            // Changing an entry's icon and text does not notify the combo, so updateUI forces the
            // new look to be drawn.
            cboUserStatus.updateUI();
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    public void OnEventNewCall(CallEntry call) {
    }

    public boolean RequestProceedCallTransfer(long connection_id) {
        return false;
    }

    public void OnEventCallConnectionIDChanged(CallEntry call) {
    }

    /**
     * The dial label goes back to dial only when no calls remain. An open DTMF dialog is hidden
     * and the phone status icon reset to the collapsed arrow.
     */
    public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
        if (Controller.getInstance().getCallManager().getCalls().size() == 0) {
            btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
        }

        if (dDlg != null && dDlg.isVisible()) {
            dDlg.setVisible(false);
            lblPhoneStatus.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
        }
    }

    public void OnEventCallInformationChanged(CallEntry call) {
    }

    /**
     * States 8 and outbound 1 show hang-up; inbound 1 shows answer. Other states leave the label
     * unchanged.
     */
    public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
        if (call.getCallState() == 8) {
            btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
        }

        if (call.getCallState() == 1 && call.isOutboundCall()) {
            btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
        }

        if (call.getCallState() == 1 && !call.isOutboundCall()) {
            btnDial.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
        }

        // Under the same conditions the constructor uses to show the video button, it is hidden in
        // states 2 and 9 and for outbound calls in state 1, and shown otherwise. When those
        // conditions fail, it is always hidden.
        if (Controller.systemType == 9 && !TraypopManager.use_legacy_traypop
                && Application.getInstance().getSIPManager() != null
                && Application.getInstance().getSIPManager().isSIPSupported()
                && Application.getInstance().getSIPManager().getRegisteredExt() != null
                && Application.getInstance().getSIPManager().getRegisteredExt().length() > 0) {
            if (call.getCallState() == 2
                    || call.getCallState() == 9) {
                btnVideo.setVisible(false);
            } else {
                if (call.isOutboundCall() && call.getCallState() == 1) {
                    btnVideo.setVisible(false);
                } else {
                    btnVideo.setVisible(true);
                }
            }
        } else {
            btnVideo.setVisible(false);
        }
    }

    public void OnEventOperationModeChanged(int mode) {

    }

    /**
     * Copy of a history item whose toString gives the text the combo shows for it.
     */
    private class DisplayCallHistoryItem extends CallHistoryItem {

        public DisplayCallHistoryItem(CallHistoryItem chi) {
            super();
            this.setCallID(chi.getCallID());
            this.set_isOpen(chi.is_isOpen());
            this.setAssociatedContact(chi.getAssociatedContact());
            this.setCalledNumber(chi.getCalledNumber());
            this.setCallingNumber(chi.getCallingNumber());
            this.setDirection(chi.getDirection());
            this.setEndTime(chi.getEndTime());
            this.setLocale(chi.getLocale());
            this.setLocalID(chi.getLocalID());
            this.setStartTime(chi.getStartTime());
            this.setSwitchID(chi.getSwitchID());
            this.setTalkTime(chi.getTalkTime());
        }

        /**
         * Direction 0 shows the calling number, any other direction the called number, then the
         * contact name if there is one. Number 123 with contact "Name" gives "   123 Name"; with
         * no contact it gives "   123 ".
         */
        public String toString() {
            String phone = getDirection() == 0 ? getCallingNumber().getDisplayNumber()
                    : getCalledNumber().getDisplayNumber();
            String name = getAssociatedContact() == null ? "" : getAssociatedContact().getContactFullName();
            if (name == null) {
                name = "";
            }

            return "   " + phone + " " + name;
        }
    }

    /**
     * Every history change except a state-only update reloads the whole list through
     * updateCallHistory.
     */
    public void newItemsLoaded(CallHistoryItem item) {
        updateCallHistory();
    }

    public void infoUpdatedForItem(CallHistoryItem item) {
        updateCallHistory();
    }

    public void stateUpdatedForItem(CallHistoryItem item) {
    }

    public void itemRemoved(CallHistoryItem item) {
        updateCallHistory();
    }

    /**
     * Only the local user's license matters here, and a null info counts as conference disabled.
     * Disabling also disposes the conference window, the list dialog and any open setup window.
     * componentResized(null) then lays the toolbar out again, because the conference width changes
     * between 75 and 0.
     */
    public void licensingUpdated(UserItem ui, LicenseInfo info) {
        int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
        if (ui.getUserID() == localUserID) {
            boolean conferenceEnabled = info != null && info.isConferenceEnabled();
            if (conferenceEnabled) {
                btnConference.setVisible(true);
            } else {
                btnConference.setVisible(false);
                ConferenceWindow.getInstance().dispose();
                ConferenceListDialog.getInstance().dispose();

                if (ConferenceSetupWindow.instance != null) {
                    ConferenceSetupWindow.instance.dispose();
                }
            }
            componentResized(null);
        }
    }

    /**
     * Keeps its own Vector instead of the storage of the superclass and overrides each accessor to
     * use it. Every access locks the Vector, so a reload and a read cannot interleave. selected is
     * an index into that Vector, and -1 means no row is selected.
     */
    private class CallHistoryComboModel extends DefaultComboBoxModel {

        Vector<DisplayCallHistoryItem> data = new Vector<DisplayCallHistoryItem>();

        int selected = -1;
        JComboBox combo;

        public CallHistoryComboModel(JComboBox combo) {
            super();
            this.combo = combo;
        }

        /**
         * Clears the list and rebuilds it from getLatestCallItems, firing one added event per item
         * so the combo sees each row. An exception is swallowed and leaves whatever was loaded so
         * far.
         */
        public void load() {
            synchronized (data) {

                try {

                    int size = data.size();
                    data.clear();
                    this.fireIntervalRemoved(this, 0, size);

                    Vector<CallHistoryItem> vct = Controller.getInstance().getCallHistoryManager()
                            .getLatestCallItems();
                    for (int i = 0; i < vct.size(); i++) {
                        DisplayCallHistoryItem dci = new DisplayCallHistoryItem(vct.get(i));
                        data.add(dci);
                        this.fireIntervalAdded(this, data.size() - 1, data.size() - 1);
                    }

                } catch (Exception ex) {

                }

            }
        }

        public Object getElementAt(int idx) {
            synchronized (data) {
                return data.get(idx);
            }
        }

        public int getSize() {
            synchronized (data) {

                return data.size();
            }
        }

        public void addElement(Object value) {
            synchronized (data) {
                data.add((DisplayCallHistoryItem) value);
                this.fireIntervalAdded(this, data.size() - 1, data.size() - 1);
            }
        }

        public int getIndexOf(Object value) {
            synchronized (data) {
                return data.indexOf(value);
            }
        }

        /**
         * With a valid index this returns the history row. Otherwise it returns the editor's
         * current text, which is how typed text reaches actionPerformed as a String. Any exception
         * yields "".
         */
        public Object getSelectedItem() {
            try {
                synchronized (data) {
                    if (selected >= 0 && selected < data.size()) {
                        return data.get(selected);
                    } else {
                        return ((JTextField) combo.getEditor().getEditorComponent()).getText();
                    }
                }
            } catch (Exception ex) {
                return "";
            }
        }

        public void insertElementAt(Object value, int idx) {
            synchronized (data) {
                data.add(idx, (DisplayCallHistoryItem) value);
                this.fireIntervalAdded(this, idx, idx);
            }
        }

        public void removeAllElements() {
            synchronized (data) {
                int size = data.size();
                data.clear();
                this.fireIntervalRemoved(this, size, size);
            }
        }

        public void removeElement(Object value) {
            synchronized (data) {
                int idx = data.indexOf(value);
                data.remove(value);
                this.fireIntervalRemoved(this, idx, idx);
            }
        }

        public void removeElementAt(int idx) {
            synchronized (data) {
                data.remove(idx);
                this.fireIntervalRemoved(this, idx, idx);
            }
        }

        /**
         * Stores the index of the object. An object that is not in the list, such as typed text,
         * gives -1, so getSelectedItem falls back to the editor text. No change event is fired.
         */
        public void setSelectedItem(Object anObject) {
            synchronized (data) {
                this.selected = data.indexOf(anObject);
            }
        }
    }

    /**
     * Disposes the phone panel if there is one and detaches the live search from the editor field.
     */
    public void dispose() {
        if (phonePanel != null) {
            phonePanel.dispose();
        }

        searchCombo.detach();
    }

    /**
     * One search row, made of ci and one of its phone numbers. A contact with three numbers gives
     * three rows.
     */
    private class ContactPhoneNumber {
        public ContactItem ci;
        public PhoneNumber number;

        @Override
        public String toString() {
            // Returns only the display number, or an empty string when the number is null.
            if (number != null) {
                return number.getDisplayNumber();
            }

            return "";
        }
    }

    private class ContactCellRenderer extends DefaultListCellRenderer {

        public ContactCellRenderer() {
        }

        /**
         * A row whose ci is null shows the searching phrase. Rows with index below
         * maxSearchResults show a number-type icon and "name : number". Any later row shows the
         * too-many-results phrase.
         */
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof ContactPhoneNumber) {
                ContactPhoneNumber obj = (ContactPhoneNumber) value;
                if (obj.ci == null) {
                    this.setText(Controller.getInstance().getDictionary().getPhrase("searching"));
                } else if (index <= AutoComboBox.maxSearchResults - 1) {
                    this.setIcon(GraphicsTools.getPhoneNumberIcon(obj.number.getNumberIndex()));
                    this.setIconTextGap(10);
                    this.setText(obj.ci.getContactFullName() + " : " + obj.number.getDisplayNumber());
                } else {
                    this.setText(Controller.getInstance().getDictionary().getPhrase("too_many_search_reaults"));
                }
            }
            return comp;
        }
    }

    /**
     * Runs one server contact search for the provider's query and streams each phone number found
     * to the provider.
     */
    private class LiveSearchThead extends Thread {

        ContactContentProvider provider;
        SearchContactIterator iterator;

        public LiveSearchThead(ContactContentProvider provider) {
            this.provider = provider;
        }

        public void run() {
            // Scope is -1 when the user has LDAP live search enabled, and 87 otherwise.
            int scope = -1;
            if (!Controller.getInstance().getUserManager().getLocalUser().isLdapLiveSearch()) {
                scope = 87;
            }
            Controller.getInstance().getLogger().LogStandard(getClass(), "LiveSearchThead", "scope:" + scope);
            iterator = Controller.getInstance().getContactManager().searchServerContact(provider.txt, scope, false, 0,
                    10000, false);
            // Each contact is expanded into one result per available phone number. The loop ends
            // when the iterator runs out, or sooner when stopThread closes the iterator.
            while (iterator.hasNext()) {
                ContactItem ci = iterator.next();
                Controller.getInstance().getLogger().LogStandard(getClass(), "LiveSearchThead",
                        "contact found:" + ci);
                Vector<PhoneNumber> list = ci.getAvailablePhoneList();
                for (int i = 0; i < list.size(); i++) {
                    ContactPhoneNumber item = new ContactPhoneNumber();
                    item.ci = ci;
                    item.number = list.get(i);
                    provider.contentGot(item);
                }
            }
            Controller.getInstance().getLogger().LogStandard(getClass(), "LiveSearchThead", "search done");
            // With no results the drop-down is hidden; otherwise it is shown after the last item
            // has been added.
            if (provider.results == 0) {
                searchCombo.hideDropDown();
            } else {
                searchCombo.showDropDown();
            }
        }

        /**
         * Closes the iterator so the loop in run can end, then waits for the thread to finish. An
         * interrupted join is ignored.
         */
        public void stopThread() {
            if (iterator != null) {
                iterator.close();
            }
            try {
                this.join();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Adds up the combo's position and that of every ancestor, including the top-level window,
     * whose position is in screen coordinates, then adds the combo's height. A combo at (10,1) in
     * a toolbar at (0,60) in a window at (100,200) gives (110,261) plus the combo height, ignoring
     * any other ancestors.
     */
    private Point getPosOnScreen() {
        Point p = new Point();
        int x = 0;
        int y = 0;

        Container parent = cboSelectedNumbers.getParent();
        x = cboSelectedNumbers.getX();
        y = cboSelectedNumbers.getY();

        while (parent != null) {
            x += parent.getX();
            y += parent.getY();
            parent = parent.getParent();
        }

        y += cboSelectedNumbers.getHeight();

        p.setLocation(x, y);
        return p;
    }

    /**
     * Hides the search drop-down when the search exists, for callers outside this panel.
     */
    public void hideDropDown() {
        if (searchCombo != null) {
            searchCombo.hideDropDown();
        }
    }

    /**
     * Selects the first entry whose presence value equals val. If no entry matches, the selection
     * is left as it was, for example value 2 while sick status is hidden.
     */
    public void setPresence(int val) {
        for (int i = 0; i < cboUserStatus.getItemCount(); i++) {
            int sel = cboUserStatus.getItemAt(i).getValue();

            if (sel == val) {
                cboUserStatus.setSelectedIndex(i);
                break;
            } else {
                continue;
            }
        }
    }

    public void setFocus() {
        btnSetup.requestFocus();
    }

    /**
     * A positive count is appended in brackets, so 3 gives "label (3)". Zero or a negative count
     * shows the plain phrase.
     */
    public void notifyUnreadInstantMessages(int unread) {
        String buttonTitle = Controller.getInstance().getDictionary().getPhrase("instant_message");
        btnInstantMessages.setText(
                unread > 0 ? buttonTitle + " (" + unread + ")" : buttonTitle);
    }
}
