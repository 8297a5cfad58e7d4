/*
 * Checks that the entered login name is not used by any other user. It queries tblusers for a row
 * with the same user_login and a different user_id, and shows an error dialog and returns false
 * when one exists. It returns true when no row is found, and also when the query throws.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.tools.GraphicsTools;

import javax.swing.JOptionPane;

public class LoginNameConfigItem extends ConfigItem {
	

	public LoginNameConfigItem(String name, String text, ConfigSource source,String key, UIType uiType) {
		super(name, text, source, key, uiType);
		
	}
	
	@Override
	public boolean checkValid() {
		// Backslashes are doubled before quotes are escaped, so the backslashes added in front of
		// quotes are not doubled again inside the E'' literal.
		String sql = "SELECT * FROM tblusers WHERE user_login=E'" + this.txt.getText().replace("\\", "\\\\").replace("'", "\\'") + "' AND user_id<>" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
		IResultSet rs;
		try {
			rs = Controller.getInstance().getDatabase().getRS(sql);
			if (!rs.next()) return true;
			JOptionPane.showMessageDialog(GraphicsTools.getRootDialog(txt), Controller.getInstance().getDictionary().getPhrase("generic_login_duplicate") , Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
}
