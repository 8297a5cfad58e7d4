package evralio.vsl.ui.myportal.directories.contact;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Results of a contact search in the pickers (fax forward, conference participants, contact
 * search panels): icon, last name, first name, company. Rows are appended as a ServerSearchThread
 * finds them; the icon column shows an internal user's live presence, so every user and call
 * event repaints the table.
 */
public class SearchResultModel extends ContactTableModel implements ISearchListener, SortableTableModel {

	private Vector<ContactItem> dataVector = new Vector<ContactItem>();

	public SearchResultModel() {
		super("", Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_company"));
	}

	private static class SearchResultComparator implements Comparator<ContactItem> {
		private final int index;
		private final boolean descOrder;

		SearchResultComparator(int index, boolean descOrder) {
			this.index = index;
			this.descOrder = descOrder;
		}

		public int compare(ContactItem item1, ContactItem item2) {
			int result = 0;
			switch (index) {
				case 0:
					result = Integer.compare(item1.getContactSource(), item2.getContactSource());
					break;
				case 1:
					result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());
					break;
				case 2:
					result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());
					break;
				case 3:
					result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());
					break;
				default:
					break;
			}
			return descOrder ? -result : result;
		}
	}

	/**
	 * The live list of the found contacts, one per row.
	 */
	@SuppressWarnings("rawtypes")
	public Vector getDataVector() {
		return dataVector;
	}

	public int getRowCount() {
		return dataVector == null ? 0 : dataVector.size();
	}

	public Object getValueAt(int row, int col) {
		ContactItem item = dataVector.get(row);
		switch (col) {
			case 0:
				return getContactIcon(item);
			case 1:
				return item.getContactSurname();
			case 2:
				return item.getContactFirstname();
			case 3:
				return item.getContactCompany();
		}
		return "";
	}

	/**
	 * Called on the search thread for each contact found; the row is added on the event thread,
	 * where the table reads and sorts the rows.
	 */
	public void searchResultFound(final ContactItem ci) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dataVector.add(ci);
				fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
			}
		});
	}

	public void searchFinished() {
	}

	public void sortColumn(int index, boolean descOrder) {
		Collections.sort(dataVector, new SearchResultComparator(index, descOrder));
		fireTableDataChanged();
	}
}
