/*
 * Table model that shows external directory contacts as twelve fixed, read-only columns, backed by
 * its own vector of ContactItem objects. load queries tblcustomers through getExternalIterator,
 * builds one item per row, sorts on column 0 and fires a refresh. addRow, addContact and
 * updateContact change the vector afterwards. A saved column order in the client setting
 * ORDERTBLExternal maps view columns to data indexes for header names, icons and sorting, while
 * getValueAt and searchColumn take data indexes directly.
 */
package evralio.vsl.ui.myportal.directories.companydirectory;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.IconHeaderTableModel;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Rows live in _dataVector rather than the superclass's own row storage, so the row-count, value
 * and data-vector methods are overridden to read it.
 */
public class CompanyContactModel extends DefaultTableModel implements SortableTableModel, IconHeaderTableModel {

	private class CompanyDirectoryComparator implements Comparator<ContactItem> {

		/**
		 * Holds the index as passed to sortColumn; it is remapped through getColumnIndex on every
		 * compare.
		 */
		private int _index = -1;
		private boolean _descOrder = false;

		CompanyDirectoryComparator(int index, boolean descOrder) {
			_index = index;
			_descOrder = descOrder;
		}

		/**
		 * With ORDERTBLExternal holding "2","0","1", an _index of 0 maps to 2, so rows are
		 * compared by company, while an _index of 5 lies beyond the saved entries, stays 5 and
		 * compares mobile numbers.
		 */
		public int compare(ContactItem row1, ContactItem row2) {
			ContactItem item1 = row1;
			ContactItem item2 = row2;
			// Result stays 0 for an index that maps outside 0 to 11, and since Collections.sort is
			// stable such a sort leaves the row order unchanged.
			int result = 0;
			// Determine which column we're sorting on and do a comparison
			// between the two rows.
			switch (getColumnIndex(_index)) {
			case 0:
				result = item1.getContactSurname().compareToIgnoreCase(
						item2.getContactSurname());
				break;
			case 1:
				result = item1.getContactFirstname().compareToIgnoreCase(
						item2.getContactFirstname());
				break;
			case 2:
				result = item1.getContactCompany().compareToIgnoreCase(
						item2.getContactCompany());
				break;
			// Phone columns compare the display numbers as text, so a number starting with 10
			// sorts before one starting with 9.
			case 3:
				result = item1.getContactPhoneBusiness(0).getDisplayNumber()
						.compareToIgnoreCase(
								item2.getContactPhoneBusiness(0)
										.getDisplayNumber());
				break;
			case 4:
				result = item1.getContactPhoneBusiness(1).getDisplayNumber()
						.compareToIgnoreCase(
								item2.getContactPhoneBusiness(1)
										.getDisplayNumber());
				break;
			case 5:
				result = item1.getContactPhoneMobile().getDisplayNumber()
						.compareToIgnoreCase(
								item2.getContactPhoneMobile().getDisplayNumber());
				break;
			case 6:
				result = item1.getContactPhoneHome(0).getDisplayNumber()
						.compareToIgnoreCase(
								item2.getContactPhoneHome(0).getDisplayNumber());
				break;
			case 7:
				result = item1.getContactPhoneOfficeFax().getDisplayNumber()
						.compareToIgnoreCase(
								item2.getContactPhoneOfficeFax()
										.getDisplayNumber());
				break;
			case 8:
				result = item1.getXMPPID()
						.compareToIgnoreCase(item2.getXMPPID());
				break;
			case 9:
				result = item1.getContactEmail().compareToIgnoreCase(
						item2.getContactEmail());
				break;
			case 10:
				result = item1.getCity().compareToIgnoreCase(item2.getCity());
				break;
			case 11:
				result = item1.getContactAddress(0).compareToIgnoreCase(
						item2.getContactAddress(0));
				break;

			}
			// For descending order, just multiply the result by -1.
			if (_descOrder)
				return result * (-1);

			return result;
		}
	}

	private Vector<ContactItem> _dataVector;
	/**
	 * The position of each phrase here defines data indexes 0 to 11, which getValueAt,
	 * searchColumn and the comparator share; the phrases are looked up once, when the model is
	 * built.
	 */
	private String[] columnHeaders = {
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_business1"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_business2"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_mobile"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_home1"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_fax"),
			Controller.getInstance().getDictionary().getPhrase("xmppid"),
			Controller.getInstance().getDictionary()
					.getPhrase("setup_notification_type_email"),
			Controller.getInstance().getDictionary().getPhrase("city"),
			Controller.getInstance().getDictionary()
					.getPhrase("postal_address"), }; // postal
														// address

	public CompanyContactModel() {
		// super() runs before the field initializers, so getRowCount and getColumnCount can be
		// reached while _dataVector and columnHeaders are still null; their null checks cover
		// that.
		super();
		_dataVector = new Vector<ContactItem>();
		// Passing the headers to the superclass fires a structure change, so an attached table
		// rebuilds its columns.
		this.setColumnIdentifiers(columnHeaders);
	}

	/**
	 * The view column is mapped through the saved order first; a mapped index of 12 or more yields
	 * an empty name.
	 */
	public String getColumnName(int column) {
		if (columnHeaders != null
				&& getColumnIndex(column) < columnHeaders.length) {
			return columnHeaders[getColumnIndex(column)];
		}
		return "";
	}

	/**
	 * Twelve once construction has finished, since columnHeaders is never reassigned.
	 */
	public int getColumnCount() {
		if (columnHeaders != null) {
			return columnHeaders.length;
		}
		return 0;
	}

	/**
	 * Entries in ORDERTBLExternal are numeric strings listed by view position, and each one read
	 * must parse as an int or parseInt throws; an empty setting leaves every index unchanged.
	 */
	private int getColumnIndex(int column) {
		int result = column;
		if (Application.getInstance().getClientSettings()
				.getVector("ORDERTBLExternal").size() > 0) {
			// columns beyond the saved order keep their own index
			if (column < Application.getInstance().getClientSettings()
					.getVector("ORDERTBLExternal").size()) {
				// For entries "3","0", column 0 gives 3 (first business phone) and column 1 gives
				// 0 (surname).
				result = Integer.parseInt(Application.getInstance()
						.getClientSettings().getVector("ORDERTBLExternal")
						.get(column));
			} else {
				result = column;
			}
		}
		return result;
	}

	/**
	 * Rebuilds the whole directory from tblcustomers. Any exception is printed and the load stops
	 * there, which can leave a partly filled vector; a change event is still fired. If getExternalIterator
	 * returns null, rs.next() throws inside the try, so the vector stays cleared.
	 */
	public void load() {
		// Clearing first means rows from an earlier load never survive, even when the query fails.
		_dataVector.clear();
		Controller.getInstance().getLogger()
				.LogStandard(getClass(), "load",
						"before load company directory");
		IResultSet rs = getExternalIterator();

		try {
			while (rs.next()) {
				long id = rs.getLong("customer_id");
				String surName = rs.getString("customer_surname");
				// Null database values become empty strings so the comparator and searchColumn can
				// call compareToIgnoreCase and toLowerCase on every loaded field.
				if (surName == null)
					surName = "";
				String firstName = rs.getString("customer_firstname");
				if (firstName == null)
					firstName = "";
				String company = rs.getString("customer_company");
				if (company == null)
					company = "";
				String customer_business = rs.getString("customer_business");
				if (customer_business == null)
					customer_business = "";
				String customer_business2 = rs.getString("customer_business2");
				if (customer_business2 == null)
					customer_business2 = "";
				String customer_mobile = rs.getString("customer_mobile");
				if (customer_mobile == null)
					customer_mobile = "";
				String customer_home = rs.getString("customer_home");
				if (customer_home == null)
					customer_home = "";
				String customer_xmppid = rs.getString("customer_xmppid");
				if (customer_xmppid == null)
					customer_xmppid = "";
				String customer_title = rs.getString("customer_title");
				if (customer_title == null)
					customer_title = "";
				String customer_fax = rs.getString("customer_fax");
				if (customer_fax == null)
					customer_fax = "";
				String customer_email = rs.getString("customer_email");
				if (customer_email == null)
					customer_email = "";
				String customer_city = rs.getString("customer_city");
				if (customer_city == null)
					customer_city = "";
				String customer_adress = rs.getString("customer_street_address");
				if (customer_adress == null)
					customer_adress = "";

				// Source 2 here must match the SOURCE_EXTERNAL set below, since contains and
				// updateContact identify a contact by source plus entry ID.
				String dn = "SourceID=2,ObjectID='" + id + "'";
				ContactItem item = new ContactItem(dn, Controller.getInstance()
						.getLogger(), Controller.getInstance().getConnection(),
						Controller.getInstance().getUserManager());
				item.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
				item.setEntryID(Long.toString(id));
				item.setContactTitle(customer_title);
				item.setContactSurname(surName);
				item.setContactFirstname(firstName);
				item.setContactCompany(company);
				// Phone fields are wrapped in PhoneNumber, and the table later shows their
				// getDisplayNumber rather than the raw database text.
				item.setContactPhoneBusiness(0, new PhoneNumber(customer_business));
				item.setContactPhoneBusiness(1, new PhoneNumber(customer_business2));
				item.setContactPhoneMobile(new PhoneNumber(customer_mobile));
				item.setContactPhoneHome(0, new PhoneNumber(customer_home));
				item.setContactPhoneOfficeFax(new PhoneNumber(customer_fax));
				item.setXMPPID(customer_xmppid);
				item.setContactEmail(customer_email);
				item.setCity(customer_city);
				item.setContactAddress(0, customer_adress);
				_dataVector.add(item);
			}
				 // Sorts on view column 0, which the saved order may map to a field other than
				 // surname, and fires its own change event before the one below.
				 sortColumn(0, false);
			this.fireTableDataChanged();// force table update
			Controller.getInstance().getLogger()
					.LogStandard(getClass(), "load",
							"after load company directory");
		} catch (Exception ex) {
			// Rows added before the failure stay in the vector unsorted, and the table is still
			// told to refresh.
			ex.printStackTrace();
			this.fireTableDataChanged();
		}
	}

	/**
	 * Returns the live vector itself, so a caller that changes it must fire the table events on
	 * its own.
	 */
	@SuppressWarnings("unchecked")
	public Vector getDataVector() {
		return _dataVector;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public void addRow(ContactItem item) {
		_dataVector.add(item);
		// Appends without sorting, unlike addContact; the count is read after the add, so size
		// minus one is the new row.
		this.fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
	}
	

	/**
	 * Gets a contact item based on its row location within the table model.
	 * 
	 * @param index
	 * @return null if not found
	 */
	public ContactItem getRow(int index) {
		// Out-of-range indexes, negative or too large, give null instead of throwing.
		if (index < 0)
			return null;

		if (index < _dataVector.size())
			return _dataVector.get(index);
		else
			return null;
	}

	/**
	 * Clear table out and refresh display.
	 */
	public void clear() {
		_dataVector.clear();
		this.fireTableDataChanged();
	}

	public int getRowCount() {
		if (_dataVector == null)
			return 0;
		else
			return _dataVector.size();
	}

	/**
	 * The column is already a data index: CustomTable sets each column's model index from the
	 * saved order, so getColumnIndex is not applied again here.
	 */
	public Object getValueAt(int row, int column) {

		// Row must lie within 0 to size minus one, since Vector.get throws otherwise; a column
		// outside 0 to 11 returns the empty string.
		Object result = "";
		ContactItem item = _dataVector.get(row);
		switch (column) {
		case 0:
			result = item.getContactSurname();
			break;
		case 1:
			result = item.getContactFirstname();
			break;

		case 2:
			result = item.getContactCompany();
			break;
		case 3:
			result = item.getContactPhoneBusiness(0).getDisplayNumber();
			break;
		case 4:
			result = item.getContactPhoneBusiness(1).getDisplayNumber();
			break;
		case 5:
			result = item.getContactPhoneMobile().getDisplayNumber();
			break;
		case 6:
			result = item.getContactPhoneHome(0).getDisplayNumber();
			break;
		case 7:
			result = item.getContactPhoneOfficeFax().getDisplayNumber();
			break;
		case 8:
			result = item.getXMPPID();
			break;
		case 9:
			result = item.getContactEmail();
			break;
		case 10:
			result = item.getCity();
			break;
		case 11:
			result = item.getContactAddress(0);
			break;
		}

		return result;
	}

	/**
	 * Edits are ignored, and with isCellEditable returning false the table stays read-only.
	 */
	public void setValueAt(Object aValue, int row, int column) {
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Sort table in ascending or descending order based on column header chosen
	 * by user.
	 * 
	 * @param index
	 *            - Column index of the data column to sort on.
	 * @param descOrder
	 *            - True if sort should occur in descending order, false
	 *            otherwise.
	 */
	public void sortColumn(int index, boolean descOrder) {
		// Sorting reorders the vector in place, so after this call a row number may return a
		// different item than before.
		Collections.sort(_dataVector, new CompanyDirectoryComparator(index,
				descOrder));
		this.fireTableDataChanged();
	}

	public ImageIcon getIcon(int column) {

		// Only data columns 3 to 6, the business, mobile and home phones, have header icons, read
		// from the UIManager skin keys; other columns return null.
		switch (getColumnIndex(column)) {
		case 3:
			return (ImageIcon) UIManager.get("Skin.iconContactBusiness1");

		case 4:
			return (ImageIcon) UIManager.get("Skin.iconContactBusiness2");

		case 5:
			return (ImageIcon) UIManager.get("Skin.iconContactMobile");

		case 6:
			return (ImageIcon) UIManager.get("Skin.iconContactHome1");
		}

		return null;
	}

	/**
	 * Linear scan returning the first row whose field starts with searchString, ignoring case, or
	 * -1 when none does or the column is outside 0 to 11. The column is a data index and is not
	 * remapped. An empty searchString matches row 0 whenever the vector is non-empty; searching
	 * "sm" in column 0 returns the first row whose surname starts with Sm in the current order.
	 */
	public int searchColumn(String searchString, int column) {
		int result = -1;
		for (int i = 0; i < _dataVector.size(); i++) {
			ContactItem item = _dataVector.get(i);
			switch (column) {
			case 0:
				if (item.getContactSurname().toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 1:
				if (item.getContactFirstname().toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 2:
				if (item.getContactCompany().toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 3:
				if (item.getContactPhoneBusiness(0).getDisplayNumber()
						.toLowerCase().startsWith(searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 4:
				if (item.getContactPhoneBusiness(1).getDisplayNumber()
						.toLowerCase().startsWith(searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 5:
				if (item.getContactPhoneMobile().getDisplayNumber()
						.toLowerCase().startsWith(searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 6:
				if (item.getContactPhoneHome(0).getDisplayNumber()
						.toLowerCase().startsWith(searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 7:
				if (item.getContactPhoneOfficeFax().getDisplayNumber()
						.toLowerCase().startsWith(searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 8:
				if (item.getXMPPID().toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 9:
				if (item.getContactEmail().toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 10:
				if (item.getCity().toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			case 11:
				if (item.getContactAddress(0).toLowerCase().startsWith(
						searchString.toLowerCase())) {
					result = i;
					return result;
				}
				break;
			}
		}
		return result;
	}

	public IResultSet getExternalIterator() {
		IResultSet oRS = null;
		String SQL = "SELECT * FROM tblcustomers";
		try {
			// Any exception from getRS is printed and turned into a null return, so callers must
			// handle null.
			oRS = Controller.getInstance().getDatabase().getRS(SQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (oRS != null) {
			return oRS;
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 for an empty table and also when the query fails or yields no row, so those cases
	 * can't be told apart.
	 */
	public int getExternalCount() {
		int size = 0;
		String SQL = "SELECT Count(*) AS CNT FROM tblcustomers";
		try {
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);
			if (oRS.next()) {
				size = oRS.getInt("CNT");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return size;
	}

	public boolean contains(ContactItem ci) {
		ContactItem item;
		for (Iterator i = _dataVector.iterator(); i.hasNext();) {
			item = (ContactItem) i.next();
			// Two items match when getContactSource is the same by == and the entry IDs are equal;
			// names and numbers are ignored.
			if (item.getContactSource() == ci.getContactSource()
					&& item.getEntryID().equals(ci.getEntryID())) {
				return true;
			}
		}
		return false;
	}
	
	 /**
	  * Replaces the first matching item in place, then resorts on view column 0; a contact not
	  * already present is left out entirely.
	  */
	 public void updateContact(ContactItem ci) {
			for(int i = 0; i< _dataVector.size(); i ++)
			{
				ContactItem item = _dataVector.get(i);
				if (item.getContactSource() == ci.getContactSource() &&  item.getEntryID().equals(ci.getEntryID())) {
					_dataVector.set(i, ci);
					
					sortColumn( 0, false);
					
					this.fireTableDataChanged();
					return;
				}
			}
		}

	 /**
	  * Appends then resorts, so the new item's row number depends on the sort rather than
	  * insertion order; an item with the same source and entry ID as an existing one is still
	  * added.
	  */
	 public void addContact(ContactItem ci) {
		_dataVector.add(ci);
		sortColumn( 0, false);
		this.fireTableDataChanged();
	}
	
}
