package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IErrorResponses;

/** Does nothing for each callback of IErrorResponses; subclasses override what they need. */
public class ErrorAdapter implements IErrorResponses {

	public void onDuplicatedLogin() {
	}

	public void OnSocketError(String msg) {
	}

}
