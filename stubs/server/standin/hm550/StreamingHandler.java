// Stand-in for the HM550 communications server (not rebuilt: it commands phones): stores and serves
// the files of the streaming requests in the stand-in's file folder.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Files by (file type, user id, name), kept at HM550Server.file(type, user, name).
 * <ul>
 * <li>GetFileFromResource(type, user, name): result 0, the name, a stream id and the size, then the
 * file in Streaming_StreamReceived chunks carrying the request id, the last one flagged; result 1
 * when there is no such file.</li>
 * <li>SendFileForResource(type, user, file system name, recommended name): result 0, a stream id and
 * the name; the client's Streaming_StreamReceived chunks with that stream id are written to a
 * temporary file, which replaces the file on the last chunk; then Streaming_FileReceived(stream id,
 * size).</li>
 * <li>DeleteFileFromResource(type, user, name): result 0 when it was deleted, 1 otherwise.</li>
 * </ul>
 */
public class StreamingHandler {

	static final int CHUNK = 32 * 1024;

	/** Result codes. */
	static final int OK = 0;
	static final int NOT_FOUND = 1;
	static final int FAILED = 2;

	/** An upload in progress, kept in the session's attributes under "upload." + stream id. */
	private static final class Upload {
		final long requestId;
		final File target;
		final File temp;
		final OutputStream out;
		long size;

		Upload(long requestId, File target) throws IOException {
			this.requestId = requestId;
			this.target = target;
			File dir = target.getParentFile();
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			this.temp = File.createTempFile("upload", ".part", dir);
			this.out = new FileOutputStream(temp);
		}
	}

	private final HM550Server server;

	private StreamingHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(HM550Server server) {
		StreamingHandler h = new StreamingHandler(server);
		server.register(HM550Codes.STREAMING_GETFILEFROMRESOURCE, h::getFile);
		server.register(HM550Codes.STREAMING_SENDFILEFORRESOURCE, h::sendFile);
		server.register(HM550Codes.STREAMING_STREAMRECEIVED, h::chunk);
		server.register(HM550Codes.STREAMING_DELETEFILEFROMRESOURCE, h::deleteFile);
		server.onClose(s -> {
			for (String key : s.getAttributes().keySet()) {
				if (key.startsWith("upload.")) {
					h.abort((Upload) s.getAttributes().remove(key));
				}
			}
		});
	}

	private void getFile(Session s, HM550Message req) throws IOException {
		String name = req.getString(2);
		File f = server.file(req.getLong(0), req.getInt(1), name);
		if (!f.isFile()) {
			s.reply(req, NOT_FOUND, name, 0, 0);
			return;
		}
		int streamId = server.nextStreamId();
		long size = f.length();
		s.reply(req, OK, name, streamId, (int) size);
		try (InputStream in = new FileInputStream(f)) {
			byte[] buf = new byte[CHUNK];
			long sent = 0;
			do {
				int n = in.read(buf);
				n = Math.max(n, 0);
				sent += n;
				boolean last = n == 0 || sent >= size;
				s.event(HM550Codes.STREAMING_STREAMRECEIVED, req.getRequestID(), streamId, n, last, Arrays.copyOf(buf, n));
				if (last) {
					break;
				}
			} while (true);
		}
	}

	private void sendFile(Session s, HM550Message req) {
		String name = req.getString(2) == null || req.getString(2).isEmpty() ? req.getString(3) : req.getString(2);
		int streamId = server.nextStreamId();
		try {
			Upload u = new Upload(req.getRequestID(), server.file(req.getLong(0), req.getInt(1), name));
			s.getAttributes().put("upload." + streamId, u);
			s.reply(req, OK, streamId, name);
		} catch (IOException e) {
			server.log("upload of " + name + " refused: " + e.getMessage());
			s.reply(req, FAILED, 0, name);
		}
	}

	private void chunk(Session s, HM550Message m) throws IOException {
		int streamId = m.getInt(0);
		Upload u = (Upload) s.getAttributes().get("upload." + streamId);
		if (u == null) {
			server.log("chunk for unknown upload stream " + streamId);
			return;
		}
		byte[] data = m.getByteArray(3);
		int len = data == null ? 0 : Math.min(Math.max(m.getInt(1), 0), data.length);
		try {
			u.out.write(data == null ? new byte[0] : data, 0, len);
			u.size += len;
			if (m.getBoolean(2)) {
				s.getAttributes().remove("upload." + streamId);
				u.out.close();
				Files.move(u.temp.toPath(), u.target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				server.log("file stored: " + u.target + " (" + u.size + " bytes)");
				s.event(HM550Codes.STREAMING_FILERECEIVED, u.requestId, streamId, (int) u.size);
			}
		} catch (IOException e) {
			s.getAttributes().remove("upload." + streamId);
			abort(u);
			throw e;
		}
	}

	private void abort(Upload u) {
		try {
			u.out.close();
		} catch (IOException e) {
			// removing it anyway
		}
		if (!u.temp.delete()) {
			server.log("cannot delete " + u.temp);
		}
	}

	private void deleteFile(Session s, HM550Message req) {
		File f = server.file(req.getLong(0), req.getInt(1), req.getString(2));
		boolean deleted = f.isFile() && f.delete();
		s.reply(req, deleted ? OK : NOT_FOUND);
	}
}
