/*
 * Modal 500-by-500 dialog for viewing, editing, removing and adding LAN notes of one user, backed
 * by a LanNotesListModel built for that user ID. Pressing a table row copies that note's content
 * into the text area. Save writes the text back to the selected note, or, with no row selected,
 * inserts a new note into the database and into the LAN manager's shared per-user note map, then
 * reloads the model. Remove deletes the selected note through the model and clears the text area.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myattendant.model.LanNotesListModel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class NoteViewDialog extends JDialog implements ActionListener
{
    private SFGButton            btnDelete;
    private SFGButton            btnSave;
    private SFGButton            btnClose;

    private CustomTable          tblNotes;
    private LanNotesListModel    model;
    private JTextArea            txtNotes;
    /**
     * User whose notes are shown. It keys the model and the LAN manager's note map, and it is
     * stored as the sender of new notes.
     */
    private int                  userID;

    public NoteViewDialog(int userID)
    {
        super(Application.getInstance().getMainWindow());

        this.userID = userID;
        this.setSize(500, 500);
        GraphicsTools.centerWindow(this);
        this.setModal(true);
        this.setResizable(false);
        this.setTitle(Controller.getInstance().getDictionary().getPhrase("lan_notes"));

        tblNotes = new CustomTable();
        tblNotes.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblNotes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        model = new LanNotesListModel(userID);
        tblNotes.setModel(model);

        JScrollPane sp1 = new JScrollPane(tblNotes);

        txtNotes = new JTextArea();
        JScrollPane sp2 = new JScrollPane(txtNotes);

        btnDelete = new SFGButton((Controller.getInstance().getDictionary().getPhrase(
                "generic_remove")));
        btnSave = new SFGButton((Controller.getInstance().getDictionary().getPhrase(
                "generic_save")));
        btnClose = new SFGButton((Controller.getInstance().getDictionary().getPhrase(
                "generic_close")));
        // A desktop pane with a null layout holds every component at absolute bounds: the table on
        // top, the editor below it, and the buttons in a row at y 410.
        JDesktopPane dsp = new JDesktopPane();

        dsp.setOpaque(true);
        this.setContentPane(dsp);

        dsp.setLayout(null);
        sp1.setBounds(10, 10, 480, 200);
        sp2.setBounds(10, 220, 480, 180);

        btnDelete.setBounds(200, 410, 90, 30);
        btnSave.setBounds(300, 410, 90, 30);
        btnClose.setBounds(400, 410, 90, 30);

        dsp.add(sp1);
        dsp.add(sp2);
        dsp.add(btnDelete);
        dsp.add(btnSave);
        dsp.add(btnClose);

        tblNotes.addMouseListener(new MouseCallback());

        btnDelete.addActionListener(this);
        btnSave.addActionListener(this);
        btnClose.addActionListener(this);
    }

    private class MouseCallback extends MouseAdapter
    {

        public void mousePressed(MouseEvent e)
        {
            // The table's selected row is used directly as an index into the model's data vector,
            // so row order and vector order must agree.
            if (tblNotes.getSelectedRow() >= 0)
            {
                LanMessage msg = (LanMessage) model.getDataVector().get(
                        tblNotes.getSelectedRow());
                txtNotes.setText(msg.getContent());
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == btnDelete)
        {
            if (tblNotes.getSelectedRow() >= 0)
            {
                LanMessage msg = (LanMessage) model.getDataVector().get(
                        tblNotes.getSelectedRow());
                model.deleteNote(msg.getMsgID());
                txtNotes.setText("");
            }
        }
        else if (e.getSource() == btnSave)
        {
            if (tblNotes.getSelectedRow() >= 0)
            {
                // The row is kept so the same note is selected again after updateContent.
                int row = tblNotes.getSelectedRow();

                LanMessage msg = (LanMessage) model.getDataVector().get(
                        tblNotes.getSelectedRow());                
                msg.setContent(txtNotes.getText());
                model.updateContent(msg);
                tblNotes.setRowSelectionInterval(row, row);
            }
            else
            {
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date dt = new Date();
                    // The note ID comes from the database sequence before the insert, so the same
                    // value is stored in the new row and in the in-memory message.
                    long index = Controller.getInstance().getDatabase()
                            .getNextSequenceValue("tbllanmessages_lm_id_seq");
                    // quotes are doubled so the note text stays a single SQL literal
                    String strSql = "INSERT INTO tbllanmessages (lm_id,lm_time,lm_from_user_id,lm_to_user_id,lm_type,lm_delivered,lm_message )"
                            + " VALUES (" + index + ",'" + sdf.format(dt) + "'," + userID + ","
							+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + "," + "1,0,'"
                            + txtNotes.getText().replace("'", "''") + "')";
                    Controller.getInstance().getDatabase().execute(strSql);
                    // The in-memory message mirrors the inserted row: from this dialog's user to
                    // the local user, type note, not delivered.
                    LanMessage msg = new LanMessage();
                    msg.setMsgID((int) index);
                    msg.setSendTime(dt);
                    msg.setFromUserID(userID);
					msg.setToUserID((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
                    msg.setType(LanMessage.TYPE_NOTE);
                    msg.setDelieved(false);
                    msg.setContent(txtNotes.getText());
                    Vector<LanMessage> dataVector = Controller.getInstance().getLanManager()
                            .getLanNotes().get(userID);
                    // The user's list is created in the shared map when absent, so the add below
                    // always has a list to append to.
                    if (dataVector == null)
                    {
                        dataVector = new Vector<LanMessage>();                        
                        Controller.getInstance().getLanManager()
                        .getLanNotes().put(userID, dataVector);
                    }
                    Controller.getInstance().getLanManager()
                    .getLanNotes().get(userID).add(msg);  
                    // The model is reloaded and the last row selected, so a second Save updates
                    // this note instead of inserting another.
                    model.load();
                    model.fireTableDataChanged();
                    tblNotes.setRowSelectionInterval(model.getDataVector().size()-1, model.getDataVector().size()-1);
                }
                catch (Exception ex)
                {
                    // Any failure in the sequence lookup, the insert or the bookkeeping is printed
                    // and shown in an error dialog under this dialog's title.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, ex.toString(), this.getTitle(),
                            JOptionPane.ERROR_MESSAGE);
                }

            }
        }
        else if (e.getSource() == btnClose)
        {
            this.dispose();
        }
    }
}
