package com.evralio.vsl.hm550.interfaces.responses;

/**
 * File and SQL streaming. HM550DBResponseQueue implements all of these, so a method added here must
 * be added there too (it declares RenameAAMessage; no request asks for it yet).
 */
public interface IStreamingResponses extends IHM550ResponseListener {

	void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file);

	void OnResult_Streaming_DeleteFileFromResource(long request_id, int result);

	void OnResult_Streaming_GetFileFromResource(long request_id, int result, String stream_file, int stream_id,
			int file_size);

	void OnEvent_Streaming_StreamReceived(long request_id, int stream_id, int stream_size, boolean last_packet,
			byte[] stream_data);

	void OnEvent_Streaming_FileReceived(long request_id, int stream_id, int file_size);

	void OnResult_Streaming_ExecuteSQLQuery(long request_id, boolean success, long tuple_stream_id,
			long num_records, String db_message);

	void OnEvent_Streaming_SQLQueryData(long tuple_stream_id, byte[] stream_data, boolean is_last);

	void OnResult_Streaming_RenameAAMessage(long request_id, int result);
}
