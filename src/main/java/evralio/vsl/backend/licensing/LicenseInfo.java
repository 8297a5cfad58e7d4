/*
 * Holds twelve independent per-user feature flags as plain boolean properties, each read by an
 * is-getter and written by a setter that does no checking and raises no event.
 */
package evralio.vsl.backend.licensing;

/**
 * The features one user is licensed for. A new entry has every feature off; LicensingManager
 * turns them on.
 */
public class LicenseInfo {
	/**
	 * The explicit false initialisers equal the Java default, so each flag stays off until its
	 * setter is called with true.
	 */
	private boolean vmEnabled = false;
	private boolean inboundFaxEnabled = false;
	private boolean outboundFaxEnabled = false;
	private boolean oliEnabled = false;
	private boolean vfEnabled = false;
	private boolean attendantEnabled = false;
	private boolean agentEnabled = false;
	private boolean conferenceEnabled = false;
	private boolean collaborationEnabled = false;
	private boolean imEnabled = false;
	private boolean keyProgrammingEnabled = false;
	private boolean ccIntrudeEnabled = false;

	/**
	 * Getters return the field directly without locking, so a value written on another thread is
	 * only guaranteed visible if the callers synchronise around it.
	 */
	public boolean isVmEnabled() {
		return vmEnabled;
	}

	/**
	 * Setters only store the value; nothing here informs a LicensingListener, so a change made
	 * through this object is not reported by the object itself.
	 */
	public void setVmEnabled(boolean vmEnabled) {
		this.vmEnabled = vmEnabled;
	}

	public boolean isInboundFaxEnabled() {
		return inboundFaxEnabled;
	}

	public void setInboundFaxEnabled(boolean inboundFaxEnabled) {
		this.inboundFaxEnabled = inboundFaxEnabled;
	}

	public boolean isOutboundFaxEnabled() {
		return outboundFaxEnabled;
	}

	public void setOutboundFaxEnabled(boolean outboundFaxEnabled) {
		this.outboundFaxEnabled = outboundFaxEnabled;
	}

	public boolean isOliEnabled() {
		return oliEnabled;
	}

	public void setOliEnabled(boolean oliEnabled) {
		this.oliEnabled = oliEnabled;
	}

	public boolean isVfEnabled() {
		return vfEnabled;
	}

	public void setVfEnabled(boolean vfEnabled) {
		this.vfEnabled = vfEnabled;
	}

	public boolean isAttendantEnabled() {
		return attendantEnabled;
	}

	public void setAttendantEnabled(boolean attendantEnabled) {
		this.attendantEnabled = attendantEnabled;
	}

	public boolean isAgentEnabled() {
		return agentEnabled;
	}

	public void setAgentEnabled(boolean agentEnabled) {
		this.agentEnabled = agentEnabled;
	}

	public boolean isConferenceEnabled() {
		return conferenceEnabled;
	}

	public void setConferenceEnabled(boolean conferenceEnabled) {
		this.conferenceEnabled = conferenceEnabled;
	}

	public boolean isCollaborationEnabled() {
		return collaborationEnabled;
	}

	public void setCollaborationEnabled(boolean collaborationEnabled) {
		this.collaborationEnabled = collaborationEnabled;
	}

	public boolean isImEnabled() {
		return imEnabled;
	}

	public void setImEnabled(boolean imEnabled) {
		this.imEnabled = imEnabled;
	}

	public boolean isKeyProgrammingEnabled() {
		return keyProgrammingEnabled;
	}

	public void setKeyProgrammingEnabled(boolean keyProgrammingEnabled) {
		this.keyProgrammingEnabled = keyProgrammingEnabled;
	}

	public boolean isCcIntrudeEnabled() {
		return ccIntrudeEnabled;
	}

	/**
	 * Like every setter in this class, this overwrites the old value unconditionally, so passing
	 * false after true turns the feature off again.
	 */
	public void setCcIntrudeEnabled(boolean ccIntrudeEnabled) {
		this.ccIntrudeEnabled = ccIntrudeEnabled;
	}
}
