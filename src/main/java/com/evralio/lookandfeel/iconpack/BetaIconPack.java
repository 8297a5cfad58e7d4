package com.evralio.lookandfeel.iconpack;

import java.util.Map;

/**
 * Defines the properties of an icon pack.
 */
public abstract class BetaIconPack {

  /**
   * Gets iconpack name.
   *
   * @return icon pack name.
   */
  public abstract String getIconPackName();
  /**
   * Gets iconpack description.
   */
  public abstract String getIconPackDescription();
  /**
   * Gets iconpack icons.
   *
   * @return iconpack icons table.
   */
  public abstract Map<? extends Object,? extends Object> getIcons();
}
