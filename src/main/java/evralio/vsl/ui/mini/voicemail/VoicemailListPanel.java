/*
 * Shows four tab buttons, one per voicemail status 0 to 3, above the detail panel of the selected
 * status, and keeps each button's count current. Clicking a button swaps the visible detail panel
 * through setSelection, and each button also gets a drop target made with its index. A voicemail
 * listener rewrites all four counts from the detail panels' row counts whenever an entry is added,
 * updated or deleted.
 */
package evralio.vsl.ui.mini.voicemail;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class VoicemailListPanel extends JPanel implements ActionListener {
    private ColorBorderButton btnInbox, btnPlayed, btnSaved, btnDeleted;
    /**
     * Indexed alike: buttons[i] selects panels[i], and i is also the status mode that panel was
     * built with.
     */
    private ColorBorderButton[] buttons = new ColorBorderButton[4];
    private VoicemailListDetailPanel[] panels = new VoicemailListDetailPanel[4];
    /**
     * Only the selected detail panel is a child of this panel; the others stay detached but keep
     * their trees current through their own listeners.
     */
    private JPanel selectedPanel;
    private int selectedIndex = 0;
    private VMCallBack vmCallBack = new VMCallBack();

    public VoicemailListPanel() {
        this.setOpaque(false);

        // one panel per voicemail status: inbox, played, saved, deleted
        panels[0] = new VoicemailListDetailPanel(0);
        panels[1] = new VoicemailListDetailPanel(1);
        panels[2] = new VoicemailListDetailPanel(2);
        panels[3] = new VoicemailListDetailPanel(3);

        btnInbox = new ColorBorderButton(5);
        btnInbox.setStyle(9);
        btnInbox.setIcon(UIManager.getIcon("Skin.vminbox"));
        // Counts read here reflect the rows each new panel starts with; later changes arrive
        // through updateCallCount.
        btnInbox.setText("(" + panels[0].getItemCount() + ")");
        btnInbox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox") + "(" + panels[0].getItemCount() + ")");

        btnPlayed = new ColorBorderButton(5);
        btnPlayed.setStyle(0);
        btnPlayed.setIcon(UIManager.getIcon("Skin.vmplayed"));
        btnPlayed.setText("(" + panels[1].getItemCount() + ")");
        btnPlayed.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played") + "(" + panels[1].getItemCount() + ")");

        btnSaved = new ColorBorderButton(5);
        btnSaved.setStyle(0);
        btnSaved.setIcon(UIManager.getIcon("Skin.vmsaved"));
        btnSaved.setText("(" + panels[2].getItemCount() + ")");
        btnSaved.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved") + "(" + panels[2].getItemCount() + ")");

        btnDeleted = new ColorBorderButton(5);
        btnDeleted.setStyle(6);
        btnDeleted.setIcon(UIManager.getIcon("Skin.vmdeleted"));
        btnDeleted.setText("(" + panels[3].getItemCount() + ")");
        btnDeleted.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted") + "(" + panels[3].getItemCount() + ")");

        buttons[0] = btnInbox;
        buttons[1] = btnPlayed;
        buttons[2] = btnSaved;
        buttons[3] = btnDeleted;

        btnInbox.setName("aut_btnInbox");
        btnPlayed.setName("aut_btnPlayed");
        btnSaved.setName("aut_btnSaved");
        btnDeleted.setName("aut_btnDeleted");

        // Each drop target is created with the index of the button it is attached to.
        VoicemailDropTarget[] dts = new VoicemailDropTarget[4];
        for (int i = 0; i < buttons.length; i++) {
            dts[i] = new VoicemailDropTarget(i);
            buttons[i].addActionListener(this);
            buttons[i].setDropTarget(dts[i]);
        }
        setLayout(null);
        add(btnInbox);
        add(btnPlayed);
        add(btnSaved);
        add(btnDeleted);

        // Runs before this panel has a size, so the detail panel's width and height come out as
        // -10 and -50 until setBounds runs.
        setSelection(0);

        // Registered after the four detail panels registered their own listeners; if the manager
        // notifies in that order, the counts are read from trees already updated for the same
        // event.
        Controller.getInstance().getVoiceMailManager().addVMListener(vmCallBack);
    }

    private void setSelection(int index) {

        // Removing the previous panel first keeps exactly one detail panel attached.
        if (selectedPanel != null) {
            remove(selectedPanel);
        }

        selectedIndex = index;
        selectedPanel = panels[selectedIndex];
        add(selectedPanel);

        // The detail panel sits below the 50-pixel button row and 10 pixels in from the left.
        selectedPanel.setBounds(10, 50, getWidth() - 10, getHeight() - 50);


        // The selected button gets the tab highlight colors, all others the normal button colors.
        if (index >= 0 && index < buttons.length) {
            for (int i = 0; i < buttons.length; i++) {
                if (i == selectedIndex) {
                    buttons[i].setBgColor(UIManager.getColor("TabHighlightDarker"), UIManager.getColor("TabHighlightLighter"));
                } else {
                    buttons[i].setBgColor(UIManager.getColor("ButtonBgDarker"), UIManager.getColor("ButtonBgLighter"));
                }
            }
        }
        updateUI();
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        for (int i = 0; i < buttons.length; i++) {
            // Buttons are 80 wide and step by 68: x = 10 + 80i - 6(2 + 2i) = 68i - 2, giving -2,
            // 66, 134 and 202, so neighbouring buttons overlap by 12 pixels.
            buttons[i].setBounds(10 + 80 * i - 6 * (2 + i * 2), 0, 80, 50);
        }
        // Relies on setSelection having already run in the constructor, since selectedPanel is
        // null before that.
        selectedPanel.setBounds(10, 50, getWidth() - 10, getHeight() - 50);
        updateUI();
    }

    public void actionPerformed(ActionEvent evt) {
        for (int i = 0; i < buttons.length; i++) {
            if (evt.getSource() == buttons[i]) {
                setSelection(i);
                break;
            }
        }
    }

    /**
     * Rebuilds each button's text and tooltip from the current row counts; the tooltip puts the
     * tab's dictionary phrase before the count.
     */
    private void updateCallCount() {
        btnInbox.setText("(" + panels[0].getItemCount() + ")");
        btnPlayed.setText("(" + panels[1].getItemCount() + ")");
        btnSaved.setText("(" + panels[2].getItemCount() + ")");
        btnDeleted.setText("(" + panels[3].getItemCount() + ")");

        btnInbox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox") + "(" + panels[0].getItemCount() + ")");
        btnPlayed.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played") + "(" + panels[1].getItemCount() + ")");
        btnSaved.setToolTipText(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved") + "(" + panels[2].getItemCount() + ")");
        btnDeleted.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted") + "(" + panels[3].getItemCount() + ")");
    }

    private class VMCallBack implements IVoiceMailListener {
        public long getUserID() {
            return Controller.getInstance().getUserManager().getLocalUser().getUserID();
        }

        public void newVioceMail(VoiceMailEntry entry) {
            updateCallCount();
        }

        public void updateVoiceMail(VoiceMailEntry entry, int oldStatus, int newStatus) {
            updateCallCount();
        }

        public void deleteVoiceMail(VoiceMailEntry entry) {
            updateCallCount();
        }

        /**
         * Contact info changes do not alter how many rows a panel holds, so the counts are left as
         * they are.
         */
        public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {
        }
    }
}
