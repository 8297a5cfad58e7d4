/*
 * Shows one component at a time under a row of overlapping, clickable header buttons, with two
 * small arrow labels that scroll the row when not all headers fit. Three parallel vectors hold
 * each tab's header, title and component at the same index, while selectedIndex picks the shown
 * component and startIndex the first visible header. Adding a tab, a valid selectTab, a header
 * click, an arrow click and a resize each end in updateView. updateView recomputes how many
 * headers fit, pulls the selection back into the visible window and sets every bound by hand,
 * since the layout is null. Selection changes are reported to registered TabSelectedListeners.
 */
package evralio.vsl.ui.components;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.ui.mini.im.ChatPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class BETATabbedView extends JPanel implements ActionListener {

	private static final int TAB_HEADER_WIDTH = 150;
	private static final int TAB_HEADER_HEIGHT = 40;
	private static final int SCROLLER_WIDTH = 16;
	/**
	 * tabHeaders, titles and comps are parallel: index i in each belongs to the same tab, so every
	 * insert or removal must touch all three.
	 */
	private Vector<AlertButton> tabHeaders = new Vector<AlertButton>();
	private Vector<String> titles = new Vector<String>();
	private Vector<JComponent> comps = new Vector<JComponent>();
	private int selectedIndex = 0;
	private JLabel btnNext;
	private JLabel btnPrevious;
	/**
	 * startIndex is the first header shown; availTabs is how many headers fit from there,
	 * recomputed by updateView.
	 */
	private int startIndex = 0;
	private int availTabs = 1;
	private MouseAdapter ma;
	
	private Vector<TabSelectedListener> listener = new Vector<TabSelectedListener>();
	
	
	/**
	 *  new tab view with no tabs.
	 */
	public BETATabbedView() {
		setOpaque(false);
		setLayout(null);
		// The skin icons are used only when both exist; otherwise both arrows fall back to text,
		// so the pair stays consistent.
		if((UIManager.getIcon("Skin.tabForward")!=null)&&(UIManager.getIcon("Skin.tabBack")!=null))
		{
		btnNext = new JLabel(UIManager.getIcon("Skin.tabForward"));
		btnPrevious = new JLabel((ImageIcon)UIManager.getIcon("Skin.tabBack"));
		}
		else
		{
			btnNext = new JLabel(">");
			btnPrevious = new JLabel("<");
		}
		
		// The arrows stay hidden until updateView finds that the headers overflow the width.
		btnNext.setVisible(false);
		btnPrevious.setVisible(false);

		add(btnNext);
		add(btnPrevious);

		// Arrow clicks move the visible window by one header, clamped to 0 and to size - availTabs
		// so the last header ends at the right edge; e.g. 5 tabs with 3 fitting allow startIndex 0
		// to 2.
		ma = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				if (evt.getSource() == btnPrevious) {
					startIndex--;
					if (startIndex < 0) startIndex = 0;
				} else
					if (evt.getSource() == btnNext) {
						startIndex++;
						if (startIndex > tabHeaders.size() - availTabs) {
							startIndex = tabHeaders.size() - availTabs;
						}
					}
				updateView();
			}
		};

		btnNext.addMouseListener(ma);
		btnPrevious.addMouseListener(ma);

	}

	public void setTitleToolTipText(int index, String toolTip) {
		if ((toolTip == null) || (toolTip.length() == 0)) {
			return;
		}
		if ((index >= 0) && (index < comps.size())) {
			tabHeaders.get(index).setToolTipText(toolTip);
		} else {
			// Index -1 targets the most recently added tab, so a tooltip can be set right after
			// addTab without knowing its index.
			if ((index == -1) && (tabHeaders.size() > 0)) {
				tabHeaders.lastElement().setToolTipText(toolTip);
			}
		}
	}

	/**
	 *  add a new tab. Title and component must not be null!
	 *
	 *@param  title  title of the new tab
	 *@param  comp   component shown if the tab is selected
	 */
	public void addTab(String title, JComponent comp) {
		// The component is not added to the panel here; it becomes a child only when selected
		// through selectTab, a header click or updateView's selection correction.
		AlertButton btn = new AlertButton();
		btn.setRd(3);
		btn.addActionListener(this);
		btn.setText(title);


		tabHeaders.add(btn);
		add(btn);

		this.titles.add(title);
		this.comps.add(comp);
		updateView();
	}

	/**
	 *  remove given index
	 */
	public void removeTab(int index) {
		if ((index >= 0) && (index < comps.size())) {
			remove(comps.get(index));
			remove(tabHeaders.get(index));
			titles.remove(index);
			comps.remove(index);
			tabHeaders.remove(index);
			// When the selected tab is removed, the next tab slides into its index; only if it was
			// the last does the selection move back one, and with no tabs left it becomes -1, so
			// selectTab below does nothing.
			if (index == selectedIndex) {
				if (selectedIndex >= comps.size()) {
					selectedIndex--;
				}
				fireTabSelected(selectedIndex);
			} else if (index < selectedIndex) {
				selectedIndex--;
			}
			selectTab(selectedIndex);
		}
	}

	/**
	 *  select given index
	 */
	public void selectTab(int index) {
		if ((index >= 0) && (index < comps.size())) {
			// The old component is taken off first so only the newly selected one stays shown.
			if (selectedIndex >= 0) {
				remove(comps.get(selectedIndex));
			}
			selectedIndex = index;
			// Listeners are notified before the new component is added and laid out.
			fireTabSelected(selectedIndex);

			add(comps.get(selectedIndex));
			updateView();
			tabHeaders.get(selectedIndex).requestFocus();
		}

	}

	/**
	 *  update all positions etc.
	 */
	private void updateView() {

		// Headers overlap by 12 px, so n headers span 150 + (n-1)*138; e.g. 5 tabs need 702 px,
		// plus 16 for the arrows.
		int totalWidth = TAB_HEADER_WIDTH + (titles.size() - 1) * (TAB_HEADER_WIDTH - 12);
		if (titles.size() == 0) {
			return;
		}

		// With too little room, availTabs counts the headers that fit left of the arrows; e.g.
		// width 500 gives (484-150)/138 + 1 = 3.
		if (totalWidth + SCROLLER_WIDTH > this.getWidth()) {
			int viewPortWidth = getWidth() - SCROLLER_WIDTH;
			availTabs = ((viewPortWidth - TAB_HEADER_WIDTH) / (TAB_HEADER_WIDTH - 12)) + 1;
			btnNext.setBorder(BorderFactory.createEmptyBorder());
			btnPrevious.setBorder(BorderFactory.createEmptyBorder());
			btnNext.setBounds(getWidth() - 20, 4, 16, 16);
			btnPrevious.setBounds(getWidth() - 20, 20, 16, 16);
			btnNext.setVisible(true);
			btnPrevious.setVisible(true);
		} else {
			availTabs = titles.size();
			btnNext.setVisible(false);
			btnPrevious.setVisible(false);
		}

		// Keeps the window from running past the last header, e.g. after tabs were removed or the
		// panel grew.
		if (availTabs + startIndex > tabHeaders.size()) {
			startIndex = tabHeaders.size() - availTabs;
		}
		// If scrolling left the selection off to the left, the first visible tab is selected; the
		// block below handles the right side by selecting the last visible tab.
		if (selectedIndex < startIndex) {
			if (selectedIndex >= 0)
				remove(comps.get(selectedIndex));
			selectedIndex = startIndex;
			fireTabSelected(selectedIndex);

			add(comps.get(selectedIndex));
		}
		if (selectedIndex >= startIndex + availTabs) {
			if (selectedIndex >= comps.size()) {
				selectedIndex = comps.size() - 1;
			}
			if (comps.size() > 0) {
				if (selectedIndex >= 0)
					remove(comps.get(selectedIndex));
				selectedIndex = startIndex + availTabs - 1;
				fireTabSelected(selectedIndex);

				if (selectedIndex < 0) {
					selectedIndex = 0;
					fireTabSelected(selectedIndex);
				}
				add(comps.get(selectedIndex));

			}
		}
		// hide all ...
		for (int i = 0; i < titles.size(); i++) {
			tabHeaders.get(i).setVisible(false);
		}
		// show only visible ones ... :) and set the style (left, middle...)
		for (int i = startIndex; i <  startIndex + availTabs; i++ ) {
			tabHeaders.get(i).setVisible(true);
			// width is this header's right edge; a header whose edge would reach the arrow area is
			// not placed.
			int width = TAB_HEADER_WIDTH + ((i - startIndex) * (TAB_HEADER_WIDTH - 12));
			if (width < getWidth()-SCROLLER_WIDTH) {
				// Only the first and last tabs of the whole list get rounded outer corners; a lone
				// tab gets both.
				if (tabHeaders.size() > 1) {
					if (i == 0)
						tabHeaders.get(i).setStyle(ColorBorderButton.TOPLEFT);
					else
						if (i == titles.size() - 1) {
							tabHeaders.get(i).setStyle(ColorBorderButton.TOPRIGHT);
						} else {
							tabHeaders.get(i).setStyle(0);
						}
				} else {
					tabHeaders.get(0).setStyle(ColorBorderButton.TOPLEFT | ColorBorderButton.TOPRIGHT);
				}
				if (i == selectedIndex) {
					tabHeaders.get(i).requestFocus();
					tabHeaders.get(i).setBgColor(UIManager.getColor("TabHighlightDarker"),UIManager.getColor("TabHighlightLighter"));
				} else {
					tabHeaders.get(i).setBgColor(UIManager.getColor("ButtonBgDarker"),UIManager.getColor("ButtonBgLighter"));
				}
				tabHeaders.get(i).setBounds((i - startIndex) * (TAB_HEADER_WIDTH - 12), 0, TAB_HEADER_WIDTH, TAB_HEADER_HEIGHT);
			}
		}
		// The selected component fills the area below the 40 px header row; a ChatPanel is also
		// told to relayout itself.
		if (selectedIndex < comps.size()) {
			comps.get(selectedIndex).setBounds(0, TAB_HEADER_HEIGHT, getWidth(), getHeight() - TAB_HEADER_HEIGHT);
			if (comps.get(selectedIndex) instanceof ChatPanel) {
				ChatPanel cp = (ChatPanel) comps.get(selectedIndex);
				cp.updateView();
			}
			
		}
		updateUI();
	}

	public void dispose() {
		for (int i = 0; i < tabHeaders.size(); i++) {
			tabHeaders.get(i).dispose();
		}
		btnPrevious.removeMouseListener(ma);
		btnNext.removeMouseListener(ma);
	}

	public void actionPerformed(ActionEvent evt) {
		// Finds the header that fired, swaps its component in and notifies, then relayouts so the
		// highlight follows.
		for (int i = 0; i < tabHeaders.size(); i++) {
			if (evt.getSource() == tabHeaders.get(i)) {
				if (selectedIndex >= 0)
					remove(comps.get(selectedIndex));
				selectedIndex = i;
				add(comps.get(selectedIndex));
				fireTabSelected(selectedIndex);
				break;
			}
		}
		updateView();
	}

	/**
	 * Because the layout is null, each resize must re-run updateView to recompute availTabs and
	 * all bounds.
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		updateView();
	}

	/**
	 *  return all tab components.
	 *
	 *@return   Vector with JComponents
	 */
	public Vector<JComponent> getTabComponents() {
		// Returns the same Vector the view indexes from, not a copy.
		return comps;
	}

	/**
	 *  set the title of a tab
	 *
	 *@param  index  tab index
	 *@param  title  tab title
	 */
	public void setTitle(int index, String title) {
		// No range check here: an invalid index makes Vector throw ArrayIndexOutOfBoundsException,
		// as in setAlert.
		titles.set(index, title);
		tabHeaders.get(index).setText(title);
	}
	
	public void setAlert(int index,boolean onOff) {
		if(onOff) {
			tabHeaders.get(index).setMode(AlertButton.MODE_FLASHING);
		} else {
			tabHeaders.get(index).setMode(AlertButton.MODE_NONE);
		}
	}
	
	public boolean isFlashing(int index) {
		// Out-of-range indexes report false instead of throwing.
		if ((index < 0)||(index>=tabHeaders.size())) return false;
		if (tabHeaders.get(index).getMode()==AlertButton.MODE_FLASHING) {
			return true;
		}
		return false;
	}

	/**
	 * @return selected index
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public interface TabSelectedListener {
		public void tabSelected(int index);
	}

	public void addTabSelectedListener(TabSelectedListener li) {
		// Registration and firing share the lock on the listener Vector; a listener already
		// present is not added twice.
		synchronized (listener) {
			if (!listener.contains(li))
				listener.add(li);
		}
	}

	public void removeTabSelectedListener(TabSelectedListener li) {
		synchronized (listener) {
			listener.remove(li);
		}
	}
	
	/**
	 * Listeners run on the calling thread, in registration order, while the lock is held.
	 */
	public void fireTabSelected(int index) {
		synchronized (listener) {
			for (int i = 0; i < listener.size(); i++) {
				listener.get(i).tabSelected(index);
			}
		}
	}
}
