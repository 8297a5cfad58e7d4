/*
 * Provides a call-history retention setting as a spinner of days from 1 to 30, stored as a string
 * value. The constructor builds the panel, labels and spinner once. getComponent returns that same
 * panel each time, only switching the spinner's enabled state and the lock icon. load parses the
 * stored string into the spinner model. save copies the spinner back only when it differs and
 * marks the item changed before delegating to the base save.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CallHistroyConfigItem extends ConfigItem
{
	private JLabel lblText1,lblText2;
	private JSpinner spinChannel;
	private JPanel pnl;
	/**
	 * Starts at 30 with a minimum of 1, a maximum of 30 and a step of 1.
	 */
	private SpinnerModel spModel=new SpinnerNumberModel(30,1,30,1);
    //---------------------------------------------------------------------------------------------
	public CallHistroyConfigItem(String name)
	{
		super(name,Controller.getInstance().getDictionary().getPhrase("keep_call_history_for"),
			Controller.getInstance().getDictionary().getPhrase("days"),ConfigSource.TBLUSERCONFIG,"4", UIType.OTHER);		
		
		spinChannel=new JSpinner(); 		
		spinChannel.setModel(spModel);		
		JSpinner.NumberEditor editor=new JSpinner.NumberEditor(spinChannel);
		// With the text field read-only, values can only change through the arrows, which keeps
		// them inside the model's 1 to 30 bounds.
		editor.getTextField().setEditable(false);
		spinChannel.setEditor(editor);
		
		lblText1=new JLabel(text+":");	
		lblText2=new JLabel(text2);
		
		pnl=new JPanel();
		pnl.setOpaque(false);
		pnl.setLayout(null);		
		pnl.add(lblText1);
		pnl.add(spinChannel);
		pnl.add(lblText2);
		
		// The positions are fixed pixels, so the LayoutInfo passed to getComponent has no effect
		// on this layout.
		lblText1.setBounds(0,0,165,20);		
		spinChannel.setBounds(165,0,50,25);
		lblText2.setBounds(240,0,80,20);		
   }
	//---------------------------------------------------------------------------------------------
    @Override
	public JComponent getComponent(LayoutInfo layout, boolean locked)
    {   
        spinChannel.setEnabled(!locked);
	    
	    // Putting the text left of the icon makes the lock image appear after the "days" text.
	    lblText2.setHorizontalTextPosition(SwingConstants.LEFT);
	    
        if (locked)
        {   
        	lblText2.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.locked"),16));                          
        }
        else
        {
        	lblText2.setIcon(null);
        }		
		return pnl;
	}
	//---------------------------------------------------------------------------------------------
	@Override
	public void load()
	{
		super.load();		
		// The stored value must be an integer string, otherwise parseInt throws
		// NumberFormatException.
		spModel.setValue(Integer.parseInt(value.toString()));        
	}
	//---------------------------------------------------------------------------------------------
	@Override
	public void save()
	{
		// Comparison is by string. Stored "7" with spinner 7 is unchanged, but stored "07" would
		// count as a change and be rewritten as "7".
		if (!spModel.getValue().toString().equals(value.toString()))
		{
			value=spModel.getValue().toString();
			changed=true;
		}
		// The base save runs whether or not anything changed; what it does with an unchanged item
		// is decided there.
		super.save();
	}
}
