// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the directory
// requests of the stand-in: a client that changed a directory entry tells every client.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

/**
 * Directory requests.
 * <ul>
 * <li>Directory_DirectoryUpdated(source, id): a client changed entry id of directory source
 * (2 = company directory, tblcustomers). Broadcast to every logged-in connection, the sender's
 * too, as DirectoryUpdated(source, id); the clients read the entry again.</li>
 * </ul>
 * Command: directory-updated (an entry changed by someone else, e.g. an administrator).
 */
public class DirectoryHandler {

	public static void install(final HM550Server server) {
		server.register(HM550Codes.DIRECTORY_DIRECTORYUPDATED, (s, req) -> {
			long source = req.getLong(0);
			String id = req.getString(1);
			int n = server.broadcast(HM550Message.event(HM550Codes.DIRECTORY_UPDATED, 0, source, id == null ? "" : id));
			server.log(s.getLogin() + " changed directory " + source + " entry " + id + ", told " + n + " connections");
		});
		server.addCommand("directory-updated", "directory-updated <source> <id>  entry <id> of directory <source> (2 company) changed",
				args -> {
					long source = Long.parseLong(args[0]);
					int n = server.broadcast(HM550Message.event(HM550Codes.DIRECTORY_UPDATED, 0, source, args[1]));
					return "told " + n + " connections";
				});
	}
}
