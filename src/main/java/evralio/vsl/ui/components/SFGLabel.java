/*
 * JLabel that copies any non-null, non-blank text into its tooltip, while null or blank text
 * leaves the existing tooltip as it was.
 */
package evralio.vsl.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SFGLabel extends JLabel {

	public SFGLabel() {
		super();
	}
	
	public SFGLabel(Icon icon)
	{
		super(icon);
	}
	
	public SFGLabel(String text)
	{
		super(text);
		if(text != null && text.trim().length() > 0) { 
			setToolTipText(text); 
		}
	}
	
	@Override
	public void setText(String text)
	{
		super.setText(text);
		if(text != null && text.trim().length() > 0) { 
			setToolTipText(text);
		}
	}
	
	public SFGLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
	}
}
