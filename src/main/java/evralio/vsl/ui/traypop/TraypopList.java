/*
 * Shows a stack of notification popups in one undecorated, always-on-top dialog pinned to the
 * bottom-right corner of the desktop. TraypopListModel keeps the popup models in its own `items`
 * Vector and fires list events with `list` as the source. Most adds and removes then call
 * resetSize, which refits the dialog to the summed row heights and places the SIP video dialogs
 * through setVideoWindow. addTraypop inserts new entries at the top and may evict the
 * lowest-priority one; removeTraypop hides the dialog when it empties. ListMouseAdapter shifts
 * list coordinates into a row's panel coordinates before forwarding events, and a delayed tooltip
 * window is shown by DisplayThread.
 */
package evralio.vsl.ui.traypop;

import com.evralio.jpjsip.PJSIPSua;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.newmodels.NewCallTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewTraypopPanelCommon;
import evralio.vsl.ui.traypop.newmodels.TraypopPanelLarge;
import evralio.vsl.ui.traypop.newmodels.TraypopPanelMinimized;
import evralio.vsl.ui.traypop.newmodels.TraypopPanelSmall;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TraypopList extends JDialog
{
	/**
	 * List model whose overrides all read and write `items` instead of the superclass storage, so
	 * DefaultListModel's own element store stays empty; outer-class methods lock on the same
	 * `items` Vector.
	 */
	public class TraypopListModel extends DefaultListModel<NewTraypopModel>
	{
		private Vector<NewTraypopModel> items = new Vector<NewTraypopModel>();
		/**
		 * Builds a new Vector holding the same element references, without locking `items`.
		 */
		public Vector<ITraypopModel> getItems()
		{
			Vector<ITraypopModel> copy = new Vector<ITraypopModel>();
			for (int i=0;i<items.size();i++)
			{
				copy.add((ITraypopModel)items.get(i));
			}
			return copy;
		}
		/**
		 * Scans from the top and returns the first row in mode 1 or 2, or null when every row is
		 * in mode 0 or the list is empty.
		 */
		public NewTraypopModel getCurrentActiveTraypop() {
			synchronized(items)
			{
				for (int i=0;i<items.size();i++)
				{
					NewTraypopModel o = items.get(i);
					if (o.getMode()==1 ||
							o.getMode()==2)
					{
						return o;
					}
				}
			}
			return null;
		}
		/**
		 * Routed through insertElementAt so an indexed add also fires the event and refits the
		 * dialog.
		 */
		public void add(int index, NewTraypopModel element)
		{
			insertElementAt(element,index);
		}
		/**
		 * Unlike the other removals this does not call resetSize, so the dialog keeps its bounds;
		 * removeAllTraypop hides it afterwards. The event fires only when something was removed,
		 * since an empty list would give the interval 0..-1.
		 */
		public void clear() {
			synchronized(items)
			{
				int len = items.size();
				items.clear();
				if (len>0)
					fireIntervalRemoved(list, 0, len-1);
			}
		}
		public NewTraypopModel elementAt(int index) {

			return getElementAt(index);
		}
		/**
		 * Returns the Vector's own enumeration, which reflects later changes to `items`.
		 */
		public Enumeration<NewTraypopModel> elements() {
			return items.elements();
		}
		public NewTraypopModel get(int index) {
			return getElementAt(index);
		}
		public int indexOf(Object elem) {
			return items.indexOf(elem);
		}
		public boolean isEmpty() {
			if (items.size()==0)
				return true;
			return false;
		}
		public NewTraypopModel set(int index, NewTraypopModel element) {
			synchronized(items)
			{
				items.set(index, element);
				fireContentsChanged(list, index, index);
			}
			return element;
		}
		public void setElementAt(NewTraypopModel element, int index) {
			synchronized(items)
			{
				items.set(index,element);
				fireContentsChanged(list, index, index);
			}
		}
		public int size() {
			return items.size();
		}
		/**
		 * Returns null for an empty list; a non-empty list with an out-of-range index still makes
		 * Vector throw ArrayIndexOutOfBoundsException.
		 */
		public NewTraypopModel getElementAt(int index)
		{
			synchronized(elements())
			{
				if (items.size()==0)
					return null;
				return this.items.get(index);
			}
		}
		public int getSize()
		{
			synchronized(items)
			{
				return this.items.size();
			}
		}
		/**
		 * An out-of-range index is ignored silently rather than throwing.
		 */
		public void removeElementAt(int index) {
			synchronized(items)
			{
				if(index < 0 || index >= items.size())
					return;
				items.remove(index);
				fireIntervalRemoved(list, index, index);
				resetSize();
			}
		}
		public void insertElementAt(NewTraypopModel element, int index)
		{
			synchronized(items)
			{
				items.insertElementAt(element, index);
				fireIntervalAdded(list, index, index);
				resetSize(); 
			}
		}
		public void addElement(NewTraypopModel element)
		{
			synchronized(items)
			{
				items.add(element);
				fireIntervalAdded(list, items.size(), items.size());
				resetSize();
			}
		}
		/**
		 * Removes the first element equal to obj, fires the removal and refits the dialog; returns
		 * false when obj is absent.
		 */
		public boolean removeElement(Object obj)
		{
			int index = items.indexOf(obj);
			if(index >= 0)
			{
				items.remove(index);
				fireIntervalRemoved(list, index, index);
				resetSize();
				return true;
			}
			return false;
		}
		/**
		 * Removing from the end keeps the indices of the remaining rows valid; each removal refits
		 * the dialog separately.
		 */
		public void removeAllElements()
		{
			for(int i = items.size() - 1; i >= 0; i--)
				removeElementAt(i);
		}
		/**
		 * Returns null for an out-of-range index instead of throwing.
		 */
		public NewTraypopModel remove(int index)
		{
			synchronized(items)
			{
				if(index < 0 || index >= items.size())
					return null;
				NewTraypopModel t = items.get(index);
				items.remove(index);
				fireIntervalRemoved(list, index, index);
				resetSize();
				return t;
			}
		}
		
		/**
		 * The strict less-than keeps the earliest index on ties, and addTraypop inserts at index
		 * 0, so the newest of equally low rows is picked. Priorities [3,1,1] give index 1. Returns
		 * null for an empty list.
		 */
		public NewTraypopModel getLeastImportantTraypop()
		{
			synchronized(items)
			{
				int idx = -1;
				int minPriority = Integer.MAX_VALUE;
				for (int i=0;i<items.size();i++)
				{
					if (items.get(i).getPriority() < minPriority)
					{
						idx = i;
						minPriority = items.get(i).getPriority();
					}
				}
				if (idx>=0)
				{
					return items.get(idx);
				}
				return null;
			}
		} 
		/**
		 * Runs only when systemType is 9 and both SIP video dialogs exist; otherwise it just hides
		 * whichever of those dialogs exists. Rows are walked from the bottom up, summing heights
		 * the same way as getExistingHeight, and the first call row in mode 2 with active video
		 * gets the video placed over it.
		 */
		private void setVideoWindow()
		{
			if (Controller.systemType == 9 && 
					Application.getInstance().getSIPManager()!=null &&
					Application.getInstance().getSIPManager().getSua()!=null &&
					Application.getInstance().getSIPManager().getSua().getLocalDialog()!=null &&
					Application.getInstance().getSIPManager().getSua().getRemoteDialog()!=null)
			{
				int height = 0;
				synchronized (model.items)
				{
					boolean showVideo = false;
					for (int i=model.getSize()-1;i>=0;i--)
					{
						NewTraypopModel m = model.items.get(i);
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "setVideoWindow","current item:"+m.getClass().getCanonicalName());
					}
					// Because the running height includes the current row, getHeight()-height
					// below is that row's top offset within the dialog.
					for (int i=model.getSize()-1;i>=0;i--)
					{
						NewTraypopModel m = model.items.get(i);
						Component comp = renderer.getListCellRendererComponent(list, m, i, false, false); 
						if (m.getMode()==0)
						{
							height += TRAYPOP_HEIGHT_MIN;
						}
						else
						{
							height += comp.getPreferredSize().getHeight();
						}
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "setVideoWindow","model:"+m.getClass().getCanonicalName()+",height now:"+height);
						if ((m instanceof NewCallTraypopModel)
								&& m.getMode()==2&&PJSIPSua.isVideoActive())
						{
							showVideo = true;
							Controller.getInstance().getLogger().LogStandard(this.getClass(), "setVideoWindow","UpdateImageThread started");

							// calculate visible area of remote/local video window
							int topLabelHeight = 40;
							int bottomLabelHeight = 15;
							int bottomLabelsRowPadding = 3;
							// With these values the image area is 373 - 67 = 306 pixels tall.
							int imageAreaHeight = 373-(bottomLabelHeight+topLabelHeight+bottomLabelsRowPadding+bottomLabelsRowPadding+bottomLabelsRowPadding+bottomLabelsRowPadding);
							Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());

							Application.getInstance().getSIPManager().getSua().getRemoteDialog().setVisible(true);
							Application.getInstance().getSIPManager().getSua().getLocalDialog().setVisible(true);
							new Thread()
							{
								public void run()
								{
									// The windows are made visible again 500 ms later on a
									// separate thread; an interrupted sleep is ignored and the
									// calls still run.
									try{ Thread.sleep(500);}catch (Exception e){}
									Application.getInstance().getSIPManager().getSua().getRemoteDialog().setVisible(true);
									Application.getInstance().getSIPManager().getSua().getLocalDialog().setVisible(true);
								}
							}.start();
							double ratio = 1;
							
							// remote video
							int remoteVW = Application.getInstance().getSIPManager().getSua().getRemoteDialog().getWidth();
							int remoteVH = Application.getInstance().getSIPManager().getSua().getRemoteDialog().getHeight();
							
							// Scales to TRAYPOP_WIDTH first, then to the image area height,
							// keeping the aspect ratio. A 640x480 remote video gives ratio
							// 339/640, so 339x254; 254 fits within 306, so it stays.
							if (remoteVW>TRAYPOP_WIDTH)
							{
								ratio = (double)TRAYPOP_WIDTH/remoteVW;
								remoteVW = TRAYPOP_WIDTH;
								remoteVH = (int)(remoteVH*ratio);
							}
							if (remoteVH>imageAreaHeight)
							{
								ratio = (double)1*imageAreaHeight/remoteVH;
								remoteVW = (int)(remoteVW*ratio);
								remoteVH = imageAreaHeight;
							}
							// Centres the video horizontally on 169, half of TRAYPOP_WIDTH rounded
							// down; the 339-wide example gives x = 0.
							int remoteX = 169-(remoteVW/2);
							Controller.getInstance().getLogger().LogStandard(this.getClass(), "setVideoWindow","r.height:"+r.height+",height:"+height+",topLabelHeight:"+topLabelHeight+",imageAreaHeight:"+imageAreaHeight+",remoteVH:"+remoteVH);
							// Top of the call row plus the top label, then centred vertically in
							// the image area, plus 20.
							int remoteY = (getHeight()-height)+topLabelHeight + imageAreaHeight/2 - remoteVH/2 +20;
							Controller.getInstance().getLogger().LogStandard(this.getClass(), "setVideoWindow","remote bounds("+remoteX+","+remoteY+","+remoteVW+","+remoteVH+")");
							Application.getInstance().getSIPManager().getSua().getRemoteDialog().setBounds(remoteX,remoteY,remoteVW,remoteVH);

							// local video
							int localVW = Application.getInstance().getSIPManager().getSua().getLocalDialog().getWidth();
							int localVH = Application.getInstance().getSIPManager().getSua().getLocalDialog().getHeight();
							// Local video is limited to a quarter of the remote size, using
							// integer division. With the 339x254 remote and a 320x240 local: 339/4
							// = 84, ratio 84/320, giving 84x63; 63 is not above 254/4 = 63, so it
							// stays.
							if (localVW>remoteVW/4)
							{
								ratio = (double)(remoteVW/4)/localVW;
								localVW = remoteVW/4;
								localVH = (int)(localVH * ratio);
							}
							if (localVH>remoteVH/4)
							{
								ratio = (double)(remoteVH/4)/localVH;
								localVW = (int)(localVW * ratio);
								localVH = remoteVH/4;
							}
							// Aligns the local video to the remote video's right edge (255 in the
							// example) and near its bottom.
							int localX = remoteX + remoteVW - localVW;
							int localY = remoteY + remoteVH - localVH +20;
							Application.getInstance().getSIPManager().getSua().getLocalDialog().setBounds(localX,localY,localVW,localVH);

							// Only the lowest qualifying call row is handled.
							break;
						}
					}
					// No call row qualified, so both video windows are hidden.
					if (!showVideo)
					{
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "setVideoWindow","hide video");
						Application.getInstance().getSIPManager().getSua().getRemoteDialog().setVisible(false);
						Application.getInstance().getSIPManager().getSua().getLocalDialog().setVisible(false);
					}
				}
				return;
			}
			if (Application.getInstance().getSIPManager()!=null &&
					Application.getInstance().getSIPManager().getSua()!=null &&
					Application.getInstance().getSIPManager().getSua().getRemoteDialog()!=null)
			{
				Application.getInstance().getSIPManager().getSua().getRemoteDialog().setVisible(false);
			}
			if (Application.getInstance().getSIPManager()!=null &&
					Application.getInstance().getSIPManager().getSua()!=null &&
					Application.getInstance().getSIPManager().getSua().getLocalDialog()!=null)
			{
				Application.getInstance().getSIPManager().getSua().getLocalDialog().setVisible(false);
			}
		}
		/**
		 * Places the dialog at x = desktop width - 339 and y = desktop height - total height. For
		 * a 1920x1040 desktop and 250 px of rows the bounds are (1581, 790, 339, 250). The list is
		 * sized to match, since the content pane has no layout manager.
		 */
		private void resetSize()
		{
			synchronized(items)
			{
				int height = getExistingHeight();
				Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());
				setBounds(r.width-TRAYPOP_WIDTH,r.height-height,TRAYPOP_WIDTH, height);
				list.setBounds(0,0,TRAYPOP_WIDTH, height);
			}
			this.setVideoWindow();
		}
		/**
		 * Refits the dialog and video after a row's mode or content changed, then repaints that
		 * row.
		 */
		public void updateRow(NewTraypopModel row)
		{
			int index = this.indexOf(row);
			int height=getExistingHeight();
			Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());
			setBounds(r.width-TRAYPOP_WIDTH,r.height-height,TRAYPOP_WIDTH, height);
			list.setBounds(0,0,TRAYPOP_WIDTH, height);
			setVideoWindow();
			fireContentsChanged(list, index, index);
		}
	}
	
	/**
	 * Desktop height captured once in the constructor; addTraypop uses it as the height limit.
	 */
	private int screenHeight = 0;
	private TraypopListModel model;
	private ListMouseAdapter mAdapter;
	/**
	 * Static, so every TraypopList constructor replaces it and the static showToolTip/hideToolTip
	 * act on the latest one.
	 */
	private static TraypopToolTipDialog tooltip;
	private ComponentList list;
	private TraypopNewRenderer renderer;
	/**
	 * The pending tooltip display thread; a new one replaces it each time a hidden tooltip is
	 * shown.
	 */
	private DisplayThread thread;
	/**
	 * Dialog width in pixels; also the width limit when scaling remote video.
	 */
	public static final int TRAYPOP_WIDTH = 339;
	/**
	 * Fixed height used for rows in mode 0 wherever heights are summed.
	 */
	public static final int TRAYPOP_HEIGHT_MIN = 38;
	/**
	 * mousePressed uses SMALL for rows in mode 1 and MAX for rows in mode 2 when computing a row's
	 * offset.
	 */
	public static final int TRAYPOP_HEIGHT_SMALL = 212;
	public static final int TRAYPOP_HEIGHT_TAB_TITLE = 32;
	public static final int TRAYPOP_HEIGHT_TAB_BODY = 54;
	public static final int TRAYPOP_HEIGHT_SEARCH_BAR = 40;
	public static final int TRAYPOP_HEIGHT_MAX = 497;
		
	// fonts and sizes
	public static int titleFontSize = 22;
	public static int bigviewTopFont1 = 16;
	public static int bigviewTopFont2 = 16;
	public static int bigviewBottomFont = 16;
	public static int smallImageSize = 70;
	public static int smallviewFontSize = 16;
	public static int marginLeftRight = 13; 
	public static int tabTitleFontSize = 18;
	
	public static int tabButtonSize = 32;
	public static int tabButtonBgSize = 40;
	
	// colors
	public static Color titleDefaultBgColor = new Color(42, 49, 54);
	public static Color titleUnselectedBgColor = new Color(95, 101, 104);
	public static Color titleDefaultColor = new Color(175, 238, 92);
	public static Color tabSelectedColor = new Color(54, 54, 54);
	public static Color tabSelectedTitleColor = new Color(175, 238, 92);
	public static Color tabUnSelectedTitleColor = new Color(55, 58, 64);
	public static Color bodyDefaultColor = new Color(55, 58, 64);
	public static Color pnlBgColor = new Color(229, 226, 226);
	public static Color seperatorColor = new Color(255, 255, 255);
	// timings
	public static int MULTI_CLICk_THRESHOLD = 1000;
	/**
	 * Delay in milliseconds before DisplayThread shows a tooltip.
	 */
	public static int tooltipTimeout = 200;
	public TraypopList(JFrame frame)
	{
		if (Controller.systemType == 9)
		{
			titleDefaultBgColor = new Color(0, 114, 198);
			pnlBgColor = new Color(255,255, 255);
			titleUnselectedBgColor = new Color(0, 114, 198);
			titleDefaultColor = new Color(255,255, 255);
			tabSelectedTitleColor = new Color(0, 114, 198);
			tabUnSelectedTitleColor = new Color(0, 114, 198);
			tabSelectedColor = new Color(255, 255, 255);
			bodyDefaultColor = new Color(20, 20, 20);
		}
		// Model, list and renderer are created before any add so that resetSize and height sums
		// have them available.
		model = new TraypopListModel();
		list = new ComponentList();
		renderer = new TraypopNewRenderer();
		tooltip = new TraypopToolTipDialog();
		list.setCellRenderer(renderer);
		list.setModel(model);
		mAdapter = new ListMouseAdapter();
		
		// A null layout means the list is positioned only by the explicit setBounds calls in
		// resetSize and updateRow.
		this.getContentPane().setLayout(null);
		this.getContentPane().add(list);
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		try
		{
			// Window.Type does not exist on 1.6 runtimes, and Throwable is caught so that a
			// missing method does not abort construction.
			if (!Versions.mac && !System.getProperties().get("java.runtime.version").toString().contains("1.6"))
			{
				this.setType(Window.Type.UTILITY);
			}
		}
		catch (Throwable tt){}
		// Read after the systemType override so the border uses the overridden color.
		list.setBorder(BorderFactory.createLineBorder(titleDefaultBgColor,1));
		screenHeight = (int)GraphicsTools.getDesktopBounds(getGraphicsConfiguration()).getHeight();
		
	}
	public TraypopListModel getModel()
	{
		return model;	
	}
	public void dispose()
	{
		super.dispose();
	}
	/**
	 * Detaches the row-forwarding adapter from the list.
	 */
	public void disposeList()
	{
		list.removeMouseListener(mAdapter);
		list.removeMouseMotionListener(mAdapter);
	}
	/**
	 * Sums row heights while holding `items`. The renderer is configured for each row so its
	 * preferred size matches that row, and mode 0 rows count as 38 px. Rows in modes [0,1], with
	 * the second preferring 212, give 250.
	 */
	private int getExistingHeight()
	{
		int height = 0;
		synchronized (model.items)
		{
			for (int i=0;i<model.getSize();i++)
			{
				NewTraypopModel m = model.items.get(i);
				Component comp = renderer.getListCellRendererComponent(list, m, i, false, false); 
				if (m.getMode()==0)
				{
					height += TRAYPOP_HEIGHT_MIN;
				}
				else
				{
					height += comp.getPreferredSize().getHeight();
				}
			}
			return height;
		}
	}
	/**
	 * Returns the top offset of tModel's row as the sum of the heights of the rows above it. The
	 * lookup happens before the lock, and an absent model gives index -1, so the loop is skipped
	 * and (0,0) is returned.
	 */
	public Point getBasePos(NewTraypopModel tModel)
	{
		int idx = model.items.indexOf(tModel);
		int height = 0;
		synchronized (model.items)
		{
			for (int i=0;i<idx;i++)
			{
				NewTraypopModel m = model.items.get(i);
				Component comp = renderer.getListCellRendererComponent(list, m, i, false, false); 
				if (m.getMode()==0)
				{
					height += TRAYPOP_HEIGHT_MIN;
				}
				else
				{
					height += comp.getPreferredSize().getHeight();
				}
			}
		}
		return new Point(0,height);
	}
	/**
	 * Measures the new row as if it were added, using the renderer at index 0. If the total would
	 * pass screenHeight, one lowest-priority row is evicted before insertion, so the new row
	 * itself is never the one removed. Only one row goes, so the total can still exceed the
	 * screen. With an existing 900 px, a 497 px row and a 1040 screen: 1397 > 1040, so one row is
	 * evicted.
	 */
	public void addTraypop(NewTraypopModel tModel)
	{
		int height = getExistingHeight();
		Component comp = renderer.getListCellRendererComponent(list, tModel, 0, false, false); 
		if (tModel.getMode()==0)
		{
			height += TRAYPOP_HEIGHT_MIN;
		}
		else
		{
			height += comp.getPreferredSize().getHeight();
		}
		if (height>this.screenHeight)
		{
			{
				NewTraypopModel tm = model.getLeastImportantTraypop();
				model.removeElement(tm);
			}
		}
		// Inserting at index 0 puts the newest popup at the top; the insert already refits, and
		// the bounds are recomputed after the dialog is shown.
		model.add(0, tModel);
		
		if (!isVisible())
			this.setVisible(true);
		// modify the height of the popup
		height = getExistingHeight();
		Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());
		setBounds(r.width-TRAYPOP_WIDTH,r.height-height,TRAYPOP_WIDTH, height);
		
	}
	/**
	 * When the list empties, the dialog is hidden but its bounds are still reset, to height 0.
	 */
	public void removeTraypop(NewTraypopModel tModel)
	{
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "removeTraypop", tModel.toString());
		model.removeElement(tModel);
		if (model.getSize()==0)
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "removeTraypop", "size 0, remove whole list");
			this.setVisible(false);
		}
		
		int height = getExistingHeight();
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "removeTraypop", "after remove size:"+model.getSize()+",height:"+height);
		Rectangle r = GraphicsTools.getDesktopBounds(getGraphicsConfiguration());
		setBounds(r.width-TRAYPOP_WIDTH,r.height-height,TRAYPOP_WIDTH, height);
		hideToolTip();
		
		// Only mode 1 counts here. If no row is in mode 1, the top row is switched to the last
		// active mode and re-rendered.
		boolean found = false;
		for (int i=0;i<model.getSize();i++)
		{
			if (model.get(i).getMode()==1)
			{
				found = true;
				break;
			}
		}
		if (!found && model.getSize()>0)
		{
			NewTraypopModel m = model.get(0);
			m.setMode(NewTraypopModel.getLastActiveMode());
			updateRenderer(m);
		}
	}
	public void updateRenderer(NewTraypopModel tModel)
	{
		model.updateRow(tModel);
	}
	
	
	
	/**
	 * Matches on the exact canonical class name, so subclasses of cls are not included; a null cls
	 * returns every row.
	 */
	public ITraypopModel[] getTraypops (Class<? extends ITraypopModel> cls)
	{
		Vector<ITraypopModel> vct = new Vector<ITraypopModel>();
		synchronized (model.items)
		{
			for (int i=0;i<model.items.size();i++)
			{
				if (cls==null || (model.items.get(i).getClass().getCanonicalName().equals(cls.getCanonicalName())))
					vct.add(model.items.get(i));
			}
		}
		ITraypopModel[] arr = new ITraypopModel[vct.size()];
		for (int i=0;i<vct.size();i++)
			arr[i] = vct.get(i);
		return arr;
	}
	/**
	 * A Class argument matches the first row of exactly that class. Any other argument matches the
	 * first row whose entry is the same object or equal to it. A null entry matches the first row
	 * whose entry is null.
	 */
	public ITraypopModel getTraypop (Object entry)
	{
		if (model==null)
			return null;
		if (model.items==null)
			return null;
		synchronized (model.items)
		{
			for (int i=0;i<model.items.size();i++)
			{
				if (entry instanceof Class)
				{
					Class<?> cls = (Class<?>)entry;
					if (model.items.get(i).getClass().getCanonicalName().equals(cls.getCanonicalName()))
					{
						return model.items.get(i);
					}
				}
				else
				{
					if (model.items.get(i)!=null && model.items.get(i).getEntry()==entry)
						return model.items.get(i);
					if (model.items.get(i)!=null && model.items.get(i).getEntry()!=null && model.items.get(i).getEntry().equals(entry))
						return model.items.get(i);
				}
			}
			return null;
		}
	}
	public NewTraypopModel getCurrentActiveTraypop()
	{
		return model.getCurrentActiveTraypop();
	}
	/**
	 * Finds the row under the pointer and forwards the event to that row's panel adapter, with y
	 * shifted to the row's top.
	 */
	private class ListMouseAdapter extends MouseAdapter
	{
		/**
		 * Only small and large panels are forwarded. The offset here uses the preferred height of
		 * every row above, with no mode 0 special case.
		 */
		public void mouseMoved(MouseEvent e)
		{
			// determine the traypop
			int row = list.locationToIndex(new Point(e.getX(),e.getY()));
			ITraypopModel tModel = (ITraypopModel)model.getElementAt(row);
			MouseAdapter ma = null;
			if (tModel.getView() instanceof TraypopPanelSmall)
			{
				TraypopPanelSmall pnl = (TraypopPanelSmall)tModel.getView();
				ma = pnl.getMouseAdapter();
			}
			else if (tModel.getView() instanceof TraypopPanelLarge)
			{
				TraypopPanelLarge pnl = (TraypopPanelLarge)tModel.getView();
				ma = pnl.getMouseAdapter();
			}
			if (ma!=null)
			{
				int height = 0;
				for (int i=0;i<row;i++)
				{
					NewTraypopModel ntm = model.get(i);
					Component comp = renderer.getListCellRendererComponent(list, ntm, i, false, false);
					height += comp.getPreferredSize().getHeight();
				}
				// update tooltip
				if (tModel.getView() instanceof NewTraypopPanelCommon)
				{
					NewTraypopPanelCommon pnl = (NewTraypopPanelCommon)tModel.getView();
					// An empty tooltip text hides the tooltip. Otherwise it is shown at the screen
					// position, made from the dialog origin plus the event point.
					String text = pnl.getToolsTipText(e.getX(), e.getY()-height);
					if (text.equals(""))
						hideToolTip();
					else
						showToolTip(text, getBounds().x+e.getX(), getBounds().y+e.getY());
				}
				MouseEvent evt=new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), (e.getY()-height), e.getClickCount(), e.isPopupTrigger());
				ma.mouseMoved(evt);
			}
		}
		/**
		 * Minimized panels are also handled here. The press is forwarded as mouseClicked, and the
		 * tooltip is hidden first.
		 */
		public void mousePressed(MouseEvent e)
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "mousePressed", "mousePressed on new traypop,"+e.getX()+","+e.getY());
			int row = list.locationToIndex(new Point(e.getX(),e.getY()));
			ITraypopModel tModel = (ITraypopModel)model.getElementAt(row);
			MouseAdapter ma = null;
			if (tModel.getView() instanceof TraypopPanelSmall)
			{
				TraypopPanelSmall pnl = (TraypopPanelSmall)tModel.getView();
				ma = pnl.getMouseAdapter();
			}
			else if (tModel.getView() instanceof TraypopPanelLarge)
			{
				TraypopPanelLarge pnl = (TraypopPanelLarge)tModel.getView();
				ma = pnl.getMouseAdapter();
			}
			else if (tModel.getView() instanceof TraypopPanelMinimized)
			{
				TraypopPanelMinimized pnl = (TraypopPanelMinimized)tModel.getView();
				ma = pnl.getMouseAdapter();
			}
			hideToolTip();
			if (ma!=null)
			{
				
				// Row offsets use fixed heights for modes 2 and 1 and the preferred height for
				// mode 0; any other mode adds nothing. Rows above in modes [2,1] give 497 + 212 =
				// 709, so a press at y=750 reaches the panel at y=41.
				int height = 0;
				for (int i=0;i<row;i++)
				{
					NewTraypopModel ntm = model.get(i);
					Component comp = renderer.getListCellRendererComponent(list, ntm, i, false, false);
					if (ntm.getMode()==2)
					{
							height += TRAYPOP_HEIGHT_MAX; 	
					}
					else if (ntm.getMode()==1)
					{
						height += TRAYPOP_HEIGHT_SMALL;
					}
					else if (ntm.getMode()==0)
					{
						height += comp.getPreferredSize().getHeight();
					}
				}
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "mousePressed", "mousePressed->mouse event on child view,x:"+e.getX()+",y:"+(e.getY()-height));
				MouseEvent evt=new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), (e.getY()-height), e.getClickCount(), e.isPopupTrigger());
				ma.mouseClicked(evt);
			}
			else
			{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "mousePressed", "mousePressed , can't find view");
			}
		}
	}
	
	// tooltip window
	public static void showToolTip(String text, int x, int y)
	{
		tooltip.showToolTip(text, x, y);
	}
	public static void hideToolTip()
	{
		tooltip.hideToolTip();
	}
	/**
	 * Owned by the outer dialog and kept non-focusable so that showing it does not take focus.
	 */
	private class TraypopToolTipDialog extends JDialog
	{
		private JLabel lbl;
		private String text;
		private int width ;
		public TraypopToolTipDialog()
		{
			super(TraypopList.this);
			lbl = new JLabel();
			text = "";
			width = 100;
			this.setUndecorated(true);
			this.setBackground(Color.white);
			this.setFocusable(false);
			this.setFocusableWindowState(false);
			JPanel pnl = new JPanel();
			pnl.setOpaque(false);
			setContentPane(pnl);
			lbl.setForeground(Color.black);
			getContentPane().setLayout(null);
			getContentPane().add(lbl);
			pnl.setBorder(BorderFactory.createLineBorder(Color.black,1));
		}
		/**
		 * If the tooltip is hidden, any pending thread is cancelled through its flag and a new
		 * delayed display starts. If it is already visible, it only moves to 10 px below and right
		 * of the point.
		 */
		public void showToolTip(String text, int x, int y)
		{
			this.text = text;
			this.setSize(this.width,15);
			this.lbl.setText(this.text);
			this.repaint();
			if(!isVisible())
			{
				if(thread != null)
					thread.shouldShow = false;
				thread = new DisplayThread(x, y);
				thread.shouldShow = true;
				thread.start();
			} else
			{
				this.setLocation(x + 10, y + 10);
			}
		}
		public void hideToolTip()
		{
			if(thread != null)
				thread.shouldShow = false;
			this.setVisible(false);
		}
		/**
		 * Resizes to the text width measured with the painting font, plus 10 px (5 px each side),
		 * at a fixed 15 px height; the width stays at 100 until the first paint.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			width = (int)g.getFontMetrics().getStringBounds((text == null ? "" : text), g).getWidth() + 10;
			lbl.setBounds(5, 0, width - 10, 15);
			this.setSize(this.width, 15);
		}
	}
	/**
	 * Sleeps tooltipTimeout ms, then shows the tooltip only if the flag was not cleared and the
	 * tooltip's text at that moment is non-empty; a sleep exception is swallowed and nothing is
	 * shown.
	 */
	private class DisplayThread extends Thread
	{
		
		private boolean shouldShow = false;
		private int x;
		private int y;
		
		public DisplayThread(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
		public void run()
		{
			try
			{
				Thread.sleep(tooltipTimeout);
				if(shouldShow)
				{
					if(tooltip.text == null)
						return;
					if(tooltip.text.length() <= 0)
						return;
					tooltip.setLocation(x + 10, y + 10);
					tooltip.setVisible(true);
				}
			}
			catch(Exception e) { }
		}
	}
	/**
	 * clear does not refit the dialog, so the dialog is hidden here instead.
	 */
	public void removeAllTraypop() {
		model.clear();
		this.setVisible(false);
	}
}
