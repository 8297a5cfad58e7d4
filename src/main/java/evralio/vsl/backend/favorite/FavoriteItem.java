package evralio.vsl.backend.favorite;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * One favourite (a row of tblfavoriteitems): a reference to a contact by source and object id,
 * its place in the group and the number to call (a ContactItem.ContactPhoneIndexes value; 11
 * means instant message).
 */
public class FavoriteItem {

	private final FavoriteGroup parentGroup;
	private int favID;
	private int groupIndex;
	private int prefredPhoneIndex;
	private int sourceID = -1;
	private String objID = "";
	private ContactItem ci;

	public FavoriteItem(FavoriteGroup parentGroup) {
		this.parentGroup = parentGroup;
	}

	public FavoriteGroup getParentGroup() {
		return parentGroup;
	}

	public int getFavID() {
		return favID;
	}

	public void setFavID(int favID) {
		this.favID = favID;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getPrefredPhoneIndex() {
		return prefredPhoneIndex;
	}

	public void setPrefredPhoneIndex(int prefredPhoneIndex) {
		this.prefredPhoneIndex = prefredPhoneIndex;
	}

	public int getSourceID() {
		return sourceID;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public ContactItem getCi() {
		return ci;
	}

	public void setCi(ContactItem ci) {
		this.ci = ci;
	}
}
