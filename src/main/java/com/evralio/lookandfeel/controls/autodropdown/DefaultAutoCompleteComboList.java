/*
 * An undecorated, non-focusable dialog that shows search results in a scrolling JList backed by
 * the sorted AutoCompleteComboListModel. The model receives this dialog and calls its setPos after
 * each change, so the height follows the row count. Moving the mouse selects the row under the
 * cursor. Releasing the mouse copies the selected value into the text field and reports it to the
 * ContentSelector. The overflow row at index maxSearchResults clears the field instead.
 */
package com.evralio.lookandfeel.controls.autodropdown;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * DefaultAutoCompleteComboList, simple implementation of an auto complete JList.
 * Used by AutoComboBox.
 *
 * @param <T>
 */
@SuppressWarnings("serial")
public class DefaultAutoCompleteComboList<T> extends JDialog implements AutoCompleteResultList<T> {

	/**
	 * The list
	 */
	private JList<T> _list = new JList<T>();
	/**
	 * The Model
	 */
	private AutoCompleteComboListModel<T> _model;

	/**
	 * To make list scrollable
	 */
	private JScrollPane scrollPane;

	private JTextField srcComponent;
	private AutoComboBox.ContentSelector<T> contentSelector;
	private Comparator<T> comparator;
	private int maxSearchResults;
	/**
	 * Used by setPos to work out the dialog height. The list's fixed cell height comes from
	 * AutoComboBox.rowHeight instead.
	 */
	public static final int rowHeight = 20;
	/**
	 *
	 * @param frame
	 */
	public DefaultAutoCompleteComboList(Frame frame, JTextField srcComponent, AutoComboBox.ContentSelector<T> contentSelector, Comparator<T> comparator, T nullvalue, int maxSearchResults)
	{
		super(frame);
		this.srcComponent = srcComponent;
		this.contentSelector = contentSelector;
		this.comparator = comparator;
		this.maxSearchResults = maxSearchResults;
		// Passing this lets the model resize the dialog after each change it posts.
		this._model = new AutoCompleteComboListModel<T>(this,nullvalue, maxSearchResults, this.comparator);
		init();
	}

	/**
	 *
	 * @param frame
	 */
	public DefaultAutoCompleteComboList(Dialog frame, JTextField srcComponent, AutoComboBox.ContentSelector<T> contentSelector, Comparator<T> comparator, T nullvalue, int maxSearchResults) {
		// Same setup as the Frame constructor, for a Dialog owner.
		super(frame);
		this.srcComponent = srcComponent;
		this.comparator = comparator;
		this.contentSelector = contentSelector;
		this.maxSearchResults = maxSearchResults;
		this._model = new AutoCompleteComboListModel<T>(this,nullvalue, maxSearchResults, this.comparator);
		init();

	}

	private void init() {
		// Include scroll pane
		scrollPane = new JScrollPane(_list);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		// The list shows the sorted model, not a plain DefaultListModel.
		_list.setModel(_model);

		// Code to handle list actions
		_list.addMouseListener(new MouseAdapter() {
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				if (_list.getSelectedValue() != null) {
					// Index maxSearchResults is the extra overflow row, so choosing it hides the
					// list and clears the text instead of selecting a value.
					if (_list.getSelectedIndex() == maxSearchResults) {
						setVisible(false);
						srcComponent.setText("");
					} else {
						srcComponent.setText(_list.getSelectedValue().toString());
						contentSelector.contentSelected(_list.getSelectedValue());
						setVisible(false);
					}
				}
			}

		});

		// Code to highlight the row under the cursor
		_list.addMouseMotionListener(new MouseMotionAdapter() {
			// Used to control the highlighting property
			@Override
			public void mouseMoved(MouseEvent e) {
				// Checks each visible row's bounds and selects the first one containing the
				// cursor. A point below every row leaves the selection unchanged.
				for (int i=0;i<_list.getModel().getSize();i++) {
					// If cursor in inside the row then select that row
					if (_list.getCellBounds(i, i).contains(e.getPoint())) {
						_list.setSelectedIndex(i);
						return;
					}
				}
			}
		});

		_list.setFixedCellHeight(AutoComboBox.rowHeight);
		// The window cannot take focus, so keystrokes keep going to the owner's text field while
		// the list is shown.
		setFocusableWindowState(false);
		setUndecorated(true);
		// With a null layout, scrollPane bounds must be set by hand, which setPos does.
		getContentPane().setLayout(null);
		getContentPane().add(scrollPane);
		// Resizing and showing both re-run setPos, so the scroll pane is kept fitted to the
		// dialog.
		addComponentListener(new ComponentListener() {

			@Override
			public void componentHidden(ComponentEvent e) {

			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
				setPos();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				setPos();
			}

		});
	}

	/*
	 * Sizes the list to the width of the enclosing combo box, or of the text field if there is none.
	 */
	@Override
	public void setPos() {

		// Walks up the parents to find an enclosing JComboBox, so the list can match its wider
		// width.
		Container p = srcComponent.getParent();
		JComboBox<?> combo = null;
		while (p != null) {
			if (p instanceof JComboBox) {
				combo = (JComboBox<?>) p;
				break;
			} else {
				p = p.getParent();
			}
		}
		if (combo == null) {
			// Height is rows × 20 + 10. Three rows give 70 px. An empty model still reports one
			// row, giving 30 px.
			setSize(srcComponent.getWidth(), getListSize() * rowHeight + 10);
		} else {
			setSize(combo.getWidth(), getListSize() * rowHeight + 10);
		}

		scrollPane.setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public void requestFocus() {
		_list.requestFocus();
	}

	@Override
	public int getListSize() {
		// Reports the model size, which includes the placeholder and overflow rows.
		return _model.getSize();
	}

	@Override
	public void addResult(T item) {
		// Stops accepting items once the model already shows maxSearchResults + 1 rows.
		if (_model.getSize() < maxSearchResults+1) {
			_model.addElement(item);
			setPos();
		}
	}

	@Override
	public void setItemRenderer(DefaultListCellRenderer renderer) {
		_list.setCellRenderer(renderer);
	}

	@Override
	public int getSelectedIndex() {
		return _list.getSelectedIndex();
	}

	@Override
	public void setSelectedIndex(int index) {
		_list.setSelectedIndex(index);
	}

	@Override
	public T getSelectedValue() {
		return _list.getSelectedValue();
	}

	@Override
	public void removeAllElements() {
		_model.removeAllElements();
	}
}
