package evralio.vsl.ui.myportal.toolsbar;

import javax.swing.ImageIcon;

/**
 * One entry of the toolbar's presence combo: the presence value (0 office ... 8 other), its icon
 * and text. Entry 0 is relabelled in place for the one-number / active-device state.
 */
public class UserStatusData
{
	private ImageIcon icon;
	private String text;
	private int value;

	public UserStatusData(ImageIcon icon, String text, int value)
	{
		this.icon = icon;
		this.text = text;
		this.value = value;
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public void setIcon(ImageIcon icon)
	{
		this.icon = icon;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getValue()
	{
		return value;
	}

	public String toString()
	{
		return text == null ? "" : text;
	}
}
