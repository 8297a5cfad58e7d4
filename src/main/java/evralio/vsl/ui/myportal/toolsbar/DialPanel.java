/*
 * A transparent panel with twelve small buttons for 0-9, * and #, arranged in rows of four. Each
 * click finds the button's index and sends it to playDTMF, with 0 as the first argument. Any
 * exception from the SIP layer is logged, not thrown.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class DialPanel extends JPanel implements ActionListener
{
	private JButton[] btns = new JButton[12];
	
	public DialPanel()
	{
		setOpaque(false);
		setLayout(null);
		
		for (int i = 0; i < btns.length; i++)
		{
			JButton btn = new JButton();
			if (i >= 0 && i <= 9) btn.setText(Integer.toString(i));
			else if (i == 10) btn.setText("*");
			else if (i == 11) btn.setText("#");
			
			btn.setEnabled(true);
			btn.setVisible(true);
			btn.setFocusable(true);
			
			if (i >= 0 && i <= 11)
			{
				// Four columns 60 pixels apart and rows 15 pixels apart. For example, i=6 lands at
				// (130, 20), and # (i=11) at (190, 35).
				btn.setBounds(10 + 60 * (i % 4), 5  + 15 * (i / 4), 59, 15);
			}

			btns[i] = btn;
			btn.addActionListener(this);
			add(btn);
		}
	}

	public void actionPerformed(ActionEvent evt) 
	{
		if (evt.getSource() instanceof JButton)
		{
			JButton btn = (JButton)evt.getSource();
			int i = 0;
			// The index found is the key code: digits map to themselves, * to 10 and # to 11.
			for (i = 0; i < btns.length; i++) if (btns[i] == btn) break;
			try
			{
				Application.getInstance().getSIPManager().getSua().playDTMF(0, i);
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
}
