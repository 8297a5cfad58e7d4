package evralio.vsl.ui.etellicomlookandfeel;

import evralio.vsl.ui.minilookandfeel.MiniWhiteIconPack;

/**
 * The Evralio branding's icon pack for the mini white skin: the keys of MiniWhiteIconPack, with the
 * images that pack names relatively taken from this package's own resources folder.
 */
public class EvralioMiniWhiteIconPack extends MiniWhiteIconPack {

	@Override
	public String getIconPackName() {
		return "EvralioMiniWhiteIconPack";
	}

	@Override
	public String getIconPackDescription() {
		return "EvralioMiniWhiteIconPack";
	}
}
