/*
 * Stand-in for the app's backend: the server at C.URL cannot be had, so this small replacement
 * answers the endpoints the app calls (see ../shared/backend.md), on the JDK's HttpServer bound
 * to 127.0.0.1. Its state lives in memory, loaded at start from seed.txt beside it, and every
 * answer is computed from that state and the request.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
	static final List<String> RECORD_FIELDS = Arrays.asList("doctorName", "partName", "hosId", "partId",
			"doctorId", "scheId", "scheTime", "gendar", "orderNo", "phone", "keshi", "readState", "resultMessage",
			"pname", "persId", "regCode", "hours", "count", "address", "totalMoney", "productId", "cardNumber",
			"orderState", "merchantId", "userId", "merchantName", "productName", "productType", "unit", "unitName",
			"unitPrice", "consumeTime", "addTime", "orderNumber", "merchantAdminId", "id");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final int DAYS = 3;
	static final int OPEN_HOUR = 8;
	static final int CLOSE_HOUR = 22;

	private final HttpServer http;
	private final long idleMillis;
	private final byte[] icon;
	private final SecureRandom random = new SecureRandom();
	/** The newest app version and the path its apk is served at. */
	public volatile String version;
	private String apkPath;
	private final Map<String, String> merchants = new HashMap<>();
	private final Map<String, Map<String, String>> accounts = new HashMap<>();
	private final Map<String, Map<String, String>> products = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> cards = new HashMap<>();
	private final List<Map<String, Object>> reservations = new ArrayList<>();
	private final List<Map<String, Object>> consumptions = new ArrayList<>();
	private final Map<String, Map<String, Object>> unpaid = new HashMap<>();
	/** Every token ever issued, to its login name; and the last use of the live ones. */
	private final Map<String, String> issued = new HashMap<>();
	private final Map<String, Long> lastUse = new HashMap<>();
	private int nextId = 1000;

	public BackendServer(Path seed, int port, long idleMillis) throws IOException {
		this.idleMillis = idleMillis;
		this.icon = Files.readAllBytes(seed.resolveSibling("icon.png"));
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				load(line.split("\t"));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** A card's balance, as the card stands now. */
	public synchronized String balance(String cardNumber) {
		return cards.get(cardNumber).get("balance");
	}

	private void load(String[] cols) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 1; i < cols.length; i++) {
			int eq = cols[i].indexOf('=');
			row.put(cols[i].substring(0, eq), cols[i].substring(eq + 1));
		}
		switch (cols[0]) {
		case "version":
			version = row.get("ver");
			apkPath = row.get("path");
			break;
		case "merchant":
			merchants.put(row.get("id"), row.get("name"));
			break;
		case "account":
			accounts.put(row.get("loginName"), row);
			break;
		case "product":
			products.put(row.get("id"), row);
			break;
		case "card":
			cards.put(row.get("cardNumber"), row);
			break;
		case "reserve":
			reservations.add(record(row));
			break;
		case "consume":
			Map<String, Object> rec = record(row);
			rec.put("onlineFlag", Integer.parseInt(row.get("onlineFlag")));
			consumptions.add(rec);
			break;
		default:
			throw new IllegalArgumentException("seed: " + cols[0]);
		}
	}

	/** A reservation or consumption record: the given fields, the product's, and "" for the rest. */
	private Map<String, Object> record(Map<String, String> given) {
		Map<String, String> product = products.get(given.get("productId"));
		Map<String, Object> rec = new LinkedHashMap<>();
		for (String f : RECORD_FIELDS) {
			rec.put(f, "");
		}
		rec.put("merchantId", product.get("merchantId"));
		rec.put("merchantName", merchants.get(product.get("merchantId")));
		rec.put("productName", product.get("name"));
		rec.put("productType", product.get("type"));
		rec.put("unit", product.get("unitType"));
		rec.put("unitName", product.get("unitType").equals("1") ? "场" : "人次");
		rec.put("unitPrice", product.get("unitPrice"));
		rec.put("platform", "1");
		rec.putAll(given);
		rec.remove("onlineFlag");
		int hours = product.get("unitType").equals("1") ? Integer.parseInt((String) rec.get("hours")) : 1;
		rec.put("totalMoney", money(product, Integer.parseInt((String) rec.get("count")), hours));
		return rec;
	}

	private static String money(Map<String, String> product, int count, int hours) {
		return new BigDecimal(product.get("unitPrice")).multiply(BigDecimal.valueOf((long) count * hours))
				.setScale(2).toPlainString();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		if (ex.getRequestMethod().equals("GET")) {
			if (path.startsWith("icon/")) {
				body = icon;
			} else if (path.equals(apkPath)) {
				body = ("placeholder apk " + version + "\n").repeat(200).getBytes(StandardCharsets.UTF_8);
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		} else {
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Answer a;
			synchronized (this) {
				a = answer(path, p, ex.getRequestHeaders().getFirst("token"));
			}
			Map<String, Object> json = new LinkedHashMap<>();
			json.put("result", a.result);
			json.put("message", a.message);
			json.put("serverReturn", a.data == null ? "" : json(a.data));
			body = json(json).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> p = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	static final class Answer {
		final int result;
		final String message;
		final Map<String, Object> data;

		Answer(int result, String message, Map<String, Object> data) {
			this.result = result;
			this.message = message;
			this.data = data;
		}
	}

	private static Answer ok(String message, Object... keyValues) {
		Map<String, Object> data = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.put((String) keyValues[i], keyValues[i + 1]);
		}
		return new Answer(1, message, data);
	}

	private static Answer refuse(String message) {
		return new Answer(0, message, null);
	}

	private String newToken(String loginName) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		issued.put(token, loginName);
		lastUse.put(token, System.currentTimeMillis());
		return token;
	}

	private int unhandled(String merchantId) {
		int n = 0;
		for (Map<String, Object> r : reservations) {
			if (r.get("merchantId").equals(merchantId) && r.get("orderState").equals("0")) {
				n++;
			}
		}
		return n;
	}

	private Answer answer(String path, Map<String, String> p, String token) {
		if (path.equals("client_lastVersionNoImei")) {
			return ok("", "ver", version, "path", apkPath);
		}
		if (path.equals("mapp_checkLogin")) {
			Map<String, String> acc = accounts.get(p.get("loginName"));
			if (acc == null) {
				return refuse("用户名或密码错误");
			}
			if (!acc.get("password").equals(p.get("password"))) {
				return refuse("密码错误");
			}
			return ok("登录成功", "isSportMerchant", Integer.parseInt(acc.get("isSportMerchant")), "token",
					newToken(acc.get("loginName")), "userId", acc.get("userId"), "unHandleCount",
					unhandled(acc.get("merchantId")));
		}
		if (path.equals("mapp_checkTokenLogin")) {
			String login = p.get("loginName");
			if (login == null || !login.equals(issued.get(p.get("token")))) {
				return refuse("登录已失效，请重新登录");
			}
			Map<String, String> acc = accounts.get(login);
			return ok("", "token", newToken(login), "isSportMerchant", Integer.parseInt(acc.get("isSportMerchant")),
					"unHandleCount", unhandled(acc.get("merchantId")));
		}
		Long used = token == null ? null : lastUse.get(token);
		long now = System.currentTimeMillis();
		if (used == null || now - used > idleMillis) {
			lastUse.remove(token);
			return new Answer(4, "登录已过期", null);
		}
		lastUse.put(token, now);
		String merchant = accounts.get(issued.get(token)).get("merchantId");
		switch (path) {
		case "mapp_getUnHandleCount":
			return ok("", "unHandleCount", unhandled(merchant));
		case "mapp_getProductList":
			return productList(merchant, p);
		case "client_getProductDetail":
			return productDetail(merchant, p);
		case "mapp_calculateMoney":
			return calculate(merchant, p, null);
		case "mapp_consume":
			return calculate(merchant, p, LocalDateTime.now().format(MINUTE));
		case "mapp_conconsume":
			return charge(merchant, p);
		case "mapp_codeConsume":
			return codeConsume(merchant, p);
		case "mapp_reserveList":
			return list(reservations, merchant, p, "orderState");
		case "mapp_consumeList":
			return list(consumptions, merchant, p, "onlineFlag", "platform");
		case "mapp_handleReserve":
			return handleReserve(merchant, p);
		default:
			return refuse("未知接口");
		}
	}

	private Answer productList(String merchant, Map<String, String> p) {
		int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
		List<Object> datas = new ArrayList<>();
		for (Map<String, String> prod : products.values()) {
			if (prod.get("merchantId").equals(merchant) && datas.size() < size) {
				Map<String, Object> d = new LinkedHashMap<>();
				for (String f : Arrays.asList("id", "merchantId", "name", "type", "icon", "unitType")) {
					d.put(f, prod.get(f));
				}
				datas.add(d);
			}
		}
		return ok("", "datas", datas);
	}

	private Map<String, String> product(String merchant, String id) {
		Map<String, String> prod = products.get(id);
		return prod != null && prod.get("merchantId").equals(merchant) ? prod : null;
	}

	private static String priceInfo(Map<String, String> prod) {
		return prod.get("unitPrice") + (prod.get("unitType").equals("1") ? "元/场/小时" : "元/人次");
	}

	private Answer productDetail(String merchant, Map<String, String> p) {
		Map<String, String> prod = product(merchant, p.get("productId"));
		if (prod == null) {
			return refuse("商品不存在");
		}
		List<String> booked = new ArrayList<>();
		List<Map<String, Object>> live = new ArrayList<>(consumptions);
		live.addAll(unpaid.values());
		for (Map<String, Object> r : reservations) {
			if (!r.get("orderState").equals("3") && !r.get("orderState").equals("7")) {
				live.add(r);
			}
		}
		for (Map<String, Object> r : live) {
			if (r.get("productId").equals(prod.get("id"))) {
				LocalDateTime start = LocalDateTime.parse((String) r.get("consumeTime"), MINUTE);
				int hours = r.get("hours").equals("") ? 1 : Integer.parseInt((String) r.get("hours"));
				for (int h = 0; h < hours; h++) {
					booked.add(start.plusHours(h).format(MINUTE));
				}
			}
		}
		List<Object> days = new ArrayList<>();
		String first = "";
		for (int d = 1; d <= DAYS; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			List<Object> hours = new ArrayList<>();
			for (int h = OPEN_HOUR; h < CLOSE_HOUR; h++) {
				String slot = day.atTime(h, 0).format(MINUTE);
				if (!booked.contains(slot)) {
					hours.add(slot.substring(11));
					first = first.isEmpty() ? slot : first;
				}
			}
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("monthAndDay", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
			entry.put("wholeDate", day.toString());
			entry.put("avalableHours", hours);
			days.add(entry);
		}
		Map<String, Object> times = new LinkedHashMap<>();
		times.put("avalableTimes", days);
		Map<String, Object> strMap = new LinkedHashMap<>();
		strMap.put("priceInfo", priceInfo(prod));
		strMap.put("message", "营业时间 " + OPEN_HOUR + ":00-" + CLOSE_HOUR + ":00");
		strMap.put("consumeTime", first);
		strMap.put("reserveHours", "1");
		strMap.put("count", "1");
		strMap.put("totalMoney", money(prod, 1, 1));
		strMap.put("avalableTimes", json(times));
		return ok("", "id", prod.get("id"), "name", prod.get("name"), "type", prod.get("type"), "icon",
				prod.get("icon"), "unitType", prod.get("unitType"), "strMap", json(strMap));
	}

	private static int positive(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	/** mapp_calculateMoney, or with addTime given, mapp_consume: the same rules, then an unpaid order. */
	private Answer calculate(String merchant, Map<String, String> p, String addTime) {
		Map<String, String> prod = product(merchant, p.get("productId"));
		if (prod == null) {
			return refuse("商品不存在");
		}
		int count = positive(p.get("count"));
		int hours = prod.get("unitType").equals("1") ? positive(p.get("reserveHours")) : 1;
		if (count <= 0) {
			return refuse("数量须为正整数");
		}
		if (hours <= 0) {
			return refuse("时长须为正整数");
		}
		try {
			LocalDateTime.parse(p.get("consumeTime"), MINUTE);
		} catch (RuntimeException e) {
			return refuse("消费时间格式错误");
		}
		String total = money(prod, count, hours);
		if (addTime == null) {
			return ok("", "totalMoney", total, "priceInfo", priceInfo(prod), "message", "");
		}
		Map<String, String> given = new LinkedHashMap<>();
		given.put("id", String.valueOf(++nextId));
		given.put("orderNumber", "X" + nextId);
		given.put("productId", prod.get("id"));
		given.put("count", String.valueOf(count));
		given.put("hours", String.valueOf(hours));
		given.put("consumeTime", p.get("consumeTime"));
		given.put("addTime", addTime);
		Map<String, Object> order = record(given);
		unpaid.put("X" + nextId, order);
		return ok("下单成功", "orderNumber", "X" + nextId, "totalMoney", total, "message", "请刷卡支付");
	}

	private Answer charge(String merchant, Map<String, String> p) {
		Map<String, Object> order = unpaid.get(p.get("orderNumber"));
		if (order == null || !order.get("merchantId").equals(merchant)) {
			return refuse("订单不存在或已支付");
		}
		Map<String, String> card = cards.get(p.get("cardNumber"));
		if (card == null) {
			return refuse("卡号不存在");
		}
		if (!card.get("password").equals(p.get("cardPassword"))) {
			return refuse("卡密码错误");
		}
		BigDecimal balance = new BigDecimal(card.get("balance"));
		BigDecimal total = new BigDecimal((String) order.get("totalMoney"));
		if (balance.compareTo(total) < 0) {
			return refuse("余额不足");
		}
		card.put("balance", balance.subtract(total).toPlainString());
		unpaid.remove(p.get("orderNumber"));
		order.put("cardNumber", card.get("cardNumber"));
		order.put("orderState", "1");
		order.put("onlineFlag", 2);
		order.put("platform", "1");
		consumptions.add(order);
		return ok("扣费成功", "balance", card.get("balance"));
	}

	private Answer codeConsume(String merchant, Map<String, String> p) {
		for (Map<String, Object> r : reservations) {
			if (r.get("orderNumber").equals(p.get("orderNumber")) && r.get("merchantId").equals(merchant)) {
				if (!r.get("orderState").equals("6")) {
					return refuse("订单不是待消费状态");
				}
				String productId = p.get("productId");
				if (productId != null && !productId.isEmpty() && !productId.equals(r.get("productId"))) {
					return refuse("订单不属于该项目");
				}
				r.put("orderState", "1");
				Map<String, Object> rec = new LinkedHashMap<>(r);
				rec.put("id", String.valueOf(++nextId));
				rec.put("onlineFlag", 1);
				consumptions.add(rec);
				return ok("验证成功");
			}
		}
		return refuse("订单不存在");
	}

	private Answer handleReserve(String merchant, Map<String, String> p) {
		String state = p.get("orderState");
		if (!"6".equals(state) && !"3".equals(state)) {
			return refuse("处理结果错误");
		}
		for (Map<String, Object> r : reservations) {
			if (r.get("orderNumber").equals(p.get("orderNumber")) && r.get("merchantId").equals(merchant)) {
				if (!r.get("orderState").equals("0")) {
					return refuse("该预约已处理");
				}
				r.put("orderState", state);
				r.put("resultMessage", p.getOrDefault("resultMessage", ""));
				return ok("处理成功", "unHandleCount", unhandled(merchant));
			}
		}
		return refuse("订单不存在");
	}

	/** The merchant's records matching every filter given, newest first, ten after lastId. */
	private Answer list(List<Map<String, Object>> records, String merchant, Map<String, String> p,
			String... exactFilters) {
		List<String> productIds = new ArrayList<>();
		for (String id : p.getOrDefault("productId", "").split(",")) {
			if (!id.isEmpty()) {
				productIds.add(id);
			}
		}
		long lastId = p.containsKey("lastId") ? Long.parseLong(p.get("lastId")) : Long.MAX_VALUE;
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> r : records) {
			boolean match = r.get("merchantId").equals(merchant) && Long.parseLong((String) r.get("id")) < lastId
					&& (productIds.isEmpty() || productIds.contains(r.get("productId")))
					&& ((String) r.get("orderNumber")).contains(p.getOrDefault("orderNumber", ""));
			for (String f : exactFilters) {
				match &= !p.containsKey(f) || p.get(f).equals(String.valueOf(r.get(f)));
			}
			if (match) {
				found.add(r);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("id")), Long.parseLong((String) a.get("id"))));
		return ok("", "datas", new ArrayList<Object>(found.subList(0, Math.min(10, found.size()))));
	}

	/** JSON text of maps, lists, strings and numbers. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object item : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			sb.append(']');
		} else if (o instanceof Number) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : String.valueOf(o).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
