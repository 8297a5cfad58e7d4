package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * Base of the list-style tray pops (one row of the TraypopList). A row is shown in one of three
 * modes: 0 a passive strip (TraypopPanelMinimized), 1 small (TraypopPanelSmall), 2 large
 * (TraypopPanelLarge, with tabs). The priority decides which row is the active one (desktop dial
 * 600, active call 500, fax 400, scheduled call 300, others 200, cleared call 100). Subclasses fill
 * the texts, icons and tabs below; the views draw them.
 */
public abstract class NewTraypopModel implements ITraypopModel
{
	/** The mode of the last row that was active (1 or 2). */
	private static int lastActiveMode = 1;

	protected TraypopList list;

	protected int mode = 1;
	protected int priority = 200;

	// state and header
	protected String strTitle = "";
	protected ImageIcon imgTitle;
	protected ImageIcon imgMain;
	protected boolean showMax = false;
	protected boolean showClose = false;

	// small view: texts in smallColumns columns
	protected int smallColumns = 1;
	protected String[] arrSmallText = new String[0];
	protected ActionListener[] arrSmallTextAction = new ActionListener[0];
	protected ImageIcon[] arrSmallTextIcons = new ImageIcon[0];
	protected int[] arrSmallTextFonts = new int[0];

	// large view: top texts beside the picture
	protected int topColumnMax = 1;
	protected String[] strTopMax = new String[0];
	protected ActionListener[] arrTopTextAction = new ActionListener[0];
	protected ImageIcon[] arrTopTextIcons = new ImageIcon[0];
	protected int[] arrTopTextFonts = new int[0];

	// large view: texts below the picture
	protected String[] strBottomMax = new String[0];
	protected int bottomColumnMax = 1;
	protected ActionListener[] arrBottomTextAction = new ActionListener[0];
	protected ImageIcon[] arrBottomTextIcons = new ImageIcon[0];
	protected int[] arrBottomTextFonts = new int[0];

	// buttons
	protected TraypopTab[] tabs = new TraypopTab[0];
	/** All buttons of all tabs in tab order (the small view shows them in one row). */
	protected TraypopButton[] tabButtons;

	// views, made when first needed
	protected TraypopPanelLarge viewLarge;
	protected TraypopPanelSmall viewSmall;
	protected TraypopPanelMinimized viewMinimized;

	public NewTraypopModel(TraypopList list)
	{
		this.list = list;
	}

	public int getMode()
	{
		return mode;
	}

	/** Sets the mode; a mode other than 0 is remembered as the last active mode. */
	public void setMode(int mode)
	{
		this.mode = mode;
		if (mode != 0)
			lastActiveMode = mode;
	}

	public static int getLastActiveMode()
	{
		return lastActiveMode;
	}

	public int getPriority()
	{
		return priority;
	}

	public TraypopList getList()
	{
		return list;
	}

	/** The buttons of every tab in tab order (built from tabs when the subclass did not). */
	public TraypopButton[] getTabButtons()
	{
		if (tabs == null)
			return new TraypopButton[0];
		int n = 0;
		for (int i = 0; i < tabs.length; i++)
			n += tabs[i].buttons == null ? 0 : tabs[i].buttons.length;
		if (tabButtons == null || tabButtons.length != n)
		{
			TraypopButton[] all = new TraypopButton[n];
			int idx = 0;
			for (int i = 0; i < tabs.length; i++)
				for (int j = 0; tabs[i].buttons != null && j < tabs[i].buttons.length; j++)
					all[idx++] = tabs[i].buttons[j];
			tabButtons = all;
		}
		return tabButtons;
	}

	/** The selected tab, or the first one; null without tabs. */
	public TraypopTab getSelectedTab()
	{
		if (tabs == null || tabs.length == 0)
			return null;
		for (int i = 0; i < tabs.length; i++)
			if (tabs[i].selected)
				return tabs[i];
		return tabs[0];
	}

	/** Selects the tab at index (the large view's tab titles). */
	public void selectTab(int index)
	{
		if (tabs == null)
			return;
		for (int i = 0; i < tabs.length; i++)
			tabs[i].selected = i == index;
	}

	private void makeViews()
	{
		if (viewSmall == null)
			viewSmall = new TraypopPanelSmall(this);
		if (viewLarge == null)
			viewLarge = new TraypopPanelLarge(this);
		if (viewMinimized == null)
			viewMinimized = new TraypopPanelMinimized(this);
	}

	/** The view of the current mode (null for a mode other than 0, 1 or 2). */
	public ITraypopView getView()
	{
		makeViews();
		if (mode == 0)
			return viewMinimized;
		if (mode == 1)
			return viewSmall;
		if (mode == 2)
			return viewLarge;
		return null;
	}

	/** Refreshes the view of the current mode and the row in the list. */
	public void updateUI()
	{
		ITraypopView view = getView();
		if (view != null)
			view.updateView(this);
		if (list != null)
			list.updateRenderer(this);
	}

	/** Drops the views. */
	public void dispose()
	{
		viewSmall = null;
		viewLarge = null;
		viewMinimized = null;
	}

	public String toString()
	{
		return getClass().getSimpleName() + "[mode:" + mode + ",priority:" + priority + ",title:" + strTitle + "]";
	}
}
