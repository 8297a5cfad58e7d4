/*
 * A borderless dialog, owned by the main window, that edits one participant's email in a single
 * text field. Losing focus writes the text into the participant model and tells the tree model
 * that the node has changed, so the tree can redraw it.
 */
package evralio.vsl.ui.mini.conference.renderers;

import evralio.vsl.application.Application;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.mini.conference.model.ConferenceParticipantNode;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * E-mail editor
 */
public class EmailEditor extends JDialog{
    private JTextField txtEmail;
    private ConferenceParticipantModel cpm;
    private JTree tree;
    private ConferenceParticipantNode cpnode;

    public EmailEditor(ConferenceParticipantModel cpm, JTree tree, ConferenceParticipantNode cpnode) {
        super(Application.getInstance().getMainWindow());
        this.cpm = cpm;
        this.tree = tree;
        this.cpnode = cpnode;
        setUndecorated(true);
        txtEmail = new JTextField();
        // The field starts with the participant's current email.
        txtEmail.setText(cpm.getEmail());
        add(txtEmail);
        // There is no OK or cancel: the text is written back whenever the text field loses focus.
        txtEmail.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt){
                setResult();
            }
        });

    }

    private void setResult(){
        cpm.setEmail(txtEmail.getText());
        // The path is built as root then node, so it assumes the participant node is a direct
        // child of the tree root, and the node itself is passed as the new value.
        tree.getModel().valueForPathChanged(new TreePath(new Object[] {tree.getModel().getRoot(), cpnode}), cpnode);
    }

}
