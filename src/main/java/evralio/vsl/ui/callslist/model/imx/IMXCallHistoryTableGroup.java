/*
 * Represents one collapsible group in the grouped call history table. It holds a display key, an
 * expanded flag, a sorting key and a sorted set of item rows. getText renders the key with the row
 * count, and compareTo orders groups by sorting key alone. The two getChildItem lookups scan the
 * rows for a matching call ID. setKey must run before getText, because key starts out null.
 */
package evralio.vsl.ui.callslist.model.imx;

import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.ui.components.table.newgrouptable.IGroupNode;
import evralio.vsl.ui.components.table.newgrouptable.IItemNode;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class IMXCallHistoryTableGroup
    implements IGroupNode<IMXCallHistoryTableItem>,
               Comparable<IMXCallHistoryTableGroup> {

    private Object key;
    private boolean expanded = false;
    private String  sortingKey = "";
    /**
     * A TreeSet orders and de-duplicates by the items' compareTo, not by equals. An item that
     * compares as 0 to an existing row is not added.
     */
    private SortedSet<IMXCallHistoryTableItem> children = new TreeSet<IMXCallHistoryTableItem>();

    @Override
    public String getText() {

        // For example, key "Today" with 3 rows gives "Today (3)".
        return "" + key.toString() + " (" + children.size() + ")";
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expand) {
        expanded = expand;
    }

    @Override
    public SortedSet<IMXCallHistoryTableItem> getChildren() {
        return children;
    }

    /**
     * Returns the position of the given item among the children (by identity), or -1 if absent.
     */
    @Override
    public int getChildIndex(IItemNode<?> item) {

        // The index follows the TreeSet's iteration order, so the same item can get a different
        // index once the rows' sort order changes.
        Iterator<IMXCallHistoryTableItem> it = children.iterator();

        int i = 0;
        int childIndex = -1;

        while(it.hasNext()) {

            IItemNode<?> t = it.next();

            if(t == item) {
                childIndex = i;
                break;
            }

            i++;
        }

        return childIndex;
    }

    public Object getKey() {
        return key;
    }

    /**
     * compareTo reads only sortingKey, so groups with different keys but equal sorting keys
     * compare as equal.
     */
    public void setKey(Object key, String sortingKey) {
        this.key          = key;
        this.sortingKey   = sortingKey;
    }

    @Override
    public String getSortingKey() {
        return sortingKey;
    }

    @Override
    public int compareTo(IMXCallHistoryTableGroup grp) {
        return sortingKey.compareTo(grp.getSortingKey());
    }

    public IMXCallHistoryTableItem getChildItem(CallHistoryItem cItem) {

        // Does a linear scan and returns the first row whose call ID equals the given item's, or
        // null if none matches.
        Iterator<IMXCallHistoryTableItem> it = children.iterator();

        while(it.hasNext()) {

            IMXCallHistoryTableItem tItem = it.next();

            if(tItem.getDataItem().getCallID() == cItem.getCallID()) {
                return tItem;
            }
        }

        return null;
    }

    public IMXCallHistoryTableItem getChildItem(int id) {

        // Works like the lookup above, but takes a bare call ID.
        Iterator<IMXCallHistoryTableItem> it = children.iterator();

        while(it.hasNext()) {

            IMXCallHistoryTableItem tItem = it.next();

            if(tItem.getDataItem().getCallID() == id) {
                return tItem;
            }
        }

        return null;
    }
}
