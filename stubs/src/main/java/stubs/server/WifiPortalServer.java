// Stands in for a carrier Wi-Fi network's captive portal (CMCC form login, ChinaNet WISPr login), the DKF card server and the WiFiin account server, on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app reaches it as its HTTP proxy (property wifi.proxy=127.0.0.1:port), as a portal network takes
 * every request: while no portal account is logged in, each request for the internet is redirected to the
 * portal's page; after a login it is answered. The DKF and WiFiin server paths answer whatever the host.
 */
public class WifiPortalServer {

	/** the portal's own host, in the URLs of its pages */
	public static final String PORTAL = "http://portal.wlan";

	private final HttpServer server;
	private final String key;
	private final String iv;
	private final Random random = new Random();

	private String carrier = "CMCC";
	private final Map<String, String> portalAccounts = new HashMap<String, String>();
	private String onlineUser;

	// DKF card server
	private int termCount;
	private final Map<String, String> terminals = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> members = new HashMap<String, String>();
	private final List<String> orders = new ArrayList<String>();
	private final Map<String, String[]> cards = new HashMap<String, String[]>();
	private final Map<String, String> onlineCards = new HashMap<String, String>();
	private int heartbeats;

	// WiFiin account server
	private final Map<String, List<String[]>> wifiinAccounts = new HashMap<String, List<String[]>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<String[]> localPool = new ArrayList<String[]>();
	private int poolVersion = 5;

	/** key and iv: the WiFiin transport key (AES-128/CBC) that the client's native library holds */
	public WifiPortalServer(String key, String iv) throws IOException {
		this.key = key;
		this.iv = iv;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** the carrier whose portal pages are served: CMCC or ChinaNet */
	public synchronized void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public synchronized void addPortalAccount(String user, String password) {
		portalAccounts.put(user, password);
	}

	/** the portal account logged in now, or null */
	public synchronized String getOnlineUser() {
		return onlineUser;
	}

	/** the last SMS code sent to the phone, as the user reads it */
	public synchronized String getSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** whether the card was reported logged in (status 1) and not yet logged out (status 2) */
	public synchronized boolean isCardOnline(String cardCode) {
		return onlineCards.containsKey(cardCode);
	}

	public synchronized int getHeartbeats() {
		return heartbeats;
	}

	/** an account of the WiFiin pool that retriveAccount hands out for an apid (1 CMCC, 3 ChinaNet, 2 ChinaUnicom) */
	public synchronized void addWifiinAccount(String apid, String user, String password) {
		List<String[]> list = wifiinAccounts.get(apid);
		if (list == null) {
			list = new ArrayList<String[]>();
			wifiinAccounts.put(apid, list);
		}
		list.add(new String[] { user, password });
	}

	/** an account for the client's local pool, sent by the account update; raises the pool version */
	public synchronized void addLocalAccount(int apid, String user, String password) {
		localPool.add(new String[] { String.valueOf(apid), user, password });
		poolVersion++;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String body = read(ex.getRequestBody());
			Map<String, String> form = new HashMap<String, String>();
			parseForm(uri.getRawQuery(), form);
			if ("POST".equals(ex.getRequestMethod()) && !body.startsWith("<") && !body.startsWith("{")) {
				parseForm(body, form);
			}
			String[] answer;
			synchronized (this) {
				if (path.startsWith("/portal")) {
					answer = portal(path, form);
				} else if (path.startsWith("/cardmanage/") || path.startsWith("/heartbeat/")) {
					answer = dkf(path.substring(path.lastIndexOf('/') + 1), form);
				} else if (path.equals("/distribution/account")) {
					answer = wifiinAccount(body);
				} else if (path.equals("/distribution/accountUpdate")) {
					answer = accountUpdate(body);
				} else if (onlineUser != null) {
					answer = new String[] { "200", "<html><body><a href=\"http://news.baidu.com\">baidu</a></body></html>" };
				} else {
					ex.getResponseHeaders().add("Location", PORTAL + "/portal");
					answer = new String[] { "302", "" };
				}
			}
			byte[] out = answer[1].getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", answer[1].startsWith("{") ? "application/json; charset=utf-8"
					: "text/html; charset=utf-8");
			ex.sendResponseHeaders(Integer.parseInt(answer[0]), out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		} catch (RuntimeException e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private String[] portal(String path, Map<String, String> form) {
		if (path.equals("/portal")) {
			if ("CMCC".equals(carrier)) {
				return ok("<html><!--cmcccs|login_req--><body><form name=\"loginform\" action=\"" + PORTAL
						+ "/portal/cmcc/login\" method=\"post\"><input name=\"USER\" value=\"\"/><input name=\"PWD\" value=\"\"/>"
						+ "<input type=\"hidden\" name=\"wlanacname\" value=\"ac1\"/><input type=\"hidden\" name=\"wlanuserip\" value=\"10.0.0.2\"/>"
						+ "</form></body></html>");
			}
			return ok(wispr("<Redirect><MessageType>100</MessageType><ResponseCode>0</ResponseCode><LoginURL>" + PORTAL
					+ "/portal/wispr/login</LoginURL><AbortLoginURL>" + PORTAL + "/portal/wispr/abort</AbortLoginURL></Redirect>"));
		}
		if (path.equals("/portal/cmcc/login")) {
			boolean passed = checkPortal(form.get("USER"), form.get("PWD"));
			if (!passed) {
				return ok("<html><body>cmcccs|login_res|1|wrong user or password|</body></html>");
			}
			return ok("<html><body>cmcccs|login_res|0|login ok|<form name=\"loginform\" action=\"" + PORTAL
					+ "/portal/cmcc/logout\" method=\"post\"><input type=\"hidden\" name=\"wlanacname\" value=\"ac1\"/>"
					+ "<input type=\"hidden\" name=\"wlanuserip\" value=\"10.0.0.2\"/></form></body></html>");
		}
		if (path.equals("/portal/cmcc/logout")) {
			return ok("<html><body>cmcccs|offline_res|" + (logoff(form.get("USER")) ? "0" : "1") + "|</body></html>");
		}
		if (path.equals("/portal/wispr/login")) {
			String user = form.get("UserName");
			if (user != null && user.indexOf('@') > 0) {
				user = user.substring(0, user.indexOf('@'));
			}
			if (!checkPortal(user, form.get("Password"))) {
				return ok(wispr("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>100</ResponseCode>"
						+ "<ReplyMessage>wrong user or password</ReplyMessage></AuthenticationReply>"));
			}
			return ok(wispr("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>50</ResponseCode><LogoffURL>"
					+ PORTAL + "/portal/wispr/logout</LogoffURL></AuthenticationReply>"));
		}
		if (path.equals("/portal/wispr/logout")) {
			boolean off = logoff(onlineUser);
			return ok(wispr("<LogoffReply><MessageType>130</MessageType><ResponseCode>" + (off ? "150" : "255")
					+ "</ResponseCode></LogoffReply>"));
		}
		return new String[] { "404", "" };
	}

	private boolean checkPortal(String user, String password) {
		if (user != null && password != null && password.equals(portalAccounts.get(user))) {
			onlineUser = user;
			return true;
		}
		return false;
	}

	private boolean logoff(String user) {
		if (user != null && user.equals(onlineUser)) {
			onlineUser = null;
			return true;
		}
		return false;
	}

	private static String wispr(String reply) {
		return "<html><body>portal\n<!--<?xml version=\"1.0\" encoding=\"UTF-8\"?><WISPAccessGatewayParam>" + reply
				+ "</WISPAccessGatewayParam>--></body></html>";
	}

	private static String[] ok(String body) {
		return new String[] { "200", body };
	}

	// ---- DKF card server: JSON answers with statusCode "0000" on success ----

	private String[] dkf(String servlet, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String status = "0000";
		String term = p.get("termCode");
		if (servlet.equals("AcountActivationServlet")) {
			String code = "T" + (++termCount);
			terminals.put(code, p.get("imei"));
			r.put("termCode", code);
		} else if (servlet.equals("AccountSMSServlet")) {
			String phone = p.get("phoneNumber");
			if (phone == null || !phone.matches("1\\d{10}")) {
				status = "0001";
				r.put("statusMessage", "invalid phone number");
			} else {
				String code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(phone, code);
				r.put("cardCode", code);
			}
		} else if (servlet.equals("AccountRegisterServlet")) {
			String mem = p.get("memId");
			if (mem == null || members.containsKey(mem)) {
				status = "0006";
				r.put("statusMessage", "member exists");
			} else {
				members.put(mem, p.get("phoneNumber"));
			}
		} else if (servlet.equals("OrderPackageServlet")) {
			String mem = p.get("memId");
			if (mem == null || !members.containsKey(mem)) {
				status = "0009";
				r.put("statusMessage", "no such member");
			} else if (orders.contains(mem)) {
				status = "0008";
			} else {
				orders.add(mem);
			}
		} else if (servlet.equals("AccountOpenServlet")) {
			String mem = p.get("memId");
			if (term == null || !terminals.containsKey(term)) {
				status = "0016";
				r.put("statusMessage", "terminal not activated");
			} else if (mem != null && !orders.contains(mem)) {
				status = "0009";
				r.put("statusMessage", "no order");
			} else {
				String card = "C" + (cards.size() + 1);
				String user = "cn" + (10000 + cards.size());
				String pwd = String.format("%08X", random.nextInt());
				cards.put(card, new String[] { user, pwd });
				portalAccounts.put(user, pwd);
				r.put("cardCode", card);
				r.put("accountCardCode", user);
				r.put("accountCardPwd", pwd);
				r.put("accountLeftTime", 120);
				r.put("cardType", 1);
				r.put("accountTime", 20);
			}
		} else if (servlet.equals("AccountStatusServlet")) {
			String card = p.get("cardCode");
			if (card == null || !cards.containsKey(card)) {
				status = "0014";
			} else if ("1".equals(p.get("cardStatus"))) {
				onlineCards.put(card, p.get("mac") == null ? "" : p.get("mac"));
			} else {
				onlineCards.remove(card);
			}
		} else if (servlet.equals("AccountHeartBeatServlet")) {
			heartbeats++;
			if (!onlineCards.containsKey(p.get("cardCode"))) {
				status = "0015";
			}
		} else if (servlet.equals("AccountHeartBeatProcessServlet")) {
			heartbeats++;
			if (onlineCards.isEmpty()) {
				status = "0019";
			}
		} else if (servlet.equals("AccountWhiteServlet")) {
			r.put("activateUrl", "127.0.0.1:" + getPort());
			r.put("cardManagerUrl", "127.0.0.1:" + getPort());
			r.put("heartBeatUrl", "127.0.0.1:" + getPort());
		} else {
			return new String[] { "404", "" };
		}
		StringBuilder sb = new StringBuilder("{\"statusCode\":\"" + status + "\"");
		for (Map.Entry<String, Object> e : r.entrySet()) {
			Object v = e.getValue();
			sb.append(",\"").append(e.getKey()).append("\":").append(v instanceof String ? "\"" + v + "\"" : v);
		}
		return ok(sb.append('}').toString());
	}

	// ---- WiFiin account server: SOAP in, SOAP out; accounts travel AES-encrypted ----

	private String[] wifiinAccount(String body) {
		String op = tag(body, "op");
		StringBuilder r = new StringBuilder();
		String ses = tag(body, "sessionId");
		if ("retriveAccount".equals(op)) {
			List<String[]> list = wifiinAccounts.get(tag(body, "apid"));
			if (tag(body, "deviceId") == null) {
				r.append("<res>0</res><msg>no device id</msg>");
			} else if (list == null || list.isEmpty()) {
				r.append("<res>-505</res><msg>no account for this hotspot</msg>");
			} else {
				String[] acc = list.remove(0);
				list.add(acc);
				String session = UUID.randomUUID().toString();
				sessions.put(session, acc[0]);
				r.append("<res>1</res><acc>").append(encrypt(acc[0])).append("</acc><pwd>").append(encrypt(acc[1]))
						.append("</pwd><ses>").append(session).append("</ses>");
			}
		} else if ("offline".equals(op)) {
			r.append(sessions.remove(ses) != null ? "<res>1</res>" : "<res>0</res><msg>no such session</msg>");
		} else if ("heartbeat".equals(op)) {
			r.append(ses != null && sessions.containsKey(ses) ? "<res>1</res>" : "<res>0</res>");
		} else {
			return new String[] { "404", "" };
		}
		return ok("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns2:invokeResponse xmlns:ns2=\"http://webservice.distribution.account\"><result>" + r
				+ "</result></ns2:invokeResponse></soap:Body></soap:Envelope>");
	}

	private String[] accountUpdate(String body) {
		String json = decrypt(body.trim());
		Matcher m = Pattern.compile("\"accountVersion\"\\s*:\\s*(\\d+)").matcher(json == null ? "" : json);
		StringBuilder sb = new StringBuilder();
		if (!m.find()) {
			sb.append("{\"status\":\"0\",\"msg\":\"bad request\"}");
		} else if (Integer.parseInt(m.group(1)) >= poolVersion) {
			sb.append("{\"status\":\"0\",\"msg\":\"up to date\"}");
		} else {
			sb.append("{\"status\":\"1\",\"fields\":{\"accountVersion\":\"").append(poolVersion).append("\",\"clientAccountList\":[");
			for (int i = 0; i < localPool.size(); i++) {
				String[] a = localPool.get(i);
				sb.append(i > 0 ? "," : "").append("{\"apid\":").append(a[0]).append(",\"account\":\"").append(a[1])
						.append("\",\"password\":\"").append(a[2]).append("\"}");
			}
			sb.append("]}}");
		}
		return ok(encrypt(sb.toString()));
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return c;
	}

	private String encrypt(String s) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String s) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
