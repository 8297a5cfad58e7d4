package evralio.vsl.backend.favorite;

/**
 * Told by the FavoriteManager about every change of the favourite groups and items.
 */
public interface IFavoriteListener {

	public void favoriteGroupAdded(FavoriteGroup group);

	public void favoriteGroupUpdted(FavoriteGroup group);

	public void favoriteGroupRemoved(FavoriteGroup group);

	public void favoriteItemAdded(FavoriteItem item);

	public void favoriteItemRemoved(FavoriteItem item);

	/** The presence, call or picture of the item's contact changed. */
	public void favoriteItemStatusChanged(FavoriteItem item);

	public void favoriteItemNameChanged(FavoriteItem item);

	/** sortingMethod: 0 user defined, 1 last name, 2 first name. */
	public void favoriteSortingChanged(int sortingMethod);
}
