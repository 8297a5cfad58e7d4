package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.JTree;

/**
 * The local user's XMPP nickname (the part before "@domain" of the user's XMPP address). It may be
 * empty; otherwise it must form a valid address and no other user may have it. An error is shown
 * in the settings tree, which is repainted when the check changes.
 */
public class XMPPConfigItem extends ConfigItem {

	private final JTree tree;
	private final Vector<SetupError> errs = new Vector<SetupError>();

	public XMPPConfigItem(JTree tree, String name, String text, ConfigSource source, String key, UIType uiType) {
		super(name, text, source, key, uiType);
		this.tree = tree;
	}

	@Override
	public boolean checkValid() {
		errs.clear();
		String nick = txt.getText().trim();
		if (nick.length() > 0) {
			if (!Controller.getInstance().getXmppManager().isXmppIdValid(TypeCasting.escapeJID(nick) + "@domain")) {
				errs.add(new SetupError(SetupError.TYPE_ERROR, Controller.getInstance().getDictionary().getPhrase("invalid_xmpp_id")));
			} else {
				try {
					IResultSet rs = Controller.getInstance().getDatabase().getRS(
							"SELECT user_id FROM tblusers WHERE lower(user_xmpp_nickname)=lower(?) AND user_id<>?",
							TypeCasting.escapeJID(nick), Controller.getInstance().getUserManager().getLocalUser().getUserID());
					if (rs.next()) {
						errs.add(new SetupError(SetupError.TYPE_ERROR,
								Controller.getInstance().getDictionary().getPhrase("duplicate_xmpp_id")));
					}
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}
		if (tree != null) tree.updateUI();
		return errs.isEmpty();
	}

	@Override
	public boolean isError() {
		return !errs.isEmpty();
	}

	@Override
	public Vector<SetupError> getSetupErrors() {
		return errs;
	}
}
