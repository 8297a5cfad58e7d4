/*
 * Shows a conference's recurrence exceptions in a read-only table and lets the user add or edit
 * them, or flag them for removal. Add and Edit open the modal AddEditRecurrenceExceptionDialog on
 * the same ConferenceModel; setVisible returns only after it closes, and the table model is then
 * reloaded from the recurrence model and redrawn. Selected table rows index the filtered list that
 * the model returns from getDataVector.
 */
package evralio.vsl.ui.mini.conference.scheduler.exceptions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.RecurrenceException;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

public class RecurrenceExceptionsDialog extends JDialog implements
		ActionListener {

	private JTable tblExceptions;
	private JScrollPane sp;
	private RecurrenceExceptionsModel model;
	private SFGButton btnNew;
	private SFGButton btnEdit;
	private SFGButton btnRemove;
	private SFGButton btnCancel;
	private SFGLabel lblTitle;
	private ConferenceModel cfModel;

	public RecurrenceExceptionsDialog(ConferenceModel cfModel, Window parent) {
		super(parent);
		this.cfModel = cfModel;
		// Modal, so the caller's setVisible blocks until Close disposes it.
		setModal(true);
		setSize(500, 320);
		setResizable(false);		
		setTitle(Controller.getInstance().getDictionary()
				.getPhrase("recurrence_exceptions"));
		lblTitle = new SFGLabel(Controller.getInstance().getDictionary()
				.getPhrase("recurrence_exceptions"));
		Font font = UIManager.getFont("Label.font");
		lblTitle.setFont(font.deriveFont(Font.BOLD).deriveFont(Float.valueOf(20)));
		GraphicsTools.centerWindow(this);

		JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		model = new RecurrenceExceptionsModel(cfModel);
		tblExceptions = new JTable(model);
		// The original-date column is capped at 180 pixels, and the status column takes the
		// remaining width.
		tblExceptions.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(180);
		tblExceptions.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(180);
		tblExceptions.setOpaque(false);
		sp = new JScrollPane(tblExceptions);
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);

		btnNew = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_add"));
		btnEdit = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_edit"));
		btnRemove = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_remove"));
		btnCancel = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_close"));

		lblTitle.setBounds(10, 10, 480, 30);
		sp.setBounds(10, 40, 480, 200);
		
		btnNew.setBounds(100, 250, 90, 30);
		btnEdit.setBounds(200, 250, 90, 30);
		btnRemove.setBounds(300, 250, 90, 30);
		btnCancel.setBounds(400, 250, 90, 30);
		dsp.setLayout(null);
		dsp.add(lblTitle);
		dsp.add(sp);
		dsp.add(btnNew);
		dsp.add(btnEdit);
		dsp.add(btnRemove);
		dsp.add(btnCancel);
		setContentPane(dsp);

		btnNew.addActionListener(this);
		btnEdit.addActionListener(this);
		btnRemove.addActionListener(this);
		btnCancel.addActionListener(this);
		
		// Edit and Remove start disabled and are toggled only by mouse releases on the table, so
		// the handlers below still check that a row is selected.
		btnEdit.setEnabled(false);
		btnRemove.setEnabled(false);
		
		tblExceptions.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				if (tblExceptions.getSelectedRow() >= 0) {
					btnEdit.setEnabled(true);
					btnRemove.setEnabled(true);
				} else {
					btnEdit.setEnabled(false);
					btnRemove.setEnabled(false);
				}
			}
		});
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnNew) {
			// Passing null makes the child dialog create a new exception; reload then picks up
			// whatever it added to the recurrence model's list.
			AddEditRecurrenceExceptionDialog dlg = new AddEditRecurrenceExceptionDialog(this, cfModel, null);
			dlg.setVisible(true);
			// reload only refills the model's vector, so the change event must be fired afterwards
			// for the table to redraw.
			model.reload();
			model.fireTableDataChanged();
		} else if (evt.getSource() == btnEdit) {
			if (tblExceptions.getSelectedRow() >= 0) {
				// The selected row indexes the filtered list, which holds the same
				// RecurrenceException objects as the recurrence model, so the child edits the
				// stored exception in place.
				AddEditRecurrenceExceptionDialog dlg = new AddEditRecurrenceExceptionDialog(this, cfModel, 
						(RecurrenceException)model.getDataVector().get(tblExceptions.getSelectedRow()));
				dlg.setVisible(true);
				model.reload();
				model.fireTableDataChanged();
			}
		} else if (evt.getSource() == btnRemove) {
			// Removal only sets a flag: the exception stays in the recurrence model's list, and
			// reload hides it. Nothing is removed unless a row is selected.
			if (tblExceptions.getSelectedRow() >= 0) {
				RecurrenceException exp = (RecurrenceException)model.getDataVector().get(tblExceptions.getSelectedRow());
				exp.setShouldRemovedFromDB(true);
				model.reload();
				model.fireTableDataChanged();
			}
		} else if (evt.getSource() == btnCancel) {
			// Close only disposes; every change was already made on the shared ConferenceModel.
			this.dispose();
		}
	}
}
