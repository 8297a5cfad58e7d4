package evralio.vsl.backend.users;

/**
 * A phone a user can make active: its number and the kind of device (the user agent it
 * registered with, for SIP devices).
 */
public class Device {
	private String deviceNumber;
	private String deviceType;

	public Device(String deviceNumber, String deviceType) {
		this.deviceNumber = deviceNumber == null ? "" : deviceNumber;
		this.deviceType = deviceType == null ? "" : deviceType;
	}

	public String getDeviceNumber() {
		return deviceNumber;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String toString() {
		return deviceType.length() > 0 ? deviceNumber + " (" + deviceType + ")" : deviceNumber;
	}
}
