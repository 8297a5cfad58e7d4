/*
 * Static backend helpers: SQL string escaping, locating the home, install and macOS bundle
 * directories, loading a user's picture from server file storage, logging JVM settings, MD5
 * hashing of a stream, decoding a packed hotkey value and extracting a zip archive. Several
 * helpers log through the Controller singleton's logger, so that instance must exist before they
 * are called. getMacStubPath and getMacInfoListPath build on getRunningPath, and unzipFile routes
 * every entry through resolveZipEntry.
 */
package evralio.vsl.backend.tools;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tools {
	/**
	 * Backslashes are doubled before quotes are escaped; in the other order, the backslash added
	 * before each quote would itself be doubled. For example, O'Brien becomes O\'Brien.
	 */
	public static String toDBString(String input) {
		return input.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * On Windows the USERPROFILE variable replaces user.home. The directory is created if it is
	 * missing and then returned as an absolute path.
	 */
	public static String getHomeDirectory() {
		String strHomePath = System.getProperty("user.home");
		if (System.getProperty("os.name").toLowerCase().contains("windows"))
			strHomePath = System.getenv("USERPROFILE");

		File homePath = new File(strHomePath + "/");
		if (!homePath.isDirectory()) {
			homePath.mkdirs();
		}
		return homePath.getAbsolutePath();
	}

	/**
	 * Returns null when the stored name is null or blank, ends with a separator or names a file
	 * absent from server storage, or when reading or converting throws. The stream is closed in
	 * the finally block.
	 */
	public static Object loadImage(UserItem user, ImageConveter conveter) {
		Object img = null;
		String image = user.getUserPictureName();
		if (image == null || image.endsWith(File.separator)) {
			return null;
		}
		ServerFileInputStream fs = null;
		try {
			// Only the part after the last separator is passed to the server stream, together with
			// the user's id.
			var shortName = image.substring(image.lastIndexOf(File.separator) + 1);
			if (image.trim().length() == 0 || shortName.trim().length() == 0) {
				return null;
			}
			var strHomePath = Tools.getHomeDirectory() + "/CC-logs/tmpimages";
			fs = new ServerFileInputStream(Controller.getInstance().getLogger(),
					Controller.getInstance().getConnection(), 4L, (int) user.getUserID(), shortName);

			if (!fs.exists()) {
				fs.close();
				return null;
			}
			if (image.toLowerCase().endsWith(".bmp")) {
				System.out.println("load bmp");
				img = conveter.convert(fs);
			} else {
				img = conveter.convert(fs);
			}

		} catch (Exception e) {
			Controller.getInstance().getLogger().LogWarning(Tools.class, "loadBitmap(" + image + ")",
					"Could Not Load Image");
			return null;
		} finally {
			if (fs != null)
				fs.close();
		}
		return img;

	}

	/**
	 * Finds the directory of myPortal.jar on the class path. With several entries, the last one
	 * ending in myPortal.jar wins and the jar name is stripped, so
	 * /opt/app/myPortal.jar:/opt/lib/x.jar gives /opt/app/. An empty result, or one still ending
	 * in .jar because the single entry was another jar, falls back to the working directory. An
	 * empty class path returns the empty string.
	 */
	public static String getRunningPath() {
		String classPath = System.getProperty("java.class.path");
		String splitStr = System.getProperty("path.separator");
		String localPath = "";
		if (splitStr == null || splitStr.length() == 0) {
			if (System.getProperty("os.name").toLowerCase().contains("mac"))
				splitStr = ":";
			else
				splitStr = ";";
		}
		System.out.println("ClassPath:" + classPath + "::: Seperator:" + splitStr);
		if (classPath == null || classPath.length() == 0) {
			Controller.getInstance().getLogger().LogWarning(Tools.class, "buildPaths",
					"JavaRE has returned an invalid classPath!");
			System.out.println("JavaRE has returned an invalid classPath!");
			return "";
		}
		if (classPath.indexOf(splitStr) != -1) {
			if (Controller.getInstance().getLogger() != null)
				Controller.getInstance().getLogger().LogDebug(Tools.class, "getRunningPath", "classPath.indexOf");
			StringTokenizer st = new StringTokenizer(classPath, splitStr);
			while (st.hasMoreTokens()) {
				String ct = st.nextToken();
				if (Controller.getInstance().getLogger() != null)
					Controller.getInstance().getLogger().LogDebug(Tools.class, "getRunningPath", "ct:" + ct);
				if (ct.endsWith("myPortal.jar"))
					localPath = ct.replace("myPortal.jar", "");
			}
		} else
			localPath = classPath.replace("myPortal.jar", "");

		if (Controller.getInstance().getLogger() != null)
			Controller.getInstance().getLogger().LogDebug(Tools.class, "getRunningPath", "localPath!!!:" + localPath);

		if (localPath.length() == 0) {
			localPath = new File("").getAbsolutePath();
		} else if (localPath.endsWith(".jar")) {
			localPath = new File("").getAbsolutePath();
		}

		if (Controller.getInstance().getLogger() != null)
			Controller.getInstance().getLogger().LogDebug(Tools.class, "getRunningPath",
					"LocalPath is:" + localPath);
		System.out.println("LocalPath is:" + localPath);

		return localPath;
	}

	/**
	 * Keeps the path up to and including the first .app/ and appends Contents/MacOS/, so
	 * /Apps/X.app/Contents/Java/ becomes /Apps/X.app/Contents/MacOS/. Outside a .app bundle it
	 * throws.
	 */
	public static String getMacStubPath() throws Exception {
		String basePath = Tools.getRunningPath();
		if (basePath.contains(".app/")) {
			int idx = basePath.indexOf(".app/") + ".app/".length();
			String path = basePath.substring(0, idx);
			path += "Contents/MacOS/";
			return path;
		} else {
			throw new Exception("not MAC app");
		}
	}

	/**
	 * Makes the same cut as getMacStubPath but stops at the bundle's Contents/ folder.
	 */
	public static String getMacInfoListPath() throws Exception {
		String basePath = Tools.getRunningPath();
		if (basePath.contains(".app/")) {
			int idx = basePath.indexOf(".app/") + ".app/".length();
			String path = basePath.substring(0, idx);
			path += "Contents/";
			return path;
		} else {
			throw new Exception("not MAC app");
		}
	}

	/**
	 * System properties and JVM input arguments go to the debug log, while environment variables
	 * are printed only to standard output.
	 */
	public static void printProperties(ILoggingSystem logger) {
		logger.LogDebug(Tools.class, "printProperties",
				"*********************************************************************************");
		Properties properties = System.getProperties();
		if (!properties.isEmpty()) {
			Set<Object> keys = properties.keySet();
			for (Iterator<Object> it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (key != null && key.length() > 0) {
				}

				var value = System.getProperty(key);
				logger.LogDebug(Tools.class, "printProperties", "Java Property " + key + " = " + value);
			}
		}

		for (Iterator<String> it = System.getenv().keySet().iterator(); it.hasNext();) {
			String key = it.next();
			var value = System.getenv().get(key);
			System.out.println("Java Env " + key + " = " + value);
		}

		RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
		List<String> arguments = RuntimemxBean.getInputArguments();
		for (String argument : arguments) {
			logger.LogDebug(Tools.class, "printProperties", "VM Property " + argument);
		}
		logger.LogDebug(Tools.class, "printProperties",
				"*********************************************************************************");
	}

	/**
	 * Feeds the stream in 4096-byte chunks into an MD5 digest and appends each digest byte as
	 * converted by TypeCasting.toHex. The try-with-resources closes the stream. A failure while
	 * reading is logged and returns the empty string.
	 */
	public static String getMD5(InputStream inputStream) {
		var md5Return = "";
		try (inputStream) {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			if (md5 != null) {
				byte[] buff = new byte[4096];
				int b;
				while ((b = inputStream.read(buff)) != -1) {
					md5.update(buff, 0, b);
				}
				inputStream.close();

				byte[] md5b = md5.digest();
				for (int x = 0; x < md5b.length; x++) {
					md5Return += TypeCasting.toHex(md5b[x]);
				}
			}
			Controller.getInstance().getLogger().LogDebug(Tools.class, "getMD5()",
					"MD5 of file " + inputStream + " is " + md5Return);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogError(Tools.class, "getMD5",
					"Failed to read MD5 from input stream!");
			e.printStackTrace();
		}

		return md5Return;
	}

	/**
	 * @param strData encoded key value
	 * @return result[0]=Enabled, result[1]=Key Name
	 */
	public static String[] decodeKey(String strData) {
		// Defaults to disabled with no key. A non-numeric input leaves data at 0, which decodes to
		// "0" and an empty key name.
		String[] result = { "0", "" };
		var key = "";
		var data = 0;
		if (strData.length() > 0) {
			try {
				data = Integer.parseInt(strData);
			} catch (Exception ignored) {
			}
		}
		// Bit layout: bit 12 enabled, bit 10 Ctrl, bit 9 Alt, bit 8 Shift, and bits 0 to 7 the key
		// code; bit 11 is not read. For 5185 = 4096 + 1024 + 65, the result is {"1", "Ctrl+A"}.
		int maskEnabled = (int) Math.pow(2, 12);
		int maskCtrl = (int) Math.pow(2, 10);
		int maskAlt = (int) Math.pow(2, 9);
		int maskShift = (int) Math.pow(2, 8);
		int maskKeyCode = ((int) Math.pow(2, 8) - 1);

		if ((data & maskEnabled) == maskEnabled)
			result[0] = "1";
		else
			result[0] = "0";

		// Modifiers are joined with plus signs in the fixed order Ctrl, Alt, Shift, followed by
		// the key name.
		if ((data & maskCtrl) == maskCtrl) {
			if (key.length() > 0)
				key += "+";
			key += "Ctrl";
		}
		if ((data & maskAlt) == maskAlt) {
			if (key.length() > 0)
				key += "+";
			key += "Alt";
		}
		if ((data & maskShift) == maskShift) {
			if (key.length() > 0)
				key += "+";
			key += "Shift";
		}
		int keyValue = data & maskKeyCode;
		if (key.length() > 0)
			key += "+";
		key += getKeyString(keyValue);
		result[1] = key;

		return result;
	}

	/**
	 * Maps codes 112 to 123 to F1 to F12, 48 to 57 to the digits 0 to 9, and 65 to 90 to the
	 * letters A to Z; any other code gives the empty string. For 115, t is 4, giving F4.
	 */
	private static String getKeyString(int code) {
		var result = "";
		if (code >= 112 && code <= 123) {
			var t = code - 112 + 1;
			result = "F" + t;
		} else if (code >= 48 && code <= 57) {
			result = Integer.toString(code - 48);
		} else if (code >= 65 && code <= 90) {
			var t = code - 65;
			var c = (char) (65 + t);
			result = c + "";
		}
		return result;
	}

	public static String getWindowsSystemPath() {
		String winPath = System.getenv("windir");
		return winPath + "/" + "system32" + "/" + "";
	}

	/**
	 * Extracts every entry of the zip at src below destFolder, creating directories as they appear
	 * and parent directories for files, and overwrites existing files. Because resolveZipEntry
	 * joins the two strings directly, destFolder must end with a separator.
	 */
	public static void unzipFile(String src, String destFolder) throws Exception {

		try (ZipFile aDistFile = new ZipFile(src)) {
		Enumeration<? extends ZipEntry> entries = aDistFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();

			if (entry.isDirectory()) {
				Controller.getInstance().getLogger().LogStandard(Tools.class, "unzipFile",
						"Extracting directory: " + entry.getName());
				File dir = resolveZipEntry(destFolder, entry.getName());
				dir.mkdirs();
				dir.setWritable(true);
				continue;
			}

			System.err.println("Extracting file: " + destFolder + entry.getName());

			File outFile = resolveZipEntry(destFolder, entry.getName());
			// create the parent directories, not the file itself
			File parentDir = outFile.getParentFile();
			if (parentDir != null)
				parentDir.mkdirs();
			outFile.setWritable(true);
			System.err.println("file exists: " + outFile.exists());
			// createNewFile only reports whether the file was new; the stream below truncates and
			// writes either way, since append is false.
			boolean result = outFile.createNewFile();
			System.err.println("Creating file: " + destFolder + entry.getName() + ":" + result);
			System.err.println("file exists: " + outFile.exists());
			try (FileOutputStream fos = new FileOutputStream(outFile, false);
					InputStream inputStream = aDistFile.getInputStream(entry)) {
				byte[] buf = new byte[4096];
				int len;
				while ((len = inputStream.read(buf)) > 0)
					fos.write(buf, 0, len);
				inputStream.close();

				fos.close();
			}

		}

		aDistFile.close();
		}
	}

	/**
	 * Canonicalises both paths and throws IOException, which aborts the extraction, when the entry
	 * resolves outside destFolder, as ../x does. Without a trailing separator, /tmp/out plus a.txt
	 * becomes /tmp/outa.txt and is rejected as well.
	 */
	private static File resolveZipEntry(String destFolder, String entryName) throws IOException {
		File base = new File(destFolder).getCanonicalFile();
		File target = new File(destFolder + entryName).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Zip entry is outside of the target folder: " + entryName);
		}
		return target;
	}
}
