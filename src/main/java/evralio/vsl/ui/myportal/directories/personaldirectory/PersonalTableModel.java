/*
 * Serves a Swing table of contact rows held in a vector of ContactItem, with one fixed data column
 * id per field (0 icon, 1 surname, through 10 office fax). A stored column order in client
 * settings under "ORDERTBLPersonal" maps each view column to a data column id, and headers, header
 * icons and sorting read columns through that map. reloadPersonalContacts drops the
 * personal-source rows, rebuilds them from tblpersonaldirectory for the local user, and then has
 * the sorter re-sort by the saved column and direction. Every mutator fires a table event so
 * attached views repaint.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.CustomTableSorter;
import evralio.vsl.ui.components.table.IconHeaderTableModel;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * The Class PersonalTableModel.
 */
public class PersonalTableModel extends DefaultTableModel implements SortableTableModel, IconHeaderTableModel {
	/**
	 * Instantiates a new personal table model.
	 */
	public PersonalTableModel() {
		// The backing vector exists only from here on, so methods reached before this point must
		// allow for a null _dataVector.
		_dataVector = new Vector<ContactItem>();
	}


	/**
	 * The Class PersonalDirectoryComparator.
	 */
	private class PersonalDirectoryComparator implements Comparator<ContactItem> {
		
		/**
		 * Instantiates a new personal directory comparator.
		 * 
		 * @param index
		 *            the index
		 * @param descOrder
		 *            the desc order
		 */
		PersonalDirectoryComparator(int index, boolean descOrder) {
			// index is a view column position; compare maps it to a data column id before choosing
			// a field.
			_index = index;
			_descOrder = descOrder;
		}

		/** The _index. */
		private int _index = -1;
		
		/** The _desc order. */
		private boolean _descOrder = false;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		public int compare(ContactItem row1, ContactItem row2) {
			// The default index of -1 means no sort column, so every pair compares equal and
			// Collections.sort leaves the order as it was.
			if (_index < 0)
				return 0;
			// The parameters are typed ContactItem, so this test is false only when a row is null;
			// such pairs fall through to return 0.
			if (row1 instanceof ContactItem && row2 instanceof ContactItem) {
				ContactItem item1 = row1;
				ContactItem item2 = row2;
				int result = 0;
				// Maps the view index the same way the headers do, so the sort follows the column
				// the user sees. With a stored order of ["0","2","1"], view column 1 sorts by
				// first name (case 2).
				switch (getColumnIndex(_index)) {
					case 0 :
						// The contact source is compared as a number, so icons group by source
						// value.
						Integer int1 = new Integer(item1.getContactSource());
						Integer int2 = new Integer(item2.getContactSource());
						result = int1.compareTo(int2);
						break;
					case 1 :
						result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());
						break;
					case 2 :
						result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());
						break;
					case 3 :
						result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());
						break;
					case 4 :
						// Phone columns compare display text as strings, so ordering is lexical:
						// "9" sorts after "10".
						result = item1.getContactPhoneBusiness(0).getDisplayNumber().compareToIgnoreCase(
								item2.getContactPhoneBusiness(0).getDisplayNumber());
						break;
					case 5 :
						result = item1.getContactPhoneBusiness(1).getDisplayNumber().compareToIgnoreCase(
								item2.getContactPhoneBusiness(1).getDisplayNumber());
						break;
					case 6 :
						result = item1.getContactPhoneMobile().getDisplayNumber().compareToIgnoreCase(
								item2.getContactPhoneMobile().getDisplayNumber());
						break;
					case 7 :
						result = item1.getContactPhoneHome(0).getDisplayNumber().compareToIgnoreCase(
								item2.getContactPhoneHome(0).getDisplayNumber());
						break;
					case 8 :
						result = item1.getContactEmail().compareToIgnoreCase(item2.getContactEmail());
						break;
					case 9:
						result = item1.getXMPPID().compareToIgnoreCase(item2.getXMPPID());
						break;
					case 10:
						result = item1.getContactPhoneOfficeFax().getDisplayNumber().compareToIgnoreCase(
								item2.getContactPhoneOfficeFax().getDisplayNumber());						
						break;
				}
				// Descending order only flips the sign: a result of 3 becomes -3.
				if (_descOrder)
					return result * -1;
				return result;
			}
			return 0;
		}
	}

	/** The column headers. */
	private String[] columnHeaders = {"", Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_business1"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_business2"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_home1"),
			Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),
			Controller.getInstance().getDictionary().getPhrase("xmppid"),
			Controller.getInstance().getDictionary().getPhrase("office_fax")
			};
	
	/** The _data vector. */
	private Vector<ContactItem> _dataVector;

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		if (columnHeaders != null) {
			// The view column is mapped, so a reordered table gets the header of the data column
			// it shows.
			return columnHeaders[getColumnIndex(column)];
		}
		return "";
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		if (columnHeaders != null) {
			// Always 11, because the array is assigned at construction.
			return columnHeaders.length;
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 reports ImageIcon so the table draws the icon instead of text. This check uses
		// the view index, not the mapped one.
		if (columnIndex == 0) {
			return ImageIcon.class;
		}
		return String.class;
	}

	/**
	 * Gets the column index.
	 * 
	 * @param column
	 *            the column
	 * 
	 * @return the column index
	 */
	private int getColumnIndex(int column) {
		// Without a stored order, view and data columns match.
		int result = column;
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").size() > 0) {
			Vector<String> vct = Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal");
			// Any stored id at or past the column count clears the whole stored order and logs it.
			// The loop still walks the old vector, so each bad entry logs once. A non-numeric
			// entry makes parseInt throw NumberFormatException.
			for (int i = 0; i < vct.size(); i++) {
				if ((Integer.parseInt(vct.get(i))) >= getColumnCount()) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "getColumnIndex", "INVALID COLUMN ORDER");
					Application.getInstance().getClientSettings().setVector("ORDERTBLPersonal", new Vector<String>());
				}
			}
		}
		// Settings are read again because the check above may have just cleared them.
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").size() > 0) {
			// Columns past the stored list keep their own index. With ["3","1"], view column 0
			// maps to 3, column 1 maps to 1, and column 5 stays 5.
			if (column < Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").size()) {
				result = Integer.parseInt(Application.getInstance().getClientSettings().getVector("ORDERTBLPersonal").get(column));
			}
		}
		return result;
	}

	/**
	 * Adds the row.
	 * 
	 * @param item
	 *            the item
	 */
	public void addRow(ContactItem item) {
		_dataVector.add(item);
		// The item is appended first, so the count minus one is the index of the new row.
		fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
	}

	/**
	 * Gets the row.
	 * 
	 * @param index
	 *            the index
	 * 
	 * @return the row
	 */
	public ContactItem getRow(int index) {
		// An out-of-range index gives null instead of an exception.
		if (index < 0)
			return null;
		if (index < _dataVector.size())
			return _dataVector.get(index);
		return null;
	}

	/**
	 * Removes the row.
	 * 
	 * @param item
	 *            the item
	 */
	public void removeRow(ContactItem item) {
		// Vector.remove(Object) removes the first element equal to item. The position is not
		// tracked, so a full data change is fired.
		_dataVector.remove(item);
		fireTableDataChanged();
	}

	/**
	 * Clear.
	 */
	public void clear() {
		_dataVector.clear();
		fireTableDataChanged();
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	public int getRowCount() {
		// Returns 0 while _dataVector is still unassigned.
		if (_dataVector == null) {
			return 0;
		}
		return _dataVector.size();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column) {
		// Vector.get throws for a row out of range. The column is used as given and is not mapped
		// through getColumnIndex.
		ContactItem item = _dataVector.get(row);

		switch (column) {
		case 0:
			// A new converter is created on each call to turn the contact manager's source icon
			// into an ImageIcon.
			return Controller.getInstance().getContactManager().getContactIcon(item.getContactSource(), new J2SEImageConveter());
		case 1:
			return item.getContactSurname();
		case 2:
			return item.getContactFirstname();
		case 3:
			return item.getContactCompany();
		case 4:
			return item.getContactPhoneBusiness(0).getDisplayNumber();
		case 5:
			return item.getContactPhoneBusiness(1).getDisplayNumber();
		case 6:
			return item.getContactPhoneMobile().getDisplayNumber();
		case 7:
			return item.getContactPhoneHome(0).getDisplayNumber();
		case 8:
			return item.getContactEmail();
		case 9:
			return item.getXMPPID();
		case 10:
			return item.getContactPhoneOfficeFax().getDisplayNumber();
		}
		return "";
	}

	/**
	 * Contains.
	 * 
	 * @param ci
	 *            the ci
	 * 
	 * @return true, if successful
	 */
	public boolean contains(ContactItem ci) {
		for (int i = 0; i < _dataVector.size(); i++) {
			ContactItem item = _dataVector.get(i);
			// Two rows match only when both entry IDs are non-null and equal and the sources are
			// the same, so an item without an entry ID never matches.
			if (item.getEntryID() != null && ci.getEntryID() != null && item.getEntryID().equals(ci.getEntryID())
					&& item.getContactSource() == ci.getContactSource()) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.components.table.SortableTableModel#sortColumn(int, boolean)
	 */
	public void sortColumn(int index, boolean descOrder) {
		// Sorts the backing vector in place, so row indices change and a full refresh follows.
		Collections.sort(_dataVector, new PersonalDirectoryComparator(index, descOrder));
		this.fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see evralio.vsl.ui.components.table.IconHeaderTableModel#getIcon(int)
	 */
	public ImageIcon getIcon(int column) {
		// Header icons come from the skin entries in UIManager and exist only for data columns 4
		// to 8. Every other column gets null.
		switch (getColumnIndex(column)) {
			case 4:
				return (ImageIcon) UIManager.get("Skin.iconContactBusiness1");
			case 5:
				return (ImageIcon) UIManager.get("Skin.iconContactBusiness2");
			case 6:
				return (ImageIcon) UIManager.get("Skin.iconContactMobile");
			case 7:
				return (ImageIcon) UIManager.get("Skin.iconContactHome1");
			case 8:
				return (ImageIcon) UIManager.get("Skin.iconContactEmail");
		}
		return null;
	}

	/**
	 * Gets the _data vector.
	 * 
	 * @return the _data vector
	 */
	public Vector getDataVector() {
		// Returns the live backing vector, so callers that change it must fire table events
		// themselves.
		return _dataVector;
	}
	
	/**
	 * Reload personal contacts.
	 * 
	 * @param sorter
	 * 			the sorter
	 */
	public void reloadPersonalContacts(CustomTableSorter sorter) {		
		// Walking backwards keeps unvisited indices in place while rows are removed. Rows from
		// other sources stay.
		for (int i = _dataVector.size() - 1; i >= 0; i--) {
			if (_dataVector.get(i).getContactSource() == ContactItem.ContactSources.SOURCE_PERSONAL) {
				_dataVector.remove(i);
			}
		}
		// Fired before the query, so the view drops the old personal rows even if loading fails
		// later.
		fireTableDataChanged();
		// Selects the local user's rows whose contact_source is 2 or below.
		String SQL = "SELECT * FROM tblpersonaldirectory WHERE contact_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND contact_source<="
				+ 2;
		IResultSet oRS = null;
		try {
			oRS = Controller.getInstance().getDatabase().getRS(SQL);
			while (oRS.next()) {
				String dn = "SourceID=" + 1 + ",ObjectID='" + oRS.getString("contact_id") + "'";
				ContactItem ci = new ContactItem(dn, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller
						.getInstance().getUserManager());
				// Every loaded row is tagged SOURCE_PERSONAL whatever its stored contact_source,
				// so the next reload removes it again.
				ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
				ci.setEntryID(oRS.getString("contact_id"));
				// nullToEmpty turns null database values into strings for the display and
				// comparison code.
				ci.setContactTitle(TypeCasting.nullToEmpty(oRS.getString("contact_title")));
				ci.setContactFirstname(TypeCasting.nullToEmpty(oRS.getString("contact_firstname")));
				ci.setContactSurname(TypeCasting.nullToEmpty(oRS.getString("contact_surname")));
				ci.setContactCompany(TypeCasting.nullToEmpty(oRS.getString("contact_company")));
				ci.setContactAddress(0, TypeCasting.nullToEmpty(oRS.getString("contact_address_1")));
				ci.setContactAddress(1, TypeCasting.nullToEmpty(oRS.getString("contact_address_2")));
				ci.setContactAddress(2, TypeCasting.nullToEmpty(oRS.getString("contact_address_3")));
				ci.setContactState(TypeCasting.nullToEmpty(oRS.getString("contact_state")));
				ci.setContactCountry(TypeCasting.nullToEmpty(oRS.getString("contact_country")));
				ci.setContactPostCode(TypeCasting.nullToEmpty(oRS.getString("contact_postcode")));
				ci.setContactPhoneExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_extension"))));
				ci.setContactEmail(TypeCasting.nullToEmpty(oRS.getString("contact_email")));
				ci.setContactPhoneAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_assistant"))));
				ci.setContactPhoneBusiness(0, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_1"))));
				ci.setContactPhoneBusiness(1, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_2"))));
				ci.setContactPhoneCompany(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_company"))));
				ci.setContactPhoneHome(0, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_1"))));
				ci.setContactPhoneHome(1, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_2"))));
				ci.setContactPhoneHomeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_fax"))));
				ci.setContactPhoneMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_mobile"))));
				ci.setContactPhonePager(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_pager"))));
				ci.setContactPhoneOfficeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_office_fax"))));
				ci.setXMPPID(TypeCasting.nullToEmpty(oRS.getString("contact_xmppid")));
				ci.setCity(TypeCasting.nullToEmpty(oRS.getString("contact_city")));
				// addRow fires one insert event per loaded row.
				addRow(ci);
			}
			// Re-sorts once, after all rows are in, using the saved sort column and direction.
			sorter.sortColumn(Application.getInstance().getClientSettings().getInt("SortPersonal"), Application.getInstance().getClientSettings()
					.getBoolean("DescPersonal"));
		}
		catch (Exception e) {
			// Any failure, in the query, a row or the sort, is only logged. Rows added before it
			// stay in the table.
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "reloadPersonalContacts", e.toString());
		}
	}
}
