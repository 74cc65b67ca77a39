/*
 * Stand-in for the app's web service (the real server can't be had). An HTTP server on this
 * machine answering the POSTs of NetAsyncTask (UTF-8 form fields ywdm=<business code>, then
 * p=<value> for each parameter in order) with the XML that ParseXML reads:
 * <xml><page><row><d>…</d></row></page></xml>, or <error>…</error>. It works over a copy of its
 * data file (persons, accounts, photo audit states, registration and SMS serials), read for each
 * request and written back on each change; uploaded photos go to photos/ beside that copy.
 * The SMS code of App_1000 is written to System.out (and kept in the data file) in place of an SMS.
 * query_* codes are answered by Queries.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebService {

	/** The data file of the last stand-in started: tests read it (SMS codes) and change it as the back office would. */
	public static File data;

	private final File file;
	private final Random random = new Random();

	private WebService(File file) {
		this.file = file;
	}

	/** Serves a temporary copy of the data file (the source stays unchanged); returns the address for "ServerIp". */
	public static String start(File source) throws IOException {
		File copy = Files.createTempDirectory("webservice").resolve(source.getName()).toFile();
		copy.getParentFile().deleteOnExit();
		Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		copy.deleteOnExit();
		data = copy;
		final WebService service = new WebService(copy);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> service.handle(exchange));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String ywdm = "";
		List<String> params = new ArrayList<String>();
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = URLDecoder.decode(field.substring(eq + 1), "UTF-8");
			if (field.substring(0, eq).equals("ywdm")) {
				ywdm = value;
			} else {
				params.add(value);
			}
		}
		String reply;
		try {
			reply = answer(ywdm, params);
		} catch (Exception e) {
			e.printStackTrace();
			reply = error("服务器处理失败：" + e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String answer(String ywdm, List<String> p) throws Exception {
		if (ywdm.startsWith("query_")) {
			return Queries.answer(ywdm, p);
		}
		JSONObject db = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONArray persons = db.getJSONArray("persons");
		JSONArray accounts = db.getJSONArray("accounts");
		switch (ywdm) {
		case "User_001": { // login [username, MD5 password, "4"]; username check at registration [username, ""]
			JSONObject account = find(accounts, "USERNAME", p.get(0));
			if (p.get(1).isEmpty()) {
				return account == null ? reply() : error("该用户名已被注册");
			}
			if (account == null || !account.getString("PASSWORD").equalsIgnoreCase(p.get(1))) {
				return error("用户名或密码错误");
			}
			JSONObject person = find(persons, "GMSFZH", account.getString("GMSFZH"));
			return reply(person.getString("JGBH"), person.getString("GRBH"), person.getString("GMSFZH"),
					person.getString("XM"), person.getString("SBKH"), person.getString("LXDH"),
					person.getString("EMAIL"), account.getString("STATE"), person.getString("SEX"));
		}
		case "User_010": { // registration step 1 [ID number, name, registration auth code] → registration key serial
			JSONObject person = find(persons, "GMSFZH", p.get(0));
			if (person == null || !person.getString("XM").equals(p.get(1))) {
				return error("未查询到该参保人员，请核对身份证号和姓名");
			}
			if (find(accounts, "GMSFZH", p.get(0)) != null) {
				return error("该参保人员已注册");
			}
			String zczjxh = serial(db);
			db.getJSONArray("registrations").put(new JSONObject().put("ZCZJXH", zczjxh).put("GMSFZH", p.get(0)));
			save(db);
			return reply(zczjxh);
		}
		case "User_011": { // request SMS [phone, ID number, name, registration auth code] → SMS auth serial
			JSONObject person = find(persons, "GMSFZH", p.get(1));
			if (person == null || !person.getString("XM").equals(p.get(2))) {
				return error("未查询到该参保人员");
			}
			String dxfssqxh = serial(db);
			db.getJSONArray("sms").put(new JSONObject().put("DXFSSQXH", dxfssqxh).put("LXDH", p.get(0)).put("YZM", ""));
			save(db);
			return reply(dxfssqxh);
		}
		case "App_1000": { // send SMS code [SMS auth serial]
			JSONObject sms = find(db.getJSONArray("sms"), "DXFSSQXH", p.get(0));
			if (sms == null) {
				return error("短信发送授权序号无效");
			}
			String yzm = String.format("%06d", random.nextInt(1000000));
			sms.put("YZM", yzm);
			save(db);
			System.out.println("[WebService] 短信验证码 " + yzm + " 发往 " + sms.getString("LXDH"));
			return reply(sms.getString("LXDH"));
		}
		case "User_012": { // registration step 2, 18 parameters: 0 registration key serial, 1 username, 2 MD5 password, 4 state, 5 phone, 7 email, 12 ID number, 15 code, 16 SMS auth serial
			int reg = indexOf(db.getJSONArray("registrations"), "ZCZJXH", p.get(0));
			if (reg < 0 || !db.getJSONArray("registrations").getJSONObject(reg).getString("GMSFZH").equals(p.get(12))) {
				return error("注册序号无效，请重新验证身份");
			}
			int sms = indexOf(db.getJSONArray("sms"), "DXFSSQXH", p.get(16));
			JSONObject message = sms < 0 ? null : db.getJSONArray("sms").getJSONObject(sms);
			if (message == null || message.getString("YZM").isEmpty() || !message.getString("YZM").equals(p.get(15))
					|| !message.getString("LXDH").equals(p.get(5))) {
				return error("短信验证码错误");
			}
			if (find(accounts, "USERNAME", p.get(1)) != null) {
				return error("该用户名已被注册");
			}
			accounts.put(new JSONObject().put("USERNAME", p.get(1)).put("PASSWORD", p.get(2))
					.put("GMSFZH", p.get(12)).put("STATE", p.get(4)).put("PHOTO", ""));
			find(persons, "GMSFZH", p.get(12)).put("LXDH", p.get(5)).put("EMAIL", p.get(7));
			db.getJSONArray("registrations").remove(reg);
			db.getJSONArray("sms").remove(sms);
			save(db);
			return reply();
		}
		case "User_015": { // change password [username, old MD5 password, new MD5 password, "1"]
			JSONObject account = find(accounts, "USERNAME", p.get(0));
			if (account == null || !account.getString("PASSWORD").equalsIgnoreCase(p.get(1))) {
				return error("原密码错误");
			}
			account.put("PASSWORD", p.get(2));
			save(db);
			return reply();
		}
		case "User_033": { // photo review state, 3 ID number → review state, rejection reason; no data if not uploaded
			JSONObject person = find(persons, "GMSFZH", p.get(3));
			if (person == null) {
				return error("未查询到该参保人员");
			}
			if (person.getString("SHZT").isEmpty()) {
				return reply();
			}
			return reply(person.getString("SHZT"), person.getString("BHYY"));
		}
		case "App_999": { // upload photo ["sionline,psystem03,<username>.png", Base64 JPEG, "20003"]
			String name = p.get(0).substring(p.get(0).lastIndexOf(',') + 1);
			JSONObject account = find(accounts, "USERNAME", name.substring(0, Math.max(name.lastIndexOf('.'), 0)));
			if (account == null) {
				return error("用户不存在");
			}
			String shzt = find(persons, "GMSFZH", account.getString("GMSFZH")).getString("SHZT");
			if (shzt.equals("0")) {
				return error("照片正在审核中，请勿重复上传");
			} else if (shzt.equals("1")) {
				return error("照片审核已经通过，无需重新上传");
			}
			byte[] jpeg = Base64.getMimeDecoder().decode(p.get(1));
			if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
				return error("照片格式错误");
			}
			File photos = new File(file.getParentFile(), "photos");
			photos.mkdirs();
			Files.write(new File(photos, name).toPath(), jpeg);
			account.put("PHOTO", p.get(0));
			save(db);
			return reply();
		}
		case "Sionline_App": { // generic business, 9 business code User_032, 10 photo record XML in Base64
			if (!p.get(9).equals("User_032")) {
				return error("未知业务代码：" + p.get(9));
			}
			NodeList d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.get(10))))
					.getElementsByTagName("d");
			JSONObject account = find(accounts, "USERNAME", d.item(0).getTextContent());
			if (account == null || !account.getString("PHOTO").equals(d.item(5).getTextContent())) {
				return error("未找到已上传的照片");
			}
			find(persons, "GMSFZH", account.getString("GMSFZH")).put("SHZT", "0").put("BHYY", "");
			save(db);
			return reply();
		}
		default:
			return error("未知业务代码：" + ywdm);
		}
	}

	private void save(JSONObject db) throws Exception {
		Files.write(file.toPath(), db.toString(1).getBytes(StandardCharsets.UTF_8));
	}

	private static String serial(JSONObject db) throws Exception {
		db.put("serial", db.getInt("serial") + 1);
		return String.valueOf(db.getInt("serial"));
	}

	private static int indexOf(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(key).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		int i = indexOf(array, key, value);
		return i < 0 ? null : array.getJSONObject(i);
	}

	/** One page, one row, one <d> per value; no value gives a reply without data (10011 in the app). */
	private static String reply(String... values) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml><page><row>");
		for (String value : values) {
			xml.append("<d>").append(escape(value)).append("</d>");
		}
		return xml.append("</row></page></xml>").toString();
	}

	private static String error(String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml><error>" + escape(message) + "</error></xml>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
