/*
 * Table model for the invitation dialog: it copies the conference's participants into its own
 * vector, sorts them by name, and makes one send button per row. Each button's action command is
 * its row index. Cells give name, e-mail, a status phrase and, for rows with an e-mail, that row's
 * button. The dialog's click handler parses the command and looks the participant up through
 * getData.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.components.SFGButton;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class InvitiationTableModel extends DefaultTableModel
{
	private SFGButton[] btns;
	private ConferenceModel cfModel;
	private Vector<ConferenceParticipantModel> data = new Vector<ConferenceParticipantModel>();

	public InvitiationTableModel(ConferenceModel cfModel)
	{
		this.cfModel = cfModel;

		// Copying into a new vector means the sort below reorders only this model, not the
		// conference's own list.
		for (int i = 0; i < cfModel.getParticipants().size(); i++)
			data.add(this.cfModel.getParticipants().get(i));
		
		Collections.sort(data, new Comparator<ConferenceParticipantModel>()
		{
			@Override
			public int compare(ConferenceParticipantModel cp1, ConferenceParticipantModel cp2)
			{
				return cp1.getPartName().compareTo(cp2.getPartName());
			}
		});
		
		// Buttons are made after sorting, so button i and its command i match sorted row i; the
		// rows are fixed at construction.
		btns = new SFGButton[data.size()];
		for (int i = 0; i < btns.length; i++)
		{
			btns[i] = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_participant_send"));
			btns[i].setActionCommand(Integer.toString(i));
		}
		
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public String getColumnName(int col)
	{
		if (col == 0)
			return Controller.getInstance().getDictionary().getPhrase("table_headings_name");
		else if (col == 1)
			return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
		else if (col == 2)
			return Controller.getInstance().getDictionary().getPhrase("service_status");
		else if (col == 3)
			return "";
		return "";
	}

	@Override
	public int getRowCount()
	{
		// The DefaultTableModel constructor runs before this class's field initializer, so data
		// can still be null if getRowCount is called during it.
		if (data != null)
			return data.size();
		return 0;
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		ConferenceParticipantModel cpm = data.get(row);
		if (col == 0)
			return cpm.getPartName();
		else if (col == 1)
			return cpm.getEmail();
		else if (col == 2)
		{
			// A missing or empty e-mail gets a fixed phrase, and column 3 then returns an empty
			// string, so that row has no button.
			if (cpm.getEmail() == null || cpm.getEmail().equals(""))
				return Controller.getInstance().getDictionary().getPhrase("conference_participant_no_email");
			else
			{
				if (cpm.isInvatationSent())
					return Controller.getInstance().getDictionary().getPhrase("invitation_sent");
				else
					return Controller.getInstance().getDictionary().getPhrase("conference_participant_invite_sent");
			}
		}
		else if (col == 3)
		{
			if (cpm.getEmail() == null || cpm.getEmail().equals(""))
				return "";
			else
				return btns[row];
		}

		return "";
	}

	@Override
	public boolean isCellEditable(int col, int row)
	{
		return false;
	}

	public Vector<ConferenceParticipantModel> getData()
	{
		// Returns the model's live vector, not a copy; the dialog indexes it by the button's
		// action command.
		return data;
	}
	
	
}
