/*
 * start builds one handler that both the http and https servers share, and they run it on a cached
 * pool of daemon threads. serve turns each exchange into a Call. It answers any "/uploads/cars/"
 * path with the same PNG bytes, passes "/service/PublicService.php" to Valuation and "/api/" paths
 * to Api, and turns a null answer into a 404 JSON error. Cookies that a handler puts into
 * setCookies are sent as Set-Cookie headers with path=/. Sent codes are kept in a concurrent map,
 * which the server threads write and the test threads read.
 */
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 后端替身（测试和启动时用）：代替应用的后端（代码里写的十二个主机名，同一套接口，按路径服务）和第三方估价服务
 * api.che300.com，二者在这里都无法访问。同一个处理器在本机 80 端口（http）和 443 端口（https，证书是
 * backend.p12，它也是 JVM 的信任库）上服务；主机名由 hosts 文件（-Djdk.net.hosts.file）指向本机。
 * 数据在 data/ 里；短信网关只是一行输出 "SMS to 手机号: 验证码"，测试用 smsCode(phone) 读取。
 * 每个 JVM 只启动一次（start），从不停止。
 */
public final class Backend {

	/** backend.p12 的口令 */
	private static final String PASSWORD = "standin";

	private static boolean started;
	private static final Map<String, String> sms = new ConcurrentHashMap<String, String>();

	private Backend() {
	}

	/** 启动替身；已启动时什么也不做，端口被占用等失败时抛出异常 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			Path dir = folder();
			final Api api = new Api(dir.resolve("data"));
			final Valuation valuation = new Valuation(dir.resolve("data/che300.json"));
			final byte[] png = Files.readAllBytes(dir.resolve("data/car.png"));
			HttpHandler handler = exchange -> serve(exchange, api, valuation, png);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "backend-stand-in");
				thread.setDaemon(true);
				return thread;
			});
			InetAddress loopback = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls(dir.resolve("backend.p12"))));
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", handler);
				server.setExecutor(pool);
				server.start();
			}
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("后端替身启动失败", e);
		}
	}

	/** 最后一次发给该手机号的验证码；没发过时为 null */
	public static String smsCode(String phone) {
		return sms.get(phone);
	}

	/** 短信网关：记下验证码并打印这条短信 */
	static void sendSms(String phone, String code) {
		sms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** 有序的 JSON 对象，参数为键、值交替 */
	static JSONObject obj(Object... keysAndValues) {
		JSONObject object = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}

	/** 读一个数据文件（UTF-8 的 JSON，保持键的顺序） */
	static Object read(Path file) throws Exception {
		return JSON.parse(new String(Files.readAllBytes(file), UTF_8), Feature.OrderedField);
	}

	/** 替身所在的文件夹：hosts 文件的所在处（由 argLine 给出），没有时为 stubs/backend */
	private static Path folder() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		return hosts != null ? Paths.get(hosts).toAbsolutePath().getParent() : Paths.get("stubs", "backend");
	}

	private static SSLContext tls(Path keystore) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange, Api api, Valuation valuation, byte[] png) {
		try {
			Call call = new Call(exchange);
			byte[] body = png;
			String type = "image/png";
			if (!call.path.startsWith("/uploads/cars/")) {
				Object answer = null;
				if (call.path.equals("/service/PublicService.php")) {
					answer = valuation.answer(call);
				} else if (call.path.startsWith("/api/")) {
					answer = api.answer(call);
				}
				if (answer == null) {
					call.status = 404;
					answer = obj("errors", "没有这个接口");
				}
				body = JSON.toJSONString(answer).getBytes(UTF_8);
				type = "application/json; charset=utf-8";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			for (Map.Entry<String, String> cookie : call.setCookies.entrySet()) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; path=/");
			}
			exchange.sendResponseHeaders(call.status, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** 一次请求：路径、参数（查询串和表单，键去掉首尾空格）、Cookie，以及要回的状态码和 Set-Cookie */
	static final class Call {
		final String path;
		/** 如 http://www.usedcar.example，用来写图片地址 */
		final String site;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> cookies = new HashMap<String, String>();
		final Map<String, String> setCookies = new LinkedHashMap<String, String>();
		int status = 200;

		Call(HttpExchange exchange) throws Exception {
			path = exchange.getRequestURI().getRawPath();
			site = (exchange instanceof HttpsExchange ? "https://" : "http://")
					+ exchange.getRequestHeaders().getFirst("Host");
			form(exchange.getRequestURI().getRawQuery(), UTF_8);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Charset charset = UTF_8;
			if (type != null && type.toLowerCase().contains("charset=")) {
				charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
			}
			form(new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1), charset);
			for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
				for (String part : header.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
					}
				}
			}
		}

		private void form(String text, Charset charset) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, charset).trim(), URLDecoder.decode(value, charset));
			}
		}

		/** 参数值，去掉首尾空格；没有时为 "" */
		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}
	}
}
