package evralio.vsl.ui.settings.model;

/**
 * Told when the value of a watched ConfigItem changes (typed, loaded or fired by hand).
 */
public interface ConfigChangedListener {

	public void configChanged(ConfigItem src, String oldValue, String newValue);
}
