package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses;

/** Does nothing for each callback of IDirectoryResponses; subclasses override what they need. */
public class DirectoryAdapter implements IDirectoryResponses {

	public void OnEvent_DirectoryUpdated(long source, String id) {
	}

}
