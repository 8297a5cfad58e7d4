/*
 * Uploads bytes to the server as a resource file over an IHM550Connection. The caller's thread and
 * the listener callback coordinate through volatile flags. The constructor registers the inner
 * FileCallBack and sends the request. When the callback gets a result whose request id matches, it
 * sets _finished and _successed, along with the stream id and the server filename. Single bytes
 * collect in a 512-byte buffer that goes out as one chunk when it is full. Array writes first
 * flush that buffer, then send the data in slices of at most 4096 bytes, each flagged as not
 * final. close removes the listener when it is done.
 */
package com.evralio.vsl.hm550.filestream;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Streams bytes to the server as a resource file. The constructor sends the request, and writes
 * wait for its result, at most until 30 s after the request, and are dropped unless the result
 * callback marks it successful. close sends an empty chunk flagged as final and waits for the
 * FileReceived event.
 */
public class ServerFileOutputStream extends OutputStream {

    private IHM550Connection connection;

    /**
     * Id of the initial request; the result callback ignores any result carrying a different
     * request id.
     */
    private long _requestID;//requestID
    /**
     * Stream id assigned in a successful result and carried by every data chunk and the final
     * empty chunk; FileReceived events are matched against it, and it stays 0 until a successful
     * result arrives.
     */
    private long _streamID;//StreamID

    /**
     * _finished means a result arrived or construction failed, while _successed becomes true only
     * for a zero result; both are volatile because the callback sets them while writers poll them.
     */
    private volatile boolean _successed = false;
    private volatile boolean _finished = false;
    /**
     * Initialized with the fields, so it lies about 30000 ms after the constructor starts; once it
     * has passed, writes no longer wait at all.
     */
    private final long _deadline = System.currentTimeMillis() + 30000;//writes wait for the result until then

    /**
     * Number of bytes held in buf by write(int), kept in the range 0 to 511.
     */
    private int _current_size = 0;//当前数据包大小
    private final int _buf_size = 512;//当前数据包大小限制
    private byte[] buf = new byte[_buf_size];

    private ILoggingSystem logger;

    /**
     * Set once FileReceived arrives for _streamID; close polls it.
     */
    private volatile boolean _sent = false;
    private FileCallBack fileCallBack = new FileCallBack();
    /**
     * Stays empty until a result arrives; getFileName returns it only after a success.
     */
    private String filename = "";

    /// <summary>
    /// 构造ServerFileOutputStream
    /// 建议的文件名同时用作资源ID和文件名
    /// </summary>
    /// <param name="connection">连接对象</param>
    /// <param name="fileType">文件类型,(根据IHM550Message.FileType)</param>
    /// <param name="userID">用户ID</param>
    public ServerFileOutputStream(ILoggingSystem logger, IHM550Connection connection, long fileType, int userID, String suggestedFileName) {
        try {
            this.logger = logger;

            this.connection = connection;
            // The listener is added before the request is sent, so the result cannot arrive while
            // no listener is registered.
            connection.addListener(fileCallBack);
            HM550Message message = connection.Request_Streaming_SendFileForResource(fileType, userID, suggestedFileName, suggestedFileName);
            // The request id is stored before SendData so the callback can match the result to
            // this stream.
            this._requestID = message.getRequestID();
            connection.SendData(message);
        } catch (Exception e) {
            logger.LogException(e);
            // With _finished set and _successed false, later writes and flush return at once and
            // close does not wait for FileReceived.
            _finished = true;
            try {
                connection.removeListener(fileCallBack);
            } catch (Exception ex) {
                logger.LogException(ex);
            }
        }
    }

    /// <summary>
    /// 构造ServerFileOutputStream
    /// </summary>
    /// <param name="recommendedName">提供一个可选的名字</param>
    public ServerFileOutputStream(ILoggingSystem logger, IHM550Connection connection, long fileType, int userID, String filesystemName, String recommendedName) {
        // Same sequence as the other constructor, except that the filesystem name and the
        // recommended name are passed separately.
        try {
            this.logger = logger;

            this.connection = connection;
            connection.addListener(fileCallBack);
            HM550Message message = connection.Request_Streaming_SendFileForResource(fileType, userID, filesystemName, recommendedName);
            this._requestID = message.getRequestID();
            connection.SendData(message);
        } catch (Exception e) {
            logger.LogException(e);
            _finished = true;
            try {
                connection.removeListener(fileCallBack);
            } catch (Exception ex) {
                logger.LogException(ex);
            }
        }
    }

    public synchronized void write(int b) throws IOException {
        logger.LogDebug(getClass(), "write", "write:" + b);
        // This waits until the result arrives or the deadline passes. If the result is still
        // missing or reports failure, _successed is false and the byte is discarded.
        while (!_finished && System.currentTimeMillis() < _deadline)
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                logger.LogException(e);
            }
        if (!_successed)
            return;
        // Example: after 511 earlier bytes, _current_size is 511, so this byte lands in buf[511]
        // and all 512 bytes are sent as one non-final chunk.
        this.buf[this._current_size] = (byte) b;
        if (_current_size == _buf_size - 1) {//过大，发送
            try {
                HM550Message msgx = connection.Event_Streaming_StreamReceived(_streamID, _buf_size, false, this.buf);
                connection.SendData(msgx);
                buf = new byte[_buf_size];
                _current_size = 0;
            } catch (Exception e) {
                // If building or sending fails, the count stays at 511, so the next byte
                // overwrites the last slot and the send is tried again.
                logger.LogException(e);
            }
        } else {
            _current_size++;
        }
    }

    /**
     * Unlike the write methods, flush waits for the result only through a single 100 ms sleep
     * instead of polling until the deadline.
     */
    public synchronized void flush() throws IOException {
        logger.LogStandard(getClass(), "flush", "Flush Begin");
        if (!_finished)
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                logger.LogException(e);
            }
        if (!_successed)
            return;
        // The copy is trimmed to the count so the chunk holds only the written bytes, e.g. 100
        // buffered bytes give a 100-byte chunk; with nothing buffered, a zero-length chunk is
        // still sent.
        byte[] tmp = new byte[_current_size];
        System.arraycopy(buf, 0, tmp, 0, _current_size);
        try {
            HM550Message msgx = connection.Event_Streaming_StreamReceived(_streamID, _current_size, false, tmp);
            connection.SendData(msgx);
        } catch (Exception e) {
            logger.LogException(e);
        }
        buf = new byte[_buf_size];
        _current_size = 0;
        super.flush();
        logger.LogStandard(getClass(), "flush", "flush end");
    }

    /// <summary>
    /// 写文件,超过4096字节的分次写
    /// </summary>

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        logger.LogDebug(getClass(), "write", "write:" + b + " off:" + off + " len:" + len);
        while (!_finished && System.currentTimeMillis() < _deadline)
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                logger.LogException(e);
            }
        if (!_successed)
            return;
        // Pending single bytes are flushed first so they precede this array in the stream.
        if (_current_size > 0)
            flush();
        // The slice b[off..off+len) is copied once, then each pass sends at most 4096 bytes and
        // replaces tmp with the remainder; e.g. len 10000 goes out as 4096, 4096 and 1808, and len
        // 0 sends nothing.
        byte[] tmp = new byte[len];
        System.arraycopy(b, off, tmp, 0, len);
        while (tmp.length > 0) {
            byte[] tt = null;
            int length = 0;
            if (tmp.length > 4096) {
                tt = new byte[4096];
                length = 4096;
                System.arraycopy(tmp, 0, tt, 0, length);
            } else {
                tt = new byte[tmp.length];
                length = tmp.length;
                System.arraycopy(tmp, 0, tt, 0, tmp.length);
            }
            try {
                HM550Message msgx = connection.Event_Streaming_StreamReceived(_streamID, length, false, tt);
                connection.SendData(msgx);
            } catch (Exception e) {
                logger.LogException(e);
            }
            tt = new byte[tmp.length - length];
            System.arraycopy(tmp, length, tt, 0, tmp.length - length);
            tmp = tt;
        }
        buf = new byte[_buf_size];
    }


    public synchronized void write(byte[] b) throws IOException {
        logger.LogDebug(getClass(), "write", "write:" + b);
        while (!_finished && System.currentTimeMillis() < _deadline)
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                logger.LogException(e);
            }
        if (!_successed)
            return;
        if (_current_size > 0)
            flush();
        // Same chunking as the offset variant, but b itself is reassigned to each remainder, so
        // the caller's array is not modified.
        while (b.length > 0) {
            byte[] tt = null;
            int length = 0;
            if (b.length > 4096) {
                tt = new byte[4096];
                length = 4096;
                System.arraycopy(b, 0, tt, 0, length);
            } else {
                tt = new byte[b.length];
                length = b.length;
                System.arraycopy(b, 0, tt, 0, b.length);
            }
            try {
                HM550Message msgx = connection.Event_Streaming_StreamReceived(_streamID, length, false, tt);
                connection.SendData(msgx);
            } catch (Exception e) {
                logger.LogException(e);
            }
            tt = new byte[b.length - length];
            System.arraycopy(b, length, tt, 0, b.length - length);
            b = tt;
        }
    }

    /// <summary>
    /// 关闭文件
    /// 需等待对方发回确认信息
    /// </summary>
    public synchronized void close() {
        logger.LogDebug(getClass(), "close", "begin close");
        try {
            // flush sends any buffered bytes, or an empty chunk, before the final marker.
            flush();
            try {
                // Zero length with the final flag set marks the end of the stream.
                HM550Message msgx = connection.Event_Streaming_StreamReceived(_streamID, 0, true, new byte[0]);
                connection.SendData(msgx);
            } catch (Exception e) {
                logger.LogException(e);
            }
            // When the request succeeded, blocks with no time limit until
            // OnEvent_Streaming_FileReceived reports this stream id.
            while (_successed && !_sent) {
                Thread.sleep(100);
            }
            logger.LogDebug(getClass(), "close", "after close");
        } catch (Exception e) {
            logger.LogException(e);
        } finally {
            try {
                // The listener is removed in finally, so it is detached even if the wait is
                // interrupted.
                connection.removeListener(fileCallBack);
            } catch (Exception e) {
                logger.LogException(e);
            }
        }
    }

    /**
     * Listener that fills in the stream's state from server callbacks by writing the volatile
     * fields the writing thread polls.
     */
    private class FileCallBack extends StreamingAdapter {

        @Override
        public void OnEvent_Streaming_FileReceived(long request_id, int stream_id, int file_size) {
            logger.LogDebug(getClass(), "OnEvent_Streaming_FileReceived", " stream_id:" + stream_id + " _streamID:" + _streamID + " filesize:" + file_size);
            // The int stream id is compared with the long field; events for other streams are
            // ignored.
            if (stream_id == ServerFileOutputStream.this._streamID) {
                ServerFileOutputStream.this._sent = true;
            }
        }

        @Override
        public void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file) {
            logger.LogDebug(getClass(), "OnResult_Streaming_SendFileForResource", "SendFileForResource RESULT:" + result + " stream_id:" + stream_id + " stream_file:" + stream_file);

            if (request_id != ServerFileOutputStream.this._requestID) {
                return;
            }
            // Any nonzero result counts as failure; _finished is still set so waiting writers stop
            // at once and then discard their data.
            if (result != 0) {//ErrorMessage
                ServerFileOutputStream.this.filename = stream_file;
                logger.LogWarning(getClass(), "OnResult_Streaming_SendFileForResource", "File Error:" + result);
                ServerFileOutputStream.this._successed = false;
                ServerFileOutputStream.this._finished = true;
                ServerFileOutputStream.this._sent = false;
            } else {//sucessed
                ServerFileOutputStream.this.filename = stream_file;
                ServerFileOutputStream.this._finished = true;
                ServerFileOutputStream.this._successed = true;
                ServerFileOutputStream.this._sent = false;
                ServerFileOutputStream.this._streamID = stream_id;
                // The count is reset so the first data goes into an empty buffer.
                ServerFileOutputStream.this._current_size = 0;
            }
        }

    }

    /**
     * Sends a delete request without waiting for or checking any reply; fileType is narrowed to
     * int for the request.
     */
    public static void deleteFile(ILoggingSystem logger, IHM550Connection connection, long fileType, int userID, String filesystemName) {
        try {
            HM550Message message = connection.Request_Streaming_DeleteFileFromResource((int) fileType, userID, filesystemName);
            connection.SendData(message);
        } catch (Exception ex) {
            logger.LogException(ex);
        }
    }

    /// <summary>
    /// 获取服务器端的文件名
    /// </summary>
    public String getFileName() {
        // Waits through at most one 100 ms sleep, then returns an empty string if no result has
        // arrived or the result failed, and otherwise the name taken from the result.
        if (!_finished)
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                logger.LogException(e);
            }
        if (!_successed)
            return "";
        return filename;
    }

}
