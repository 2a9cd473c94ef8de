// Stand-in for the sign-in web service that UserInfo posts to; it is not the real service.
// A small HTTPS server on localhost: a POST of the form username=...&password=... that matches a
// line of the users file is answered 200 with <id>member id</id>, anything else 401.
// On its first start it makes its own certificate with keytool, in the folder given, together
// with trust.p12, the trust store that the program is started with.
// Run: java stubs/AuthServer.java <port> <folder for the keys> <users file>

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AuthServer {

	private static final String STORE_PASSWORD = "changeit";

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		File keys = new File(args[1]);
		Path users = Path.of(args[2]);
		File keystore = new File(keys, "server.p12");
		if (!keystore.exists()) {
			keys.mkdirs();
			File cert = new File(keys, "server.crt");
			keytool("-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
					"-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD);
			keytool("-exportcert", "-alias", "localhost", "-file", cert.getPath(),
					"-keystore", keystore.getPath(), "-storepass", STORE_PASSWORD);
			keytool("-importcert", "-noprompt", "-alias", "localhost", "-file", cert.getPath(),
					"-keystore", new File(keys, "trust.p12").getPath(), "-storepass", STORE_PASSWORD);
		}

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String id = memberId(users, form.get("username"), form.get("password"));
			byte[] answer = (id == null ? "<error>Invalid credentials</error>"
					: "<user><id>" + id + "</id></user>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			exchange.sendResponseHeaders(id == null ? 401 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("Sign-in stand-in ready on https://localhost:" + port + "/");
	}

	// The member id of the line with this username and password, or null.
	private static String memberId(Path users, String username, String password) throws java.io.IOException {
		for (String line : Files.readAllLines(users)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 3 && !f[0].startsWith("#") && f[0].equals(username) && f[1].equals(password))
				return f[2];
		}
		return null;
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		p.getInputStream().transferTo(System.err);
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed: " + String.join(" ", args));
	}
}
