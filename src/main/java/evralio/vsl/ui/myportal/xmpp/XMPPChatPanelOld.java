/*
 * Builds a chat panel for one XMPP channel with three parts. At the top, a strip lists offline
 * participants. Below it, a vertical split shows the channel's message history as HTML above the
 * typing box, and an icon toolbar runs along the bottom. The outer panel and the typing half use
 * null layouts, so resetLayout positions the children by hand. It reruns whenever the panel is
 * resized or the split pane fires a property change. setChannel should come before messages are
 * appended or sent, since TalkPanel and TypingPanel read the shared channel field directly; a
 * failed send is shown as a local message in the history.
 */
package evralio.vsl.ui.myportal.xmpp;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class XMPPChatPanelOld extends JPanel implements ComponentListener {

    private JSplitPane     sPane;
    /**
     * Channel being shown; null until setChannel. The inner panels read it directly, so
     * TalkPanel.updatePanel does nothing while it is null.
     */
    private XMPPChannel    channel;
    private JTextPane      txtPartList;
    private JScrollPane    spPartList;
    private TalkPanel      talkPanel;
    private TypingPanel    typingPanel;
    /**
     * One drop target shared by the outer panel, the history pane and the typing box, so a drop on
     * any of them reaches the channel set in setChannel.
     */
    private XMPPDropTarget dndtarget;
    private XMPPToolsBar   toolsbar;
    /**
     * Owner frame for the emoticon dialog opened from the toolbar.
     */
    private JFrame         parent;

    public XMPPChatPanelOld(JFrame parent) {
        this.parent = parent;
        // Null layout: children get their bounds only in resetLayout, which runs on resize and on
        // split pane changes.
        setLayout(null);
        setOpaque(false);
        // Must exist before TalkPanel and TypingPanel are built, because their constructors attach
        // this same drop target.
        dndtarget = new XMPPDropTarget();

        sPane = new JSplitPane();
        sPane.setOpaque(true);
        sPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Initial height of the history area; resetLayout subtracts the divider location from the
        // panel height to size the typing area.
        sPane.setDividerLocation(220);
        sPane.setDividerSize(10);
        sPane.setBorder(null);
        txtPartList = new JTextPane();
        txtPartList.setOpaque(false);
        txtPartList.setEditable(false);
        spPartList = new JScrollPane(txtPartList);
        spPartList.setOpaque(false);
        spPartList.getViewport().setOpaque(false);

        talkPanel = new TalkPanel();
        talkPanel.txtTalk.setEditable(false);
        sPane.setTopComponent(talkPanel);
        typingPanel = new TypingPanel();
        sPane.setBottomComponent(typingPanel);
        // Any property change of the split pane, including a dragged divider, reruns resetLayout
        // so the typing area follows the new divider position.
        sPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                resetLayout();
            }
        });
        toolsbar = new XMPPToolsBar();
        setDropTarget(dndtarget);
        addComponentListener(this);
        // Any user's device state change refreshes both halves, so the offline list in the part
        // strip is rebuilt from current statuses.
        Controller.getInstance().getUserManager().subscribe(new UserEventAdapter() {
            public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus,
                                                      int newStatus) {
                updatePanel();
            }
        });
        add(spPartList);
        add(sPane);
        add(toolsbar);
    }

    public JEditorPane getTypingBox() {
        return typingPanel.getTypingBox();
    }

    public void updatePanel() {
        talkPanel.updatePanel();
        typingPanel.updatePanel();
    }

    /**
     * Stores the channel, points the shared drop target at it and refreshes both halves; appendMsg
     * and sending dereference this channel.
     */
    public void setChannel(XMPPChannel channel) {
        this.channel = channel;
        dndtarget.setChannel(channel);
        talkPanel.updatePanel();
        typingPanel.updatePanel();
    }

    public TypingPanel getTypingPanel() {
        return typingPanel;
    }

    public void appendMsg(XMPPMessage msg) {
        if (talkPanel != null) {
            talkPanel.appendMsg(msg);
        }
    }

    /**
     * Adds text after whatever is already in the typing box without sending it.
     */
    public void appendChatText(String text) {
        if (typingPanel != null) {
            typingPanel.appendChatText(text);
        }
    }

    /**
     * Makes the typing box read-only and disabled; enablePanel sets both flags back.
     */
    public void disablePanel() {
        typingPanel.txtTyping.setEditable(false);
        typingPanel.txtTyping.setEnabled(false);
    }

    public void enablePanel() {
        typingPanel.txtTyping.setEditable(true);
        typingPanel.txtTyping.setEnabled(true);

    }

    /**
     * Only the emoticon and clear-history icons are added to this strip, at x 5 and 40; all four
     * icons get a hand cursor and this click listener.
     */
    private class XMPPToolsBar extends JPanel implements MouseListener {

        private SFGLabel iconEmoticons;
        private SFGLabel iconCall;
        private SFGLabel iconEmail;
        private SFGLabel iconClearHistory;

        XMPPToolsBar() {
            setOpaque(false);
            setLayout(null);

            // Icons are looked up in the UIManager defaults by key and cast to ImageIcon, so each
            // key must hold an ImageIcon for the cast to succeed.
            iconEmoticons = new SFGLabel(GraphicsTools.ScaleImage(
                (ImageIcon) UIManager.getIcon("Emoticons"), 18));
            iconCall = new SFGLabel(GraphicsTools.ScaleImage(
                (ImageIcon) UIManager.getIcon("Skin.iconPhoneStateTalking"), 18));
            iconEmail = new SFGLabel(GraphicsTools.ScaleImage(
                (ImageIcon) UIManager.getIcon("Skin.iconContactMessage"), 18));
            iconClearHistory = new SFGLabel(GraphicsTools.ScaleImage(
                (ImageIcon) UIManager.getIcon("Skin.iconDeleteParticipant"), 18));

            add(iconEmoticons);
            add(iconClearHistory);
            iconEmoticons.setBounds(5, 2, 20, 20);
            iconClearHistory.setBounds(40, 2, 20, 20);
            iconCall.setBounds(40, 2, 20, 20);
            iconEmail.setBounds(75, 2, 20, 20);

            iconEmoticons.setCursor(new Cursor(Cursor.HAND_CURSOR));
            iconCall.setCursor(new Cursor(Cursor.HAND_CURSOR));
            iconEmail.setCursor(new Cursor(Cursor.HAND_CURSOR));
            iconClearHistory.setCursor(new Cursor(Cursor.HAND_CURSOR));

            iconEmoticons.addMouseListener(this);
            iconClearHistory.addMouseListener(this);
            iconCall.addMouseListener(this);
            iconEmail.addMouseListener(this);

        }

        @Override
        public void mouseClicked(MouseEvent evt) {
            // Only left clicks act, and the event source tells which icon was hit.
            if (evt.getButton() == MouseEvent.BUTTON1) {
                if (evt.getSource() == iconEmoticons) {
                    EmoticonSelectionDialog dlg = new EmoticonSelectionDialog(parent,
                                                                              XMPPChatPanelOld.this);

                    // Places the dialog just below the emoticon icon in screen coordinates, then
                    // pulls it back inside the main window's screen rectangle. Example: x 1800,
                    // dialog 300 wide, screen 1920 wide gives 2100 > 1920, so x becomes 1620.
                    int x = GraphicsTools.getScreenX(iconEmoticons, 0);
                    int y = GraphicsTools.getScreenY(iconEmoticons, 18);
                    Rectangle screen = GraphicsTools.getScreenRectangle(Application.getInstance()
                        .getMainWindow());

                    if (x + dlg.getWidth() > screen.width) {
                        x = screen.width - dlg.getWidth();
                    }
                    if (y + dlg.getHeight() > screen.height) {
                        y = screen.height - dlg.getHeight();
                    }
                    dlg.setLocation(x, y);
                    dlg.setVisible(true);

                } else if (evt.getSource() == iconCall) {
                } else if (evt.getSource() == iconEmail) {
                } else if (evt.getSource() == iconClearHistory) {
                    // Empties the channel's stored history as well as the view, so the next
                    // appendMsg, which redraws from that history, starts fresh.
                    channel.getMessages().clear();
                    talkPanel.txtTalk.setText("");
                }
            }
        }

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

    /**
     * Top half of the split: a read-only HTML pane that is redrawn from the channel's entire
     * message history on each append.
     */
    private class TalkPanel extends JPanel {

        private JScrollPane sp;
        private JEditorPane txtTalk;

        public TalkPanel() {
            setOpaque(false);
            setLayout(new BorderLayout());
            txtTalk = new JEditorPane();
            txtTalk.setDropTarget(dndtarget);
            txtTalk.setContentType("text/html");
            sp = new JScrollPane(txtTalk);
            add(sp, BorderLayout.CENTER);

            // Channel is still null while the outer constructor runs, so this first call does
            // nothing.
            updatePanel();
        }

        /**
         * Builds the part-list text from the channel's talk-to participants. Only participants
         * with an internal contact source are looked up in the user manager. Each one whose online
         * status is 0 adds a dictionary phrase, joined by ';'. Example: internal A offline and
         * internal B online yields only A's phrase.
         */
        public void updatePanel() {
            if (channel != null) {
                Vector<XMPPParticipant> parts = channel.getTalkToParticipants();
                String strOffline = "";
                for (XMPPParticipant part : parts) {
                    if ((part.getContactItem() != null) &&
                        (part.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)) {
                        UserItem ui =
                            Controller.getInstance().getUserManager()
                            .getUser(part.getInternalUserID());
                        if (ui.getUserOnlineStatus() == 0) {
                            if (strOffline.length() > 0) {
                                strOffline = strOffline + ";";
                            }
                            strOffline =
                                    strOffline +
                                                Controller
                                                .getInstance()
                                                .getDictionary()
                                                .getPhrase("is_offline",
                                                           part.getDisplayName());
                        }
                    }
                }

                txtPartList.setText(strOffline);

                // With more than one participant the part strip is hidden; with zero or one it is
                // shown.
                if (parts.size() > 1) {
                    spPartList.setVisible(false);
                } else {
                    spPartList.setVisible(true);
                }
            }
        }

        /**
         * A msg not yet in the channel history is added to it; then the whole channel history is
         * decoded again and replaces the view, with newlines turned into <br> because the pane
         * holds HTML.
         */
        public void appendMsg(XMPPMessage msg) {
            try {
                if (!channel.getMessages().contains(msg)) channel.getMessages().add(msg);
                String text = XMPPMessageDecoder.decodeMessages(channel);
                text = text.replace("\n", "<br>");
                // keeps the view scrolled to the bottom while the new content is laid out
                final AdjustmentListener aj = new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e) {
                        e.getAdjustable().setValue(e.getAdjustable().getMaximum());
                    }
                };
                sp.getVerticalScrollBar().addAdjustmentListener(aj);
                txtTalk.setText(text);
                // Removes the bottom-pinning listener after about one second, letting the user
                // scroll up through the history again.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            sp.getVerticalScrollBar().removeAdjustmentListener(aj);
                        } catch (Exception e) {
                        }
                    }
                }.start();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Bottom half of the split: the input box, plus a combo of preset texts from the database in
     * attendant mode. Its textEntered sends the typed message on the shared channel.
     */
    public class TypingPanel extends JPanel implements HTMLEditorPane.ITextEntered {

        private SFGLabel lblTitle;
        private JScrollPane sp;
        private JEditorPane txtTyping;
        private JComboBox<String> cmoTemplates;

        public JEditorPane getTypingBox() {
            return txtTyping;
        }

        public TypingPanel() {
            setLayout(null);
            setOpaque(false);
            lblTitle = new SFGLabel("   ");
            lblTitle.setOpaque(false);
            txtTyping = new JEditorPane();
            sp = new JScrollPane(txtTyping);
            // The template combo exists only when the main window is the attendant window;
            // elsewhere cmoTemplates stays null. resetLayout touches it only under the same
            // instanceof test.
            if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
                cmoTemplates = new JComboBox<String>();
                String sql = "SELECT * FROM tblattendantmessagepresets";

                try {
                    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

                    // Each row's mp_value becomes an entry, then an empty entry is appended and
                    // selected so nothing is inserted until a preset is picked.
                    while (rs.next()) {
                        cmoTemplates.addItem(rs.getString("mp_value"));
                    }
                    cmoTemplates.addItem("");
                    add(cmoTemplates);
                    cmoTemplates.setSelectedItem("");
                    // The listener is added after the empty item is selected, so that initial
                    // selection does not fire. Each later pick appends its text to the box, and
                    // the empty entry appends nothing.
                    cmoTemplates.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            if (cmoTemplates.getSelectedItem() != null) {
                                appenText(cmoTemplates.getSelectedItem().toString());
                            }

                        }
                    });
                } catch (Exception ex) {
                    // A failed query leaves the combo partly filled and not added to the panel,
                    // because add comes after the loop inside the try.
                    ex.printStackTrace();
                }
            }

            add(sp);

            // Enter sends, Ctrl+Enter inserts a line break
            txtTyping.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evt) {
                    // Every Enter is consumed, so the editor does not insert its own newline. With
                    // Ctrl, the line break is added at the end of the text, not at the caret.
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        evt.consume();
                        String content = txtTyping.getText();
                        if (evt.isControlDown()) {
                            content = content + "\n";
                            txtTyping.setText(content);
                        } else {
                            textEntered(content);
                        }
                    }
                }
            });
            txtTyping.setDropTarget(dndtarget);

        }

        /**
         * Does nothing outside attendant mode, where the combo is null. Unlike the constructor,
         * the empty entry is put first here, then selected.
         */
        public void reloadTemplates() {
            if (cmoTemplates != null) {
                cmoTemplates.removeAllItems();
                String sql = "SELECT * FROM tblattendantmessagepresets";

                try {
                    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                    cmoTemplates.addItem("");

                    while (rs.next()) {
                        cmoTemplates.addItem(rs.getString("mp_value"));
                    }
                    cmoTemplates.setSelectedItem("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void updatePanel() {
        }

        @Override
        public void textEntered(String text) {
            String content = text;
            if ((content.length() > 0) &&
                (content.charAt(content.length() - 1) == '\n')) {
                content = content.substring(0, content.length() - 1);
            }
            if (content.trim().length() > 0) {
                if (content.trim().length() > 1024) {
                    content = content.substring(0, 1024);
                }
                XMPPMessage msg = new XMPPMessage();

                msg.setContent(content);
                try {
                    Controller.getInstance().getXmppManager().sendMessage(channel, msg);
                } catch (Exception ex) {
                    // On a send failure, a local message with the dictionary's failure phrase and
                    // the current time goes into the history through appendMsg; the box is cleared
                    // either way.
                    msg = new XMPPMessage();
                    msg.setContent(Controller
                                   .getInstance()
                                   .getDictionary()
                                   .getPhrase("failed_to_send_message",
                                              content));
                    msg.setDate(new Date());
                    talkPanel.appendMsg(msg);
                    ex.printStackTrace();
                }
                txtTyping.setText("");
            } else {
                txtTyping.setText("");
            }
        }

        private void appendChatText(String text) {
            String content = txtTyping.getText();
            content = content + text;
            txtTyping.setText(content);
        }

        /**
         * Appends at the end of the text, then about 200 ms later scrolls the typing area to the
         * bottom from a background thread.
         */
        public void appenText(String txt) {
            try {
                txtTyping.setText(txtTyping.getText() + txt);

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }

                        sp.getVerticalScrollBar().setValue(sp.getVerticalScrollBar().getMaximum());
                    }
                }.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Part list spans y 5 to 45, the split pane starts at y 50 and is 80 px shorter than the
     * panel, and the toolbar takes the bottom 30 px. For a 600x500 panel with the divider at 220,
     * the split pane is 580x420, its bottom area below the 10 px divider is 190 px high, and the
     * typing scroll fills it: 168 px high under the templates combo in attendant mode or 190 px
     * otherwise.
     */
    public void resetLayout() {
        spPartList.setBounds(0, 5, getWidth() - 20, 40);
        sPane.setBounds(0, 50, getWidth() - 20, getHeight() - 80);
        if (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow) {
            // In attendant mode the editor gets a preferred size 40 px narrower than the panel and
            // 20 px shorter than the space below the divider, and its scroll pane starts at y 22,
            // under the 20 px combo.
            typingPanel.txtTyping.setSize(100, 100);
            typingPanel.txtTyping.setPreferredSize(new Dimension(getWidth() -
                                                                 40,
                                                                 getHeight() -
                                                                         sPane.getDividerLocation() -
                                                                         20));
            typingPanel.sp.setBounds(0, 22, getWidth() - 20, getHeight() -
                                                             sPane.getDividerLocation() -
                                                             112);
            typingPanel.cmoTemplates.setBounds(0, 0, getWidth() - 20, 20);
        } else {
            typingPanel.sp.setBounds(0, 0, getWidth() - 20, getHeight() -
                                                            sPane.getDividerLocation() -
                                                            90);

        }
        toolsbar.setBounds(0, getHeight() - 30, getWidth(), 30);
        // updateUI reinstalls this panel's UI delegate, which revalidates and repaints it with the
        // new bounds.
        updateUI();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Every resize recomputes the hand-set bounds; the other ComponentListener callbacks are
     * empty.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        resetLayout();
    }

    public XMPPChannel getChannel() {
        return channel;
    }
}
