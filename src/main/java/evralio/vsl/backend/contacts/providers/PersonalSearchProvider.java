/*
 * Reads the local user's personal contacts from tblpersonaldirectory and turns each row into a
 * ContactItem. The constructor fills the column tables inherited from DatabaseSearchProvider, and
 * the overridden methods supply the query parts: base query, bound values, id column and sort
 * order. loadAll and getByExternalId run their own queries but share loadContact for the row
 * mapping. Both keep only rows with contact_source up to 2.
 */
package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.users.IUserManager;

import java.util.Vector;

/**
 * The local user's personal directory (tblpersonaldirectory, contact source 1, scope bit 2). Like
 * the personal directory view, it shows the rows of sources up to 2, so rows copied from Outlook
 * (source 3) are left to the Outlook directory.
 */
public class PersonalSearchProvider extends DatabaseSearchProvider {

	/**
	 * Keys are the field numbers of SearchProvider's condition table. Field 5 spans six address
	 * columns and field 20 spans both fax columns, so one condition can cover several columns.
	 */
	public PersonalSearchProvider(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager) {
		super(logger, conn, userManager, contactManager);
		fieldColumns.put(1, new String[] {"contact_title"});
		fieldColumns.put(2, new String[] {"contact_firstname"});
		fieldColumns.put(3, new String[] {"contact_surname"});
		fieldColumns.put(4, new String[] {"contact_company"});
		fieldColumns.put(5, new String[] {"contact_address_1", "contact_address_2", "contact_address_3", "contact_postcode", "contact_state", "contact_country"});
		fieldColumns.put(9, new String[] {"contact_phone_extension"});
		fieldColumns.put(10, new String[] {"contact_email"});
		fieldColumns.put(12, new String[] {"contact_phone_business_1"});
		fieldColumns.put(13, new String[] {"contact_phone_business_2"});
		fieldColumns.put(14, new String[] {"contact_phone_company"});
		fieldColumns.put(15, new String[] {"contact_phone_home_1"});
		fieldColumns.put(16, new String[] {"contact_phone_home_2"});
		fieldColumns.put(18, new String[] {"contact_phone_mobile"});
		fieldColumns.put(20, new String[] {"contact_phone_office_fax", "contact_phone_home_fax"});
		fieldColumns.put(24, new String[] {"contact_xmppid"});
		fieldColumns.put(25, new String[] {"contact_city"});
		// Title and the address columns are left out here, so they are matched only through
		// fieldColumns.
		textColumns = new String[] {"contact_firstname", "contact_surname", "contact_company", "contact_email", "contact_city", "contact_xmppid"};
		// This list also has the assistant and pager columns, which no field number maps to.
		numberColumns = new String[] {"contact_phone_extension", "contact_phone_business_1", "contact_phone_business_2", "contact_phone_company",
				"contact_phone_home_1", "contact_phone_home_2", "contact_phone_mobile", "contact_phone_assistant", "contact_phone_pager",
				"contact_phone_office_fax", "contact_phone_home_fax"};
	}

	/**
	 * Every personal contact of this user, as the personal directory view shows them.
	 */
	public Vector<ContactItem> loadAll(long userID) {
		Vector<ContactItem> result = new Vector<ContactItem>();
		try {
			// Same filter as getBaseQuery, but the user id comes from the caller instead of the
			// local user. It is bound as an int, as in getBaseValues.
			IResultSet rs = conn.getDBConnection().getRS("SELECT * FROM tblpersonaldirectory WHERE contact_user_id=? AND contact_source<=2 ORDER BY " + getOrderBy(), (int) userID);
			while (rs.next())
				result.add(loadContact(rs));
		} catch (Exception ex) {
			// On any failure the contacts read so far are still returned, so a partial list can
			// look like a complete one.
			log(ex);
		}
		return result;
	}

	/**
	 * The local user's personal contact with this external id, or null.
	 */
	public ContactItem getByExternalId(String externalID) {
		try {
			// The first placeholder of the base query takes the local user's id and the appended
			// one takes the external id, so the values must stay in that order. Only the first
			// matching row is returned.
			IResultSet rs = conn.getDBConnection().getRS(getBaseQuery() + " AND contact_external_id=?", (int) userManager.getLocalUser().getUserID(), externalID);
			if (rs.next())
				return loadContact(rs);
		} catch (Exception ex) {
			log(ex);
		}
		return null;
	}

	protected int getScopeBit() {
		// The personal directory's bit in the scope mask.
		return 2;
	}

	protected String getBaseQuery() {
		return "SELECT * FROM tblpersonaldirectory WHERE contact_user_id=? AND contact_source<=2";
	}

	protected Object[] getBaseValues() {
		return new Object[] {(int) userManager.getLocalUser().getUserID()};
	}

	protected String getIdColumn() {
		return "contact_id";
	}

	protected String getOrderBy() {
		// lower() makes the name order ignore case. contact_id gives a fixed order among contacts
		// with the same name.
		return "lower(contact_surname), lower(contact_firstname), contact_id";
	}

	/**
	 * The same mapping as the personal directory view.
	 */
	protected ContactItem loadContact(IResultSet rs) throws Exception {
		// For example, contact_id 42 gives SourceID=1,ObjectID='42'.
		String dn = "SourceID=1,ObjectID='" + rs.getString("contact_id") + "'";
		ContactItem ci = new ContactItem(dn, logger, conn, userManager);
		ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
		ci.setEntryID(rs.getString("contact_id"));
		ci.setContactTitle(text(rs, "contact_title"));
		ci.setContactFirstname(text(rs, "contact_firstname"));
		ci.setContactSurname(text(rs, "contact_surname"));
		ci.setContactCompany(text(rs, "contact_company"));
		ci.setContactAddress(0, text(rs, "contact_address_1"));
		ci.setContactAddress(1, text(rs, "contact_address_2"));
		ci.setContactAddress(2, text(rs, "contact_address_3"));
		ci.setContactState(text(rs, "contact_state"));
		ci.setContactCountry(text(rs, "contact_country"));
		ci.setContactPostCode(text(rs, "contact_postcode"));
		ci.setContactPhoneExtension(new PhoneNumber(text(rs, "contact_phone_extension")));
		ci.setContactEmail(text(rs, "contact_email"));
		ci.setContactPhoneAssistant(new PhoneNumber(text(rs, "contact_phone_assistant")));
		ci.setContactPhoneBusiness(0, new PhoneNumber(text(rs, "contact_phone_business_1")));
		ci.setContactPhoneBusiness(1, new PhoneNumber(text(rs, "contact_phone_business_2")));
		ci.setContactPhoneCompany(new PhoneNumber(text(rs, "contact_phone_company")));
		ci.setContactPhoneHome(0, new PhoneNumber(text(rs, "contact_phone_home_1")));
		ci.setContactPhoneHome(1, new PhoneNumber(text(rs, "contact_phone_home_2")));
		ci.setContactPhoneHomeFax(new PhoneNumber(text(rs, "contact_phone_home_fax")));
		ci.setContactPhoneMobile(new PhoneNumber(text(rs, "contact_phone_mobile")));
		ci.setContactPhonePager(new PhoneNumber(text(rs, "contact_phone_pager")));
		ci.setContactPhoneOfficeFax(new PhoneNumber(text(rs, "contact_phone_office_fax")));
		ci.setXMPPID(text(rs, "contact_xmppid"));
		ci.setCity(text(rs, "contact_city"));
		// This is the value getByExternalId matches on.
		ci.set_externalID(text(rs, "contact_external_id"));
		// Every field is set above from a SELECT * row, so the item needs no further loading.
		ci.setFullyLoaded(true);
		return ci;
	}
}
