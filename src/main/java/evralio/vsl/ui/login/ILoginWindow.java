/*
 * Window contract: show or hide, report a login result, dispose.
 */
package evralio.vsl.ui.login;

public interface ILoginWindow
{
	void setVisible(boolean blnValue);
	void setResult(int errorCode, String param);
	void dispose();
}
