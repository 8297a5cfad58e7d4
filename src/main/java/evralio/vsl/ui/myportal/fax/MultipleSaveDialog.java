/*
 * A modal dialog for the given faxes. The constructor builds a folder field, a format choice and
 * one table row per entry, in entry order. Save checks the folder, stores it in the client
 * settings and starts a worker thread. That thread saves the faxes one after another and posts
 * each outcome back to its row on the event thread, with the Save button disabled meanwhile. An
 * existing file makes the worker wait on a confirmation asked on the event thread.
 */
package evralio.vsl.ui.myportal.fax;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Saves several faxes at once into one folder, as TIFF or (when the server offers it, config
 * fax_format_pdf) PDF, each named fax-&lt;id&gt;.tiff/.pdf. The table shows each fax's result. An
 * existing file is only overwritten after a confirmation.
 */
public class MultipleSaveDialog extends JDialog implements ActionListener {

	private final FaxEntry[] entries;
	private final JTextField txtFolder = new JTextField();
	private final SFGButton btnBrowse = new SFGButton("...");
	private final JComboBox<String> cboFormat = new JComboBox<String>();
	private final SFGButton btnSave;
	private final SFGButton btnClose;
	private final DefaultTableModel model;

	public MultipleSaveDialog(FaxEntry[] entries) {
		super(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("generic_save"), true);
		this.entries = entries;
		// The field starts at the folder last used for saving faxes.
		txtFolder.setText(Application.getInstance().getClientSettings().getSaveFaxFilePath());
		cboFormat.addItem("TIFF");
		try {
			// PDF is offered only when the parameter is exactly "1"; if reading it fails, the
			// error is logged and only TIFF is offered.
			if ("1".equals(Controller.getInstance().getDatabase().getConfigurationParameter("fax_format_pdf")))
				cboFormat.addItem("PDF");
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		model = new DefaultTableModel(new Object[] { Controller.getInstance().getDictionary().getPhrase("components_faxes"),
				Controller.getInstance().getDictionary().getPhrase("service_status") }, 0) {
			// Cells are read-only to the user; setState still writes results, because setValueAt
			// does not consult isCellEditable.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (FaxEntry e : entries)
			model.addRow(new Object[] { e.getCallingNumber().getDisplayNumber() + " (" + e.getFaxID() + ")", "" });

		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("folder") + ":"), BorderLayout.WEST);
		top.add(txtFolder, BorderLayout.CENTER);
		JPanel topRight = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		topRight.add(btnBrowse);
		topRight.add(cboFormat);
		top.add(topRight, BorderLayout.EAST);

		btnSave = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_save"));
		btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(btnSave);
		bottom.add(btnClose);
		btnBrowse.addActionListener(this);
		btnSave.addActionListener(this);
		btnClose.addActionListener(this);

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(480, 320);
		GraphicsTools.centerWindow(this);
	}

	/** The local file of a fax in the chosen folder and format. */
	static File targetFile(File folder, FaxEntry entry, boolean pdf) {
		// For example, fax id 17 in PDF gives fax-17.pdf, and in TIFF gives fax-17.tiff.
		return new File(folder, "fax-" + entry.getFaxID() + (pdf ? ".pdf" : ".tiff"));
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnClose) {
			dispose();
		} else if (e.getSource() == btnBrowse) {
			// The chooser opens at whatever the field holds now.
			JFileChooser fc = new JFileChooser(txtFolder.getText());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				txtFolder.setText(fc.getSelectedFile().getPath());
		} else if (e.getSource() == btnSave) {
			final File folder = new File(txtFolder.getText().trim());
			// A blank or non-existent path shows an error; nothing is saved or remembered.
			if (!folder.isDirectory()) {
				JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("file_not_found"),
						Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The folder is remembered as soon as it is valid, before any file is written.
			Application.getInstance().getClientSettings().updateSaveFaxFilePath(folder.getPath());
			// The format is read here on the event thread, so changing the choice during a run
			// does not affect it.
			final boolean pdf = "PDF".equals(cboFormat.getSelectedItem());
			// The button stays disabled until every entry is done, which keeps a second run from
			// overlapping; Close still works.
			btnSave.setEnabled(false);
			new Thread("MultipleSave") {
				public void run() {
					for (int i = 0; i < entries.length; i++)
						setState(i, save(folder, entries[i], pdf));
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							btnSave.setEnabled(true);
						}
					});
				}
			}.start();
		}
	}

	/**
	 * The update is posted to the event thread because DefaultTableModel fires its change events
	 * to the table's listeners.
	 */
	private void setState(final int row, final String phrase) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.setValueAt(Controller.getInstance().getDictionary().getPhrase(phrase), row, 1);
			}
		});
	}

	/** Saves one fax; returns the phrase of the outcome. */
	private String save(File folder, FaxEntry entry, boolean pdf) {
		final File file = targetFile(folder, entry, pdf);
		if (file.exists()) {
			// The answer defaults to No, so if asking fails the existing file is left untouched.
			final int[] answer = { JOptionPane.NO_OPTION };
			try {
				// invokeAndWait blocks the worker until the user answers, because the dialog must
				// be shown on the event thread.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						answer[0] = JOptionPane.showConfirmDialog(MultipleSaveDialog.this,
								Controller.getInstance().getDictionary().getPhrase("file_overwrite") + "\n" + file.getName(),
								Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"),
								JOptionPane.YES_NO_OPTION);
					}
				});
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			// Anything but Yes, including closing the dialog, skips this fax and leaves the file
			// as it was.
			if (answer[0] != JOptionPane.YES_OPTION)
				return "generic_cancel";
		}
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(), 5L,
				(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
				(pdf ? "INPDF|" : "IN|") + entry.getFaxID());
		try {
			// Existence is checked before the local file is created, so a missing fax leaves no
			// empty file behind.
			if (!in.exists())
				return "file_not_found";
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				// The copy runs in 4 KB chunks until read returns −1 at the end of the stream.
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
			return "generic_saved";
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			return "generic_error";
		} finally {
			// A failure while closing is logged but does not change the returned phrase.
			try {
				in.close();
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
}
