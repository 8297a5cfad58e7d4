/*
 * Shows a received fax as a tray popup with buttons to view it, save it to a local file and
 * forward it. The constructor sets up two tabs, wires the button listeners and calls updateData.
 * updateData builds the title, date, page count and company from the FaxEntry and its associated
 * contact. View opens an inbound FaxViewer. Save reads a configuration flag to decide whether a
 * PDF filter is offered, then saveTIFF lets the user pick a file and streams the fax from the
 * server into it. Forward lets the user pick contacts and hands the fax to a FaxSender.
 */
package evralio.vsl.ui.traypop.newmodels;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.directories.contact.ContactNumberSelectDialog;
import evralio.vsl.ui.myportal.directories.contact.SelectedContactModel;
import evralio.vsl.ui.myportal.fax.FaxSender;
import evralio.vsl.ui.myportal.fax.FaxViewer;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class NewFaxTraypopModel extends NewTraypopModel
{
  /**
   * The fax being shown; getEntry returns it and updateData(Object) replaces it.
   */
  private FaxEntry entry;

  private BtnViewAction viewAction;
  private BtnSaveAction saveAction;
  private BtnForwardAction forwardAction;
  private BtnEmailAction emailAction;

  public NewFaxTraypopModel(TraypopList list, FaxEntry entry)
  {
    super(list);

    this.entry = entry;
    mode = 1;
    priority = 400;
    viewAction = new BtnViewAction();
    saveAction = new BtnSaveAction();
    forwardAction = new BtnForwardAction();
    emailAction = new BtnEmailAction();

    imgTitle = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.NewTraypopFax32"),32);
    // A first title that updateData replaces with the contact's full name when the entry has one.
    strTitle = entry.getAssociatedDest();
    showMax = true;
    showClose = true;

    imgMain = (ImageIcon) UIManager.getIcon("defaultContact");

    smallColumns = 1;
    arrSmallText = new String[0];
    arrSmallTextAction = new ActionListener[0];
    arrSmallTextIcons = new ImageIcon[0];
    arrSmallTextFonts = new int[0];

    topColumnMax = 1;
    strTopMax = new String[0];
    arrTopTextFonts = new int[0];
    arrTopTextAction = new ActionListener[0];
    arrTopTextIcons = new ImageIcon[0];

    strBottomMax = new String[0];
    bottomColumnMax = 2;
    arrBottomTextAction = new ActionListener[0];
    arrBottomTextIcons = new ImageIcon[0];
    arrBottomTextFonts = new int[0];

    // The first tab, selected, holds View and Save; the second tab, Share, holds Forward.
    tabs = new TraypopTab[2];
    tabs[0] = new TraypopTab();
    tabs[0].selected = true;
    tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("table_headings_fax");
    tabs[0].buttons = new TraypopButton[2];
    for (int i=0; i < tabs[0].buttons.length; i++)
    {
      tabs[0].buttons[i] = new TraypopButton();
    }

    tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("right_context_menu_view");
    tabs[0].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopFaxButton32"));

    tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("generic_save");
    tabs[0].buttons[1].setIcon((ImageIcon) UIManager.getIcon("Skin.NewTraypopSave"));


    tabs[1] = new TraypopTab();
    tabs[1].selected = false;
    tabs[1].strName = Controller.getInstance().getDictionary().getPhrase("share");
    tabs[1].buttons = new TraypopButton[1];
    for (int i=0; i < tabs[1].buttons.length; i++)
    {
      tabs[1].buttons[i] = new TraypopButton();
    }

    tabs[1].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_forward");
    tabs[1].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.faxreport2"));

    // Listener setup: each button runs its action object when pressed.
    tabs[0].buttons[0].callback = viewAction;
    tabs[0].buttons[1].callback = saveAction;
    tabs[1].buttons[0].callback = forwardAction;

    updateData();

  }

  /**
   * Nothing to release; unlike the desktop dial popup, this model does not register with the
   * timer.
   */
  public void dispose()
  {
  }

  public Object getEntry()
  {
    return entry;
  }

  public void updateData()
  {
    updateContactImage();

    // Date/time and page count; for example, 3 pages gives "3 " followed by the dictionary's pages
    // phrase. The same two strings fill the bottom text.
    arrSmallText = new String[]{Controller.getInstance().getDictionary().getDateTimeString(entry.getDate()),
                                entry.getPages() + " " + Controller.getInstance().getDictionary().getPhrase("table_headings_pages")};
    arrSmallTextFonts = new int[]{TraypopList.smallviewFontSize, TraypopList.smallviewFontSize};

    // The first top line is a fixed dictionary phrase; the second is the contact's company, or
    // empty without a contact.
    strTopMax = new String[]{Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax"),
                             entry.get_fax_associated_contact() == null ? "" : entry.get_fax_associated_contact().getContactCompany()};
    arrTopTextFonts = new int[]{TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2};

    strBottomMax = new String[]{Controller.getInstance().getDictionary().getDateTimeString(entry.getDate()),
                                entry.getPages() + " " + Controller.getInstance().getDictionary().getPhrase("table_headings_pages")};
    arrBottomTextFonts = new int[]{TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont};

    // The contact's full name is used unless it is null or empty; it is not trimmed, so a name
    // made only of spaces is still used. Otherwise the associated destination is the title.
    if (entry.get_fax_associated_contact() == null ||
      entry.get_fax_associated_contact().getContactFullName() == null ||
      entry.get_fax_associated_contact().getContactFullName().length() == 0)
    {
      strTitle = entry.getAssociatedDest();
    }
    else
    {
      strTitle = entry.get_fax_associated_contact().getContactFullName();
    }

  }

  public void updateData(Object obj)
  {
    // Only a FaxEntry is accepted; anything else, including null, throws.
    if (!(obj instanceof FaxEntry))
      throw new IllegalArgumentException("obj is not a fax entry");

    entry = (FaxEntry) obj;

    updateData();
  }

  /**
   * The argument is not read. Title, image and top text are recomputed from the entry's own
   * associated contact.
   */
  public void setContact(ContactItem item)
  {
    updateContactImage();

    if (entry.get_fax_associated_contact() == null ||
      entry.get_fax_associated_contact().getContactFullName() == null ||
      entry.get_fax_associated_contact().getContactFullName().length() == 0)
    {
      strTitle = entry.getAssociatedDest();
    }
    else
    {
      strTitle = entry.get_fax_associated_contact().getContactFullName();
    }

    strTopMax = new String[]{Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax"),
                             entry.get_fax_associated_contact() == null ? "" : entry.get_fax_associated_contact().getContactCompany()};
  }

  /**
   * An internal contact's entry ID must parse as an int user ID. Every other case resets the image
   * to the default icon.
   */
  private void updateContactImage()
  {
    if (entry.get_fax_associated_contact() != null &&
        entry.get_fax_associated_contact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
    {
      UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.get_fax_associated_contact().getEntryID()));
      imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());

      if (imgMain == null)
      {
        imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to default");
      } else
      {
        Controller.getInstance().getLogger().LogStandard(getClass(), "updateContactImage", "updateContactImage to not default");
      }
    }
    else
    {
      imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
    }
    return;

  }

  private class BtnViewAction implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      // Opens the fax by ID in inbound mode for the local user.
      FaxViewer viwer = new FaxViewer(entry.getFaxID(),
                                      FaxViewer.FAX_VIEW_MODE_INBOUND,
                                      Controller.getInstance().getUserManager().getLocalUser().getUserID());
      viwer.viewFax();
    }

  }

  private class BtnSaveAction implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      boolean pdf = false;
      try
      {
        // A parameter value of "1" offers a PDF filter in addition to TIFF. Exceptions here or in
        // saveTIFF are logged.
        if (Controller.getInstance().getDatabase().getConfigurationParameter("fax_format_pdf").equals("1"))
        {
          pdf = true;
        }
        else
        {
          pdf = false;
        }
        saveTIFF(entry, pdf);
      }
      catch (Exception ex)
      {
        Controller.getInstance().getLogger().LogException(ex);
      }

    }

  }

  private class BtnForwardAction implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        // The selection is read as soon as setVisible returns.
        ContactNumberSelectDialog dlg = new ContactNumberSelectDialog(Application.getInstance().getMainWindow());
        dlg.setVisible(true);
        SelectedContactModel model = dlg.getSelectedContacts();

        // The fax is forwarded only when at least one contact was picked. Send errors are shown
        // to the user and do not reach the outer catch.
        if (model.getContacts().size() > 0)
        {
          FaxSender sender = new FaxSender(entry, model.getContacts(), model.getDataVector());
          try
          {
            sender.send();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(),
                                          Controller.getInstance().getDictionary().getPhrase("generic_error"),
                                          JOptionPane.ERROR_MESSAGE);
          }
        }

      }
      catch (Exception ex)
      {
        // Failures outside the send step are only printed to the error stream.
        ex.printStackTrace();
      }

    }

  }

  private class BtnEmailAction implements ActionListener
  {
    /**
     * Opens an email with the contact's address as the first argument when it is not empty, and
     * with empty strings otherwise; errors are logged.
     */
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        EmailSender sender = new EmailSender();

        if (entry.get_fax_associated_contact() != null &&
            entry.get_fax_associated_contact().getContactEmail()!=null &&
            entry.get_fax_associated_contact().getContactEmail().length() > 0)
        {
          sender.showEmail(entry.get_fax_associated_contact().getContactEmail(), "", "");
        }
        else
        {
          sender.showEmail("", "", "");
        }
      }
      catch (Exception ex)
      {
        Controller.getInstance().getLogger().LogException(ex);
      }

    }

  }

  /**
   * The entry parameter shadows the field of the same name. The server stream is closed on every
   * path after the save dialog is approved.
   */
  private void saveTIFF(FaxEntry entry, boolean isPDF)
  {
    ServerFileInputStream vslFile = null;

    // Opens in the folder saved last time; after approval the folder of the chosen file is saved
    // for next time.
    JFileChooser fc = new JFileChooser(Application.getInstance().getClientSettings().getSaveFaxFilePath());

    // Matches names ending in ".tiff" in any letter case, plus directories so the user can browse;
    // ".tif" does not match.
    fc.setFileFilter(new FileFilter()
                     {
                       public boolean accept(File f)
                       {
                         if(f.getName().toLowerCase().endsWith(".tiff"))
                           return true;
                         else if(f.isDirectory())
                           return true;
                         else
                           return false;
                       }

                       public String getDescription()
                       {
                         return "*.TIFF";
                       }
                     });
    // The TIFF filter set above stays selected; PDF is an extra choice.
    if (isPDF)
    {
      fc.addChoosableFileFilter(new FileFilter()
                       {
                         public boolean accept(File f)
                         {
                           if(f.getName().toLowerCase().endsWith(".pdf"))
                             return true;
                           else if(f.isDirectory())
                             return true;
                           else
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
      // For a file path the parent folder is kept: "faxes/in.tiff" stores "faxes". A selected
      // directory is stored as is.
      File fPath = new File(savePath);
      if (!fPath.isDirectory())
        fPath = fPath.getParentFile();

      Application.getInstance().getClientSettings().updateSaveFaxFilePath(fPath.getPath());

      // The chosen filter decides the extension: "scan" becomes "scan.pdf" with the PDF filter,
      // and "scan.tiff" also becomes "scan.tiff.pdf". With any other filter the name is kept
      // unchanged.
      if (fc.getFileFilter().getDescription().toLowerCase().contains("pdf"))
        //if we have choosen PDF
        if (!savePath.trim().toLowerCase().endsWith(".pdf"))
          savePath = savePath.trim() + ".pdf";
      if (fc.getFileFilter().getDescription().toLowerCase().contains("tiff"))
        //if we have choosen TIFF
        if (!savePath.trim().toLowerCase().endsWith(".tiff"))
          savePath = savePath.trim() + ".tiff";

      System.err.println(savePath);
      // The final extension decides the server path: "INPDF|" for a name ending ".pdf", otherwise
      // "IN|", each followed by the fax ID.
      if (savePath.toLowerCase().endsWith(".pdf"))
        vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(),
                                            Controller.getInstance().getConnection(),
                                            5L,
                                            (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                                            "INPDF|"+entry.getFaxID());
      else
        vslFile = new ServerFileInputStream(Controller.getInstance().getLogger(),
                                            Controller.getInstance().getConnection(),
                                            5L,
                                            (int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                                            "IN|"+entry.getFaxID());
      try
      {
        // A missing server file closes the stream, shows an error and ends the save. If the check
        // throws, the exception is logged and the save goes on.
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
      catch(Exception ex)
      {
        Controller.getInstance().getLogger().LogException(ex);
      }
      // The server stream is copied to the file in chunks of up to 4096 bytes until read returns
      // -1.
      byte[] buffer = new byte[4096];
      int b;
      FileOutputStream fOut = null;

      try
      {
        File file = new File(savePath);
        // If the file exists and the user does not answer Yes, the method returns and the finally
        // block still closes the server stream.
        if (file.exists())
        {
          int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                                                     Controller.getInstance().getDictionary().getPhrase("file_overwrite"),
                                                     Controller.getInstance().getDictionary().getPhrase("file_overwrite_title"),
                                                     JOptionPane.YES_NO_OPTION);
          if (result != JOptionPane.YES_OPTION)
            return;
        }

        fOut = new FileOutputStream(savePath);

        while ((b = vslFile.read(buffer)) != -1)
        {
          fOut.write(buffer, 0, b);
        }

        fOut.close();
        vslFile.close();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        // The partly written file is deleted only if its stream had been opened; the error message
        // is shown either way.
        if (fOut != null)
        {
          try { fOut.close(); } catch(Exception e) { }
          new File(savePath).delete();
        }
        JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(),
                                      Controller.getInstance().getDictionary().getPhrase("generic_error"),
                                      JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
        // Closing again is needed for the early return after the overwrite prompt, which skips the
        // closes in the try.
        if (fOut != null)
          try { fOut.close(); } catch(Exception ex) { }
        vslFile.close();
      }
    }

  }
}
