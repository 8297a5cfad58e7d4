package com.evralio.vsl.hm550.interfaces.responses;

public interface IDirectoryResponses extends IHM550ResponseListener {

	/** source 2 is the company directory. */
	void OnEvent_DirectoryUpdated(long source, String id);
}
