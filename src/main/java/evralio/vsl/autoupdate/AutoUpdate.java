package evralio.vsl.autoupdate;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The client update on macOS. The thread checks once an hour whether the server offers a newer
 * client: the configuration parameter "mac_client_version" (tblconfig) names the version the
 * server holds, as file "client/myPortal-&lt;version&gt;.dmg" of the general resource. A newer
 * version than the running one shows the update tray pop once; performUpgrade (its accept button)
 * downloads the package to the temporary folder, opens it with the system's installer and ends the
 * client.
 */
public class AutoUpdate extends Thread {
	private static final long CHECK_INTERVAL = 60L * 60L * 1000L;

	private String offeredVersion;

	public AutoUpdate() {
		super("AutoUpdate");
		setDaemon(true);
	}

	public void run() {
		while (true) {
			try {
				String version = Controller.getInstance().getDatabase().getConfigurationParameter("mac_client_version");
				if (version != null && version.trim().length() > 0 && isNewer(version.trim(), Versions.app_version)
						&& !version.trim().equals(offeredVersion)) {
					offeredVersion = version.trim();
					Controller.getInstance().getLogger().LogStandard(getClass(), "run", "new client version " + offeredVersion);
					Application.getInstance().getMainWindow().getTrayPopManager().showAutoupdateTraypop();
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	/**
	 * True when the dotted version a is higher than b ("6.2.71.1" &gt; "6.2.70.30").
	 */
	public static boolean isNewer(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? parse(pa[i]) : 0;
			int vb = i < pb.length ? parse(pb[i]) : 0;
			if (va != vb) {
				return va > vb;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * Downloads the offered package, opens it and ends the client. Nothing happens when no update
	 * is offered or the server lacks the file.
	 */
	public void performUpgrade() {
		final String version = offeredVersion;
		if (version == null) {
			return;
		}
		Application.getInstance().getMainWindow().getTrayPopManager().removeAutoupdateTraypop();
		new Thread("AutoUpdate.performUpgrade") {
			public void run() {
				try {
					String name = "client/myPortal-" + version + ".dmg";
					ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(),
							Controller.getInstance().getConnection(), 0L, 0, name);
					if (!in.exists()) {
						Controller.getInstance().getLogger().LogWarning(getClass(), "performUpgrade", "server has no " + name);
						return;
					}
					File target = new File(System.getProperty("java.io.tmpdir"), "myPortal-" + version + ".dmg");
					try (FileOutputStream out = new FileOutputStream(target)) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					new ProcessBuilder("open", target.getAbsolutePath()).start();
					Application.getInstance().exitApp();
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}.start();
	}
}
