/*
 * Callback contract for reporting a selected favorite item or group.
 */
package evralio.vsl.ui.myportal.favorite;

public interface FavoritelistSelectionListener
{
	public void 	itemSelected(String name,String phone,String id);
	public void 	groupSelected(String name,String id);
}
