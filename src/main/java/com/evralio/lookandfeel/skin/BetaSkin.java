package com.evralio.lookandfeel.skin;

import java.util.Map;

/**
 * Defines the properties of a skin.
 */
public abstract class BetaSkin {

  /**
   * Gets skin name.
   *
   * @return skin name.
   */
  public abstract String getSkinName();
  /**
   * Gets skin description.
   */
  public abstract String getSkinDescription();
  /**
   * Gets skin UIDefaultProperties.
   *
   * @return skin properties table.
   */
  public abstract Map<? extends Object,? extends Object> getSkinProperties();
}
