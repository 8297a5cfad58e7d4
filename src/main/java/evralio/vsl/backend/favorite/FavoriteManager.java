/*
 * Keeps the user's favorite groups and their items in memory, mirrored to the tblfavoritegroups
 * and tblfavoriteitems tables, and reports every change to registered IFavoriteListener objects.
 * load must run first: it creates and registers three inner callbacks with the user, call and XMPP
 * managers and fills the group list from the database. The callbacks turn presence, device, call
 * and subscription events into item status, name, add and remove notifications by matching items
 * on source id and object id. Public edit methods write to the database first and then update
 * memory and notify. dispose undoes the registration.
 */
package evralio.vsl.backend.favorite;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.backend.xmpp.XMPPSubscription;

import java.util.Vector;

public class FavoriteManager
{
	/**
	 * Top-level groups held in memory. load fills it in the database order (case-insensitive by
	 * name) and addGroup appends to the end. getGroups hands out this same vector.
	 */
	private Vector<FavoriteGroup>	groups			= new Vector<FavoriteGroup>();
	/**
	 * Registered listeners. Every access to it is inside a synchronized block on the vector
	 * itself.
	 */
	private Vector<IFavoriteListener> listeners	= new Vector<IFavoriteListener>();

	/**
	 * The three callback objects are created lazily by load and set back to null by dispose, so a
	 * later load builds fresh ones.
	 */
	private UserCallBack uc;
	private CallCallBack ccb;
	private XMPPCallBack xmppcb;
	/**
	 * Mirrors the favorite sorting value from the user settings. load, OnEventUserReloaded and
	 * setSortingMethod keep it current.
	 */
	private int currentSorting = 0;
	/**
	 * Turns user-manager events into favorite notifications for every item that points at the
	 * affected internal user.
	 */
	private class UserCallBack extends UserEventAdapter
	{
        @Override
        public void OnEventUserDeviceStateChanged(UserItem user,
                int oldStatus, int newStatus) {
            Controller.getInstance().getLogger().LogDebug(getClass(), "OnEvent_CallControl_DeviceStateChange", "user:" + user + (user != null ? "," + user.getUserStatusDevice() : ""));
            // Device-state events may carry a null user, so the lookup and notification are
            // skipped in that case. The two log lines guard their user access the same way.
            if(user != null)
            {
                Vector<FavoriteItem> items = findItemsByUser(user);
                for(FavoriteItem item:items)
                {
                    fireFavoriteItemStatusChanged(item);
                }
            }
            Controller.getInstance().getLogger().LogDebug(getClass(), "OnEvent_CallControl_DeviceStateChange", "finished user:" + user + (user != null ? "," + user.getUserStatusDevice() : ""));
        }
        
        @Override
        public void OnEventUserPresenceChanged(UserItem user, int oldStatus,
                int newStatus) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID()+","+user.getUserFullname()+","+user.getUserPresence());
            Vector<FavoriteItem> items = findItemsByUser(user);
            for(FavoriteItem item:items)
            {
                fireFavoriteItemStatusChanged(item);
            }
        }
        
        @Override
        public void onEventUserAdded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID()+","+user.getUserFullname());
            // Unlike the other handlers, this reads the new user's favorite rows from the
            // database, because none of them were in memory. loadItemsByUser attaches them to
            // their groups before each add event is fired.
            Vector<FavoriteItem> items = loadItemsByUser(user);
            for(FavoriteItem item:items)
            {
                fireFavoriteItemAdded(item);
            }
        }
        
        @Override
        public void onEventUserRemoved(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID()+","+user.getUserFullname());
            FavoriteItem child;
            // Scans every group for internal-source items whose object id is the removed user's
            // decimal id.
            for(FavoriteGroup gp:groups)
            {
                // Walks backwards so that removing child i does not shift the children not yet
                // visited.
                for(int i=gp.getChildren().size()-1;i>=0;i--)
                {
                    child = gp.getChildren().get(i);
                    if(child.getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL && child.getObjID().equals(Long.toString(user.getUserID())))
                    {
                        gp.getChildren().remove(i);
                        fireFavoriteItemRemoved(child);
                    }
                }
            }
        }
        @Override
        public void onEventUserStatTextChanged(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID()+","+user.getOfficeStatusText());
            Vector<FavoriteItem> items = findItemsByUser(user);
            for(FavoriteItem item:items)
            {
                fireFavoriteItemStatusChanged(item);
            }
        }
       
        @Override
        public void OnEventUserReloaded(UserItem user) {
            // Only a reload of the local user can change the favorite sorting. An event is fired
            // only when the stored value differs from currentSorting, so repeating the same
            // setting stays silent.
            if(user != null && Controller.getInstance().getUserManager() != null && user.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
            {
                if(Controller.getInstance().getUserManager().getUserSettings() != null)
                {
                    if(currentSorting != Controller.getInstance().getUserManager().getUserSettings().getFavSorting())
                    {
                        currentSorting = Controller.getInstance().getUserManager().getUserSettings().getFavSorting();
                        fireFavoriteSortingChanged(Controller.getInstance().getUserManager().getUserSettings().getFavSorting());
                    }
                }
            }
            Vector<FavoriteItem> vct = findItemsByUser(user);
            for(FavoriteItem item:vct)
            {
                // Re-resolves the contact for each matching item so the renamed data is picked up,
                // then tells listeners the name changed.
                item.setCi(Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(user.getUserID())));
                fireFavoriteItemNameChanged(item);
            }
        }
        
        @Override
        public void onUserImageLoaded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "onUserImageLoaded", "user:" + user.getUserID());
            Vector<FavoriteItem> items = findItemsByUser(user);
            for(FavoriteItem item:items)
            {
                fireFavoriteItemStatusChanged(item);
            }
        }
	}

	/**
	 * Refreshes the status of favorites for internal users who take part in a call. The new-call,
	 * state-change and destroyed events all run the same lookup, and the other events are ignored.
	 */
	private class CallCallBack implements ICallManager
	{
        @Override
        public void OnEventCallDestroyed(CallEntry call, boolean succuss,
                boolean missed) {
            // Only contacts from the internal source are handled. Their entry id is parsed as an
            // int user id, so for example "17" looks up user 17.
            if(call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                Vector<FavoriteItem> items = findItemsByUser(ui);
                for(FavoriteItem item:items)
                {
                    fireFavoriteItemStatusChanged(item);
                }
            }
        }
        
        @Override
        public void OnEventCallInformationChanged(CallEntry call) {
            
        }
        
        @Override
        public void OnEventCallStateChanged(CallEntry call, int oldState,
                int newState) {
            if(call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                Vector<FavoriteItem> items = findItemsByUser(ui);
                for(FavoriteItem item:items)
                {
                    fireFavoriteItemStatusChanged(item);
                }
            }
        }
        
        @Override
        public void OnEventCallConnectionIDChanged(CallEntry call) {
            
        }
        
        @Override
        public void OnEventNewCall(CallEntry call) {
            if(call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                Vector<FavoriteItem> items = findItemsByUser(ui);
                for(FavoriteItem item:items)
                {
                    fireFavoriteItemStatusChanged(item);
                }
            }
        }
        
        @Override
        public void OnEventOperationModeChanged(int operationMode) {
            
        }
        
        @Override
        public boolean RequestProceedCallTransfer(long call_Connection_ID) {
            // Returns false for every connection id.
            return false;
        }
	}
	
	/**
	 * Only presence and subscription-status events matter here. Both resolve the subscription by
	 * id and refresh the favorites that match its contact.
	 */
	private class XMPPCallBack implements XMPPListener
	{
        @Override
        public void XMPPChannelAdded(XMPPChannel channel) {
            
        }
        
        @Override
        public void XMPPChannelIDChannged(XMPPChannel channel, String oldID,
                String newID) {
            
        }
        
        @Override
        public void XMPPChannelRemoved(XMPPChannel channel) {
            
        }
        
        @Override
        public void XMPPContactPresenceChanged(int subscription_id, int status,
                String status_text) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "XMPPContactPresenceChanged", "subscription_id:" + subscription_id + ",status:" + status + ",text:" + status_text);
            // A missing subscription and a subscription without a contact are both logged, and
            // nothing is fired in either case.
            XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionById(subscription_id);
            if(sub != null)
            {
                if(sub.getCi() != null)
                {
                    Vector<FavoriteItem> items = findItemsByContact(sub.getCi());
                    for(FavoriteItem item:items)
                    {
                        fireFavoriteItemStatusChanged(item);
                    }
                }
                else
                {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "XMPPContactPresenceChanged", "subscription_id:" + subscription_id + " contact not found");
                }
            }
            else
            {
                Controller.getInstance().getLogger().LogStandard(getClass(), "XMPPContactPresenceChanged", "subscription_id:" + subscription_id + " subscription not found");
            }
        }
        
        @Override
        public void XMPPContactUpdated(XMPPChannel channel,
                XMPPParticipant participant) {
           
        }
        
        @Override
        public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message) {
            
        }
        
        @Override
        public void XMPPParticipantAdded(XMPPChannel channel,
                XMPPParticipant participant) {
            
        }
        
        @Override
        public void XMPPParticipantRemoved(XMPPChannel channel,
                XMPPParticipant participant) {
            
        }
        
        @Override
        public void XMPPServerStatusChanged(String domain, boolean status,
                int channelNumber) {
            
        }
        
        @Override
        public void XMPPSubscriptionStatusChanged(int subscriptionID,
                int subscriptionStatus) {
            XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionById(subscriptionID);
            // Unlike presence changes, a missing subscription or contact is skipped here without
            // logging.
            if(sub != null && sub.getCi() != null)
            {
                Vector<FavoriteItem> items = findItemsByContact(sub.getCi());
                for(FavoriteItem item:items)
                {
                    fireFavoriteItemStatusChanged(item);
                }
            }
        }
	}
	
	/**
	 * Registers the callbacks and rebuilds the group list for the given user. Each call registers
	 * the same callback objects again. If the database is not ready, it logs and returns after
	 * clearing the groups, leaving them empty.
	 */
	public void load(long userID)
	{
	    
		if(uc == null)uc = new UserCallBack();
		if(ccb == null) ccb = new CallCallBack();
		if(xmppcb == null)xmppcb = new XMPPCallBack();
		Controller.getInstance().getUserManager().subscribe(uc);
		Controller.getInstance().getCallManager().subscribe(ccb);
		Controller.getInstance().getXmppManager().addXMPPListener(xmppcb);
		groups.clear();
		// Only top-level groups are read, meaning those whose parent id is 0 or NULL.
		String SQL =  "SELECT * FROM tblfavoritegroups WHERE fg_user_id="+userID
										+ " AND (fg_group_parent_id=0 OR fg_group_parent_id IS NULL)" 
										+ " ORDER BY lower(fg_group_name)";
		IResultSet oRS = null;
		try {
			if(Controller.getInstance().getDatabase() == null) {
				Controller.getInstance().getLogger().LogWarning(this.getClass(), "load", "Database not ready!");
				return;
			}
			oRS = Controller.getInstance().getDatabase().getRS(SQL);
        	while (oRS.next())
        	{
        		FavoriteGroup gp = new FavoriteGroup();
        		int groupID = oRS.getInt("fg_group_id");
        		String groupName = oRS.getString("fg_group_name");
                int groupIndex = oRS.getInt("fg_group_index");
                gp.setGroupIndex(groupIndex);
        		gp.setName(groupName);
        		gp.setId(groupID);
        		//update on demand
        		String strCheck = "SELECT max(TTT.cnt) as cntMax FROM (SELECT COUNT(*) as CNT FROM tblfavoriteitems WHERE fi_reference_group_id=" + groupID + " GROUP BY fi_group_index ) AS TTT";
        		IResultSet childRS =  Controller.getInstance().getDatabase().getRS(strCheck);
        		if(childRS.next())
        		{
        			int cnt = childRS.getInt("cntMax");
        			if(cnt > 1)
        			{
        				Controller.getInstance().getLogger().LogWarning(this.getClass(), "load", "fix disorder in group:"+groupName);
        				//disorder
        				strCheck = "SELECT * FROM tblfavoriteitems WHERE fi_reference_group_id="+groupID
														+" ORDER BY fi_group_index,fi_reference_id";
        				IResultSet fixRS =  Controller.getInstance().getDatabase().getRS(strCheck);
        				int index = 1;
        				while(fixRS.next())
        				{
        					strCheck = "UPDATE tblfavoriteitems SET fi_group_index=" + index + " WHERE fi_reference_id=" + fixRS.getInt("fi_reference_id");
        					Controller.getInstance().getDatabase().execute(strCheck);
        					index++;
        				}
        			}
        		}
        		FavoriteItem item;
        		String strChild = "SELECT fi_reference_id"
						+",fi_reference_group_id"
						+",fi_reference_source_id"
						+",fi_reference_object_id"
						+",fi_reference_phone_index"
						+",fi_group_index"
				       +" FROM tblfavoriteitems WHERE fi_reference_group_id=" + groupID
				       +" ORDER BY fi_group_index";
        		childRS =  Controller.getInstance().getDatabase().getRS(strChild);
	        	while (childRS.next())
	        	{
	        		// Each row becomes an item bound to this group. Its contact is resolved from
	        		// the source id and object id.
	        		item = new FavoriteItem(gp);
	        		item.setFavID(childRS.getInt("fi_reference_id"));
                    item.setGroupIndex(childRS.getInt("fi_group_index"));
	        		item.setPrefredPhoneIndex(childRS.getInt("fi_reference_phone_index"));
	        		item.setSourceID(childRS.getInt("fi_reference_source_id"));
	        		item.setObjID(childRS.getString("fi_reference_object_id"));
	        		ContactItem ci = Controller.getInstance().getContactManager().getContactItem(item.getSourceID(), item.getObjID());
	        		item.setCi(ci);
	        		// Rows whose contact cannot be resolved are logged but not added to the
	        		// children. Their database rows are left in place.
	        		if(ci != null)
	        		{
	        			Controller.getInstance().getLogger().LogDebug(getClass(), "load", "load fav item,group name:" + gp.getName() + ",gp id:" + gp.getId() + ",item name:" + item.getCi().getContactFullName());
	        			gp.getChildren().add(item);
	        		}
    				else
    				{
    					Controller.getInstance().getLogger().LogDebug(getClass(), "load", "load fav item,group name:" + gp.getName() + ",gp id:" + gp.getId() + ",missing item:" + item.getSourceID() + "|||" + item.getObjID());
    				}
                    // currentSorting is read here inside the item loop, so it is refreshed only
                    // when at least one group has an item row.
                    currentSorting = Controller.getInstance().getUserManager().getUserSettings().getFavSorting();
	        	}
	        	// The group is added after its children are filled, and it is added even when it
	        	// has no items.
	        	groups.add(gp);
        	}
        }catch(Exception ex) {
        	Controller.getInstance().getLogger().LogException(ex);
        }
	}

	/**
	 * Re-reads items only for groups already in memory, and only for the Outlook and external-Mac
	 * sources. Each matching row whose contact resolves is appended to the group's children as a
	 * new item and announced with an add event. The existing children are not consulted.
	 */
	public void updateFavorite(long userID)
    {
        String SQL =  "SELECT * FROM tblfavoritegroups WHERE fg_user_id="+userID
                                        + " AND (fg_group_parent_id=0 OR fg_group_parent_id IS NULL)" 
                                        + " ORDER BY lower(fg_group_name)";
        IResultSet oRS = null;
        try {
            oRS = Controller.getInstance().getDatabase().getRS(SQL);
            while (oRS.next())
            {
                
                int groupID = oRS.getInt("fg_group_id");
                FavoriteGroup gp = findGroupByID(groupID); 
                if(gp != null)
                {
                    FavoriteItem item;
                    String strChild = "SELECT fi_reference_id"
                            +",fi_reference_group_id"
                            +",fi_reference_source_id"
                            +",fi_reference_object_id"
                            +",fi_reference_phone_index"
                            +",fi_group_index"
                           +" FROM tblfavoriteitems WHERE fi_reference_group_id=" + groupID
                           +" ORDER BY fi_group_index";
                    IResultSet childRS =  Controller.getInstance().getDatabase().getRS(strChild);
                    while (childRS.next())
                    {
                        if(childRS.getInt("fi_reference_source_id") == ContactItem.ContactSources.SOURCE_OUTLOOK || childRS.getInt("fi_reference_source_id") == ContactItem.ContactSources.SOURCE_EXTERNAL_MAC)
                        {
                            item = new FavoriteItem(gp);
                            item.setFavID(childRS.getInt("fi_reference_id"));
                            item.setGroupIndex(childRS.getInt("fi_group_index"));
                            item.setPrefredPhoneIndex(childRS.getInt("fi_reference_phone_index"));
                            item.setSourceID(childRS.getInt("fi_reference_source_id"));
                            item.setObjID(childRS.getString("fi_reference_object_id"));
                            ContactItem ci = Controller.getInstance().getContactManager().getContactItem(item.getSourceID(), item.getObjID());
                            item.setCi(ci);
                            if(ci != null)
                            {
                                Controller.getInstance().getLogger().LogDebug(getClass(), "load", "load fav item,group name:" + gp.getName() + ",gp id:" + gp.getId() + ",item name:" + item.getCi().getContactFullName());
                                gp.getChildren().add(item);
                                fireFavoriteItemAdded(item);
                            }
                            else
                            {
                                Controller.getInstance().getLogger().LogDebug(getClass(), "load", "load fav item,group name:" + gp.getName() + ",gp id:" + gp.getId() + ",missing item:" + item.getSourceID() + "|||" + item.getObjID());
                            }
                        }
                    }
                }
            }
        }catch(Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }
	
	/**
	 * Moves an item within its group by shifting the indexes of the items between the old and new
	 * positions by one, then giving the item the new index. Each change is written to the database
	 * row by row, and a single group-updated event is fired at the end.
	 */
	public void moveItemToPos(FavoriteItem item,int oldIndex,int newIndex)
	{
		try
		{
			//remove item from pos,then insert item into pos
			FavoriteGroup gp = item.getParentGroup();
			String sql;
			// Moving right from 2 to 4: the items at 3 and 4 become 2 and 3, and the moved item
			// takes 4. The item itself sits at oldIndex, so the strict lower bound skips it.
			if(oldIndex < newIndex)
			{
				//move right
				for(int i=0;i<gp.getChildren().size();i++)
				{
					if(gp.getChildren().get(i).getGroupIndex() <= newIndex && gp.getChildren().get(i).getGroupIndex() > oldIndex)
					{
						gp.getChildren().get(i).setGroupIndex(gp.getChildren().get(i).getGroupIndex()-1);
						sql = "UPDATE tblfavoriteitems SET fi_group_index=" + gp.getChildren().get(i).getGroupIndex() +  " WHERE fi_reference_id=" + gp.getChildren().get(i).getFavID();
						Controller.getInstance().getDatabase().execute(sql);
					}
				}
			}
			else if(oldIndex > newIndex)
			{
				//move left
				for(int i=0;i<gp.getChildren().size();i++)
				{
					if(gp.getChildren().get(i).getGroupIndex() >= newIndex && gp.getChildren().get(i).getGroupIndex() < oldIndex)
					{
						gp.getChildren().get(i).setGroupIndex(gp.getChildren().get(i).getGroupIndex()+1);
						sql = "UPDATE tblfavoriteitems SET fi_group_index=" + gp.getChildren().get(i).getGroupIndex() +  " WHERE fi_reference_id=" + gp.getChildren().get(i).getFavID();
						Controller.getInstance().getDatabase().execute(sql);
					}
				}
			}
			else
			{
				// Equal indexes need no change, so it returns with no database write and no event.
				return;
			}
			item.setGroupIndex(newIndex);
			sql = "UPDATE tblfavoriteitems SET fi_group_index=" + newIndex +  " WHERE fi_reference_id=" + item.getFavID();
			Controller.getInstance().getDatabase().execute(sql);
			fireFavoriteGroupUpdated(gp);
		}
		catch(Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	/**
	 * Linear scan over all groups for internal-source items whose object id equals the user id
	 * written in decimal. For example, user 42 matches "42" but not "042". An item in two groups
	 * is returned twice.
	 */
	public Vector<FavoriteItem> findItemsByUser(UserItem ui)
	{
        Vector<FavoriteItem> vct = new Vector<FavoriteItem>();
        
        for(FavoriteGroup gp:groups)
        {
            for(FavoriteItem item:gp.getChildren())
            {
                if(item.getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL && item.getObjID().equals(Long.toString(ui.getUserID())))
                {
                    vct.add(item);
                }
            }
        }
	    
	    return vct;
	}
	/**
	 * Matches items by the contact's source and entry id across all groups. The result can be
	 * empty but is never null.
	 */
	public Vector<FavoriteItem> findItemsByContact(ContactItem ci)
	{
        Vector<FavoriteItem> vct = new Vector<FavoriteItem>();
        
        for(FavoriteGroup gp:groups)
        {
            for(FavoriteItem item:gp.getChildren())
            {
                if(item.getSourceID() == ci.getContactSource() && item.getObjID().equals(ci.getEntryID()))
                {
                    vct.add(item);
                }
            }
        }
        
        return vct;
	}
	
	/**
	 * Reads every item row with source id 0 and an object id equal to the user id. The query does
	 * not filter on fg_user_id, so rows from groups not held in memory are dropped by
	 * findGroupByID. Items whose contact resolves are added to their group's children and
	 * returned. On a database error, whatever was collected so far is returned.
	 */
	public Vector<FavoriteItem> loadItemsByUser(UserItem ui)
	{
        Vector<FavoriteItem> vct = new Vector<FavoriteItem>();
        try
        {
            String sql = "SELECT * FROM tblfavoritegroups,tblfavoriteitems WHERE fi_reference_group_id=fg_group_id " +
			     " AND fi_reference_source_id=0 AND fi_reference_object_id=E'" + ui.getUserID() + "' ";
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
            while (oRS.next())
            {
        		int favGrpID = oRS.getInt("fg_group_id");
        		FavoriteGroup gp = findGroupByID(favGrpID);
        		if(gp == null) continue;
        		FavoriteItem item;
        		item = new FavoriteItem(gp);
        		item.setFavID(oRS.getInt("fi_reference_id"));
        		item.setGroupIndex(oRS.getInt("fi_group_index"));
        		item.setPrefredPhoneIndex(oRS.getInt("fi_reference_phone_index"));
        		item.setSourceID(oRS.getInt("fi_reference_source_id"));
        		item.setObjID(oRS.getString("fi_reference_object_id"));
        		ContactItem ci = Controller.getInstance().getContactManager().getContactItem(item.getSourceID(), item.getObjID());
        		item.setCi(ci);
        		if(ci != null)
        		{
        			gp.getChildren().add(item);
        			vct.add(item);
        		}
            }
        }catch(Exception ex) {
        	Controller.getInstance().getLogger().LogException(ex);
        }
        return vct;
	}
	/**
	 * Returns the first group with this id, or null.
	 */
	public FavoriteGroup findGroupByID(int favGrpID)
	{
    	for(FavoriteGroup grp:groups)
    	{
    		if(grp.getId() == favGrpID)
    		{
    			return grp;
    		}
    	}
    	return null;
	}
	/**
	 * Ignores a listener that is already registered, so each one is notified at most once per
	 * event.
	 */
	public void addListener(IFavoriteListener li)
	{
		synchronized(listeners)
		{
			if(!listeners.contains(li))
			{
				listeners.add(li);
			}
		}
	}
	
	public void removeListener(IFavoriteListener li)
	{
		synchronized(listeners)
		{
			listeners.remove(li);
		}
	}
	/**
	 * Each fire method calls the listeners while holding the vector's lock. A listener that adds
	 * or removes listeners from inside a callback would change the vector during iteration, which
	 * its iterator reports with ConcurrentModificationException.
	 */
	public void fireFavoriteGroupAdded(FavoriteGroup group)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteGroupAdded(group);
			}
		}
	}
	public void fireFavoriteGroupUpdated(FavoriteGroup group)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteGroupUpdted(group);
			}
		}
	}
	public void fireFavoriteGroupRemoved(FavoriteGroup group)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteGroupRemoved(group);
			}
		}
	}
	public void fireFavoriteItemAdded(FavoriteItem item)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteItemAdded(item);
			}
		}
	}
	public void fireFavoriteItemRemoved(FavoriteItem item)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteItemRemoved(item);
			}
		}
	}
	
	public void fireFavoriteItemStatusChanged(FavoriteItem item)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteItemStatusChanged(item);
			}
		}
	}
	public void fireFavoriteItemNameChanged(FavoriteItem item)
	{
		synchronized(listeners)
		{
			for(IFavoriteListener li:listeners)
			{
				li.favoriteItemNameChanged(item);
			}
		}
	}
	public void fireFavoriteSortingChanged(int sortingMethod)
	{
		synchronized(listeners)
        {
            for(IFavoriteListener li:listeners)
            {
                li.favoriteSortingChanged(sortingMethod);
            }
        }
	}
	/**
	 * Returns the live vector, not a copy. Changes made through it bypass the database and the
	 * listeners.
	 */
	public Vector<FavoriteGroup> getGroups() {
		return groups;
	}
	
	/**
	 * Adds a top-level group for the local user unless one with the same name already exists, in
	 * which case it returns silently.
	 */
	public void addGroup(FavoriteGroup gp)
	{
		Controller.getInstance().getLogger().LogStandard(getClass(), "addGroup", "group:" + gp.getName());
		String SQL = null;
		// The name is embedded as an escape-string literal. Backslashes are doubled first and then
		// quotes get a backslash, so the backslashes added for quotes are not doubled again.
		SQL =  "SELECT * FROM tblfavoritegroups WHERE fg_user_id = "+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" AND fg_group_parent_id = "+0+" AND fg_group_name = E'" + gp.getName().replace("\\", "\\\\").replace("'", "\\'") + "'";
		try
		{
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);
            if(oRS.next())return;
            // The id comes from the table's sequence and is set on the group before the insert, so
            // the in-memory group and its row share it.
            long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tblfavoritegroups_fg_group_id_seq");
            gp.setId((int) seq);
            // Makes room at the new position: every group of this user at or after gp's index
            // moves up by one. For example, inserting at 2 turns 2,3 into 3,4. The in-memory
            // indexes of those groups are not changed.
            SQL = " UPDATE tblfavoritegroups SET fg_group_index=fg_group_index+1 WHERE fg_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND fg_group_index>=" + gp.getGroupIndex();
			Controller.getInstance().getDatabase().execute(SQL);
			SQL = "INSERT INTO tblfavoritegroups (fg_group_id, fg_user_id, "
			 +"fg_group_parent_id, fg_group_name,fg_group_index) VALUES "
			 +"("+seq+", "+Controller.getInstance().getUserManager().getLocalUser().getUserID()+", "+0+", E'"+gp.getName().replace("\\", "\\\\").replace("'", "\\'")+"',"+gp.getGroupIndex()+")";
			Controller.getInstance().getDatabase().execute(SQL);
        	// The group is appended at the end of the in-memory list, whatever its index.
        	groups.add(gp);
        	fireFavoriteGroupAdded(gp);
		}catch(Exception ex)
        {
            Controller.getInstance().getLogger().LogException(ex);
        }
	}
	
	/**
	 * Children are removed from last to first because removeFavoriteItem removes each one from
	 * this same vector. Each child removal fires its own event before the group-removed event.
	 */
	public void removeGroup(FavoriteGroup group)
	{
		Controller.getInstance().getLogger().LogStandard(getClass(), "removeGroup", "group:" + group.getName());
		for(int i=group.getChildren().size()-1;i>=0;i--)
		{
			removeFavoriteItem(group.getChildren().get(i));
		}
        try {
	    	String SQL = "DELETE FROM tblfavoritegroups WHERE fg_group_id = "+group.getId();
			Controller.getInstance().getDatabase().execute(SQL);
        	groups.remove(group);
        	fireFavoriteGroupRemoved(group);
        } catch (Exception e) {
        	Controller.getInstance().getLogger().LogException(e);
        }
	}

	/**
	 * Stores the new name with the same escaping as addGroup. The in-memory name and the event
	 * follow only if the update succeeds.
	 */
	public void renameGroup(final String name, FavoriteGroup group)
	{
		Controller.getInstance().getLogger().LogStandard(getClass(), "renameGroup", "group:" + group.getName());
		String SQL = null;
		SQL =  "UPDATE tblfavoritegroups SET fg_group_name"
		                            +" = E'" + name.replace("\\", "\\\\").replace("'", "\\'") + "'"
		                            +" WHERE fg_group_id = "+group.getId();
		try
		{
			Controller.getInstance().getDatabase().execute(SQL);
			group.setName(name);
        	fireFavoriteGroupUpdated(group);
		}catch(Exception ex)
        {
			Controller.getInstance().getLogger().LogException(ex);
        }

	}
	
	/**
	 * With no index given, the item goes after the group's current highest child index.
	 */
	public void addFavoriteItem(FavoriteGroup group,ContactItem item)
	{
		addFavoriteItem(group, item, group.getMaxChildIndex()+1);
	}
	
	public void addFavoriteItem(FavoriteGroup group,ContactItem item,int index)
	{
	    // The new item takes its preferred phone from the contact's first phone index.
	    FavoriteItem favItem = new FavoriteItem(group);
	    favItem.setCi(item);
	    favItem.setSourceID(item.getContactSource());
	    favItem.setObjID(item.getEntryID());
        favItem.setPrefredPhoneIndex(item.getFirstPhoneIndex());
        favItem.setGroupIndex(index);
		String SQL = null;
		// The duplicate check covers this group only. The same contact can still be a favorite in
		// another group.
		SQL =  "SELECT * FROM tblfavoriteitems WHERE fi_reference_group_id = "+group.getId()
										   + " AND fi_reference_source_id = "+item.getContactSource()
										   + " AND fi_reference_object_id = '"+item.getEntryID().replace("\\", "\\\\").replace("'", "''")+"'";
		 try
		 {
        	IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);
        	if(oRS.next())
        	{
        	    Controller.getInstance().getLogger().LogWarning(getClass(), "addFavoriteItem", "source:" + item.getContactSource() + ",id:" + item.getEntryID().replace("\\", "\\\\") + " already exists");
        	    return;
        	}
		 }catch(Exception ex)
         {
             Controller.getInstance().getLogger().LogException(ex);
         }
        // The item joins the in-memory children before the database insert runs.
        group.getChildren().add(favItem);
	    try
	    {
	        long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tblfavoriteitems_fi_reference_id_seq");
	        SQL = "";
	        if(item.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE && item.getEntryID() != null && !item.getEntryID().contains("www.google.com"))
	        {
	        	SQL = "INSERT INTO tblfavoriteitems (fi_reference_id, fi_reference_group_id, fi_reference_source_id, fi_reference_object_id,fi_reference_phone_index,fi_group_index"
					+") VALUES ("+seq+", "+group.getId()+", "+item.getContactSource()
					+", '"+item.getEntryID().replace("'", "''")+"',"+favItem.getPrefredPhoneIndex()+","+favItem.getGroupIndex()+")";
	        }
	        else
	        {
	        	SQL = "INSERT INTO tblfavoriteitems (fi_reference_id, fi_reference_group_id, fi_reference_source_id, fi_reference_object_id,fi_reference_phone_index,fi_group_index"
					+") VALUES ("+seq+", "+group.getId()+", "+item.getContactSource()
					+", '"+item.getEntryID().replace("\\", "\\\\").replace("'", "''")+"',"+favItem.getPrefredPhoneIndex()+","+favItem.getGroupIndex()+")";
	        }
			Controller.getInstance().getDatabase().execute(SQL);
			// The favorite id is set from the sequence only after the insert succeeds.
			favItem.setFavID((int)seq);
			fireFavoriteItemAdded(favItem);
	    }catch(Exception ex)
        {
	        Controller.getInstance().getLogger().LogException(ex);
        }
	}
	
	/**
	 * First asks the XMPP manager to unsubscribe the contact recorded in the database row, then
	 * deletes the row. A failure in the first step is logged and the delete still runs.
	 */
	public void removeFavoriteItem(FavoriteItem item)
	{
	    Controller.getInstance().getLogger().LogStandard(getClass(), "removeItem", "unsubscribe contact:" + item.getCi());
	    String sql = "SELECT * FROM tblfavoriteitems WHERE fi_reference_id = "+item.getFavID();
	    try {
	        IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
	        if(rs.next()) {
	            Controller.getInstance().getLogger().LogStandard(getClass(), "removeItem", "before getting outlook contact");
	            ContactItem ci = Controller.getInstance().getContactManager().getContactItem(rs.getInt("fi_reference_source_id"), rs.getString("fi_reference_object_id"));
	            Controller.getInstance().getLogger().LogStandard(getClass(), "removeItem", "after getting outlook contact");
	            Controller.getInstance().getXmppManager().unsubcribeContact(ci);
	            Controller.getInstance().getLogger().LogStandard(getClass(), "removeItem", "after unsubcribeContact");
	        }
	    }
        catch (Exception e) {
            Controller.getInstance().getLogger().LogException(e);
        }
        Controller.getInstance().getLogger().LogStandard(getClass(), "removeItem", "removeItem:"+item.getCi());
		sql = "DELETE FROM tblfavoriteitems WHERE fi_reference_id = "+item.getFavID();
		try
		{
			Controller.getInstance().getDatabase().execute(sql);
       		// The item leaves memory, and listeners hear of it, only after the delete succeeds.
       		item.getParentGroup().getChildren().remove(item);
       		fireFavoriteItemRemoved(item);
		}catch(Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
	public int getSortingMethod()
	{
		return currentSorting;
	}
	/**
	 * Setting the current value again does nothing. Otherwise the value is stored under user
	 * config key 126 for the local user. If storing fails, the error is logged, but the new value
	 * is kept in memory and the event still fires.
	 */
	public void setSortingMethod(int sortingMethod)
	{
	    if(currentSorting == sortingMethod)
		{
			return;
		}
		currentSorting = sortingMethod;
		UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
		try {
		    Controller.getInstance().getDatabase().setUserConfig((int)ui.getUserID(), 126, Integer.toString(currentSorting));
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogException(e);
        }
        fireFavoriteSortingChanged(sortingMethod);
	}
	
	/**
	 * Clears the groups and listeners, unregisters the callbacks from all three managers, and
	 * drops them so that a later load creates new ones.
	 */
	public void dispose()
	{
		groups.clear();
		synchronized(listeners)
		{
			listeners.clear();
		}
		Controller.getInstance().getUserManager().unsubscribe(uc);
	    Controller.getInstance().getCallManager().unsubscribe(ccb);
	    Controller.getInstance().getXmppManager().removeXMPPListener(xmppcb);
	    uc = null;
	    ccb = null;
	    xmppcb = null;
	}
	/**
	 * Same first-match scan as findGroupByID, and returns null when no group has the id.
	 */
	public FavoriteGroup getGroupById(int id)
	{
		for(FavoriteGroup grp:groups)
		{
			if(grp.getId() == id)
			{
				return grp;
			}
		}
		return null;
	}
}
