package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Marker for everything that can be registered with IHM550Connection.addListener. The dispatcher
 * calls a listener for each category interface (I*Responses) it implements.
 */
public interface IHM550ResponseListener {
}
