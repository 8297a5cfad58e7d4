package evralio.vsl.sipphone;

/**
 * <p>Description: To receive SIP Register status change notification</p>
 */

public interface SIPListener {
  /** notify listener that register status has changed
   */
  public void SIPRegisterStatusChanged();
}
