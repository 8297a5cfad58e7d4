/*
 * Drives a tray popup that reports the outcome of a fax spool job. The constructor creates a view
 * button and a close button, then calls updateData, which derives the header, title, date,
 * recipient counts and icons from the job. A job counts as successful only when its status equals
 * the completed state. Per-document ok and failed counts are shown in the two contact lines.
 * setButtonPos lays out the labels, switches to a text-only layout with a larger font for German,
 * and places both buttons.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.myportal.fax.SpoolJobDetailsDialog;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;
import evralio.vsl.ui.traypop.TraypopFrame;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class SpoolJobTraypopModel extends TraypopModel
{
	/**
	 * The job shown. It may be null, in which case updateData sets only the main icon and the
	 * failed title.
	 */
	private SpoolJob entry;

	/**
	 * Derived in updateData from the job status; it picks the completed or the failed wording for
	 * both header and title.
	 */
	private boolean success = false;

	public SpoolJobTraypopModel(SpoolJob entry)
	{
		for (int i = 0; i < 2; i++)
		{
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}

		this.entry = entry;
		buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view"));
		buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));

		buttons.get(0).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconFaxForward"), 24));
		buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconSortDesending"), 24));

		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);

		buttons.get(0).setEnabled(true);
		buttons.get(1).setEnabled(true);

		buttons.get(0).setActionCallBack(new Btn1Action());
		buttons.get(1).setActionCallBack(new Btn2Action());

		// The argument is ignored, because updateData reads only the entry field.
		updateData(entry);
	}

	private class Btn1Action implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// When the popup is a frame, it is minimized first so it does not cover the details
			// dialog.
			if (view instanceof TraypopFrame)
			{
				((TraypopFrame) view).setState(Frame.ICONIFIED);
			}

			SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application.getInstance().getMainWindow(), entry);
			dlg.setVisible(true);
		}
	}

	private class Btn2Action implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(SpoolJobTraypopModel.this);
		}
	}

	public SpoolJob getJob()
	{
		return entry;
	}

	public void setButtonPos(TrayPopPanel pnl)
	{
		// The base layout runs first, so the bounds set below take precedence.
		super.setButtonPos(pnl);
		pnl.getLblHeading().setBounds(2, 5, POP_WIDTH - 40, 25);
		pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 80, 15);
		pnl.getLblIcon().setBounds(10, 60, 60, 60);

		// For German, the icon is hidden and the count lines span from x=10 in 11-point type. For
		// other languages, the lines start at x=80 beside the 60-pixel icon in 9-point type. Both
		// fonts take their name from the company label.
		if (Controller.getInstance().getDictionary().getCurrentLanguage().equals("Deutsch"))
		{
			pnl.getLblIcon().setVisible(false);
			pnl.getLblContactName().setBounds(10, 60, POP_WIDTH - 10, 20);
			pnl.getLblContactCompany().setBounds(10, 80, POP_WIDTH - 10, 20);

			pnl.getLblContactCompany().setFont(new Font(pnl.getLblContactCompany().getFont().getFontName(), Font.PLAIN, 11));
			pnl.getLblContactName().setFont(new Font(pnl.getLblContactCompany().getFont().getFontName(), Font.PLAIN, 11));
		}
		else
		{
			pnl.getLblIcon().setVisible(true);
			pnl.getLblContactName().setBounds(80, 60, POP_WIDTH - 80, 20);
			pnl.getLblContactCompany().setBounds(80, 80, POP_WIDTH - 80, 20);

			pnl.getLblContactCompany().setFont(new Font(pnl.getLblContactCompany().getFont().getFontName(), Font.PLAIN, 9));
			pnl.getLblContactName().setFont(new Font(pnl.getLblContactCompany().getFont().getFontName(), Font.PLAIN, 9));
		}
		
		
		// Slots are a quarter of the width past the 80-pixel icon column. If POP_WIDTH were 280,
		// place would be 50, so the two buttons would sit at x=80 and x=130.
		int place = (POP_WIDTH - 80) / 4;
		int start = 80;

		for (int i = 0; i < buttons.size(); i++)
		{
			((ColorBorderButton) pnl.getButtons().get(i)).setBounds(start + (place * i), 101, 44, 44);
		}

	}

	public void updateData(Object data)
	{
		// 8: completed state
		if (entry != null && entry.get_jobStatus() == SpoolJob.STATE_COMPLETED)
			success = true;
		else
			success = false;

		// The 60-pixel fax icon is set even when the job is null.
		mainIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconFax"), 60);
		if (entry != null)
		{
			// Job info
			int ok = 0;
			int failed = 0;
			// A document counts as ok only if its spool state equals the job's completed constant;
			// any other state counts as failed. An empty document list gives 0 and 0.
			for (int i = 0; i < entry.get_documents().size(); i++)
			{
				SpoolDocument doc = (SpoolDocument) entry.get_documents().get(i);
				if (doc.get_spoolState() == SpoolJob.STATE_COMPLETED)
					ok++;
				else
					failed++;
			}

			if (success)
				strHeader = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails", Controller.getInstance().getDictionary().getPhrase("spooling_entryState_completed"));
			else
				strHeader = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails", Controller.getInstance().getDictionary().getPhrase("spooling_entryState_failed"));

			// The date shows when the popup was filled, not a time taken from the job.
			strDate = sdFormater.format(new Date());

			headerIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconFax"), 24);
			// Each count line is a phrase, a colon, then the number. For example, four documents
			// with one not completed show 3 and 1.
			contactName = "<html>" + Controller.getInstance().getDictionary().getPhrase("success_recipients") + ":" + Integer.toString(ok) + "</html>";
			contactCompany = "<html>" + Controller.getInstance().getDictionary().getPhrase("fail_recipients") + ":" + Integer.toString(failed) + "</html>";
		}

		// The title is set outside the null check, so a null job still gets the failed title.
		if (success)
			strTitle = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails", Controller.getInstance().getDictionary().getPhrase("spooling_entryState_completed"));
		else
			strTitle = Controller.getInstance().getDictionary().getPhrase("spooling_jobDetails", Controller.getInstance().getDictionary().getPhrase("spooling_entryState_failed"));
	}

	public Object getEntry()
	{
		return entry;
	}
}
