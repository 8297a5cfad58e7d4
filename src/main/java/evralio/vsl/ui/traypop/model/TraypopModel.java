/*
 * Abstract base model for a tray popup. It holds the texts, icons, buttons and visibility flags
 * that a view reads, plus listeners for the close and minimize buttons. The constructor builds a
 * time-then-date formatter from dictionary phrases and loads the default contact icon scaled to
 * IMAGE_SIZE. It also wires both listeners to the main window's tray-pop manager, passing this
 * model as the target. setContact fills the name, company and, for internal contacts, the user's
 * picture, then calls updateUI, which hands the model to the view attached through setView.
 * Subclasses supply getEntry.
 */
package evralio.vsl.ui.traypop.model;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public abstract class TraypopModel implements ITraypopModel
{

	public static final int BUTTON_HEIGHT = 44;

	public static final int BUTTON_WIDTH = 44;

	/**
	 * Not final, so every construction with Versions.newFeatures set writes 280 here. The value is
	 * shared by all instances and readers, so what they see depends on whether such a model has
	 * been built yet.
	 */
	public static int POP_WIDTH = 240;
	public static final int POP_HEIGHT = 160;

	public static final int IMAGE_SIZE = 60;

	protected ImageIcon mainIcon;
	protected ImageIcon headerIcon;

	protected String strDate;
	protected String strTitle;
	protected String strHeader;
	protected String contactName;
	protected String contactCompany;
	protected ImageIcon companyIcon;
	/**
	 * Starts as an empty vector rather than null, so callers of getButtons can iterate before
	 * setButtons. setButtons replaces the reference rather than copying the contents.
	 */
	protected Vector<TraypopButtonModel> buttons = new Vector<TraypopButtonModel>();
	protected ITraypopView view;
	protected ContactItem item;

	protected boolean minVisiable = true;

	protected boolean closeVisiable = true;

	protected ActionListener btnCloseListener;
	protected ActionListener btnMinListener;
	protected java.text.SimpleDateFormat sdFormater;

	public TraypopModel()
	{
		// The pattern is the TIME phrase, a space, then the SDATE phrase, both taken from the
		// dictionary so the layout follows the active language.
		sdFormater = new java.text.SimpleDateFormat(
				Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME") + " "
						+ Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		// Icon shown until setContact picks another. It is scaled to IMAGE_SIZE so it matches the
		// size of the icons that setContact sets later.
		mainIcon = (ImageIcon) UIManager.getIcon("defaultContact");
		mainIcon = GraphicsTools.ScaleImage(mainIcon, IMAGE_SIZE);

		btnCloseListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// TraypopModel.this is the enclosing model, not the anonymous listener, so the
				// manager receives the popup model to remove.
				Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(TraypopModel.this);
			}
		};

		btnMinListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Application.getInstance().getMainWindow().getTrayPopManager().minimizeTrayPop(TraypopModel.this);
			}
		};

		// Runs on every construction and assigns the static field, not a per-instance width.
		if (Versions.newFeatures)
		{
			POP_WIDTH = 280;
		}
	}

	public void dispose()
	{
	}

	public ImageIcon getMainIcon()
	{
		return mainIcon;
	}

	public void setMainIcon(ImageIcon mainIcon)
	{
		this.mainIcon = mainIcon;
	}

	public ImageIcon getHeaderIcon()
	{
		return headerIcon;
	}

	public void setHeaderIcon(ImageIcon headerIcon)
	{
		this.headerIcon = headerIcon;
	}

	public String getStrTitle()
	{
		return strTitle;
	}

	public void setStrTitle(String strTitle)
	{
		this.strTitle = strTitle;
	}

	public String getStrHeader()
	{
		return strHeader;
	}

	public void setStrHeader(String strHeader)
	{
		this.strHeader = strHeader;
	}

	public String getContactName()
	{
		return contactName;
	}

	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public String getContactCompany()
	{
		return contactCompany;
	}

	public void setContactCompany(String contactCompany)
	{
		this.contactCompany = contactCompany;
	}

	public ImageIcon getCompanyIcon()
	{
		return companyIcon;
	}

	public void setCompanyIcon(ImageIcon companyIcon)
	{
		this.companyIcon = companyIcon;
	}

	public Vector<TraypopButtonModel> getButtons()
	{
		return buttons;
	}

	public void setButtons(Vector<TraypopButtonModel> buttons)
	{
		this.buttons = buttons;
	}

	public String getStrDate()
	{
		return strDate;
	}

	public void setStrDate(String strDate)
	{
		this.strDate = strDate;
	}

	/**
	 * @return Returns the minVisiable.
	 */
	public boolean isMinVisiable()
	{
		return minVisiable;
	}

	/**
	 * @param minVisiable
	 *            The minVisiable to set.
	 */
	public void setMinVisiable(boolean minVisiable)
	{
		this.minVisiable = minVisiable;
	}

	/**
	 * @return Returns the closeVisiable.
	 */
	public boolean isCloseVisiable()
	{
		return closeVisiable;
	}

	/**
	 * @param closeVisiable
	 *            The closeVisiable to set.
	 */
	public void setCloseVisiable(boolean closeVisiable)
	{
		this.closeVisiable = closeVisiable;
	}

	/**
	 * @return Returns the btnCloseListener.
	 */
	public ActionListener getBtnCloseListener()
	{
		return btnCloseListener;
	}

	/**
	 * @param btnCloseListener
	 *            The btnCloseListener to set.
	 */
	public void setBtnCloseListener(ActionListener btnCloseListener)
	{
		this.btnCloseListener = btnCloseListener;
	}

	/**
	 * @return Returns the btnMinListener.
	 */
	public ActionListener getBtnMinListener()
	{
		return btnMinListener;
	}

	/**
	 * @param btnMinListener
	 *            The btnMinListener to set.
	 */
	public void setBtnMinListener(ActionListener btnMinListener)
	{
		this.btnMinListener = btnMinListener;
	}

	/**
	 * Does nothing in this class.
	 */
	public void setButtonPos(TrayPopPanel pnl)
	{
	}

	public void setView(ITraypopView view)
	{
		this.view = view;
	}

	public ITraypopView getView()
	{
		return view;
	}

	public abstract Object getEntry();

	/**
	 * A null item clears name and company to empty strings and resets the icon, but leaves the
	 * stored item unchanged. A non-null item replaces item, name and company, but changes the icon
	 * only for SOURCE_INTERNAL. For any other source the previous mainIcon stays. Both paths end
	 * in updateUI.
	 */
	public void setContact(ContactItem item)
	{
		if (item != null)
		{
			this.item = item;

			contactName = item.getContactFullName();
			contactCompany = item.getContactCompany();

			if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
			{
				UserItem ui = null;
				// The entry ID is parsed as an integer user ID. A null or empty ID skips the
				// lookup, so ui stays null and the default icon is used. A non-numeric ID makes
				// parseInt throw NumberFormatException out of setContact.
				if (item.getEntryID() != null && item.getEntryID().length() > 0)
				{
					ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
				}

				// The user's image is fetched once for the null test and again for scaling. With
				// no user or no image, the default icon is scaled instead.
				if (ui != null && ui.getUserImageAsyn(new J2SEImageConveter()) != null)
				{
					mainIcon = GraphicsTools.ScaleImage(
							(ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter()), IMAGE_SIZE);
				}
				else
				{
					mainIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("defaultContact"), IMAGE_SIZE);
				}
			}
		}
		else
		{
			contactCompany = "";
			contactName = "";
			mainIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("defaultContact"), IMAGE_SIZE);
		}

		updateUI();
	}

	public void updateData()
	{

	}

	public void updateData(Object data)
	{
	}

	/**
	 * With no view attached nothing happens, so changes made before setView appear only on the
	 * next updateUI after a view is set.
	 */
	public void updateUI()
	{
		if (view != null)
		{
			view.updateView(this);
		}
	}

	/**
	 * Returns the last non-null item passed to setContact, or null if none was.
	 */
	public ContactItem getContactItem()
	{
		return item;
	}
}
