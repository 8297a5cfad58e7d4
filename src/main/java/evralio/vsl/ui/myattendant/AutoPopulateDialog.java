/*
 * Shows a modal dialog where the user chooses whether attendant groups are built from department
 * or site, how they are sorted, and whether they are appended or replace the existing structure.
 * The constructor lays out fixed-position components and registers the dialog as listener for
 * every control. actionPerformed then turns the selections into numeric codes for the attendant
 * manager's populatedGroup call. Choosing to recreate needs a further OK/Cancel confirmation, and
 * both the OK and Cancel buttons dispose the dialog.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class AutoPopulateDialog extends JDialog implements ActionListener
{

	/**
	 * Every caption is read from the controller's dictionary when the fields are initialised, so
	 * the dictionary must be available before the dialog is constructed.
	 */
	private SFGLabel lblTitle = new SFGLabel(Controller.getInstance()
			.getDictionary().getPhrase("auto_populate_attendant_groups"));
	private SFGLabel lblBaseOn = new SFGLabel(Controller.getInstance()
			.getDictionary().getPhrase("create_groups_based_on"));
	/**
	 * Item order matters because the selected index plus one is what gets sent: department gives 1
	 * and site gives 2, and in the sort box last name gives 1 and first name gives 2.
	 */
	private JComboBox<String> cboBaseOn = new JComboBox<String>(new String[]{Controller.getInstance()
			.getDictionary().getPhrase("table_headings_department"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_site")});
	private SFGLabel lblSortBy = new SFGLabel(Controller.getInstance()
			.getDictionary().getPhrase("sort_groups_by"));
	private JComboBox<String> cboSortBy = new JComboBox<String>(new String[]{Controller.getInstance()
			.getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_first_name")});
	private JRadioButton rbtAddNew = new JRadioButton(Controller.getInstance()
			.getDictionary().getPhrase("append_the_new_groups_to"));
	private JRadioButton rbtRecreate = new JRadioButton(Controller
			.getInstance().getDictionary()
			.getPhrase("recreate_my_group_structure"));
	private SFGButton btnOK = new SFGButton(Controller.getInstance()
			.getDictionary().getPhrase("generic_ok"));
	private SFGButton btnCancel = new SFGButton(Controller.getInstance()
			.getDictionary().getPhrase("generic_cancel"));

	public AutoPopulateDialog(JDialog parent)
	{
		super(parent);
		// The heading font keeps the label's current font name but becomes bold and two points
		// larger than the default size.
		lblTitle.setFont(new Font(lblTitle.getFont().getName(), Font.BOLD,
				lblTitle.getFont().getSize() + 2));
		setTitle(Controller.getInstance().getDictionary()
				.getPhrase("auto_populate_attendant_groups"));
		setModal(true);
		setSize(400, 270);
		setResizable(false);
		// Centring comes after setSize, so the final 400 by 270 dimensions are in place when the
		// window is positioned.
		GraphicsTools.centerWindow(this);

		// Appending is the default, so pressing OK without touching the radio buttons goes
		// straight to the append call and skips the destructive confirmation.
		rbtAddNew.setSelected(true);

		rbtAddNew.addActionListener(this);
		rbtRecreate.addActionListener(this);
		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);

		// With a null layout nothing is sized automatically, so each component below needs
		// explicit bounds or it stays zero-sized and invisible.
		JDesktopPane jdsp = new JDesktopPane();
		jdsp.setOpaque(true);
		jdsp.setLayout(null);

		rbtAddNew.setOpaque(false);
		rbtRecreate.setOpaque(false);

		lblTitle.setBounds(10, 10, 350, 20);
		lblBaseOn.setBounds(40, 40, 150, 20);
		cboBaseOn.setBounds(200, 40, 150, 20);
		lblSortBy.setBounds(40, 70, 150, 20);
		cboSortBy.setBounds(200, 70, 150, 20);
		rbtAddNew.setBounds(10, 120, 350, 20);
		rbtRecreate.setBounds(10, 160, 350, 20);
		btnOK.setBounds(200, 200, 90, 30);
		btnCancel.setBounds(300, 200, 90, 30);

		jdsp.add(lblTitle);
		jdsp.add(lblBaseOn);
		jdsp.add(cboBaseOn);
		jdsp.add(lblSortBy);
		jdsp.add(cboSortBy);
		jdsp.add(rbtAddNew);
		jdsp.add(rbtRecreate);
		jdsp.add(btnOK);
		jdsp.add(btnCancel);

		setContentPane(jdsp);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Clicking a button always leaves it selected and unselects the other, so exactly one
		// stays selected.
		if (e.getSource() == rbtAddNew)
		{
			rbtAddNew.setSelected(true);
			rbtRecreate.setSelected(false);
		}
		else if (e.getSource() == rbtRecreate)
		{
			rbtRecreate.setSelected(true);
			rbtAddNew.setSelected(false);
		}
		else if (e.getSource() == btnOK)
		{
			try
			{
				if (rbtAddNew.isSelected())
				{
					// Mode 1 is sent for appending, and both combo indexes are shifted by one so
					// the first entry of each box maps to 1.
					Controller.getInstance()
							.getMyAttendantManager()
							.populatedGroup(1, cboBaseOn.getSelectedIndex() + 1,
									cboSortBy.getSelectedIndex() + 1);
				}
				else if (rbtRecreate.isSelected())
				{
					// Every literal backslash-n pair in the dictionary text is removed before the
					// warning is shown.
					int result = JOptionPane.showConfirmDialog(this, Controller
							.getInstance().getDictionary()
							.getPhrase("proceeding_will_remove")
							.replace("\\n", ""),
							Controller.getInstance().getDictionary()
									.getPhrase("continue_recreate_groups"),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);

					// Any result other than OK, including closing the prompt, skips the rebuild,
					// but the dialog is still disposed below.
					if (result == JOptionPane.OK_OPTION)
					{
						Controller
								.getInstance()
								.getMyAttendantManager()
								.populatedGroup(2,
										cboBaseOn.getSelectedIndex() + 1,
										cboSortBy.getSelectedIndex() + 1);
					}
				}
			}
			catch (Exception ex)
			{
				// Failures are printed and shown to the user, and the dialog closes either way.
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(), Controller
						.getInstance().getDictionary()
						.getPhrase("auto_populate_attendant_groups"),
						JOptionPane.ERROR_MESSAGE);
			}

			dispose();
		}
		else if (e.getSource() == btnCancel)
		{
			dispose();
		}
	}
}
