package com.evralio.vsl.hm550.interfaces;

import com.evralio.vsl.hm550.HM550Response;

/** Receives every packet the connection's reader decodes, on the reader thread: must not block. */
public interface ISocketPacketListener {

	void HM550ResponseReceived(HM550Response resp);
}
