/*
 * Toolbar operations for recent calls, call history and DTMF visibility.
 */
package evralio.vsl.ui.mainwindow;

public interface IToolsbar {

   public void reloadRecentCall();

   public void updateCallHistory();

   public boolean isDTMFShown();

}
