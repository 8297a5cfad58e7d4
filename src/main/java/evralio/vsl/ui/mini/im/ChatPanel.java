/*
 * Shows one chat room as a tab page: a header for a one-to-one or group room, a read-only HTML
 * transcript, an input area, and emoticon and remove buttons. The panel uses no layout manager, so
 * setPos places every child from the current size and runs on setBounds, resize and show. Every
 * message goes through appendMsg, which stores it in the Room and redraws the whole transcript
 * from the room's message list. Enter sends the typed text through ChatHM550Functions, the
 * emoticon button opens a picker that writes back into the input area, and the remove button
 * closes matching tabs and leaves the room.
 */
package evralio.vsl.ui.mini.im;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.chat.ChatHM550Functions;
import evralio.vsl.ui.chat.models.Message;
import evralio.vsl.ui.chat.models.Room;
import evralio.vsl.ui.components.BETATabbedView;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class ChatPanel extends JPanel implements ComponentListener, ActionListener {

    /**
     * Both header panels are built for the same room; updateView shows only the one matching
     * isGroupChat.
     */
    private SingleChatPanel singlePanel;
    private MultiChatPanel multiPanel;

    private JEditorPane txtTalk;
    private JScrollPane spTalk;
    private JEditorPane txtTyping;
    private JScrollPane spTyping;
    private ColorBorderButton btnEmoticon;
    private ColorBorderButton btnRemove;
    
    private BETATabbedView tab;
    private Room chatRoom;

    public ChatPanel(BETATabbedView tab, Room chatRoom) {
        this.tab = tab;
        setOpaque(false);
        this.chatRoom = chatRoom;
        singlePanel = new SingleChatPanel(chatRoom);
        multiPanel = new MultiChatPanel(chatRoom);

        setLayout(null);
        txtTalk = new JEditorPane();
        txtTalk.setEditable(false);
        // HTML because appendMsg renders the transcript as markup with <br> line breaks.
        txtTalk.setContentType("text/html");
        spTalk = new JScrollPane(txtTalk);
        txtTyping = new JEditorPane();
        txtTyping.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {

                // The key is consumed so the editor never inserts its own line break; Ctrl+Enter
                // adds one at the end of the text rather than at the caret, and plain Enter sends.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    evt.consume();
                    String content = txtTyping.getText();
                    if (evt.isControlDown()) {
                        content += "\n";
                        txtTyping.setText(content);
                    } else {
                        textEntered(content);
                    }
                }
            }
        });
        spTyping = new JScrollPane(txtTyping);
        btnEmoticon = new ColorBorderButton();
        btnEmoticon.setRd(3);
        btnEmoticon.setIcon(UIManager.getIcon("Skin.emoticon"));
        btnEmoticon.setToolTipText(Controller.getInstance().getDictionary().getPhrase("emoticons"));

        btnRemove = new ColorBorderButton();
        btnRemove.setRd(3);
        btnRemove.setIcon(UIManager.getIcon("Skin.remove"));
        btnRemove.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		
        // The buttons are added before the header panels, and Swing paints lower indices on top,
        // so the remove button stays visible over the header it overlaps.
        add(spTalk);
        add(spTyping);
        add(btnEmoticon);
        add(btnRemove);
        add(singlePanel);
        add(multiPanel);

        btnEmoticon.addActionListener(this);
        btnRemove.addActionListener(this);
        addComponentListener(this);
        if (chatRoom.getMessages().size() > 0) {
            for (int i = 0; i < chatRoom.getMessages().size(); i++) {
                appendMsg(chatRoom.getMessages().get(i));
            }
        }
        updateView();
        
    }

    /**
     * Fixed sizes around a flexible transcript: for a 400 by 600 panel the header spans y 0 to
     * 100, the transcript starts at y 100 with height 350, the input starts at y 460 with height
     * 100, the emoticon button sits at y 560, and the remove button at x 350 overlaps the header's
     * right edge.
     */
    private void setPos() {
        if (!chatRoom.isGroupChat()) {
            singlePanel.setBounds(0, 0, getWidth(), 100);
        } else {
            multiPanel.setBounds(0, 0, getWidth(), 100);
        }
        btnRemove.setBounds(getWidth() - 50, 0, 40, 40);
        spTalk.setBounds(0, 100, getWidth(), getHeight() - 250);
        txtTyping.setBounds(0, 0, getWidth() - 10, 90);
        spTyping.setBounds(0, getHeight() - 140, getWidth(), 100);
        btnEmoticon.setBounds(0, getHeight() - 40, 40, 40);
    }

    /**
     * Switches header visibility, refreshes both headers, re-lays out and then scrolls so the
     * newest message stays in view after the header changes.
     */
    public void updateView() {
        if (!chatRoom.isGroupChat()) {
            singlePanel.setVisible(true);
            multiPanel.setVisible(false);
        } else {
            singlePanel.setVisible(false);
            multiPanel.setVisible(true);
        }
        singlePanel.updateView();
        multiPanel.updateView();
        setPos();
        this.updateUI();
        scrollToBottom();
    }

    public void setBounds(int x, int y, int w, int h) {
        // super must run first, since setPos reads the new width and height.
        super.setBounds(x, y, w, h);
        setPos();
    }


    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    public void componentResized(ComponentEvent evt) {
        setPos();
    }

    public void componentShown(ComponentEvent evt) {
        setPos();
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnEmoticon) {
            EmoticonSelectionDialog dlg = new EmoticonSelectionDialog(Application.getInstance().getMainWindow(), this);
            int x = GraphicsTools.getScreenX(btnEmoticon, 0);
            int y = GraphicsTools.getScreenY(btnEmoticon, 18);

            GraphicsConfiguration gc = null;
            if (Application.getInstance().getMainWindow() == null) {
                gc = Application.getInstance().getMainWindow().getGraphicsConfiguration();
            } else {
                gc = Application.getInstance().getMainWindow().getGraphicsConfiguration();
            }
            // The dialog gets its fixed size in its constructor, so its width and height are
            // usable here before it is shown.
            Rectangle gcBounds = gc.getBounds();
            // Keeps the popup on the main window's screen: with screen bounds starting at x 0 and
            // 1920 wide, a 200-wide dialog requested at x 1800 moves to 1720; the same rule
            // applies vertically.
            if (x + dlg.getWidth() > gcBounds.x + gcBounds.width) {
                x = gcBounds.x + gcBounds.width - dlg.getWidth();
            }
            if (y + dlg.getHeight() > gcBounds.y + gcBounds.height) {
                y = gcBounds.y + gcBounds.height - dlg.getHeight();
            }

            dlg.setLocation(x, y);
            dlg.setVisible(true);
        } else if (evt.getSource() == btnRemove) {
            try {
                // The header is disposed, each tab whose ChatPanel shows this room id is removed,
                // the IM panel is refreshed, and only then is the server told to leave the room;
                // an exception in any step is logged and skips the steps after it.
                singlePanel.dispose();
                for(int i = 0; i < tab.getTabComponents().size(); i++){
                    if(tab.getTabComponents().get(i) instanceof ChatPanel){
                        ChatPanel cp = (ChatPanel) tab.getTabComponents().get(i);
                        if(cp.getChatRoom().getID() == getRoomId()){
                            tab.removeTab(i);
                        }
                        // The cast expects the mini main window; if it fails, the exception goes
                        // to the catch below.
                        MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                        mw.getIMPanel().updateView();
                    } 
                }
                ChatHM550Functions.InstantMessaging_LeaveRoom(getRoomId());
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    public Room getChatRoom(){
        return chatRoom;
    }
    /**
     * Return the chatroom id
     * 
     * @return roomid - Room id of the displayed conversation
     */
    public int getRoomId() {
        return chatRoom.getID();
    }

    /**
     * Process a message entery and send it to the server
     */
    private void textEntered(String _text) {
        String text = _text;
        if (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.substring(0, text.length() - 1);
        }
        if (text.trim().length() > 0) {
            if (text.trim().length() > 1024) {
                text = text.substring(0, 1024);
            }
            try {
                ChatHM550Functions.InstantMessaging_SendMessage(chatRoom.getID(), text);
                txtTyping.setText("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            txtTyping.setText("");
        }
    }

    public void appendMsg(Message msg) {
        if (msg == null) {
            return;
        }
        try {         
            // The message is stored in the room first and the whole transcript is regenerated from
            // the room, so the display reflects the room's full list; newlines become <br> because
            // the pane renders HTML.
            chatRoom.addMessage(msg);
            txtTalk.setText(XMPPMessageDecoder.decodeMessages(chatRoom).replace("\n", "<br>"));
            // Moving the caret to the end makes the pane scroll to the newest message.
            txtTalk.setCaretPosition(txtTalk.getDocument().getLength());         
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the emoticon picker; the text goes at the end of the input, not at the caret.
     */
    public void appendChatText(String text) {
        if (txtTyping != null) {
            String content = txtTyping.getText();
            content += text;
            txtTyping.setText(content);
        }
    }

    /**
     * Moves both the caret and the vertical scroll bar to the end, putting the newest message in
     * view.
     */
    public void scrollToBottom() {
        txtTalk.setCaretPosition(txtTalk.getDocument().getLength());
        spTalk.getVerticalScrollBar().setValue(spTalk.getVerticalScrollBar().getMaximum());
    }
}
