package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;

import javax.swing.JPanel;

/**
 * Draws one settings page (a SubModule) into a panel shown on the right of the settings window.
 */
public interface SetupRenderer {

	public JPanel getConfigLayout();

	public SubModule getData();

	public void setData(SubModule sub, Profile profile);
}
