/*
 * Context menu for one fax entry, offering view, forward, save to disk and moves between folders
 * by status number. The constructor builds the items from dictionary phrases, puts the folder
 * items under a Move submenu and enables them from the entry's status; actionPerformed then
 * dispatches on the clicked item. Moves go to the fax manager's moveEntry, forwarding asks the
 * main window's FaxPanel to show its forward view, and saving runs saveTIFF, which picks TIFF or
 * PDF, fetches the file from the server and copies it to a chosen local path.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.customui.BetaPopupMenuUI;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.fax.FaxViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FaxMenu
extends CustomMenu
implements ActionListener
{

	/**
	 * The single entry every action applies to, fixed at construction.
	 */
	private FaxEntry entry;
	private JMenuItem menuView;
	private JMenuItem menuForward;
	private JMenuItem menuSave;

	private JMenu menuMove;
	private JMenuItem menuInbox;
	private JMenuItem menuRead;
	private JMenuItem menuDeleted;
	private JMenuItem menuPermanent;

	public FaxMenu(FaxEntry entry)
	{
		this.entry = entry;
		menuView = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_view"));
		menuForward = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));
		menuSave = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_savetiff"));

		menuMove = new JMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_move"));
		menuInbox = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
		menuRead = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"));
		menuDeleted = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
		menuPermanent = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));
		
		menuMove.getPopupMenu().setUI(new BetaPopupMenuUI());
		// Deleted is disabled for an entry already in status 2, while Permanent, set below, is
		// enabled only for status 2.
		if(entry.getStatus()==2)
			this.menuDeleted.setEnabled(false);
		else
			this.menuDeleted.setEnabled(true);
		
		this.add(menuView);
		this.add(menuForward);
		this.add(menuSave);
		
		menuMove.add(menuInbox);
		menuMove.add(menuRead);
		menuMove.add(menuDeleted);
		menuMove.addSeparator();
		menuMove.add(menuPermanent);
		
		this.add(menuMove);
		if(entry.getStatus()!=2)
			this.menuPermanent.setEnabled(false);
		else
			this.menuPermanent.setEnabled(true);

		menuView.addActionListener(this);
		
		menuForward.addActionListener(this);
		menuSave.addActionListener(this);
		
		menuInbox.addActionListener(this);
		menuRead.addActionListener(this);
		menuDeleted.addActionListener(this);
		menuPermanent.addActionListener(this);


	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource()==menuView){
			// Opens the fax in inbound view mode for the local user's ID.
			FaxViewer viwer = new FaxViewer(entry.getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, Controller.getInstance().getUserManager().getLocalUser().getUserID());
			viwer.viewFax();
		}

		else if (evt.getSource()==menuForward)
		{
			// Forwarding works only when the main window is a MiniMainWindow; with any other
			// window the click does nothing.
			if (Application.getInstance().getMainWindow() instanceof MiniMainWindow){
				MiniMainWindow mw = (MiniMainWindow)Application.getInstance().getMainWindow();
				FaxPanel faxPanel = mw.getFaxPanel();
				faxPanel.showForward(entry);
				
			}
		}
		else if (evt.getSource()==menuSave)
		{
			try{
				// PDF is offered only when the configuration parameter fax_format_pdf equals "1";
				// any exception thrown while saving is only logged.
				saveTIFF(entry,Controller.getInstance().getDatabase().getConfigurationParameter("fax_format_pdf").equals("1")	);
				
			}catch(Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}

		}
		else if (evt.getSource()==menuInbox)
		{
			Controller.getInstance().getFaxManager().moveEntry(entry,0);
			
		}
		else if (evt.getSource()==menuRead)
		{
			Controller.getInstance().getFaxManager().moveEntry(entry,1);
			
		}
		else if (evt.getSource()==menuDeleted)
		{
			Controller.getInstance().getFaxManager().moveEntry(entry,2);
		}
		else if(evt.getSource()==menuPermanent)
		{
			Controller.getInstance().getFaxManager().moveEntry(entry,2);
		}
			
	}
		
	/**
	 * Asks for a destination and copies the fax from a server stream into it. allowPDF is only a
	 * request: it is dropped when the server has no PDF copy, so the PDF filter appears only when
	 * both the setting and the server allow it.
	 */
	private void saveTIFF(FaxEntry entry, boolean allowPDF)
	{
		ServerFileInputStream vslFile = null;
		// FAX PDF destekliyor mu?
		if(allowPDF)
		{
			// Probe stream used only to test whether a PDF copy exists under the "INPDF|" key; a
			// failed check counts as no PDF.
			vslFile = new ServerFileInputStream(
				Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(),
				5L,
				(int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),
				"INPDF|"+entry.getFaxID()
			);
			try
			{
				if(!vslFile.exists())
				{
					allowPDF=false;
				}
			}catch(Exception ex)
			{
				allowPDF=false;
			}
			finally
			{
				// The probe is closed in every case; the real copy opens a fresh stream later.
				try { vslFile.close(); } catch(Exception ex) { Controller.getInstance().getLogger().LogException(ex); }
			}
		}
		// The dialog opens in the folder remembered from the last save.
		JFileChooser fc = new JFileChooser(Application.getInstance().getClientSettings().getSaveFaxFilePath());
		fc.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				if (f.getName().toLowerCase().endsWith(".tiff")) return true;
				if (f.isDirectory()) return true;
				return false;
			}

			public String getDescription()
			{
				return "*.TIFF";
			}
		});
		if(allowPDF)
		{
			fc.addChoosableFileFilter(new FileFilter()
			{
				public boolean accept(File f)
				{
					if (f.getName().toLowerCase().endsWith(".pdf")) return true;
					if (f.isDirectory()) return true;
					return false;
				}
		
				public String getDescription()
				{
					return "*.PDF";
				}
			});
		}
			int returnVal = fc.showSaveDialog(Application.getInstance().getMainWindow());
		
		// Seçilen path cancel butonunun değilse;
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
	
			String savePath = fc.getSelectedFile().getPath();

			File fPath = new File(savePath);
			// Stores the folder, not the file: for a selected file path its parent directory is
			// remembered.
			if(!fPath.isDirectory()) fPath=fPath.getParentFile();
			Application.getInstance().getClientSettings().updateSaveFaxFilePath(fPath.getPath());
	
			// The extension follows the active filter, e.g. "scan" under the *.PDF filter becomes
			// "scan.pdf". Under the chooser's all-files filter, whose description names neither
			// format, nothing is appended, so a name without .pdf is fetched as TIFF.
			if(fc.getFileFilter().getDescription().toLowerCase().contains("pdf") && !(savePath.trim().toLowerCase().endsWith(".pdf")))
			{
				savePath = savePath.trim()+".pdf";
			}
			if(fc.getFileFilter().getDescription().toLowerCase().contains("tiff") && !(savePath.trim().toLowerCase().endsWith(".tiff")))
			{
				savePath = savePath.trim()+".tiff";
			}
			// The source key follows the final extension: "INPDF|" for .pdf, otherwise "IN|", each
			// followed by the fax ID.
			if(savePath.toLowerCase().endsWith(".pdf"))
			
				vslFile = new ServerFileInputStream(
					Controller.getInstance().getLogger(),
					Controller.getInstance().getConnection(),
					5L,
					(int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),
					"INPDF|"+entry.getFaxID()
				);
			else
				vslFile = new ServerFileInputStream(
					Controller.getInstance().getLogger(),
					Controller.getInstance().getConnection(),
					5L,
					(int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),
					"IN|"+entry.getFaxID()
				);
			try
			{
				// A missing server file ends the save with an error dialog; an exception from the
				// check is only logged and the copy is still tried.
				if(!vslFile.exists())
				{
					vslFile.close();
					JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("file_not_found"),
					Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
					return;
				}
			}catch(Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
			System.err.println(savePath);
	
			// Copies in 4096-byte chunks, writing only the b bytes each read returned.
			byte[] buffer = new byte[4096];
			int b;
			int result;
			FileOutputStream fOut = null;
			try
			{
				File file = new File(savePath);
				// A new file is written directly; an existing one only after the user confirms,
				// and answering No writes nothing.
				if (!file.exists())
				{
					fOut = new FileOutputStream(savePath);
					while((b=vslFile.read(buffer))!=-1)
					{
						fOut.write(buffer,0,b);
					}
					fOut.close();
					vslFile.close();
				}
				else{
					result = JOptionPane.showConfirmDialog(this,Controller.getInstance().getDictionary().getPhrase("file_overwrite"),
					Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"), JOptionPane.YES_NO_OPTION);
	
					if (result==JOptionPane.YES_OPTION)
	
					{
						fOut = new FileOutputStream(savePath);
						while((b=vslFile.read(buffer))!=-1)
						{
							fOut.write(buffer,0,b);
						}
						fOut.close();
						vslFile.close();
					}				
				}
			}
			catch(Exception ex)
			{
			// A failed copy leaves no partial file and is shown to the user.
			ex.printStackTrace();
			if(fOut!=null)
			{
				try { fOut.close(); } catch(Exception e) { }
				new File(savePath).delete();
			}
			JOptionPane.showMessageDialog(this, ex.getMessage(),
			Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				// Closes both streams on every path out of the try, including the No answer,
				// ignoring any error.
				if(fOut!=null)
					try { fOut.close(); } catch(Exception ex) { }
				try { vslFile.close(); } catch(Exception ex) { }
			}
		}
	}

}
