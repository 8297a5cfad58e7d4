/*
 * Builds a borderless keypad popup owned by the main window, and the popup never takes focus from
 * that window. Twelve labels act as the keys 0-9, * and #. They sit in a 3x4 grid under a blue
 * title bar, and thin grey labels fill the 1-pixel gaps as dividers. Pressing a key turns it grey.
 * Releasing it turns it white again and passes the key's index in btns to playDTMF, with -1 as the
 * first argument. Clicking the close icon disposes the dialog.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DTMFDlg extends JDialog
{
	/**
	 * Key labels, where the array index is the key's code: 0-9 for the digits, 10 for * and 11 for
	 * #.
	 */
	private JLabel[] btns = new JLabel[12];
	private JLabel lblTitle;
	private JLabel btnClose;
	private JPanel dsp;
	
	
	public DTMFDlg() 
	{
		super(Application.getInstance().getMainWindow());
		setUndecorated(true);
		setModal(false);
		setFocusable(false);
		// A window that is not focusable does not take keyboard focus when shown, so typing still
		// goes to the main window.
		setFocusableWindowState(false);
		
		dsp = new JPanel();
		dsp.setBackground(Color.white);
		dsp.setOpaque(true);
		dsp.setBorder(BorderFactory.createLineBorder(new Color(200,200,200),1));
		setContentPane(dsp);
		
		// With no layout manager, every component below needs explicit bounds inside the
		// 210-pixel-wide panel.
		this.getContentPane().setLayout(null);		
		
		lblTitle = new JLabel();
		lblTitle.setBackground(new Color(  0, 114, 198 ));
		lblTitle.setOpaque(true);
		lblTitle.setText("DTMF");
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitle.setForeground(new Color(  255, 255, 255 ));
		lblTitle.setFont(new Font("Arial", Font.PLAIN, 16));
		lblTitle.setBounds(1, 1, 208, 29);
		this.getContentPane().add(lblTitle);
		
		btnClose = new JLabel();
		btnClose.setIcon(UIManager.getIcon("Skin.NewTraypopClose"));
		btnClose.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent arg0)
			{
				DTMFDlg.this.dispose();
			}
		});
		btnClose.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnClose.setBounds(180, 1, 29, 29);
		this.getContentPane().add(btnClose);
		// Components with a lower z-index paint on top, so the close icon at index 0 shows over
		// the right end of the title, which it overlaps from x=180 to 209.
		dsp.setComponentZOrder(lblTitle, 1);
		dsp.setComponentZOrder(btnClose, 0);		
		
		for (int i = 0; i < btns.length; i++)
		{
			JLabel btn = new JLabel();
			if (i >= 0 && i <= 9) btn.setText(Integer.toString(i));
			else if (i == 10) btn.setText("*");
			else if (i == 11) btn.setText("#");
			
			btn.setEnabled(true);
			btn.setVisible(true);
			
			btn.setOpaque(true);
			btn.setHorizontalAlignment(SwingConstants.CENTER);
			btn.setVerticalAlignment(SwingConstants.CENTER);
			btn.setFont(new Font("Arial", Font.PLAIN, 18));
			
			btn.setBackground(Color.white);
			btn.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent evt)
				{
					JLabel btn = (JLabel)evt.getSource();
					btn.setBackground(new Color(200,200,200));
				}
				
				public void mouseReleased(MouseEvent evt)
				{
					JLabel btn = (JLabel)evt.getSource();
					btn.setBackground(new Color(255,255,255));
					
					int i = 0;
					// Finds the released label's slot, which gives the same code the key's text
					// shows, for example 10 for "*".
					for (i = 0; i < btns.length; i++) if (btns[i] == btn) break;
					try
					{
						Application.getInstance().getSIPManager().getSua().playDTMF(-1, i);
					}
					catch (Exception ex)
					{
						// The exception is logged and swallowed, so a failed send leaves the
						// keypad usable.
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
			});
			btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
			btn.setFocusable(true);
			
			if (i >= 1 && i <= 9)
			{
				// Digits 1-9 fill three columns and three rows. For example, i=5 gives
				// x=70*(4%3)=70 and y=30+60*(4/3)=90, which the adjustments below move to (71, 91)
				// with size 69x59.
				int x = 70 * ((i - 1) % 3);
				int y = 30 + 60 * ((i - 1) / 3);
				int w = 70;
				int h = 60;
				
				// Moving each key 1 pixel right and narrowing it leaves a gap at x=70 and x=140
				// for the vertical dividers. The third column is 68 wide so that it ends at 209,
				// inside the 1-pixel border.
				if (x == 0)
				{
					x = 1;
					w = 69;
				}
				else if (x == 70)
				{
					x = 71;
					w = 69;
				}
				else if (x == 140)
				{
					x = 141;
					w = 68;
				}
				
				// The first row keeps y=30, directly under the title. Lower rows start 1 pixel
				// down, leaving room for the horizontal dividers at y=90 and 150.
				if (y == 30)
				{
					y = 30;
					h = 60;
				}
				else if (y == 90)
				{
					y = 91;
					h = 59;
				}
				else if (y == 150)
				{
					y = 151;
					h = 59;
				}
				else if (y == 210)
				{
					y = 211;
					h = 59;
				}
				
				btn.setBounds(x, y, w, h);
			}
			// The bottom row is placed by hand: * on the left, 0 in the middle and # on the right,
			// all at y=211 and 58 pixels high.
			if (i == 0) btn.setBounds(71, 211, 69, 58);
			else if (i == 10) btn.setBounds(1, 211, 69, 58);
			else if (i == 11) btn.setBounds(141, 211, 68, 58);

			btns[i] = btn;
			this.getContentPane().add(btn);
			// Index 2 places each key below the title and the close icon.
			dsp.setComponentZOrder(btn, 2);
		}
		
		JLabel lbl1 = new JLabel();
		JLabel lbl2 = new JLabel();
		JLabel lbl3 = new JLabel();
		JLabel lbl4 = new JLabel();
		JLabel lbl5 = new JLabel();
		
		lbl1.setOpaque(true);
		lbl2.setOpaque(true);
		lbl3.setOpaque(true);
		lbl4.setOpaque(true);
		lbl5.setOpaque(true);
		
		Color spliterColor = new Color(200,200,200);
		lbl1.setBackground(spliterColor);
		lbl2.setBackground(spliterColor);
		lbl3.setBackground(spliterColor);
		lbl4.setBackground(spliterColor);
		lbl5.setBackground(spliterColor);
		
		// The vertical dividers run from under the title (y=30) down 240 pixels. The horizontal
		// ones at y=90, 150 and 210 span the full width.
		lbl1.setBounds(70, 30, 1, 240);
		lbl2.setBounds(140, 30, 1, 240);
		lbl3.setBounds(0, 90, 210, 1);
		lbl4.setBounds(0, 150, 210, 1);
		lbl5.setBounds(0, 210, 210, 1);
		
		this.getContentPane().add(lbl1);
		this.getContentPane().add(lbl2);
		this.getContentPane().add(lbl3);
		this.getContentPane().add(lbl4);
		this.getContentPane().add(lbl5);
		// Index 1 puts the dividers above the keys and below the close icon.
		dsp.setComponentZOrder(lbl1, 1);
		dsp.setComponentZOrder(lbl2, 1);
		dsp.setComponentZOrder(lbl3, 1);
		dsp.setComponentZOrder(lbl4, 1);
		dsp.setComponentZOrder(lbl5, 1);
	}

}
