/*
 * Shows an undecorated popup combo box for choosing which phone number a conference participant is
 * dialed at. The combo lists the contact's numbers and preselects the one matching the current
 * dial number. If none matches, it appends the dial number. An empty entry always comes last.
 * Choosing an item applies the number through the Controller's conference manager and marks the
 * participant node as changed in the tree. When the combo loses focus, the dialog disposes itself
 * and, if saveChange is set, saves the participant.
 */
package evralio.vsl.ui.mini.conference.renderers;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.callslist.model.ContactPhoneNumber;
import evralio.vsl.ui.mini.conference.model.ConferenceParticipantNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.TreePath;

public class PhoneNumberEditor extends JDialog implements ActionListener {

    private JComboBox<ContactPhoneNumber> combo;
    private ConferenceParticipantModel cpm;
    private JTree tree;
    private ConferenceParticipantNode cpnode;
    /**
     * When true, the participant is saved at once instead of only being changed in memory.
     */
    private boolean saveChange;

    /**
     * Shows each entry through GraphicsTools.getPhoneNumberDesc, with a blue background for the
     * selected entry.
     */
    private class PhoneNumberRenderer extends JLabel implements ListCellRenderer<ContactPhoneNumber> {

        public PhoneNumberRenderer() {
            // Opaque so the selection background colors are actually painted.
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends ContactPhoneNumber> list, ContactPhoneNumber value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(new java.awt.Color(51, 153, 255));
                setForeground(Color.white);
            } else {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            String str = GraphicsTools.getPhoneNumberDesc(value);
            setText(str);
            return this;
        }
    }

    public PhoneNumberEditor(ConferenceParticipantModel cpm, JTree tree, ConferenceParticipantNode cpnode, boolean saveChange) {
        super(Application.getInstance().getMainWindow());
        this.saveChange = saveChange;
        this.cpm = cpm;
        this.tree = tree;
        this.cpnode = cpnode;
        setUndecorated(true);
        combo = new JComboBox<ContactPhoneNumber>();
        combo.setRenderer(new PhoneNumberRenderer());
        if (cpm.getContactItem() != null) {
            boolean setted = false;
            Vector<ContactPhoneNumber> phoneNumbers = ContactPhoneNumber.getContactPhoneNumbers(cpm.getContactItem());
            for (int i = 0; i < phoneNumbers.size(); i++) {
                combo.addItem(phoneNumbers.get(i));
                // If several numbers match, the last one stays selected, because each match sets
                // the selection again.
                if (PhoneNumber.matches(phoneNumbers.get(i).getPhoneNumber(), cpm.getDialNum())) {
                    combo.setSelectedIndex(i);
                    setted = true;
                }
            }
            if (!setted) {
                combo.addItem(new ContactPhoneNumber(cpm.getDialNum(), -1));
                // The appended dial number sits right after the contact's numbers. Example: three
                // contact numbers put it at index 3.
                combo.setSelectedIndex(phoneNumbers.size());
            }
            // This empty entry makes setResult prompt for a new number.
            combo.addItem(new ContactPhoneNumber(new PhoneNumber(""), -1));

        } else {
            // Without a contact, the list holds only the current dial number and the empty entry.
            combo.addItem(new ContactPhoneNumber(cpm.getDialNum(), -1));
            combo.addItem(new ContactPhoneNumber(new PhoneNumber(""), -1));

        }
        add(combo);
        combo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent e) {
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                // The dialog is disposed before the optional save.
                dispose();
                if (PhoneNumberEditor.this.saveChange) {
                    Controller.getInstance().getConferenceManagerNew().saveParticipant(PhoneNumberEditor.this.cpm);
                }
            }

        });
        // The listener is added last, so filling and preselecting the combo above never triggers
        // setResult.
        combo.addActionListener(this);
    }

    /**
     * Applies the selected number to the participant; an empty entry asks the user for a new number.
     */
    private void setResult() {
        if (combo.getSelectedItem() instanceof ContactPhoneNumber) {
            ContactPhoneNumber cpn = (ContactPhoneNumber) combo.getSelectedItem();
            // An empty raw number marks the trailing empty entry.
            if (cpn.getPhoneNumber().getRawNumber().length() == 0) {
                String val = JOptionPane.showInputDialog(Application.getInstance().getMainWindow(),
                        Controller.getInstance().getDictionary().getPhrase("contacts_input_phone_number"),
                        Controller.getInstance().getDictionary().getPhrase("contacts_input_phone_number"),
                        JOptionPane.QUESTION_MESSAGE);
                // Cancel (null), blank input or input that TypeCasting.isPhoneNumber rejects
                // changes nothing. Only a prompted number is saved here; a chosen list entry is
                // saved by focusLost when saveChange is set.
                if (val != null && val.length() > 0 && TypeCasting.isPhoneNumber(val)) {
                    Controller.getInstance().getConferenceManagerNew().changeParticipantNumber(cpm, new PhoneNumber(val));
                    if (saveChange) {
                        Controller.getInstance().getConferenceManagerNew().saveParticipant(cpm);
                    }
                }
            } else {
                Controller.getInstance().getConferenceManagerNew().changeParticipantNumber(cpm, cpn.getPhoneNumber());
            }
            // The path assumes the participant node is a direct child of the root. The change is
            // reported even when the prompt was cancelled.
            tree.getModel().valueForPathChanged(new TreePath(new Object[]{tree.getModel().getRoot(), cpnode}), cpnode);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setResult();
    }

}
