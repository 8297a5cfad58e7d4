package evralio.vsl.ui.settings.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;

/**
 * Read-only "@domain" shown after the XMPP nickname on the personal details page. The domain is
 * the system parameter xmpp_domain, or the server the client is connected to when none is set.
 */
public class DomainConfigItem extends ConfigItem {

	public DomainConfigItem(String name) {
		super(name, "", ConfigSource.OTHER, "xmpp_domain", UIType.READONLY);
	}

	public void load() {
		String domain = "";
		try {
			domain = Controller.getInstance().getDatabase().getConfigurationParameter("xmpp_domain");
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		if (domain == null || domain.length() == 0) {
			domain = Application.getInstance().getClientSettings().getString("server");
		}
		value = domain == null ? "" : "@" + domain;
		txt.setText(value);
		oldValue = value;
	}
}
