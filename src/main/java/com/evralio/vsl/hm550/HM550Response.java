package com.evralio.vsl.hm550;

/**
 * A message read from the wire (HM550Message.read). The reader hands each one to the socket packet
 * listeners: the response queue, which calls the listeners' callbacks, and the DB response queue.
 */
public class HM550Response extends HM550Message {

	public HM550Response(int msgType, int subClass, long requestID) {
		super(msgType, subClass, requestID);
	}
}
