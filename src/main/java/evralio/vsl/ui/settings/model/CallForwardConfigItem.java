/*
 * Backs a forwarding-destination combo box with a warning icon that shows when the chosen
 * destination's linked text field is empty. The constructor registers the item as a listener on
 * the inherited combo box. Each selection change then re-runs isWarning, toggles the icon and
 * repaints the tree. getComponent reloads the value and lays out the label, the combo box, an
 * optional lock icon and the warning icon at fixed pixel offsets. checkValid rebuilds the error
 * list that getSetupErrors returns, so that list reflects the last checkValid call.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Combo-box setting for one forwarding destination. Indices 2 to 6 each need a number from a
 * linked item (2 mobile, 3 assistant, 4 ext1, 5 ext2, 6 home), matching the order of the forward* value
 * list in ComboItemAdapter. Indices 0 and 1 need none.
 */
public class CallForwardConfigItem extends ConfigItem implements ItemListener
{
	/**
	 * Initialised here so itemStateChanged can toggle a label even before getComponent runs.
	 * getComponent replaces it on each call, so only the most recently built panel's icon follows
	 * selection changes.
	 */
	private SFGLabel lblIcon=new SFGLabel();
	private JTree tree;    
	/**
	 * The linked items' text fields are read on every isWarning and checkValid call. The one
	 * matching the selected index must be non-null.
	 */
	private ConfigItem mobile,ext1,ext2,assistant,home;
	/**
	 * This single instance is cleared and refilled by checkValid and handed out as-is by
	 * getSetupErrors.
	 */
	private Vector<SetupError> errs=new Vector<SetupError>();
    
	
	public CallForwardConfigItem(JTree tree,String name, String text, ConfigSource source,
        String key, UIType uiType,ConfigItem mobile,ConfigItem ext1,ConfigItem ext2,ConfigItem assistant,ConfigItem home)
    {
        super(name, text, source, key, uiType);
        this.tree=tree;
        comboBox.addItemListener(this);
        this.mobile=mobile;
        this.ext1=ext1;
        this.ext2=ext2;
        this.assistant=assistant;
        this.home=home;
    }
    //---------------------------------------------------------------------------------------------
    @Override    
    public JComponent getComponent(LayoutInfo layout,boolean locked)
    {
        load();
        JPanel pnl = new JPanel();
        pnl.setLayout(null);
        // The label gets a percentage of the width left after one gap. For example, width 400, gap
        // 10 and 30 percent give (400-10)*30/100 = 117.
        int lblWidth = (int) (1.0*(layout.getWidth()-layout.getGap())*layout.getPercentage()/100.0);    	
        
        lbl.setBounds(0,0,lblWidth,layout.getHeight());
        pnl.add(lbl);
        
        int lockWidth=0;
              
        if (locked)
        {        	
        	lockWidth=40;
        }
        
        // Subtracting 40 keeps the right edge free for the warning icon at width-30. With the
        // numbers above, 400-10-117-40 = 233.
        int controlWidth=layout.getWidth()-layout.getGap()-lblWidth-40;
        
        if (locked)
        {                   
        	// When locked, a second gap and the 40 px lock slot are also removed: 400-20-117-40-40
        	// = 183. The lock icon then sits at 340 and the warning icon at 370.
        	controlWidth=layout.getWidth()-layout.getGap()*2-lblWidth-lockWidth-40;
			SFGLabel lblLocked=new SFGLabel(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.locked"),16));                 
			lblLocked.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
			lblLocked.setBounds(layout.getWidth()-60,0,30,30);				
			pnl.add(lblLocked);                         
        }
        
        if (locked)
        {
        	comboBox.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
        }
        else
        {
        	comboBox.setToolTipText(null);
        }
        
        comboBox.setBounds(lblWidth+layout.getGap(),0,controlWidth,layout.getHeight());
        
        if (locked)
        {
        	comboBox.setEnabled(false);
        }
        else
        {
        	comboBox.setEnabled(true);
        }
        
        pnl.add(comboBox); 
        
        // A fresh label is built per call, so the listener updates the icon in the panel returned
        // last.
        lblIcon=new SFGLabel(); 
		lblIcon.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("ICON16/exclamation.png"),16));
		lblIcon.setBounds(layout.getWidth()-30,0,30,30);
		pnl.add(lblIcon);	
		lblIcon.setVisible(false);
		// The icon's initial visibility comes from the current selection, so a reloaded empty
		// destination shows at once.
		if (isWarning())
		{
			lblIcon.setVisible(true);
		}
		return pnl;
    }
    //---------------------------------------------------------------------------------------------
	@Override
	public void itemStateChanged(ItemEvent e)
	{  
		if(isWarning())
		{
			lblIcon.setVisible(true);
		}
		else 
		{
			lblIcon.setVisible(false);
		}
		// Repainting the tree makes the icon change visible in the settings tree without waiting
		// for another refresh.
		tree.updateUI();				
	}
	//---------------------------------------------------------------------------------------------
	@Override
	public boolean isWarning()
	{
		// Only indices 2 to 6 can warn. Indices 0 and 1, and -1 with no selection, fall through to
		// false. Only a zero-length text counts as missing, so a field holding a space does not
		// warn.
		if (comboBox.getSelectedIndex()==2)
		{
			if(mobile.getTextField().getText().length()==0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex()==3)
		{
			if(assistant.getTextField().getText().length()==0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex()==4)
		{
			if(ext1.getTextField().getText().length()==0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex()==5)
		{
			if(ext2.getTextField().getText().length()==0)
			{
				return true;
			}
		}
		else if (comboBox.getSelectedIndex()==6)
		{
			if(home.getTextField().getText().length()==0)
			{
				return true;
			}
		}
		return false;
	}
	//---------------------------------------------------------------------------------------------
	@Override
	public boolean checkValid()
	{
		// Clearing first means a destination that has become valid leaves no error from an earlier
		// call.
		errs.clear();
		if (comboBox.getSelectedIndex()==2)
		{
			if(mobile.getTextField().getText().length()==0)
			{
				// For example, index 2 with an empty mobile field adds one warning built from
				// "no_num_for" and the mobile heading, then returns false. At most one error is
				// ever added per call.
				errs.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("no_num_for",Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex()==3)
		{
			if(assistant.getTextField().getText().length()==0)
			{
				errs.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("no_num_for",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex()==4)
		{
			if(ext1.getTextField().getText().length()==0)
			{
				errs.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("no_num_for",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"))));
				tree.updateUI();
				return false;
			}
		}
		else if (comboBox.getSelectedIndex()==5)
		{
			if(ext2.getTextField().getText().length()==0)
			{
				errs.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("no_num_for",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"))));
				tree.updateUI();				
				return false;
			}
		}
		else if (comboBox.getSelectedIndex()==6)
		{
			if(home.getTextField().getText().length()==0)
			{
				errs.add(new SetupError(SetupError.TYPE_WARNING,Controller.getInstance().getDictionary().getPhrase("no_num_for",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"))));
				tree.updateUI();				
				return false;
			}
		}
		// The tree is repainted on the valid path too, so any marker from a previous failed check
		// is redrawn.
		tree.updateUI();	
		return true;
	}
	//---------------------------------------------------------------------------------------------
	@Override
	public Vector<SetupError>getSetupErrors()
	{
		// Callers get the live vector, whose contents change on the next checkValid.
		return errs;
	}	
	
}
