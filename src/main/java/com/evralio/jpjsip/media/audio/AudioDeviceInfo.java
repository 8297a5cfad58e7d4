package com.evralio.jpjsip.media.audio;

/**
 * One audio device of the SIP library, as PJSIPSua.getAudioDevices parses it: its id, its type
 * (1 capture, 2 playback) and its name.
 */
public class AudioDeviceInfo {

	private int id;
	private int type;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
