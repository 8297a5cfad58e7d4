/*
 * A list model that keeps its own Vector of items sorted by the comparator, instead of using
 * DefaultListModel's storage. Each change is made under the items lock from any thread. The
 * matching list event and the owning list's setPos resize are then posted to the Swing event
 * thread. The reported size is capped at maxSearchResults + 1. An empty model reports one row that
 * holds nullValue.
 */
package com.evralio.lookandfeel.controls.autodropdown;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * The model with auto sorting feature.
 *
 * @param <T>
 */
@SuppressWarnings("serial")
public class AutoCompleteComboListModel<T> extends DefaultListModel<T>{

	/**
	 * AutoCompleteResultList used for this model
	 */
	private AutoCompleteResultList<T> list;

	/**
	 * The objects in the list
	 */
	private Vector<T> items = new Vector<T>();

	/**
	 * Number of max search results
	 */
	private int maxSearchResults;

	/**
	 * The comparator
	 */
	private Comparator<T> comparator;

	/**
	 *
	 * @param list
	 * @param nullValue
	 */
	public AutoCompleteComboListModel(AutoCompleteResultList<T> list, T nullValue, int maxSearchResults, Comparator<T> comparator) {
		super();
		this.list = list;
		// The field is declared after the constructor but assigned here, before any use.
		this.nullValue = nullValue;
		this.maxSearchResults = maxSearchResults;
		this.comparator = comparator;
	}

	/**
	 * The null value
	 */
	private T nullValue = null;

	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#getElementAt(int)
	 */
	@Override
	public T getElementAt(final int index) {
		synchronized (items) {
			// Any index returns nullValue when empty, which matches the single placeholder row
			// that getSize reports.
			if (items.size() == 0)
				return nullValue;
			else
				return items.get(index);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListModel#getSize()
	 */
	@Override
	public int getSize() {
		synchronized (items) {
			if (items.size() == 0) {
				return 1;
			} else if (items.size() > maxSearchResults) {
				// Overflow shows one extra row past the limit: with maxSearchResults 10 and 15
				// items, the size is 11.
				return maxSearchResults + 1;
			} else {
				return items.size();
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListModel#removeElementAt(int)
	 */
	@Override
	public void removeElementAt(final int index) {
		synchronized (items) {
			// Out-of-range indexes are ignored silently.
			if (index >= 0 && (index < items.size())) {
				items.remove(index);
				// The event is fired later on the event thread, after items already holds the new
				// contents.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						fireIntervalRemoved(AutoCompleteComboListModel.this, index, index);
						list.setPos();
					}
				});
			}

		}
	}

	/**
	 * Inserts current item in index
	 * @param element
	 * @param index
	 */
	@Override
	public void insertElementAt(final T element, int index) {
		synchronized (items) {
			Comparator<T> tc = comparator;
			// Collections.binarySearch requires items to be sorted by the same comparator, which
			// every insert keeps true.
			int tIdx = Collections.binarySearch(items, element,
					tc);
			// A miss returns -(insertion point) - 1. Inserting b into [a, c] gives -2, so abs(-2)
			// - 1 = 1. On a match the new element goes at the matched index.
			final int insertIdx = (tIdx < 0) ? Math.abs(tIdx) - 1 : tIdx;
			// The index argument is not used; the position always comes from the comparator.
			items.insertElementAt(element, insertIdx);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					fireIntervalAdded(AutoCompleteComboListModel.this, insertIdx, insertIdx);
					list.setPos();
				}
			});
		}
	}

	/**
	 * adds the element
	 * @param element
	 */
	@Override
	public void addElement(final T element) {
		synchronized (items) {
			Comparator<T> tc = comparator;
			int tIdx = Collections.binarySearch(items, element,
					tc);
			final int insertIdx = (tIdx < 0) ? Math.abs(tIdx) - 1 : tIdx;
			items.insertElementAt(element, insertIdx);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					fireIntervalAdded(AutoCompleteComboListModel.this, insertIdx, insertIdx);
					list.setPos();
				}
			});
		}
	}

	@Override
	public boolean removeElement(Object obj) {
		synchronized (items) {
			// Finds the first element equal to obj by equals, not by the comparator.
			final int index = items.indexOf(obj);
			if (index >= 0) {
				items.remove(index);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fireIntervalRemoved(AutoCompleteComboListModel.this, index, index);
						list.setPos();
					}
				});
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public void removeAllElements() {
		// Goes from the last index down, so each removal leaves the lower indexes still valid.
		for (int i = items.size() - 1; i >=0; i--) {
			removeElementAt(i);
		}
	}

	/**
	 * Removes the element at index and return the removed object
	 * @param index
	 * @return
	 */
	@Override
	public T remove(final int index) {
		synchronized(items) {
			if (index >= 0 && (index < items.size())) {
				T t = items.get(index);
				items.remove(index);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fireIntervalRemoved(AutoCompleteComboListModel.this, index, index);
						list.setPos();
					}
				});
				return t;
			}
		}
		// Returned for any index outside the items.
		return null;
	}

	/**
	 * Notifies listeners that content of row at `index` has changed
	 * @param index
	 */
	public void updateRow(final int index) {
		// Only posts a repaint event; the items are not changed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fireContentsChanged(AutoCompleteComboListModel.this, index, index);
			}
		});
	}
}
