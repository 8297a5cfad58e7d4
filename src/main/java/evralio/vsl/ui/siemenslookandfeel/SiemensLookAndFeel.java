/*
 * Look-and-feel on top of BetaLookAndFeel that reports fixed name, description and ID strings and,
 * after the parent's init, installs one of two icon packs chosen by the Versions.newSkin flag,
 * while setSkin only forwards to the parent.
 */
package evralio.vsl.ui.siemenslookandfeel;

import com.evralio.lookandfeel.BetaLookAndFeel;

import evralio.vsl.application.Versions;

public class SiemensLookAndFeel extends BetaLookAndFeel
{
    @Override
    public String getDescription()
    {
        return "Skin for siemens branding";
    }

    @Override
    public String getID()
    {
        return "1";
    }

    @Override
    public String getName()
    {
        return "SiemensLookAndFeel";
    }

    @Override
	public void init()
	{
		super.init();
		if (Versions.newSkin){
			setIconPack(new SiemensIconPackNew());
		}else{
			setIconPack(new SiemensIconPack());
		}
	}

    @Override
	public void setSkin(final String skinName)
    {
		super.setSkin(skinName);
    }
}
