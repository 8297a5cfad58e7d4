/*
 * Builds the right-click menu for one or more selected fax entries and carries out the chosen
 * action. The constructor creates the items, adds Forward only when the local user's license
 * allows outbound fax, and enables items from the entry count and the first entry's status.
 * actionPerformed dispatches on the clicked item: status moves go to the fax manager for every
 * entry, while recall, view and forward act on the first entry only. The static saveTIFF downloads
 * one fax from the server into a file the user picks, and several entries are handed to
 * MultipleSaveDialog.
 */
package evralio.vsl.ui.myportal.fax;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.ui.myportal.directories.contact.ContactNumberSelectDialog;
import evralio.vsl.ui.myportal.directories.contact.SelectedContactModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class FaxMenu extends JPopupMenu implements ActionListener
{
	String pgPackage = "com.evralio.myportal.ui.voicemail.model";
	String pgClass = "FaxMenu";

	private JMenuItem _recall = null;
	private JMenu _move = null;
	private JMenuItem _inbox = null;
	private JMenuItem _read = null;
	private JMenuItem _deleted = null;
	private JMenuItem _permanent = null;
	private JMenuItem _view = null;
	private JMenuItem _forward = null;
	private JMenuItem _saveTIFF = null;
	
	/**
	 * Must be non-empty, because the constructor reads entrys[0] unconditionally.
	 */
	private FaxEntry[] entrys;
	private long userID;

	public FaxMenu(FaxEntry[] entrys, long userID) {
		this.entrys = entrys;
		this.userID = userID;
		// The caller's number is passed to the recall phrase as ":number" only for a single entry
		// with a known calling number; otherwise the phrase gets an empty argument.
		String number = "";
		if(entrys != null && entrys.length == 1 && entrys[0] != null && entrys[0].getCallingNumber() != null){
			number = ":" +entrys[0].getCallingNumber().getDisplayNumber();
		}		
		_recall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_recall",number));
		_move = new JMenu(Controller.getInstance().getDictionary().getPhrase("right_context_menu_move"));
		_inbox = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
		_read = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"));
		_deleted = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
		_permanent = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));
		_view = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_view"));
		_forward = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_forward"));
		_saveTIFF = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("save_as"));

		_move.add(_inbox);
		_move.add(_read);
		_move.add(_deleted);
		_move.addSeparator();
		_move.add(_permanent);
		this.add(_move);
		this.add(_view);
		this.addSeparator();
		// The license check uses the logged-in user, not the userID passed in.
		int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
		if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isOutboundFaxEnabled())      
		{
		   this.add(_forward);
		}
		this.addSeparator();
		this.add(_saveTIFF);
		// Save stays enabled for any selection, while recall, view and forward need exactly one
		// entry because they act on entrys[0].
		if (entrys.length == 1)
		{
			_saveTIFF.setEnabled(true);
			_recall.setEnabled(true);
			_forward.setEnabled(true);
			_view.setEnabled(true);
		}
		else
		{
			_saveTIFF.setEnabled(true);
			_recall.setEnabled(false);
			_forward.setEnabled(false);
			_view.setEnabled(false);
		}
		// Only the first entry's status drives enabling, so a mixed selection is judged by
		// entrys[0]. Permanent is enabled only for status 2.
		if (entrys[0].getStatus() != 2){
			_permanent.setEnabled(false);
		}else {
			_permanent.setEnabled(true);
		}
		// The item for the status the entry already has is disabled. For example, an entry with
		// status 1 gets Read greyed out.
		switch(entrys[0].getStatus())
		{

			case 0: //Inbox
				_inbox.setEnabled(false);
				break;
			case 1: //Read
				_read.setEnabled(false);
				break;
			case 2: //Deleted
				_deleted.setEnabled(false);
				_permanent.setEnabled(true);
				break;
			default:
				break;
		}
		_inbox.addActionListener(this);
		_read.addActionListener(this);
		_deleted.addActionListener(this);
		_permanent.addActionListener(this);
		_recall.addActionListener(this);
		_view.addActionListener(this);
		_forward.addActionListener(this);
		_saveTIFF.addActionListener(this);
	}

	/**
	 * allowPDF only decides whether the PDF filter is offered, and it is cleared when the server
	 * has no PDF copy for this fax.
	 */
	public static void saveTIFF(long userID, final FaxEntry entry,boolean allowPDF)
	{
		ServerFileInputStream vslFile = null;
		if (allowPDF)
		{
			// The probe for the PDF copy uses the local user's ID, while the download below uses
			// the userID argument.
			vslFile = new ServerFileInputStream(
	   		   Controller.getInstance().getLogger(),
			   Controller.getInstance().getConnection(),
			   5L,
			   (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),"INPDF|"+entry.getFaxID());
			try{
				if (!vslFile.exists())
				{
					allowPDF = false;
				}
			}
			catch (Exception ex)
			{
			   // A failed probe is treated like a missing PDF, so the chooser offers TIFF only.
			   allowPDF = false;
			}
			finally
			{
				vslFile.close();
			}
		}
		// The chooser starts in the last folder saved to, which is updated below after each
		// approved save.
		JFileChooser fc = new JFileChooser(Application.getInstance().getClientSettings().getSaveFaxFilePath());
		fc.setFileFilter(new javax.swing.filechooser.FileFilter()
		{
			public boolean accept(java.io.File f)
			{
				if (f.getName().toLowerCase().endsWith(".tiff"))return true;
				if (f.isDirectory()) return true;
				return false;
			}
			public String getDescription()
			{
				return "*.TIFF";
			}
		});
		if (allowPDF)
		{
		  fc.addChoosableFileFilter(new javax.swing.filechooser.FileFilter()
		  {
			public boolean accept(java.io.File f)
			{
				if (f.getName().toLowerCase().endsWith(".pdf"))return true;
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
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String savePath = fc.getSelectedFile().getPath();
			File fPath = new File(savePath);
			// For a typed file name the parent folder is stored, so the next save starts there.
			if(!fPath.isDirectory()){
				fPath = fPath.getParentFile();
			}
			Application.getInstance().getClientSettings().updateSaveFaxFilePath(fPath.getPath());

			// The extension follows the chosen filter: typing "march" gives "march.pdf" with the
			// PDF filter and "march.tiff" with the TIFF filter. The check ignores case, so
			// "March.PDF" is left alone. A filter whose description names neither format keeps the
			// name as typed.
			if(fc.getFileFilter().getDescription().toLowerCase().contains("pdf") &&!savePath.trim().toLowerCase().endsWith(".pdf")){
				savePath = savePath.trim()+".pdf";
			}
			if(fc.getFileFilter().getDescription().toLowerCase().contains("tiff") &&! savePath.trim().toLowerCase().endsWith(".tiff")){
				savePath = savePath.trim()+".tiff";
			}
			// The final extension picks the server source: ".pdf" fetches the "INPDF|" file, and
			// anything else fetches the "IN|" file, so a name like "x.tif" gets the "IN|" data.
			if (savePath.toLowerCase().endsWith(".pdf"))
			{
				vslFile = new ServerFileInputStream(
				   Controller.getInstance().getLogger(),
				  Controller.getInstance().getConnection(),
				  5L,
			   (int)userID,"INPDF|"+entry.getFaxID());
			}
			else
			{
				vslFile = new ServerFileInputStream(
				   Controller.getInstance().getLogger(),
				   Controller.getInstance().getConnection(),
				   5L,
			   (int)userID,"IN|"+entry.getFaxID());
		   }
		   try
		   {
			  // A missing server file stops here with an error message. An exception from exists()
			  // is only logged, and the copy is still attempted.
			  if (!vslFile.exists())
			  {
			     vslFile.close();
			     JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
					Controller.getInstance().getDictionary().getPhrase("file_not_found"),
					Controller.getInstance().getDictionary().getPhrase("generic_error"),
					JOptionPane.ERROR_MESSAGE);
			     return;
			  }
			}
			catch (Exception ex)
			{
			  Controller.getInstance().getLogger().LogException(ex);
			}
			System.err.println(savePath);

			// The data is copied in 4096-byte chunks until read returns -1.
			byte buffer[] = new byte[4096];
			int b;
			FileOutputStream fOut = null;
			try
			{
				// Open the file.
				File file = new File(savePath);
				// A new file is written without asking, while an existing one needs a Yes in the
				// overwrite prompt.
				if (!file.exists())  // File doesn't already exists.
				{
					fOut = new FileOutputStream(savePath);
					while ((b = vslFile.read(buffer)) != -1)
						fOut.write(buffer, 0, b);
					fOut.close();
					vslFile.close();
					return;
				}
				int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
							 Controller.getInstance().getDictionary().getPhrase("file_overwrite"),
							 Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"),
							 JOptionPane.YES_NO_OPTION);
				// Answering No writes nothing.
				if(result == JOptionPane.YES_OPTION)
				{
					fOut = new FileOutputStream(savePath);
					while ((b = vslFile.read(buffer)) != -1)
						fOut.write(buffer, 0, b);
					fOut.close();
					vslFile.close();
					return;
				}
		}catch(Exception ex){
			// A partly written file is closed and deleted so no truncated fax is left on disk, and
			// then the error text is shown.
			ex.printStackTrace();
			if(fOut!=null)
			{
				try { fOut.close(); } catch(Exception e) { }
				new File(savePath).delete();
			}
			JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(),
				Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
		}finally{
			// Closing again here covers the No answer and the error path, where the streams are
			// still open.
			if(fOut!=null)
				try { fOut.close(); } catch(Exception ex) { }
			vslFile.close();
		}
		}
	}
	/**
	 * Each branch compares the event source with one item, and the move branches handle every
	 * selected entry before returning.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == _inbox)
		{
			for(int x = 0; x < entrys.length;x++)
			{
				Controller.getInstance().getFaxManager().moveEntry(entrys[x], 0);
			}
			return;
		}
		else if(e.getSource() == _read)
		{
			for(int x = 0; x < entrys.length;x++)
			{
				Controller.getInstance().getFaxManager().moveEntry(entrys[x], 1);
			}
			return;
		}
		else if(e.getSource() == _deleted)
		{
			for(int x = 0; x < entrys.length;x++)
			{
				Controller.getInstance().getFaxManager().moveEntry(entrys[x], 2);
			}
			return;
		}
		else if(e.getSource() == _permanent)
		{
			for(int x = 0; x < entrys.length;x++)
			{
				Controller.getInstance().getFaxManager().moveEntry(entrys[x], 2);
			}
			return;
		}
		else if (e.getSource() == _recall)
		{
			// With a linked contact the call goes to "U" plus the contact's extension; otherwise
			// it goes to the caller's displayed number.
			if(entrys[0].get_fax_associated_contact() != null){
				Controller.getInstance().getCallManager().makeCall("U"+entrys[0].get_fax_associated_contact().getContactPhoneExtension(),true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
			}else{
				Controller.getInstance().getCallManager().makeCall(entrys[0].getCallingNumber().getDisplayNumber(),true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
			}
		}
		else if(e.getSource() == _view)
		{
			FaxViewer viwer = new FaxViewer(entrys[0].getFaxID(),FaxViewer.FAX_VIEW_MODE_INBOUND,userID);
			viwer.viewFax();
		}
		else if (e.getSource() == _forward){
			try{
				// The selection is read as soon as setVisible returns. Errors outside the send
				// itself are only printed.
				ContactNumberSelectDialog dlg = new ContactNumberSelectDialog(Application.getInstance().getMainWindow());
				dlg.setVisible(true);
				SelectedContactModel model = dlg.getSelectedContacts();
				// The forward is sent only when at least one contact was picked; send failures are
				// shown to the user.
				if(model.getContacts().size()>0){
					FaxSender sender = new FaxSender(entrys[0],model.getContacts(),model.getDataVector());
					try {
						sender.send();
					}catch(Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}catch(Exception ex){ex.printStackTrace();}
		}
		else if(e.getSource() == this._saveTIFF){
			// A single entry goes through saveTIFF, where PDF is offered only when the
			// "fax_format_pdf" setting equals "1". Any exception, including one from reading that
			// setting, is logged.
			if(entrys.length == 1){
				try{
					saveTIFF(userID,entrys[0],Controller.getInstance().getDatabase().getConfigurationParameter("fax_format_pdf").equals("1"));
				}catch (Exception ex){
				   Controller.getInstance().getLogger().LogException(ex);
				}
			}else{
				// Several entries are handed to MultipleSaveDialog instead of saveTIFF.
				MultipleSaveDialog dlg = new MultipleSaveDialog(entrys);
				dlg.setVisible(true);
			}
		}
	}
}
