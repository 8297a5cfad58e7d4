package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IStreamingRequest {

	HM550Message Request_Streaming_SendFileForResource(long argFileType, int argUserId, String argFilesystemName,
			String argRecommendedName);

	HM550Message Request_Streaming_DeleteFileFromResource(long argFileType, int argUserId, String argName);

	HM550Message Request_Streaming_GetFileFromResource(long argFileType, int argUserId, String argName);

	/**
	 * An SQL statement; argParams are the values of its ? placeholders, bound by the server (each
	 * travels as a unit, see TVSProtocolMessageUnit.of).
	 */
	HM550Message Request_Streaming_ExecuteSQLQuery(String argSql, boolean argNewProtocol, Object... argParams);

	/** One chunk of an upload (client to server). */
	HM550Message Event_Streaming_StreamReceived(long argStreamId, int argLength, boolean argLastPacket, byte[] argData);
}
