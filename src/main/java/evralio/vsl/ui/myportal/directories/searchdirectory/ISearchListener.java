package evralio.vsl.ui.myportal.directories.searchdirectory;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * Receives search hits one at a time, then one finish call.
 */
public interface ISearchListener {

  /**
   * Called if a record is found
   */
  public void searchResultFound(ContactItem ci);

  /**
   * Called when the search is finished
   */

  public void searchFinished();

}
