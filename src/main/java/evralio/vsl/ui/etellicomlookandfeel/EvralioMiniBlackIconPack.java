package evralio.vsl.ui.etellicomlookandfeel;

import evralio.vsl.ui.minilookandfeel.MiniBlackIconPack;

/**
 * The Evralio branding's icon pack for the mini black skin: the keys of MiniBlackIconPack, with the
 * images that pack names relatively taken from this package's own resources folder.
 */
public class EvralioMiniBlackIconPack extends MiniBlackIconPack {

	@Override
	public String getIconPackName() {
		return "EvralioMiniBlackIconPack";
	}

	@Override
	public String getIconPackDescription() {
		return "EvralioMiniBlackIconPack";
	}
}
