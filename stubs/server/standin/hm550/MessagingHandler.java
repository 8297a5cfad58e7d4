// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the voicemail and
// fax side of the stand-in (messaging and spooler requests), with no telephony behind it. Message
// audio and fax images are made up by the stand-in and kept in its file folder.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Voicemail and fax.
 * <ul>
 * <li>Voicemail rows live in tblvoicemail (personal: vm_user_id, group mailbox: vm_group_id and
 * vm_user_id 0). Their audio is file type 1 "&lt;vmid&gt;.wav" (and "&lt;vmid&gt;") for the owner and each
 * member of the mailbox, and file type 0 "audio/voicemail/mailboxes/.../messages/&lt;pid&gt;.wav" below
 * the general folder. Every change is broadcast as Messaging_VoiceMailUpdated(vm id, 0 new / 1
 * updated / 2 deleted); the clients read the row again.</li>
 * <li>VoiceMailChangeStatus(vm, status): moves the message; 3 for a message already in 3 removes it.
 * VoicemailSkipToX and StartPlayMessage "play" on the phone (logged); an inbox message becomes
 * played. AllocateMPChannel answers at once with a ready channel (state 2).</li>
 * <li>VoiceMailForward(vm, user, comment): a copy for the user's inbox; a recorded comment (file
 * type 0 of the sender, path below the general folder) is played before the message.</li>
 * <li>Faxes live in tblfaxes, their images are file type 5 "IN|&lt;id&gt;" (TIFF) and "INPDF|&lt;id&gt;" for
 * the addressed user and every member of the fax group. FaxChangeStatus(fax, status) moves one;
 * 2 again removes it. Spooler_FaxUpdated(fax id, change) is broadcast.</li>
 * <li>Spool jobs (tblspooljobs, one tblspooldocuments row per recipient): the three multistep
 * requests build a job from a received fax (kind 1) or a sent document (kind 0); the job is then
 * "transmitted": each recipient moves dialing, sending (progress) and completed, except numbers of
 * fewer than 3 digits, which fail. ResendEntry sends one document again, DeleteJob removes a job.
 * The sent image of a document is file type 5 "OUT|&lt;spool id&gt;" of the owner. Spooler_JobUpdated(job
 * id, change) is broadcast at every step.</li>
 * </ul>
 * Commands: vm (a new voicemail), fax (a new fax).
 */
public class MessagingHandler {

	static final int CHANGE_NEW = 0;
	static final int CHANGE_UPDATED = 1;
	static final int CHANGE_DELETED = 2;

	static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

	private final HM550Server server;
	private final AtomicInteger channels = new AtomicInteger();
	private final AtomicInteger pendingIds = new AtomicInteger();
	/** Multistep jobs being built: pending id to job. */
	private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
	/** Milliseconds between two transmission steps. */
	private final long stepMillis = Long.getLong("hm550.fax.step", 1000L);

	private static final class Pending {
		final int userId;
		final String source;
		final List<String[]> recipients = new ArrayList<String[]>();

		Pending(int userId, String source) {
			this.userId = userId;
			this.source = source;
		}
	}

	MessagingHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(final HM550Server server) {
		final MessagingHandler h = new MessagingHandler(server);
		server.register(HM550Codes.MESSAGING_ALLOCATEMPCHANNEL, (s, req) -> {
			String channel = "MP" + h.channels.incrementAndGet();
			server.log("media channel " + channel + " for extension " + req.getString(0));
			s.event(HM550Codes.MESSAGING_CHANNELSTATUSCHANGED, req.getRequestID(), channel, 2, req.getString(0));
		});
		server.register(HM550Codes.MESSAGING_STARTPLAYMESSAGE, (s, req) -> {
			String path = req.getString(0);
			server.log("phone of " + s.getLogin() + " plays " + path + (h.generalFile(path).isFile() ? "" : " (missing)"));
		});
		server.register(HM550Codes.MESSAGING_VOICEMAILSKIPTOX, (s, req) -> {
			long vmId = Long.parseLong(req.getString(3).trim());
			server.log("phone of " + s.getLogin() + " plays voicemail " + vmId);
			if (Integer.parseInt(req.getString(2).trim()) == 0)
				h.changeVoiceMailStatus(vmId, 1);
		});
		server.register(HM550Codes.MESSAGING_VOICEMAILCHANGESTATUS, (s, req) -> h.changeVoiceMailStatus(req.getLong(0), req.getInt(1)));
		server.register(HM550Codes.MESSAGING_VOICEMAILFORWARD, (s, req) -> h.forward(s, req.getLong(0), req.getLong(1), req.getString(2)));
		server.register(HM550Codes.SPOOLER_FAXCHANGESTATUS, (s, req) -> h.changeFaxStatus(req.getLong(0), req.getInt(1)));
		server.register(HM550Codes.SPOOLER_CREATEMULTISTEPSPOOLJOB, (s, req) -> {
			long id = Long.parseLong(req.getString(1).trim());
			String source = (req.getInt(0) == 1 ? "IN|" : "OUT|") + id;
			if (!h.sourceExists(source, s.getUserId())) {
				s.reply(req, 1, 0);
				return;
			}
			int pendingId = h.pendingIds.incrementAndGet();
			h.pending.put(pendingId, new Pending(s.getUserId(), source));
			s.reply(req, 0, pendingId);
		});
		server.register(HM550Codes.SPOOLER_ADDRESSMULTISTEPSPOOLJOB, (s, req) -> {
			Pending p = h.pending.get(req.getInt(0));
			String number = req.getString(1);
			if (p == null || p.userId != s.getUserId() || number == null || number.trim().isEmpty()) {
				s.reply(req, 1);
				return;
			}
			p.recipients.add(new String[] { number.startsWith("U") ? number.substring(1) : number,
					Integer.toString(req.getInt(2)), req.getString(3) == null ? "" : req.getString(3) });
			s.reply(req, 0);
		});
		server.register(HM550Codes.SPOOLER_SPOOLMULTISTEPSPOOLJOB, (s, req) -> {
			Pending p = h.pending.remove(req.getInt(0));
			if (p == null || p.userId != s.getUserId() || p.recipients.isEmpty()) {
				s.reply(req, 1);
				return;
			}
			long jobId = h.spool(p);
			s.reply(req, 0);
			h.transmit(jobId);
		});
		server.register(HM550Codes.SPOOLER_RESENDENTRY, (s, req) -> h.resend(req.getInt(0)));
		server.register(HM550Codes.SPOOLER_DELETEJOB, (s, req) -> h.deleteJob(req.getLong(0)));

		server.addCommand("vm", "vm <user-id | g<mailbox-id>> <calling-number> [priority 0-2] [seconds]  new voicemail",
				args -> {
					if (args.length < 2)
						return "usage: vm <user-id | g<mailbox-id>> <calling-number> [priority] [seconds]";
					boolean group = args[0].startsWith("g");
					int owner = Integer.parseInt(group ? args[0].substring(1) : args[0]);
					int priority = args.length > 2 ? Integer.parseInt(args[2]) : 2;
					int seconds = args.length > 3 ? Integer.parseInt(args[3]) : 4;
					return "voicemail " + h.newVoiceMail(group ? 0 : owner, group ? owner : 0, args[1], priority, seconds);
				});
		server.addCommand("fax", "fax <user-id> <fax-group-id> <calling-number> [pages]  new fax", args -> {
			if (args.length < 3)
				return "usage: fax <user-id> <fax-group-id> <calling-number> [pages]";
			return "fax " + h.newFax(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
					args.length > 3 ? Integer.parseInt(args[3]) : 1);
		});

		try {
			h.makeMissingFiles();
		} catch (Exception e) {
			server.log("voicemail/fax files: " + e);
		}
	}

	// ------------------------------------------------------------------ files

	private static String patterned(long id) {
		return String.format("%08d", id);
	}

	/** A file named by a path the client built from the general folder (file type 0). */
	File generalFile(String path) throws Exception {
		String folder = server.db().config("general_folder");
		if (folder != null && !folder.isEmpty() && path.startsWith(folder))
			path = path.substring(folder.length());
		return server.file(0, 0, path);
	}

	/** The users who can see a voicemail: the owner and the members of its mailbox. */
	private Set<Long> vmUsers(Db.Row vm) throws Exception {
		Set<Long> users = new LinkedHashSet<Long>();
		users.add(vm.getLong("vm_user_id"));
		for (Db.Row r : server.db().query("SELECT vmmbu_user_id FROM tblvoicemailmailboxusers WHERE vmmbu_mailbox_id=?",
				vm.getInt("vm_group_id")))
			users.add(r.getLong("vmmbu_user_id"));
		return users;
	}

	private List<File> vmFiles(Db.Row vm) throws Exception {
		long id = vm.getLong("vm_id");
		List<File> files = new ArrayList<File>();
		for (long u : vmUsers(vm)) {
			files.add(server.file(1, u, id + ".wav"));
			files.add(server.file(1, u, Long.toString(id)));
		}
		String folder = vm.getInt("vm_group_id") != 0
				? "audio/voicemail/mailboxes/groups/" + patterned(vm.getInt("vm_group_id"))
				: "audio/voicemail/mailboxes/" + patterned(vm.getInt("vm_user_id"));
		files.add(server.file(0, 0, folder + "/messages/" + patterned(id) + ".wav"));
		return files;
	}

	private List<File> faxFiles(Db.Row fax, String prefix) throws Exception {
		Set<Long> users = new LinkedHashSet<Long>();
		users.add(fax.getLong("fax_user_id"));
		for (Db.Row r : server.db().query("SELECT fgu_user_id FROM tblfaxgroupsusers WHERE fgu_fg_id=?", fax.getInt("fax_fg_id")))
			users.add(r.getLong("fgu_user_id"));
		List<File> files = new ArrayList<File>();
		for (long u : users)
			files.add(server.file(5, u, prefix + fax.getLong("fax_id")));
		return files;
	}

	private static void write(List<File> files, byte[] data) throws Exception {
		for (File f : files) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
		}
	}

	private static void delete(List<File> files) {
		for (File f : files)
			f.delete();
	}

	/** A message of a few seconds: a tone that rises with the message id. */
	static byte[] makeWave(long id, int seconds) throws Exception {
		int samples = 8000 * Math.max(1, Math.min(seconds, 10));
		byte[] pcm = new byte[samples * 2];
		double freq = 330 + (id % 8) * 55;
		for (int i = 0; i < samples; i++) {
			boolean on = (i / 2000) % 2 == 0;
			short v = (short) (on ? Math.sin(2 * Math.PI * freq * i / 8000.0) * 8000 : 0);
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return wave(pcm);
	}

	private static byte[] wave(byte[] pcm) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), FORMAT, pcm.length / 2), AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	/** The comment followed by the message when both are in the mailbox format; else the message. */
	static byte[] joinWaves(byte[] comment, byte[] message) throws Exception {
		AudioInputStream a = AudioSystem.getAudioInputStream(new ByteArrayInputStream(comment));
		AudioInputStream b = AudioSystem.getAudioInputStream(new ByteArrayInputStream(message));
		if (!a.getFormat().matches(b.getFormat()))
			return message;
		AudioInputStream both = new AudioInputStream(new SequenceInputStream(a, b), a.getFormat(), a.getFrameLength() + b.getFrameLength());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(both, AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	/** The pages of a fax: a white sheet with its sender, number and page. */
	static List<BufferedImage> makePages(long id, String from, int pages) {
		List<BufferedImage> list = new ArrayList<BufferedImage>();
		for (int p = 1; p <= Math.max(1, pages); p++) {
			BufferedImage img = new BufferedImage(850, 1100, BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 850, 1100);
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
			g.drawString("FAX " + id, 80, 150);
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
			g.drawString("From: " + from, 80, 220);
			g.drawString("Page " + p + " of " + pages, 80, 270);
			for (int y = 340; y < 1000; y += 40)
				g.drawLine(80, y, 770, y);
			g.dispose();
			list.add(img);
		}
		return list;
	}

	static byte[] tiff(List<BufferedImage> pages) throws Exception {
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			w.prepareWriteSequence(null);
			for (BufferedImage img : pages)
				w.writeToSequence(new IIOImage(img, null, null), null);
			w.endWriteSequence();
		} finally {
			w.dispose();
		}
		return out.toByteArray();
	}

	/** A PDF with one page (the JPEG of the image, A4 wide) per fax page. */
	static byte[] pdf(List<BufferedImage> pages) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		int n = pages.size();
		// objects: 1 catalog, 2 pages, then per page: page, content, image
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++)
			kids.append(3 + 3 * i).append(" 0 R ");
		out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		obj(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
		obj(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
		for (int i = 0; i < n; i++) {
			BufferedImage src = pages.get(i);
			BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(src, 0, 0, null);
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(rgb, "jpeg", jpg);
			int page = 3 + 3 * i;
			obj(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /XObject << /Im"
					+ i + " " + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>");
			String content = "q 595 0 0 770 0 36 cm /Im" + i + " Do Q";
			obj(out, offsets, "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
			offsets.add(out.size());
			out.write(((page + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + rgb.getWidth() + " /Height "
					+ rgb.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
					+ jpg.size() + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
			jpg.writeTo(out);
			out.write("\nendstream\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		int xref = out.size();
		StringBuilder t = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int off : offsets)
			t.append(String.format("%010d 00000 n \n", off));
		t.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.write(t.toString().getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	private static void obj(ByteArrayOutputStream out, List<Integer> offsets, String body) throws Exception {
		offsets.add(out.size());
		out.write(((offsets.size()) + " 0 obj\n" + body + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	private void writeFaxFiles(Db.Row fax) throws Exception {
		List<BufferedImage> pages = makePages(fax.getLong("fax_id"), fax.getString("fax_calling_number"), fax.getInt("fax_pages"));
		write(faxFiles(fax, "IN|"), tiff(pages));
		write(faxFiles(fax, "INPDF|"), pdf(pages));
	}

	/** Makes the audio and images of the rows that have none yet (sample data). */
	void makeMissingFiles() throws Exception {
		for (Db.Row vm : server.db().query("SELECT * FROM tblvoicemail")) {
			List<File> files = vmFiles(vm);
			if (!files.get(0).isFile())
				write(files, makeWave(vm.getLong("vm_id"), Math.max(2, Math.min(vm.getInt("vm_duration"), 6))));
		}
		for (Db.Row fax : server.db().query("SELECT * FROM tblfaxes"))
			if (!faxFiles(fax, "IN|").get(0).isFile())
				writeFaxFiles(fax);
		for (Db.Row doc : server.db().query("SELECT spd_id,spj_user_id,spj_source FROM tblspooldocuments,tblspooljobs WHERE spd_job_id=spj_id")) {
			File out = server.file(5, doc.getLong("spj_user_id"), "OUT|" + doc.getLong("spd_id"));
			File src = sourceFile(doc.getString("spj_source"), doc.getInt("spj_user_id"));
			if (!out.isFile() && src != null && src.isFile())
				write(List.of(out), Files.readAllBytes(src.toPath()));
		}
	}

	// ------------------------------------------------------------------ voicemail

	private void voiceMailChanged(long vmId, int change) {
		server.broadcast(HM550Message.event(HM550Codes.MESSAGING_VOICEMAILUPDATED, 0, vmId, change));
	}

	long newVoiceMail(int userId, int groupId, String callingNumber, int priority, int seconds) throws Exception {
		long id = server.db().nextval("tblvoicemail_vm_id_seq");
		server.db().update("INSERT INTO tblvoicemail (vm_id,vm_user_id,vm_group_id,vm_contact_cache_id,vm_status,vm_date,"
				+ "vm_calling_number,vm_priority,vm_duration,vm_type) VALUES (?,?,?,0,0,now(),?,?,?,0)", id, userId, groupId,
				callingNumber, priority, seconds);
		Db.Row vm = server.db().queryOne("SELECT * FROM tblvoicemail WHERE vm_id=?", id);
		write(vmFiles(vm), makeWave(id, seconds));
		voiceMailChanged(id, CHANGE_NEW);
		return id;
	}

	void changeVoiceMailStatus(long vmId, int status) throws Exception {
		Db.Row vm = server.db().queryOne("SELECT * FROM tblvoicemail WHERE vm_id=?", vmId);
		if (vm == null || status < 0 || status > 3)
			return;
		if (status == 3 && vm.getInt("vm_status") == 3) {
			delete(vmFiles(vm));
			server.db().update("DELETE FROM tblvoicemail WHERE vm_id=?", vmId);
			voiceMailChanged(vmId, CHANGE_DELETED);
			return;
		}
		server.db().update("UPDATE tblvoicemail SET vm_status=? WHERE vm_id=?", status, vmId);
		voiceMailChanged(vmId, CHANGE_UPDATED);
	}

	void forward(Session s, long vmId, long targetUserId, String commentPath) throws Exception {
		Db.Row vm = server.db().queryOne("SELECT * FROM tblvoicemail WHERE vm_id=?", vmId);
		if (vm == null || server.db().userById(targetUserId) == null) {
			server.log("forward of voicemail " + vmId + " to user " + targetUserId + " refused");
			return;
		}
		byte[] audio = Files.readAllBytes(vmFiles(vm).get(0).toPath());
		if (commentPath != null && !commentPath.isEmpty()) {
			String folder = server.db().config("general_folder");
			String rel = folder != null && !folder.isEmpty() && commentPath.startsWith(folder) ? commentPath.substring(folder.length()) : commentPath;
			File comment = server.file(0, s.getUserId(), rel);
			if (comment.isFile())
				audio = joinWaves(Files.readAllBytes(comment.toPath()), audio);
			else
				server.log("comment " + commentPath + " not found");
		}
		long id = server.db().nextval("tblvoicemail_vm_id_seq");
		server.db().update("INSERT INTO tblvoicemail (vm_id,vm_user_id,vm_group_id,vm_contact_cache_id,vm_status,vm_date,"
				+ "vm_calling_number,vm_priority,vm_duration,vm_type) SELECT ?,?,0,vm_contact_cache_id,0,now(),vm_calling_number,"
				+ "vm_priority,vm_duration,vm_type FROM tblvoicemail WHERE vm_id=?", id, targetUserId, vmId);
		write(vmFiles(server.db().queryOne("SELECT * FROM tblvoicemail WHERE vm_id=?", id)), audio);
		voiceMailChanged(id, CHANGE_NEW);
	}

	// ------------------------------------------------------------------ fax

	private void faxChanged(long faxId, int change) {
		server.broadcast(HM550Message.event(HM550Codes.SPOOLER_FAXUPDATED, 0, faxId, change));
	}

	private void jobChanged(long jobId, int change) {
		server.broadcast(HM550Message.event(HM550Codes.SPOOLER_JOBUPDATED, 0, jobId, change));
	}

	long newFax(int userId, int groupId, String callingNumber, int pages) throws Exception {
		long id = server.db().nextval("tblfaxes_fax_id_seq");
		server.db().update("INSERT INTO tblfaxes (fax_id,fax_user_id,fax_fg_id,fax_status,fax_date,fax_calling_number,fax_pages) "
				+ "VALUES (?,?,?,0,now(),?,?)", id, userId, groupId, callingNumber, pages);
		writeFaxFiles(server.db().queryOne("SELECT * FROM tblfaxes WHERE fax_id=?", id));
		faxChanged(id, CHANGE_NEW);
		return id;
	}

	void changeFaxStatus(long faxId, int status) throws Exception {
		Db.Row fax = server.db().queryOne("SELECT * FROM tblfaxes WHERE fax_id=?", faxId);
		if (fax == null || status < 0 || status > 2)
			return;
		if (status == 2 && fax.getInt("fax_status") == 2) {
			delete(faxFiles(fax, "IN|"));
			delete(faxFiles(fax, "INPDF|"));
			server.db().update("DELETE FROM tblfaxes WHERE fax_id=?", faxId);
			faxChanged(faxId, CHANGE_DELETED);
			return;
		}
		server.db().update("UPDATE tblfaxes SET fax_status=? WHERE fax_id=?", status, faxId);
		faxChanged(faxId, CHANGE_UPDATED);
	}

	/** The image a job sends: a received fax ("IN|id") or a sent document ("OUT|spool id"). */
	private File sourceFile(String source, int userId) throws Exception {
		if (source == null)
			return null;
		if (source.startsWith("IN|")) {
			Db.Row fax = server.db().queryOne("SELECT * FROM tblfaxes WHERE fax_id=?", Long.parseLong(source.substring(3)));
			return fax == null ? null : faxFiles(fax, "IN|").get(0);
		}
		if (source.startsWith("OUT|")) {
			Db.Row doc = server.db().queryOne("SELECT spj_user_id FROM tblspooldocuments,tblspooljobs WHERE spd_job_id=spj_id AND spd_id=?",
					Long.parseLong(source.substring(4)));
			return doc == null ? null : server.file(5, doc.getLong("spj_user_id"), source);
		}
		return null;
	}

	boolean sourceExists(String source, int userId) throws Exception {
		File f = sourceFile(source, userId);
		return f != null && f.isFile();
	}

	private int pagesOf(File tiffFile) {
		try {
			return Math.max(1, FaxPages.count(Files.readAllBytes(tiffFile.toPath())));
		} catch (Exception e) {
			return 1;
		}
	}

	/** Counts the images of a TIFF. */
	static final class FaxPages {
		static int count(byte[] data) throws Exception {
			try (javax.imageio.stream.ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
				javax.imageio.ImageReader r = ImageIO.getImageReaders(in).next();
				r.setInput(in);
				int n = r.getNumImages(true);
				r.dispose();
				return n;
			}
		}
	}

	long spool(Pending p) throws Exception {
		File src = sourceFile(p.source, p.userId);
		int pages = src == null ? 1 : pagesOf(src);
		Db.Row group = server.db().queryOne("SELECT fgu_fg_id FROM tblfaxgroupsusers WHERE fgu_user_id=? ORDER BY fgu_fg_id", p.userId);
		long jobId = server.db().nextval("tblspooljobs_spj_id_seq");
		server.db().update("INSERT INTO tblspooljobs (spj_id,spj_user_id,spj_fg_id,spj_status,spj_date,spj_source) VALUES (?,?,?,1,now(),?)",
				jobId, p.userId, group == null ? 0 : group.getInt("fgu_fg_id"), p.source);
		for (String[] r : p.recipients) {
			long docId = server.db().nextval("tblspooldocuments_spd_id_seq");
			server.db().update("INSERT INTO tblspooldocuments (spd_id,spd_job_id,spd_state,spd_address,spd_pages,spd_progress,"
					+ "spd_contact_source,spd_contact_entry_id) VALUES (?,?,1,?,?,0,?,?)", docId, jobId, r[0], pages,
					Integer.parseInt(r[1]), r[2]);
			if (src != null && src.isFile())
				write(List.of(server.file(5, p.userId, "OUT|" + docId)), Files.readAllBytes(src.toPath()));
		}
		jobChanged(jobId, CHANGE_NEW);
		return jobId;
	}

	/** Whether a recipient number can be dialled: at least 3 digits. */
	static boolean dialable(String number) {
		return number != null && number.replaceAll("[^0-9]", "").length() >= 3;
	}

	/** Sends the job's open documents in the background, step by step, then settles the job state. */
	void transmit(final long jobId) {
		Thread t = new Thread(() -> {
			try {
				for (int step = 0; step <= 5; step++) {
					Thread.sleep(stepMillis);
					List<Db.Row> docs = server.db().query("SELECT * FROM tblspooldocuments WHERE spd_job_id=? AND spd_state<7", jobId);
					if (docs.isEmpty())
						break;
					for (Db.Row d : docs) {
						int state, progress;
						if (step == 0) {
							state = 3;
							progress = 0;
						} else if (!dialable(d.getString("spd_address"))) {
							state = 7;
							progress = 0;
						} else if (step < 5) {
							state = 4;
							progress = step * 25;
						} else {
							state = 8;
							progress = 100;
						}
						server.db().update("UPDATE tblspooldocuments SET spd_state=?,spd_progress=? WHERE spd_id=?", state, progress,
								d.getLong("spd_id"));
					}
					server.db().update("UPDATE tblspooljobs SET spj_status=? WHERE spj_id=?", 4, jobId);
					jobChanged(jobId, CHANGE_UPDATED);
				}
				settle(jobId);
			} catch (Exception e) {
				server.log("spool job " + jobId + ": " + e);
			}
		}, "hm550-spool-" + jobId);
		t.setDaemon(true);
		t.start();
	}

	/** The job is completed when every document is, failed when any failed. */
	private void settle(long jobId) throws Exception {
		Db.Row open = server.db().queryOne("SELECT count(*) AS n FROM tblspooldocuments WHERE spd_job_id=? AND spd_state<>8", jobId);
		if (server.db().queryOne("SELECT spj_id FROM tblspooljobs WHERE spj_id=?", jobId) == null)
			return;
		server.db().update("UPDATE tblspooljobs SET spj_status=? WHERE spj_id=?", open.getInt("n") == 0 ? 8 : 7, jobId);
		jobChanged(jobId, CHANGE_UPDATED);
	}

	void resend(long spoolId) throws Exception {
		Db.Row doc = server.db().queryOne("SELECT * FROM tblspooldocuments WHERE spd_id=?", spoolId);
		if (doc == null)
			return;
		server.db().update("UPDATE tblspooldocuments SET spd_state=1,spd_progress=0 WHERE spd_id=?", spoolId);
		server.db().update("UPDATE tblspooljobs SET spj_status=1 WHERE spj_id=?", doc.getLong("spd_job_id"));
		jobChanged(doc.getLong("spd_job_id"), CHANGE_UPDATED);
		transmit(doc.getLong("spd_job_id"));
	}

	void deleteJob(long jobId) throws Exception {
		Db.Row job = server.db().queryOne("SELECT * FROM tblspooljobs WHERE spj_id=?", jobId);
		if (job == null)
			return;
		for (Db.Row d : server.db().query("SELECT spd_id FROM tblspooldocuments WHERE spd_job_id=?", jobId))
			server.file(5, job.getLong("spj_user_id"), "OUT|" + d.getLong("spd_id")).delete();
		server.db().update("DELETE FROM tblspooldocuments WHERE spd_job_id=?", jobId);
		server.db().update("DELETE FROM tblspooljobs WHERE spj_id=?", jobId);
		jobChanged(jobId, CHANGE_DELETED);
	}
}
