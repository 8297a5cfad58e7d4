/*
 * Shows a tabbed call journal in which four overlapping tab buttons across the top each select one
 * content panel: one of three JournalListPanel lists or the ScheduledPanel. The selected panel
 * fills the area beneath the buttons. Each button's caption and tooltip carry the item count of
 * its panel. The constructor registers listeners with the controller's call history and scheduled
 * call managers so that these counts refresh as items change. A click on a tab goes through
 * setSelection, which swaps the single visible content panel and recolours the buttons. A single
 * right-click on any tab opens a CatalogMenu of the whole call history.
 */
package evralio.vsl.ui.mini.journal;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Acts as the action and mouse listener for all four tab buttons.
 */
public class JournalPanel extends JPanel implements ActionListener, MouseListener {

	private ColorBorderButton btnMissed;
	private ColorBorderButton btnAnswered;
	private ColorBorderButton btnAll;
	private ColorBorderButton btnScheduled;

	/**
	 * The array order is the selection index: 0 to 2 map to the entries of panels and 3 maps to
	 * scheduledPanel. actionPerformed and mouseClicked both find a button's index by identity in
	 * this array.
	 */
	private ColorBorderButton[] buttons = new ColorBorderButton[4];
	private JournalListPanel[] panels = new JournalListPanel[3];
	private ScheduledPanel scheduledPanel;

	/**
	 * This is the one content panel currently added as a child, and setSelection removes it before
	 * adding the next.
	 */
	private JPanel selectedPanel;
	private int selectedIndex = 0;

	private ScheduledCallCallBack scheduledCallBack = new ScheduledCallCallBack();
	private CallHistoryCallBack callHistoryCallBack = new CallHistoryCallBack();

	public JournalPanel() {
		setOpaque(false);
		panels[0] = new JournalListPanel(JournalListPanel.MODE_OPEN);
		panels[1] = new JournalListPanel(JournalListPanel.MODE_CLOSED);
		panels[2] = new JournalListPanel(JournalListPanel.MODE_ALL);
		scheduledPanel = new ScheduledPanel();

		btnMissed = new ColorBorderButton(5);
		btnMissed.setStyle(9);
		btnMissed.setIcon(UIManager.getIcon("Skin.missedCall"));
		// Captions show only the count, for example "(3)", and the tooltip puts a dictionary
		// phrase in front of it. updateCallCount repeats these four caption and tooltip pairs, so
		// a format change must be made in both places.
		btnMissed.setText("(" + panels[0].getItemCount() + ")");
		btnMissed.setToolTipText(Controller.getInstance().getDictionary().getPhrase("callsjournal_opencalls") + "(" + panels[0].getItemCount() + ")");

		btnAnswered = new ColorBorderButton(5);
		btnAnswered.setStyle(0);
		btnAnswered.setIcon(UIManager.getIcon("Skin.answeredCall"));
		btnAnswered.setText("(" + panels[1].getItemCount() + ")");
		btnAnswered.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_nonmissed") + "(" + panels[1].getItemCount() + ")");

		btnAll = new ColorBorderButton(5);
		btnAll.setStyle(0);
		btnAll.setIcon(UIManager.getIcon("Skin.allCall"));
		btnAll.setText("(" + panels[2].getItemCount() + ")");
		btnAll.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_all") + "(" + panels[2].getItemCount() + ")");

		btnScheduled = new ColorBorderButton(5);
		btnScheduled.setStyle(6);
		btnScheduled.setIcon(UIManager.getIcon("Skin.scheduledCall"));
		btnScheduled.setText("(" + scheduledPanel.getItemCount() + ")");
		btnScheduled.setToolTipText(Controller.getInstance().getDictionary().getPhrase("scheduled") + "(" + scheduledPanel.getItemCount() + ")");

		buttons[0] = btnMissed;
		buttons[1] = btnAnswered;
		buttons[2] = btnAll;
		buttons[3] = btnScheduled;

		btnMissed.setName("aut_btnMissed");
		btnAnswered.setName("aut_btnAnswered");
		btnAll.setName("aut_btnAll");
		btnScheduled.setName("aut_btnScheduled");

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
			buttons[i].addMouseListener(this);
		}

		// With a null layout nothing positions the children automatically, so setBounds and
		// setSelection set every child's bounds by hand.
		setLayout(null);
		add(btnMissed);
		add(btnAnswered);
		add(btnAll);
		add(btnScheduled);

		// This must run before any call to setBounds, which dereferences selectedPanel. The
		// panel's size is still 0 by 0 here, so the content gets bounds of 10, 50, -10, -50 until
		// the panel is laid out.
		setSelection(0);

		// Listeners are registered last, once the buttons and panels that updateCallCount reads
		// exist.
		Controller.getInstance().getCallHistoryManager().addCallHistoryListener(callHistoryCallBack);
		Controller.getInstance().getScheduleCallManager().addScheduledCallListener(scheduledCallBack);
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// tab buttons are laid out side by side with a slight overlap
		for (int i = 0; i < buttons.length; i++) {
			// This works out to x = -2 + 68 * i, giving -2, 66, 134 and 202 for the four 80-pixel
			// buttons, so each button overlaps the previous one by 12 pixels.
			buttons[i].setBounds(10 + 80 * i - 6 * (2 + i * 2), 0, 80, 50);
		}
		// Content sits below the 50-pixel button row, inset 10 pixels on the left.
		selectedPanel.setBounds(10, 50, getWidth() - 10, getHeight() - 50);
		updateUI();
	}

	/**
	 * The index must be at least 0: values 0 to 2 pick a list panel and any value from 3 up picks
	 * the scheduled panel, while a negative value would index panels out of range.
	 */
	public void setSelection(int index) {

		if (selectedPanel != null)
			remove(selectedPanel);

		selectedIndex = index;

		if (index < 3) {
			selectedPanel = panels[selectedIndex];
		} else {
			selectedPanel = scheduledPanel;
		}
		add(selectedPanel);
		selectedPanel.setBounds(10, 50, getWidth() - 10, getHeight() - 50);

		// For an index above 3, no button is recoloured.
		if (index >= 0 && index < buttons.length) {
			for (int i = 0; i < buttons.length; i++) {
				if (i == selectedIndex) {
					buttons[i].setBgColor(UIManager.getColor("TabHighlightDarker"), UIManager.getColor("TabHighlightLighter"));
				} else {
					buttons[i].setBgColor(UIManager.getColor("ButtonBgDarker"), UIManager.getColor("ButtonBgLighter"));
				}
			}

		}
		// Refreshes the look and feel so the swapped child and the new button colours are redrawn.
		updateUI();

	}

	public void actionPerformed(ActionEvent evt) {
		for (int i = 0; i < buttons.length; i++) {
			if (evt.getSource() == buttons[i]) {
				setSelection(i);
				break;
			}
		}
	}

	/**
	 * Counts are read back from each panel's getItemCount, not taken from the event's item.
	 */
	private void updateCallCount() {
		btnMissed.setText("(" + panels[0].getItemCount() + ")");
		btnMissed.setToolTipText(Controller.getInstance().getDictionary().getPhrase("callsjournal_opencalls") + "(" + panels[0].getItemCount() + ")");

		btnAnswered.setText("(" + panels[1].getItemCount() + ")");
		btnAnswered.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_nonmissed") + "(" + panels[1].getItemCount() + ")");

		btnAll.setText("(" + panels[2].getItemCount() + ")");
		btnAll.setToolTipText(Controller.getInstance().getDictionary().getPhrase("calls_journal_tabs_all") + "(" + panels[2].getItemCount() + ")");

		btnScheduled.setText("(" + scheduledPanel.getItemCount() + ")");
		btnScheduled.setToolTipText(Controller.getInstance().getDictionary().getPhrase("scheduled") + "(" + scheduledPanel.getItemCount() + ")");
	}

	/**
	 * Every history event except infoUpdatedForItem refreshes the tab counts.
	 */
	private class CallHistoryCallBack implements ICallHistory {

		public void newItemsLoaded(CallHistoryItem item) {
			updateCallCount();
		}

		public void infoUpdatedForItem(CallHistoryItem item) {
		}

		public void itemRemoved(CallHistoryItem item) {
			updateCallCount();
		}

		public void stateUpdatedForItem(CallHistoryItem item) {
			updateCallCount();
		}

	}

	/**
	 * Every scheduled-call event except callOnTime refreshes the tab counts.
	 */
	private class ScheduledCallCallBack implements IScheduledCall {
		public void callAdded(ScheduleCallItem item) {
			updateCallCount();
		}

		public void callRemoved(ScheduleCallItem item) {
			updateCallCount();
		}

		public void callUpdated(ScheduleCallItem item) {
			updateCallCount();
		}

		public void callOnTime(ScheduleCallItem item) {
		}

		public void todayCallsUpdated() {
			updateCallCount();
		}
	}

	/**
	 * Only a single click with the third mouse button on a tab button opens the menu. It lists the
	 * full call history whichever tab was clicked, and it is placed at the click point in that
	 * button's coordinates.
	 */
	public void mouseClicked(MouseEvent evt) {
		if (evt.getButton() == MouseEvent.BUTTON3 && evt.getClickCount() == 1) {
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i] == evt.getSource()) {
					Vector<CallHistoryItem> items = Controller.getInstance().getCallHistoryManager().getCallHistory();
					CatalogMenu menu = new CatalogMenu(items);
					menu.show(buttons[i], evt.getX(), evt.getY());
					break;
				}
			}
		}
	}

	/**
	 * The remaining MouseListener methods have no effect.
	 */
	public void mouseEntered(MouseEvent evt) {
	};

	public void mouseExited(MouseEvent evt) {
	};

	public void mousePressed(MouseEvent evt) {
	};

	public void mouseReleased(MouseEvent evt) {
	};

}
