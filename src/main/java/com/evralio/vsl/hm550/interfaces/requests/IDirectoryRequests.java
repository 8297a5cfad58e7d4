package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IDirectoryRequests {

	/** Tells every client that an entry of directory argSource (2 = company) changed. */
	HM550Message Request_Directory_DirectoryUpdated(int argSource, String argId);
}
