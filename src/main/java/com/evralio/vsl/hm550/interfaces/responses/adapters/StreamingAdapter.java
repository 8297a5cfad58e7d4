package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IStreamingResponses;

/** Does nothing for each callback of IStreamingResponses; subclasses override what they need. */
public class StreamingAdapter implements IStreamingResponses {

	public void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file) {
	}

	public void OnResult_Streaming_DeleteFileFromResource(long request_id, int result) {
	}

	public void OnResult_Streaming_GetFileFromResource(long request_id, int result, String stream_file, int stream_id, int file_size) {
	}

	public void OnEvent_Streaming_StreamReceived(long request_id, int stream_id, int stream_size, boolean last_packet, byte[] stream_data) {
	}

	public void OnEvent_Streaming_FileReceived(long request_id, int stream_id, int file_size) {
	}

	public void OnResult_Streaming_ExecuteSQLQuery(long request_id, boolean success, long tuple_stream_id, long num_records, String db_message) {
	}

	public void OnEvent_Streaming_SQLQueryData(long tuple_stream_id, byte[] stream_data, boolean is_last) {
	}

	public void OnResult_Streaming_RenameAAMessage(long request_id, int result) {
	}

}
