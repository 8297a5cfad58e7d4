/*
 * Marker type so groups and items share one row list.
 */
package evralio.vsl.ui.components.table.newgrouptable;

public interface IGroupTableRow {	
}
