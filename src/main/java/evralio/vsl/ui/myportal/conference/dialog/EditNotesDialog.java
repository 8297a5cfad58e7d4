/*
 * Modal, fixed-size editor for a conference room's note: it loads the note from the
 * ConferenceModel into a text area. Save writes the text to the room row keyed by room id and
 * closes the dialog, while Cancel just closes it.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EditNotesDialog extends JDialog implements ActionListener
{
	private SFGLabel lblNotes;
	private JScrollPane spNotes;
	private JTextArea txtNotes;
	private SFGButton btnSave, btnCancel;
	private ConferenceModel model;
	
	public EditNotesDialog(JDialog parent, ConferenceModel model)
	{
		super(parent);
		this.model = model;
		setTitle(Controller.getInstance().getDictionary().getPhrase("notes"));
		JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		setContentPane(dsp);
		
		lblNotes = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("notes"));
		txtNotes = new JTextArea();
		spNotes = new JScrollPane(txtNotes);
		btnSave = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		
		btnSave.addActionListener(this);
		btnCancel.addActionListener(this);
		
		// With a null layout, the setBounds calls below are the only thing placing the components.
		dsp.setLayout(null);
		dsp.add(lblNotes);
		dsp.add(spNotes);
		dsp.add(btnSave);
		dsp.add(btnCancel);
		
		lblNotes.setBounds(10, 10, 120, 30);
		spNotes.setBounds(10, 40, 230, 150);
		btnSave.setBounds(50, 200, 90, 30);
		btnCancel.setBounds(150, 200, 90, 30);
		// Save writes only to the database; the model's notes stay as they were loaded.
		txtNotes.setText(model.getNotes());
		
		setSize(255, 270);
		setResizable(false);
		setModal(true);
		GraphicsTools.centerWindow(this);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnSave)
		{
			try
			{
				// Escape backslashes and quotes for the E'' string literal
				String notes = txtNotes.getText().replace("\\", "\\\\").replace("'", "''");
				// For example, typing a'b\c is stored through the literal as a''b\\c, which reads
				// back as the typed text.
				String sql = "UPDATE tblconferencerooms SET cr_note=E'" + notes + "' WHERE cr_id=" + model.getRoomID();
				Controller.getInstance().getDatabase().execute(sql);
				// Disposed only after the update succeeds; on an exception the dialog stays open
				// with the text intact.
				dispose();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (evt.getSource() == btnCancel)
			dispose();
	}
}
