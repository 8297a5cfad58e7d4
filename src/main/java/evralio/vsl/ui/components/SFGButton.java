/*
 * JButton whose text constructors and setText also set the tooltip to the same string; the Action
 * and Icon constructors pass straight to JButton.
 */
package evralio.vsl.ui.components;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class SFGButton extends JButton 
{
	public SFGButton()
	{
		super();
	}
	
	public SFGButton(Action a)
	{
		super(a);
	}
	
	public SFGButton(Icon icon)
	{
		super(icon);
	}
	
	public SFGButton(String text)
	{
		super(text);
		super.setToolTipText(text);
	}
	
	public SFGButton(String text, Icon icon)
	{
		super(text, icon);
		super.setToolTipText(text);
	}
	
	@Override
	public void setText(String text)
	{
		super.setText(text);
		super.setToolTipText(text);
	}
}
