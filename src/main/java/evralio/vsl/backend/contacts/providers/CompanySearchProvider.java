/*
 * Fits the company directory table to the generic database search: the constructor tells the base
 * class which columns each condition field and each plain text or number search looks in, the
 * query and id hooks name the table, and loadContact turns one row into a contact. All rows are
 * visible, since the base query adds no filter and needs no values.
 */
package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.users.IUserManager;

/**
 * The company directory (tblcustomers, contact source 2, scope bit 4), shared by every user.
 */
public class CompanySearchProvider extends DatabaseSearchProvider {

	/**
	 * Each condition field maps to one column; a field with no entry here, such as 9, 14 or 16,
	 * makes a condition search return a cursor that finds nothing. Fields 12, 13, 15, 18 and 20
	 * count as number fields, so a value with digits is compared on digits only.
	 */
	public CompanySearchProvider(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager) {
		super(logger, conn, userManager, contactManager);
		fieldColumns.put(1, new String[] {"customer_title"});
		fieldColumns.put(2, new String[] {"customer_firstname"});
		fieldColumns.put(3, new String[] {"customer_surname"});
		fieldColumns.put(4, new String[] {"customer_company"});
		fieldColumns.put(5, new String[] {"customer_street_address"});
		fieldColumns.put(10, new String[] {"customer_email"});
		fieldColumns.put(12, new String[] {"customer_business"});
		fieldColumns.put(13, new String[] {"customer_business2"});
		fieldColumns.put(15, new String[] {"customer_home"});
		fieldColumns.put(18, new String[] {"customer_mobile"});
		fieldColumns.put(20, new String[] {"customer_fax"});
		fieldColumns.put(24, new String[] {"customer_xmppid"});
		fieldColumns.put(25, new String[] {"customer_city"});
		// A plain text search looks in textColumns and numberColumns together, and a number-only
		// search looks in numberColumns alone. Title and street address are reached only through
		// condition fields 1 and 5.
		textColumns = new String[] {"customer_firstname", "customer_surname", "customer_company", "customer_email", "customer_city", "customer_xmppid"};
		numberColumns = new String[] {"customer_business", "customer_business2", "customer_mobile", "customer_home", "customer_fax"};
	}

	protected int getScopeBit() {
		return 4;
	}

	protected String getBaseQuery() {
		// "1=1" lets the base class append each condition as " AND ..." without checking whether
		// one came before.
		return "SELECT * FROM tblcustomers WHERE 1=1";
	}

	protected Object[] getBaseValues() {
		return new Object[0];
	}

	protected String getIdColumn() {
		return "customer_id";
	}

	protected String getOrderBy() {
		// customer_id comes last so rows with equal names still have a fixed order, which keeps
		// the LIMIT choosing the same rows.
		return "lower(customer_surname), lower(customer_firstname), customer_id";
	}

	/**
	 * The same mapping as the company directory view.
	 */
	protected ContactItem loadContact(IResultSet rs) throws Exception {
		long id = rs.getLong("customer_id");
		// For id 42 the key is SourceID=2,ObjectID='42'.
		ContactItem item = new ContactItem("SourceID=2,ObjectID='" + id + "'", logger, conn, userManager);
		item.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
		item.setEntryID(Long.toString(id));
		item.setContactTitle(text(rs, "customer_title"));
		item.setContactSurname(text(rs, "customer_surname"));
		item.setContactFirstname(text(rs, "customer_firstname"));
		item.setContactCompany(text(rs, "customer_company"));
		// text() turns NULL into "", so every PhoneNumber is built from a string, never from null.
		item.setContactPhoneBusiness(0, new PhoneNumber(text(rs, "customer_business")));
		item.setContactPhoneBusiness(1, new PhoneNumber(text(rs, "customer_business2")));
		item.setContactPhoneMobile(new PhoneNumber(text(rs, "customer_mobile")));
		item.setContactPhoneHome(0, new PhoneNumber(text(rs, "customer_home")));
		item.setContactPhoneOfficeFax(new PhoneNumber(text(rs, "customer_fax")));
		item.setXMPPID(text(rs, "customer_xmppid"));
		item.setContactEmail(text(rs, "customer_email"));
		item.setCity(text(rs, "customer_city"));
		item.setContactAddress(0, text(rs, "customer_street_address"));
		item.set_externalID(text(rs, "customer_external_id"));
		// The contact is marked fully loaded because every column this directory holds was read
		// from the row.
		item.setFullyLoaded(true);
		return item;
	}
}
