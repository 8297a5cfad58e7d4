package evralio.vsl.ui.mini.conference.conferenceeditor;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class OpenConferencePanel extends JPanel implements ComponentListener, ActionListener, FocusListener
{
	/**
	 * Private conference model.
	 */
	private ConferenceModel model;

	/**
	 * Checkbox to use a custom conference ID.
	 */
	private JCheckBox chkCreateOwnID;

	/**
	 * Conference ID field.
	 */
	private JTextField txtID;

	/**
	 * Channel text.
	 */
	private SFGLabel lblChannel;

	/**
	 * Spinbox for channels.
	 */
	private JSpinner spinChannel;

	/**
	 * OpenConferencePanel public constructor.
	 */
	public OpenConferencePanel(ConferenceModel model)
	{
		this.model = model;

		chkCreateOwnID = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("create_own_conf_id"));
		chkCreateOwnID.setOpaque(false);
		chkCreateOwnID.addActionListener(this);

		txtID = new JTextField();
		txtID.addFocusListener(this);

		lblChannel = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("numofchannels", "16")); //$NON-NLS-1$

		spinChannel = new JSpinner();
		// Starts and bottoms out at 3 channels, steps by 1 and tops out at
		// ConferenceManager.MAX_PERROOM_PARTICIPANTS. The text editor is read-only below, so only
		// the arrows change the value.
		spinChannel.setModel(new SpinnerNumberModel(3, 3, ConferenceManager.MAX_PERROOM_PARTICIPANTS, 1));

		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinChannel);
		editor.getTextField().setEditable(false);

		spinChannel.setEditor(editor);

		setOpaque(false);
		setLayout(null);

		add(chkCreateOwnID);
		add(txtID);
		add(lblChannel);
		add(spinChannel);

		// Layout is null and bounds are only set in componentResized, so the children have no size
		// until this panel is first resized.
		addComponentListener(this);
	}

	/**
	 * Not used.
	 */
	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Not used.
	 */
	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * Not used.
	 */
	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * Lays out the components on this panel.
	 */
	@Override
	public void componentResized(ComponentEvent e)
	{
		chkCreateOwnID.setBounds(-4, 0, 400, 15);
		txtID.setBounds(0, 20, 150, 15);
		lblChannel.setBounds(0, 40, 200, 15);
		spinChannel.setBounds(0, 60, 50, 20);
		updateUI();
	}

	/**
	 * Sets values on this panel.
	 */
	public void setValues()
	{
		if (model.getCustomerID() > 0)
		{
			chkCreateOwnID.setSelected(true);
			txtID.setEnabled(true);
			txtID.setText(model.getCustomerID() + ""); //$NON-NLS-1$
		}
		else
		{
			chkCreateOwnID.setSelected(false);
			txtID.setEnabled(false);
			// Throws IndexOutOfBoundsException if the participant list is empty.
			txtID.setText(model.getParticipants().get(0).getPartID() + ""); //$NON-NLS-1$
		}
		spinChannel.setValue(model.getParticipants().size());
	}

	/**
	 * Gets values and applies on the model.
	 */
	public void getValues()
	{
		// Grows or shrinks the participant list to the spinner value. New participants each take
		// the next database sequence value. A failed creation is reported to the user and stops the
		// growth, so the list can end up shorter than the spinner value.
		int maxParticipant = Integer.parseInt(spinChannel.getValue().toString());

		if (maxParticipant >= model.getParticipants().size())
		{
			int shortage = maxParticipant - model.getParticipants().size();

			for (int i = 0; i < shortage; i++)
			{
				try
				{
					ConferenceParticipantModel cpm = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), model);
					cpm.setPartID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tblconferenceparticipants_part_id_seq")); //$NON-NLS-1$

					model.getParticipants().add(cpm);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.toString(),
							Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					break;
				}
			}
		}
		else
		{
			// Removes unused participants.
			for (int i = model.getParticipants().size() - 1; i >= maxParticipant; i--)
			{
				model.getParticipants().remove(i);
			}
		}

		// Update out bound as false
		for (int i = 0; i < model.getParticipants().size(); i++)
		{
			model.getParticipants().get(i).setOutBound(false);
		}

		if (chkCreateOwnID.isSelected())
		{
			// Throws NumberFormatException for non-numeric text, so checkValid should pass before
			// this runs.
			model.setCustomerID(Integer.parseInt(txtID.getText()));
		}
		else
		{
			model.setCustomerID(0);
		}
	}

	/**
	 * Toggles the custom ID field with the checkbox.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == chkCreateOwnID)
		{
			if (chkCreateOwnID.isSelected())
			{
				txtID.setEnabled(true);
			}
			else
			{
				txtID.setEnabled(false);
				// Unticking discards any typed ID and shows participant 0's ID again.
				txtID.setText(model.getParticipants().get(0).getPartID() + ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Checks validity.
	 *
	 * @return true if the custom ID is unused or not requested
	 */
	public boolean checkValid()
	{
		if (chkCreateOwnID.isSelected())
		{
			try
			{
				if ((txtID.getText().length() < 4) || (txtID.getText().length() > 8))
				{
					JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("customer_confid_range"), //$NON-NLS-1$
							Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					txtID.selectAll();
					txtID.requestFocus();

					return false;
				}
				else
				{
					int id = Integer.parseInt(txtID.getText());
					txtID.setText(id + ""); //$NON-NLS-1$

					// The model's own current ID is accepted without a lookup, so re-saving the
					// same conference does not find its own row.
					if (id == model.getCustomerID())
					{
						return true;
					}
					else
					{
						// The ID must clash neither with another room's custom ID or room ID nor
						// with any participant ID.
						String sql = "SELECT * FROM tblconferencerooms WHERE cr_custom_conference_id=" + id + " OR cr_id=" + id; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

						IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

						if (rs.next())
						{
							JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("conference_id_in_use"), //$NON-NLS-1$
									Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
							txtID.selectAll();
							txtID.requestFocus();

							return false;
						}
						else
						{
							// Validate IDs in Part ID's.
							sql = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + id; //$NON-NLS-1$

							rs = Controller.getInstance().getDatabase().getRS(sql);

							if (rs.next())
							{
								JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("conference_id_in_use"), //$NON-NLS-1$
										Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
								txtID.selectAll();
								txtID.requestFocus();

								return false;
							}
							else
							{
								return true;
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("conference_id_not_valid"), //$NON-NLS-1$
						Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				txtID.selectAll();
				txtID.requestFocus();

				return false;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Sets a new model.
	 *
	 * @param model
	 */
	public void setModel(ConferenceModel model)
	{
		this.model = model;

		setValues();
	}

	@Override
	public void focusGained(FocusEvent evt)
	{
	}

	@Override
	public void focusLost(FocusEvent evt)
	{
		if (evt.getSource() == txtID)
		{
			try
			{
				// Normalises numeric text, for example "0042" to "42". Non-numeric text is left
				// for checkValid to reject.
				int id = Integer.parseInt(txtID.getText());
				txtID.setText(id + ""); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				// Do nothing.
			}
		}
	}
}
