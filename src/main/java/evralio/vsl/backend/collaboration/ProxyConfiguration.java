package evralio.vsl.backend.collaboration;

import java.net.URI;

/**
 * The HTTP proxy the client goes through for its web downloads. getProxy reads it once at start
 * from the Java proxy properties (http.proxyHost / http.proxyPort) or, without them, from the
 * http_proxy environment variable. No proxy configured means direct connections.
 */
public class ProxyConfiguration {
	private String host;
	private int port;

	public ProxyConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static ProxyConfiguration getProxy() {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.trim().length() > 0) {
			int port = 80;
			try {
				port = Integer.parseInt(System.getProperty("http.proxyPort", "80").trim());
			} catch (NumberFormatException ex) {
				port = 80;
			}
			return new ProxyConfiguration(host.trim(), port);
		}

		String env = System.getenv("http_proxy");
		if (env == null || env.trim().length() == 0) {
			env = System.getenv("HTTP_PROXY");
		}
		if (env != null && env.trim().length() > 0) {
			try {
				String value = env.trim();
				if (!value.contains("://")) {
					value = "http://" + value;
				}
				URI uri = new URI(value);
				if (uri.getHost() != null) {
					return new ProxyConfiguration(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 80);
				}
			} catch (Exception ex) {
				// An unreadable variable means no proxy.
			}
		}
		return new ProxyConfiguration(null, 0);
	}

	public boolean isEnabled() {
		return host != null;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String toString() {
		return isEnabled() ? host + ":" + port : "direct";
	}
}
