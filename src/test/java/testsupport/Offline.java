package testsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The network is down while body runs: every connection this JVM opens goes through a SOCKS proxy
 * that refuses it (the backend stand-in keeps serving); afterwards connections are direct again.
 */
public final class Offline {

	private Offline() {
	}

	public static <T> T call(Callable<T> body) throws Exception {
		ProxySelector saved = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			return body.call();
		} finally {
			ProxySelector.setDefault(saved);
		}
	}
}
