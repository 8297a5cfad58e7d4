/*
 * A settings item whose component lists the attendant message presets in a table backed by
 * MyAttendantLanMsgModel, with Add and Remove buttons beside it. The buttons only change that
 * in-memory model. save then replaces the whole tblattendantmessagepresets table: it deletes every
 * row and inserts one row per template, each with a new sequence index. getComponent creates the
 * model and the buttons, so load, save and the button handler need it to have run first.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MyAttendantMessageTemplateConfigItem extends ConfigItem implements ActionListener
{
	private JPanel pnl;

	private ColorBorderButton btnAdd;

	private ColorBorderButton btnRemove;

	private MyAttendantLanMsgModel model;

	private CustomTable tblMsg;

	/**
	 * The empty strings and OTHER types mean this item bypasses the usual single-value config
	 * handling of ConfigItem.
	 */
	public MyAttendantMessageTemplateConfigItem(String name)
	{
	super(name,"",ConfigSource.OTHER,"",UIType.OTHER);
	}

	/**
	 * Each call builds a new panel and a new empty model and replaces the fields, so load, save
	 * and the buttons act on the latest ones. locked disables only the two buttons.
	 */
	public JComponent getComponent(LayoutInfo layout,boolean locked)
	{
	pnl=new JPanel();
	tblMsg=new CustomTable();
	model=new MyAttendantLanMsgModel();
	btnAdd=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
	btnRemove=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
	btnAdd.setRd(3);
	btnRemove.setRd(3);
	pnl.setLayout(new BorderLayout());
	pnl.setOpaque(false);
	tblMsg.setModel(model);
	tblMsg.setAutoResizeMode(CustomTable.AUTO_RESIZE_ALL_COLUMNS);
	JScrollPane spMsgs=new JScrollPane(tblMsg);
	spMsgs.setOpaque(false);
	spMsgs.getViewport().setOpaque(false);
	spMsgs.setPreferredSize(new Dimension(400,200));
	// The 400x200 table goes west, and a 150-wide button column goes east.
	pnl.add(spMsgs,BorderLayout.WEST);
	JPanel pnlButtons=new JPanel();
	// With no layout manager the buttons sit where setBounds puts them: both 90x40, 30 px from the
	// left, Add at y 0 and Remove just under it at y 40.
	pnlButtons.setLayout(null);
	pnlButtons.setPreferredSize(new Dimension(150,200));
	btnAdd.setBounds(30,0,90,40);
	btnRemove.setBounds(30,40,90,40);
	pnlButtons.add(btnAdd);
	pnlButtons.add(btnRemove);
	btnAdd.addActionListener(this);
	btnRemove.addActionListener(this);
	pnl.add(pnlButtons,BorderLayout.EAST);
	if(locked)
	{
		btnAdd.setEnabled(false);
		btnRemove.setEnabled(false);
	}
	return pnl;
	}

	public void actionPerformed(ActionEvent e)
	{
	try
	{
		System.out.println("SHJSJSJSJ:"+e.getSource().hashCode()+","+btnAdd.hashCode());
		// Picks the branch by comparing object identity with the current button fields, which are
		// replaced each time getComponent runs.
		if(e.getSource()==btnAdd)
		{
			String msg=JOptionPane.showInputDialog(GraphicsTools.getRootDialog(pnl),Controller.getInstance().getDictionary().getPhrase("enter_new_message"),Controller.getInstance().getDictionary().getPhrase("new_message"),JOptionPane.WARNING_MESSAGE);
			// showInputDialog returns null on cancel; both null and an empty string add nothing.
			if(msg!=null && msg.length()>0)
			{
				model.addMsg(msg);
			}
		}else
		if(e.getSource()==btnRemove)
		{
			// getSelectedRow returns -1 when no row is selected, and then nothing is removed.
			int index=tblMsg.getSelectedRow();
			if(index>=0)
			{
				LanMsgTemplate entry=model.getDataVector().get(index);
				// Finds the template by its row position, then removes it by its id.
				model.removeMsg(entry.getId());
			}
		}
	}catch(Exception ex)
	{
		ex.printStackTrace();
	}
	}

	public void load()
	{
		model.reload();
	}

	/**
	 * The delete runs first, so an exception in any later insert stops the loop and leaves only
	 * the rows inserted before it.
	 */
	public void save()
	{
	try
	{
		String sql="DELETE FROM tblattendantmessagepresets";
		Controller.getInstance().getDatabase().execute(sql);
		int id;
		for(LanMsgTemplate t:model.getDataVector())
		{
			// Each preset gets the next sequence value, narrowed from long to int.
			id=(int)Controller.getInstance().getDatabase().getNextSequenceValue("tblattendantmessagepresets_mp_index_seq");
			// The message is escaped the same way as group names: backslashes are doubled first,
			// then quotes are prefixed with a backslash inside the E'' literal.
			sql="INSERT INTO tblattendantmessagepresets (mp_index,mp_value) VALUES ("+id+",E'"+t.getMsg().replace("\\","\\\\").replace("'","\\'")+"')";
			Controller.getInstance().getDatabase().execute(sql);
		}
	}catch(Exception ex)
	{
		ex.printStackTrace();
	}
	}
}
