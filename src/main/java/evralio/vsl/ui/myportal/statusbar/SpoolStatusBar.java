/*
 * Status bar with three icon buttons that act on the fax spool jobs selected elsewhere: delete
 * them after confirmation, show details of one job, and open a fixed report. setTarget stores the
 * selection and enables the buttons that fit the number of jobs. mouseClicked drops repeat clicks,
 * ignores disabled buttons and dispatches on the clicked button. The panel has no layout manager,
 * so the component listener calls setPos on every resize and show to place the buttons and a
 * separator by hand.
 */
package evralio.vsl.ui.myportal.statusbar;

import com.evralio.lookandfeel.controls.ImageButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.myportal.fax.ComponentFax;
import evralio.vsl.ui.myportal.fax.SpoolJobDetailsDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SpoolStatusBar extends JPanel implements ComponentListener, MouseListener
{

	/**
	 * ImageButton must be a JLabel subtype, since these buttons are stored in the JLabel array
	 * built in the constructor; each icon is a look-and-feel icon scaled to 16 pixels.
	 */
	private ImageButton	lblRemove					  = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.iconDeleteParticipant"), 16)));
	private ImageButton lblProperty 				  = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.StatusBarInfo"), 16)));
	private ImageButton lblReport					  = new ImageButton((GraphicsTools.ScaleImage((ImageIcon) javax.swing.UIManager.getIcon("Skin.StatusBarReport"), 16)));
	/**
	 * Drawn as a 1-pixel gray vertical line between the remove and property buttons; it gets no
	 * mouse listener.
	 */
	private JLabel	    lblSep1						  = new JLabel();

	private JLabel[]	arrAllButtons;
	private static final int	ICON_SIZE					  = 16;
	private static final int	ICON_PADDING				  = 10;
	/**
	 * Current selection; while it is null every click returns before doing anything.
	 */
	private SpoolJob[]  objTarget;
	/**
	 * Time of the last accepted click, used to drop repeat clicks within one second.
	 */
	private Date 		dtLastClick;


	public SpoolStatusBar()
	{
		
		lblSep1.setBackground(Color.GRAY);
		lblSep1.setOpaque(true);
		this.addComponentListener(this);
		// With no layout manager nothing places the children, so setPos must run whenever the
		// panel is resized or shown.
		this.setLayout(null);



		arrAllButtons = new JLabel[] { lblRemove, lblProperty, lblReport, lblSep1 };

		for (int i = 0; i < arrAllButtons.length; i++)
		{
			this.add(arrAllButtons[i]);
			// Only ImageButtons listen for clicks, and they start disabled until setTarget
			// supplies jobs.
			if (arrAllButtons[i] instanceof ImageButton)
			{
				arrAllButtons[i].addMouseListener(this);
				arrAllButtons[i].setEnabled(false);
			}
		}

	}

	private void setPos()
	{
		// Centres the 22-pixel buttons vertically: a 30-pixel-high bar gives y = 4. Buttons sit 36
		// pixels apart, and the separator at x 36 falls in the gap between the remove button,
		// which ends at 32, and the property button at 46.
		int y = (getHeight() - 22) / 2;
			for (int i = 0; i < arrAllButtons.length; i++)
            {
				arrAllButtons[i].setVisible(true);
            }
			lblRemove.setBounds(10, y, 22, 22);
			lblProperty.setBounds(46, y, 22, 22);
			lblReport.setBounds(82, y, 22, 22);
			lblSep1.setBounds(36, 3, 1, 24);
		
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e)
	{}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e)
	{}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(ComponentEvent)
	 */
	public void componentResized(ComponentEvent e)
	{
		setPos();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(ComponentEvent)
	 */
	public void componentShown(ComponentEvent e)
	{
		setPos();
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent evt)
	{


		Date now = new Date();
		// A click less than 1000 ms after the last accepted click is dropped: after a click
		// accepted at 0 ms, one at 600 ms is ignored and one at 1000 ms goes through.
		if (dtLastClick != null && now.getTime() - dtLastClick.getTime() < 1000)
		{
			return;
		}
		if (objTarget == null)
		{
			return;
		}
		// The timestamp is stored before the enabled check, so a click on a disabled button still
		// starts a new one-second window; the null-target check runs first, so clicks with no
		// target never do.
		dtLastClick = now;
		if (evt.getSource() != null && evt.getSource() instanceof JLabel)
		{
			JLabel lbl = (JLabel) evt.getSource();
			if (!lbl.isEnabled())
			{
				return;
			}
		}

		if (evt.getSource() != null && evt.getSource() == lblRemove)
		{
			// Closing the dialog or choosing Cancel returns something other than OK_OPTION, so
			// nothing is deleted.
			int returnVal = JOptionPane.showConfirmDialog(
				 Application.getInstance().getMainWindow(),
				 Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", ""),
				 Controller.getInstance().getDictionary().getPhrase("fax_deltitle"),
				 JOptionPane.OK_CANCEL_OPTION);
			if (returnVal == JOptionPane.OK_OPTION)
			{
				//Delete all selected jobs
				for (int i = 0; i < objTarget.length; i++)
				{
					Controller.getInstance().getFaxManager().deleteJob(objTarget[i]);
				}
            }
		}
		else if (evt.getSource() != null && evt.getSource() == lblProperty)
		{
			// Only the first job is shown; setTarget enables this button only when exactly one job
			// is selected.
			SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), objTarget[0]);
			dlg.setVisible(true);
		} 
		else if (evt.getSource() != null && evt.getSource() == lblReport)
		{
			// Opens the same report whatever jobs are selected, although a non-null target is
			// still needed to get past the checks above.
			ComponentFax.showReport("fax_journal_sent_faxes_(by_user)%5B7%5D");
		}

	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent evt)
	{}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent evt)
	{}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent evt)
	{}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent evt)
	{}

	/**
	 * Sets the selected spool jobs and enables the buttons that apply to them.
	 *
	 * @param target the selected jobs, or <code>null</code> to disable all buttons
	 */
	public void setTarget(SpoolJob[] target)
	{
		objTarget = target;
		if (target == null || target.length == 0)
		{
			for (int i = 0; i < arrAllButtons.length; i++)
            {
				arrAllButtons[i].setEnabled(false);
            }
			return;
		}
		// An empty array disables all buttons, the same as null.
		if (objTarget.length == 1)
		{
			lblRemove.setEnabled(true);	
			lblProperty.setEnabled(true);
			lblReport.setEnabled(true);
		}
		else if (objTarget.length > 1)
		{
			lblRemove.setEnabled(true);	
			// Disabled for several jobs because the details dialog shows a single job.
			lblProperty.setEnabled(false);
			lblReport.setEnabled(true);
		}

	}
}
