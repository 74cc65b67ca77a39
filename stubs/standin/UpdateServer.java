/*
 * Stand-in for the update server (升级服务器) that CheckUpdateState and DownLoadUpdateState call over
 * HTTP at the "UpdateServer" address. From a folder (stubs/standin/update/) it serves the version
 * file (GET /<json_name>) and the package file (GET /<apk_name>, here msfwpt.apk). The version file
 * is built on each request: verCode, version, updateDate and updateMessage from its config file
 * (stubs/standin/update-server.json), md5 (Base64 of the MD5, as DownLoadUpdateState checks) and
 * apkSize from the package file it holds.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	private final HttpServer server;
	private final File config;
	private final File folder;
	private final String jsonName;
	private final String apkName;

	private UpdateServer(File config, File folder, String jsonName, String apkName) throws IOException {
		this.config = config;
		this.folder = folder;
		this.jsonName = jsonName;
		this.apkName = apkName;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on a free loopback port; config = the version texts, folder = where the package file <apkName> lies. */
	public static UpdateServer start(File config, File folder, String jsonName, String apkName) throws IOException {
		return new UpdateServer(config, folder, jsonName, apkName);
	}

	/** The URL prefix the app puts the file names after (ends in "/"). */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		File apk = new File(folder, apkName);
		byte[] body = null;
		try {
			if (name.equals(jsonName) && apk.isFile()) {
				body = versionFile(Files.readAllBytes(apk.toPath())).getBytes(StandardCharsets.UTF_8);
			} else if (name.equals(apkName) && apk.isFile()) {
				body = Files.readAllBytes(apk.toPath());
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String versionFile(byte[] apk) throws Exception {
		JSONObject conf = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
		JSONObject version = new JSONObject();
		version.put("verCode", String.valueOf(conf.getInt("verCode")));
		version.put("version", conf.getString("version"));
		version.put("updateDate", conf.getString("updateDate"));
		version.put("updateMessage", conf.getString("updateMessage"));
		version.put("md5", Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(apk)));
		version.put("apkSize", apk.length < 1024 * 1024 ? String.format("%.1fK", apk.length / 1024.0)
				: String.format("%.1fM", apk.length / 1024.0 / 1024.0));
		return version.toString();
	}
}
