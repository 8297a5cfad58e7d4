/*
 * Look and feel extending BetaLookAndFeel that reports ID "9", and on init installs
 * EvralioIconPackNew and the "Gray" skin after the parent's own init.
 */
package evralio.vsl.ui.etellicomlookandfeel;

import com.evralio.lookandfeel.BetaLookAndFeel;

public class EvralioLookAndFeel extends BetaLookAndFeel
{

  public String getDescription()
  {
    return "Skin for evralio branding";
  }

  public String getID()
  {
    return "9";
  }

  public String getName()
  {
    return "EvralioLookAndFeel";
  }

  public void init()
  {
    super.init();
    setIconPack(new EvralioIconPackNew());
    setSkin("Gray");
  }

  @Override
  public void setSkin(String skinName)
  {
    super.setSkin(skinName);
  }
}
