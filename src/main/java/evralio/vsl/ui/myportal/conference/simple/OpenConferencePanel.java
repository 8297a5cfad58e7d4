/*
 * Lets the user set a conference's own numeric ID and its number of participant channels. setModel
 * calls setValues, which copies the model into a check box, an ID field and a spinner. getValues
 * writes the ID and a resized participant list back to the model. It parses the ID field with no
 * catch, so it relies on checkValid having accepted the text when the box is ticked. With no
 * layout manager, children are positioned only in componentResized.
 */
package evralio.vsl.ui.myportal.conference.simple;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.Window;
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

public class OpenConferencePanel extends JPanel implements ComponentListener,ActionListener,FocusListener
{
	private Window parent;
	private ConferenceModel model;
	private JCheckBox chkCreateOwnID;
	private JTextField txtID;
	private SFGLabel lblChannel;
	private JSpinner spinChannel;
	public OpenConferencePanel(Window parent,ConferenceModel model)
	{
		this.parent=parent;
		this.model=model;
		chkCreateOwnID=new JCheckBox(Controller.getInstance().getDictionary().getPhrase("create_own_conf_id"));
		chkCreateOwnID.setOpaque(false);
		chkCreateOwnID.addActionListener(this);
		txtID=new JTextField();
		txtID.addFocusListener(this);
		lblChannel=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("numofchannels","16"));
		spinChannel=new JSpinner();
		// Counts run from 3 up to ConferenceManager.MAX_PERROOM_PARTICIPANTS in steps of 1. The
		// read-only editor means only the arrows change the value.
		spinChannel.setModel(new SpinnerNumberModel(3,3,ConferenceManager.MAX_PERROOM_PARTICIPANTS,1));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinChannel);
		editor.getTextField().setEditable(false);
		spinChannel.setEditor(editor);
		
		setOpaque(false);
		setLayout(null);
		add(chkCreateOwnID);
		add(txtID);
		add(lblChannel);
		add(spinChannel);
		
		addComponentListener(this);
		
	}
	@Override
	public void componentHidden(ComponentEvent e)
	{
		
	}
	@Override
	public void componentShown(ComponentEvent e)
	{
		
	}
	@Override
	public void componentMoved(ComponentEvent e)
	{
		
	}
	@Override
	public void componentResized(ComponentEvent e)
	{
		// Bounds are fixed regardless of the new size.
		chkCreateOwnID.setBounds(-4,0,400,25);
		txtID.setBounds(0,30,150,25);
		lblChannel.setBounds(0, 60, 200, 25);
		spinChannel.setBounds(0,90,50,25);
		updateUI();
	}
	public void setValues()
	{
		// A custom ID counts only when positive and different from the room ID; otherwise the
		// disabled field shows the room ID.
		if(model.getCustomerID()>0 && model.getCustomerID()!=model.getRoomID())
		{
			chkCreateOwnID.setSelected(true);
			txtID.setEnabled(true);
			txtID.setText(model.getCustomerID()+"");
		}
		else
		{
			chkCreateOwnID.setSelected(false);
			txtID.setEnabled(false);
			txtID.setText(model.getRoomID()+"");
		}
		spinChannel.setValue(model.getParticipants().size());
	}
	public void getValues()
	{
		// The list grows with new participants or is trimmed from the end to match the spinner.
		// For example, size 5 with spinner 3 removes indexes 4 then 3, and an equal size adds
		// nothing.
		int maxPart=Integer.parseInt(spinChannel.getValue().toString());
		if(model.getParticipants().size()<=maxPart)
		{
			// add some channels
			int shortage=maxPart-model.getParticipants().size();
			for(int i=0;i<shortage;i++)
			{
				ConferenceParticipantModel cpm;
				try
				{
					cpm=new ConferenceParticipantModel(Controller.getInstance().getUserManager(),model);
					// Each new participant takes the next database sequence value. If that fails,
					// the user is told and the growth stops, so the list can end up shorter than
					// the spinner value.
					cpm.setPartID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
					model.getParticipants().add(cpm);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(parent,e.toString(),Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
		}
		else
		{
			// remove channels
			for(int i=model.getParticipants().size()-1;i>=maxPart;i--)
			{
				model.getParticipants().remove(i);
			}
		}
		for(int i=0;i<model.getParticipants().size();i++)
		{
			model.getParticipants().get(i).setOutBound(false);
		}
		// Both branches store the field. When the box is clear, it holds the room ID set by
		// setValues or actionPerformed. Non-numeric text makes parseInt throw out of this method.
		if(chkCreateOwnID.isSelected())
		{
			model.setCustomerID(Integer.parseInt(txtID.getText()));
		}
		else
		{
			model.setCustomerID(Integer.parseInt(txtID.getText()));
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==chkCreateOwnID)
		{
			if(chkCreateOwnID.isSelected())
			{
				txtID.setEnabled(true);
			}
			else
			{
				txtID.setEnabled(false);
				// Resetting to the room ID means getValues stores that rather than a leftover
				// custom value.
				txtID.setText(model.getRoomID()+"");
			}
		}
	}
	public boolean checkValid()
	{
		if(chkCreateOwnID.isSelected())
		try
		{
			// Length is checked on the raw text. "0123" passes as four characters, then parses to
			// 123 and the field becomes "123".
			if(txtID.getText().length()<4 || txtID.getText().length()>8)
			{
				JOptionPane.showMessageDialog(parent,Controller.getInstance().getDictionary().getPhrase("customer_confid_range"),Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
				txtID.selectAll();
				txtID.requestFocus();
				return false;
			}
			int id=Integer.parseInt(txtID.getText());
			txtID.setText(id+"");
			// Keeping the model's current ID skips the lookup, so a conference never collides with
			// itself.
			if(id==model.getCustomerID())
				return true;
			// Any room whose custom ID or room ID equals the value counts as taken.
			String sql="SELECT * FROM tblconferencerooms WHERE cr_custom_conference_id="+id+" OR cr_id="+id;
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			if(rs.next())
			{
				JOptionPane.showMessageDialog(parent,Controller.getInstance().getDictionary().getPhrase("conference_id_in_use"),Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
				txtID.selectAll();
				txtID.requestFocus();
				return false;
			}
			else
			{
				return true;
			}
		}
		catch(Exception ex)
		{
			// Parse failures and database errors both end here.
			JOptionPane.showMessageDialog(parent,Controller.getInstance().getDictionary().getPhrase("conference_id_not_valid"),Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
			txtID.selectAll();
			txtID.requestFocus();
			return false;
		}
		else
			return true;
	}
	public void setModel(ConferenceModel model)
	{
		this.model=model;
		setValues();
	}
	@Override
	public void focusGained(FocusEvent evt)
	{
		
	}
	@Override
	public void focusLost(FocusEvent evt)
	{
		if(evt.getSource()==txtID)
		{
			try
			{
				// Non-numeric text is left as typed.
				int id=Integer.parseInt(txtID.getText());
				txtID.setText(id+"");
			}
			catch(Exception ex){}
		}
	}
}
