// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the stand-in's
// HTTP side (port 8101): IM downloads (/ausvc/im/<token>) and the report viewer
// (/myrptsch/viewer.jsp).
package standin.hm550;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * HTTP on hm550.http.port.
 * <ul>
 * <li>/ausvc/im/&lt;token&gt;: a download a handler published with {@link #publish} (e.g. the IM
 * handler answers GetRoomList with a token whose content is computed from the database when it is
 * fetched). A token stays valid for {@link #TOKEN_LIFETIME_MS}.</li>
 * <li>/myrptsch/viewer.jsp?q=&lt;Base64 of "name.rptdesign&amp;key=value&amp;..."&gt;: the report
 * registered under that name ({@link #addReport}, e.g. by the fax handler), built from the
 * database with the query's values (FromDate, ToDate, UserLogin, SpoolID, ...), sent as a PDF.</li>
 * </ul>
 */
public class HttpService {

	public static final long TOKEN_LIFETIME_MS = 10 * 60 * 1000L;

	/** Produces a download's content when it is fetched. */
	public interface Producer {
		byte[] produce() throws Exception;
	}

	/** A report's content: a title, column headings and rows. */
	public static class ReportData {
		public final String title;
		public final String[] headings;
		public final List<String[]> rows = new ArrayList<String[]>();

		public ReportData(String title, String... headings) {
			this.title = title;
			this.headings = headings;
		}
	}

	/** Builds a report from the viewer's parameters. */
	public interface Report {
		ReportData build(Map<String, String> params) throws Exception;
	}

	private static final class Download {
		final String contentType;
		final Producer producer;
		final long created = System.currentTimeMillis();

		Download(String contentType, Producer producer) {
			this.contentType = contentType;
			this.producer = producer;
		}
	}

	private final HM550Server server;
	private HttpServer http;
	private final Map<String, Download> downloads = new ConcurrentHashMap<String, Download>();
	private final Map<String, Report> reports = new ConcurrentHashMap<String, Report>();

	HttpService(HM550Server server) {
		this.server = server;
	}

	void start(InetAddress bind, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(bind, port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "hm550-http");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/ausvc/im/", this::download);
		http.createContext("/myrptsch/viewer.jsp", this::viewer);
		http.start();
	}

	void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Publishes a download; the token for /ausvc/im/&lt;token&gt;. */
	public String publish(String contentType, Producer producer) {
		long now = System.currentTimeMillis();
		downloads.values().removeIf(d -> now - d.created > TOKEN_LIFETIME_MS);
		String token = UUID.randomUUID().toString().replace("-", "");
		downloads.put(token, new Download(contentType, producer));
		return token;
	}

	/** Registers the report with this name (the design name without ".rptdesign", e.g. "fax_transmission_report[7]"). */
	public void addReport(String name, Report report) {
		if (reports.put(name, report) != null) {
			throw new IllegalStateException("two reports " + name);
		}
	}

	private void download(HttpExchange ex) throws IOException {
		String token = ex.getRequestURI().getPath().substring("/ausvc/im/".length());
		Download d = downloads.get(token);
		if (d == null || System.currentTimeMillis() - d.created > TOKEN_LIFETIME_MS) {
			send(ex, 404, "text/plain; charset=utf-8", ("unknown token " + token).getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			send(ex, 200, d.contentType, d.producer.produce());
		} catch (Exception e) {
			server.log("download " + token + " failed: " + e);
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void viewer(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		String q = null;
		if (raw != null) {
			for (String part : raw.split("&")) {
				if (part.startsWith("q=")) {
					q = URLDecoder.decode(part.substring(2), "UTF-8");
				}
			}
		}
		if (q == null) {
			send(ex, 400, "text/plain; charset=utf-8", "missing q".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		String name;
		try {
			String query = new String(Base64.getDecoder().decode(q), StandardCharsets.UTF_8);
			String[] parts = query.split("&");
			name = URLDecoder.decode(parts[0], "UTF-8");
			if (name.endsWith(".rptdesign")) {
				name = name.substring(0, name.length() - ".rptdesign".length());
			}
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0) {
					params.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain; charset=utf-8", ("bad q: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Report r = reports.get(name);
		if (r == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no report " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			send(ex, 200, "application/pdf", pdf(r.build(params)));
		} catch (Exception e) {
			server.log("report " + name + " failed: " + e);
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ------------------------------------------------------------------ PDF

	/** A plain PDF (A4, Helvetica): the title, the headings and the rows, one line each, in columns. */
	static byte[] pdf(ReportData data) {
		List<String> lines = new ArrayList<String>();
		lines.add(String.join(" | ", data.headings));
		for (String[] row : data.rows) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < row.length; i++) {
				if (i > 0) {
					b.append(" | ");
				}
				b.append(row[i] == null ? "" : row[i]);
			}
			lines.add(b.toString());
		}
		if (data.rows.isEmpty()) {
			lines.add("-");
		}
		final int perPage = 60;
		List<String> pages = new ArrayList<String>();
		for (int start = 0; start < lines.size(); start += perPage) {
			StringBuilder c = new StringBuilder("BT /F1 14 Tf 40 800 Td (" + pdfText(data.title) + ") Tj ET\n");
			int y = 770;
			for (String line : lines.subList(start, Math.min(lines.size(), start + perPage))) {
				c.append("BT /F1 9 Tf 40 ").append(y).append(" Td (").append(pdfText(line)).append(") Tj ET\n");
				y -= 12;
			}
			pages.add(c.toString());
		}
		// objects: 1 catalog, 2 pages, 3 font, then per page: page, contents
		List<String> objects = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int i = 0; i < pages.size(); i++) {
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
					+ " /Contents " + (5 + 2 * i) + " 0 R >>");
			byte[] content = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
			objects.add("<< /Length " + content.length + " >>\nstream\n" + pages.get(i) + "endstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int off : offsets) {
			x.append(String.format("%010d 00000 n \n", off));
		}
		x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		write(out, x.toString());
		return out.toByteArray();
	}

	/** Text for a PDF string in WinAnsi: ( ) \ escaped, characters outside Latin-1 as '?'. */
	private static String pdfText(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 32 || c > 255) {
				b.append('?');
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}
}
