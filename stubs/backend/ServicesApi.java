/*
 * Part of the backend stand-in (see StubServer): the travel services, seeded from services.json.
 * FAQ (paged), the feedback types and the feedback kept, the currencies and their exchange by a
 * rate table, the stations of a small line network and route search over it (fewest transfers
 * first, then the shortest time), and the users' push messages (paged, marked read or deleted).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServicesApi {
	/** Message states: in the box and unread, read, deleted. */
	public static final int UNREAD = 1;
	public static final int READ = 2;
	public static final int DELETED = -1;
	/** At most this many routes are answered. */
	private static final int MAX_ROUTES = 5;

	/** A feedback as the app sends it. */
	public static class Enquiry {
		public String content;
		public String contact;
		public String type;
		public String userId;
	}

	/** A push message of a user. */
	public static class Message {
		public long id;
		public transient String user_id;
		public int status;
		public String title;
		public String content;
		public String custom;
		public String create_time;
	}

	private static class Line {
		String name;
		int minutesPerStop;
		List<String> stations = new ArrayList<String>();
	}

	/** One ride on a line, from one station to another. */
	private static class Ride {
		final Line line;
		final int from;
		final int to;

		Ride(Line line, int from, int to) {
			this.line = line;
			this.from = from;
			this.to = to;
		}

		int stops() {
			return Math.abs(to - from);
		}
	}

	private final List<Map<String, String>> mFaqs = new ArrayList<Map<String, String>>();
	private final Map<String, List<Map<String, String>>> mConsts = new LinkedHashMap<String, List<Map<String, String>>>();
	private final List<Enquiry> mEnquiries = new ArrayList<Enquiry>();
	private final Map<String, String> mCurrencyNames = new LinkedHashMap<String, String>();
	private final Map<String, Double> mRates = new LinkedHashMap<String, Double>();
	private final Map<String, String> mStations = new LinkedHashMap<String, String>();
	private final List<Line> mLines = new ArrayList<Line>();
	private final int mTransferMinutes;
	private final int mMaxTransfers;
	private final List<Message> mMessages = new ArrayList<Message>();
	private final StubServer mServer;

	ServicesApi(StubServer server) {
		mServer = server;
		JsonObject data = StubServer.data("services");
		for (JsonElement faq : data.getAsJsonArray("faqs")) {
			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("question", faq.getAsJsonObject().get("question").getAsString());
			record.put("answer", faq.getAsJsonObject().get("answer").getAsString());
			mFaqs.add(record);
		}
		for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("feedbackTypes").entrySet()) {
			List<Map<String, String>> values = new ArrayList<Map<String, String>>();
			for (JsonElement value : type.getValue().getAsJsonArray()) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("key", value.getAsJsonObject().get("key").getAsString());
				item.put("value", value.getAsJsonObject().get("value").getAsString());
				values.add(item);
			}
			mConsts.put(type.getKey(), values);
		}
		for (JsonElement currency : data.getAsJsonArray("currencies")) {
			JsonObject c = currency.getAsJsonObject();
			mCurrencyNames.put(c.get("code").getAsString(), c.get("name").getAsString());
			mRates.put(c.get("code").getAsString(), c.get("rate").getAsDouble());
		}
		JsonObject transfer = data.getAsJsonObject("transfer");
		mTransferMinutes = transfer.get("transferMinutes").getAsInt();
		mMaxTransfers = transfer.get("maxTransfers").getAsInt();
		for (JsonElement station : transfer.getAsJsonArray("stations")) {
			mStations.put(station.getAsJsonObject().get("code").getAsString(), station.getAsJsonObject().get("name").getAsString());
		}
		for (JsonElement json : transfer.getAsJsonArray("lines")) {
			Line line = new Line();
			line.name = json.getAsJsonObject().get("name").getAsString();
			line.minutesPerStop = json.getAsJsonObject().get("minutesPerStop").getAsInt();
			for (JsonElement code : json.getAsJsonObject().getAsJsonArray("stations")) {
				line.stations.add(code.getAsString());
			}
			mLines.add(line);
		}
		Gson gson = new Gson();
		for (JsonElement json : data.getAsJsonArray("messages")) {
			Message message = gson.fromJson(json, Message.class);
			message.user_id = json.getAsJsonObject().get("user_id").getAsString();
			mMessages.add(message);
		}
		server.route("/app/faq/list", this::faqList);
		server.route("/app/constService/findByType", this::findByType);
		server.route("/app/clientEnquiryService/save", this::saveEnquiry);
		server.route("/app/currency/list", this::currencyList);
		server.route("/app/currency/exchange", this::exchange);
		server.route("/api/v1.1/transfer/stationLight", this::stationLight);
		server.route("/api/v1.1/transfer/searchCourse", this::searchCourse);
		server.route("/message/push/list", this::pushList);
		server.route("/message/push/updateStatusById", this::updateStatus);
	}

	/** The feedback received so far. */
	public List<Enquiry> enquiries() {
		return mEnquiries;
	}

	/** The message with this id, or null. */
	public Message message(long id) {
		for (Message message : mMessages) {
			if (message.id == id) {
				return message;
			}
		}
		return null;
	}

	// ---- FAQ and feedback ----

	private Object faqList(StubServer.Request request) {
		int page = request.intParam("currentPage", 1);
		int size = request.intParam("pagesize", 10);
		if (page < 1 || size < 1) {
			return StubServer.ret(1, "分页参数错误");
		}
		return StubServer.ret(0, pageOf(mFaqs, page, size));
	}

	private Object findByType(StubServer.Request request) {
		List<Map<String, String>> values = mConsts.get(request.param("type"));
		return values == null ? StubServer.ret(1, "没有这种类型") : StubServer.ret(0, values);
	}

	private Object saveEnquiry(StubServer.Request request) {
		String content = request.param("enquiry_content");
		String contact = request.param("client_contact");
		String type = request.param("enquiry_content_type");
		String userId = request.param("user_id");
		if (isBlank(content)) {
			return StubServer.ret(1, "反馈内容不能为空");
		}
		if (isBlank(contact)) {
			return StubServer.ret(1, "联系方式不能为空");
		}
		if (!hasKey(mConsts.get("enquiry_content_type"), type)) {
			return StubServer.ret(1, "反馈类型不正确");
		}
		// 未登录时 user_id 为空，可以匿名反馈；给了就必须是已有的用户
		if (!isBlank(userId) && mServer.other(AccountApi.class).user(userId) == null) {
			return StubServer.ret(1, "用户不存在");
		}
		Enquiry enquiry = new Enquiry();
		enquiry.content = content;
		enquiry.contact = contact;
		enquiry.type = type;
		enquiry.userId = userId;
		mEnquiries.add(enquiry);
		return StubServer.ret(0, "提交成功");
	}

	private static boolean hasKey(List<Map<String, String>> values, String key) {
		for (Map<String, String> value : values) {
			if (value.get("key").equals(key)) {
				return true;
			}
		}
		return false;
	}

	// ---- currency ----

	private Object currencyList(StubServer.Request request) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> currency : mCurrencyNames.entrySet()) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("code", currency.getKey());
			item.put("name", currency.getValue());
			list.add(item);
		}
		return StubServer.ret(0, list);
	}

	/** money in "from" is worth money * rate(from) / rate(to) in "to"; the rates are in CNY. */
	private Object exchange(StubServer.Request request) {
		Double from = mRates.get(request.param("from"));
		Double to = mRates.get(request.param("to"));
		if (from == null || to == null) {
			return StubServer.ret(1, "不支持的货币");
		}
		double money;
		try {
			money = Double.parseDouble(request.param("money").trim());
		} catch (RuntimeException e) {
			return StubServer.ret(1, "金额不正确");
		}
		if (!(money >= 0) || Double.isInfinite(money)) {
			return StubServer.ret(1, "金额不正确");
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("result", round(money * from / to, 2));
		result.put("exchange_rate", round(from / to, 4));
		return StubServer.ret(0, result);
	}

	private static double round(double value, int digits) {
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	// ---- transit ----

	/** Stations whose name holds the key (all of them for an empty key). */
	private Object stationLight(StubServer.Request request) {
		String key = request.param("name") == null ? "" : request.param("name").trim();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, String> station : mStations.entrySet()) {
			if (station.getValue().contains(key)) {
				Map<String, String> s = new LinkedHashMap<String, String>();
				s.put("code", station.getKey());
				s.put("Name", station.getValue());
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("Station", s);
				result.add(item);
			}
		}
		return StubServer.php(result);
	}

	/**
	 * Breadth-first over rides: a route is extended by riding another line from a station where
	 * it can be changed to, up to maxTransfers changes, never passing a station twice. The routes
	 * found are answered by time, the quickest first.
	 */
	private Object searchCourse(StubServer.Request request) {
		String from = request.param("from");
		String to = request.param("to");
		if (!mStations.containsKey(from) || !mStations.containsKey(to)) {
			return StubServer.phpError("站点不存在");
		}
		if (from.equals(to)) {
			return StubServer.phpError("起点和终点相同");
		}
		List<List<Ride>> found = new ArrayList<List<Ride>>();
		Deque<List<Ride>> queue = new ArrayDeque<List<Ride>>();
		queue.add(new ArrayList<Ride>());
		while (!queue.isEmpty()) {
			List<Ride> route = queue.poll();
			String at = route.isEmpty() ? from : end(route);
			for (Line line : mLines) {
				int board = line.stations.indexOf(at);
				if (board < 0 || usesLine(route, line)) {
					continue;
				}
				for (int stop = 0; stop < line.stations.size(); stop++) {
					if (stop == board) {
						continue;
					}
					Ride ride = new Ride(line, board, stop);
					if (crosses(route, ride)) {
						continue;
					}
					List<Ride> next = new ArrayList<Ride>(route);
					next.add(ride);
					String station = line.stations.get(stop);
					if (station.equals(to)) {
						found.add(next);
					} else if (route.size() < mMaxTransfers && isTransfer(station, line)) {
						queue.add(next);
					}
				}
			}
		}
		found.sort(Comparator.comparingInt(this::minutes));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (List<Ride> route : found.subList(0, Math.min(MAX_ROUTES, found.size()))) {
			result.add(describe(route));
		}
		return result.isEmpty() ? StubServer.phpError("没有找到换乘路线") : StubServer.php(result);
	}

	private String end(List<Ride> route) {
		Ride last = route.get(route.size() - 1);
		return last.line.stations.get(last.to);
	}

	private static boolean usesLine(List<Ride> route, Line line) {
		for (Ride ride : route) {
			if (ride.line == line) {
				return true;
			}
		}
		return false;
	}

	/** Whether another line than this one stops at the station. */
	private boolean isTransfer(String station, Line line) {
		for (Line other : mLines) {
			if (other != line && other.stations.contains(station)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the ride, after its boarding station, comes to a station the route has passed. */
	private static boolean crosses(List<Ride> route, Ride ride) {
		int step = ride.to > ride.from ? 1 : -1;
		for (int k = ride.from + step; k != ride.to + step; k += step) {
			String station = ride.line.stations.get(k);
			for (Ride earlier : route) {
				int i = earlier.line.stations.indexOf(station);
				if (i >= Math.min(earlier.from, earlier.to) && i <= Math.max(earlier.from, earlier.to)) {
					return true;
				}
			}
		}
		return false;
	}

	private int minutes(List<Ride> route) {
		int minutes = mTransferMinutes * (route.size() - 1);
		for (Ride ride : route) {
			minutes += ride.stops() * ride.line.minutesPerStop;
		}
		return minutes;
	}

	/** A route in the app's shape, leaving now. */
	private Map<String, Object> describe(List<Ride> route) {
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
		Calendar clock = Calendar.getInstance();
		StringBuilder name = new StringBuilder(mStations.get(route.get(0).line.stations.get(route.get(0).from)));
		List<Map<String, Object>> scheme = new ArrayList<Map<String, Object>>();
		int stops = 0;
		for (int i = 0; i < route.size(); i++) {
			Ride ride = route.get(i);
			if (i > 0) {
				clock.add(Calendar.MINUTE, mTransferMinutes);
			}
			Map<String, Object> segment = new LinkedHashMap<String, Object>();
			segment.put("stationNameStart", mStations.get(ride.line.stations.get(ride.from)));
			segment.put("stationNameEnd", mStations.get(ride.line.stations.get(ride.to)));
			segment.put("typicalName", ride.line.name);
			segment.put("timeOnBoard", ride.stops() * ride.line.minutesPerStop);
			segment.put("departureTime", hhmm.format(clock.getTime()));
			clock.add(Calendar.MINUTE, ride.stops() * ride.line.minutesPerStop);
			segment.put("arrivalTime", hhmm.format(clock.getTime()));
			scheme.add(segment);
			stops += ride.stops();
			name.append('-').append(segment.get("stationNameEnd"));
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("name", name.toString());
		result.put("startTime", scheme.get(0).get("departureTime"));
		result.put("endTime", scheme.get(scheme.size() - 1).get("arrivalTime"));
		result.put("timeLong", minutes(route));
		result.put("transferCount", stops);
		result.put("scheme", scheme);
		return result;
	}

	// ---- messages ----

	/** status=1 asks for the messages still in the box (unread and read), newest first. */
	private Object pushList(StubServer.Request request) {
		String userId = request.param("user_id");
		if (isBlank(userId) || mServer.other(AccountApi.class).user(userId) == null) {
			return StubServer.ret(1, "用户不存在");
		}
		int page = request.intParam("currentPage", 1);
		int size = request.intParam("pagesize", 10);
		if (page < 1 || size < 1) {
			return StubServer.ret(1, "分页参数错误");
		}
		if (request.intParam("status", 0) != UNREAD) {
			return StubServer.ret(1, "状态不正确");
		}
		List<Message> list = new ArrayList<Message>();
		for (Message message : mMessages) {
			if (message.user_id.equals(userId) && message.status != DELETED) {
				list.add(message);
			}
		}
		list.sort((a, b) -> Long.compare(b.id, a.id));
		return StubServer.ret(0, pageOf(list, page, size));
	}

	private Object updateStatus(StubServer.Request request) {
		Message message;
		try {
			message = message(Long.parseLong(request.param("id")));
		} catch (RuntimeException e) {
			message = null;
		}
		if (message == null || message.status == DELETED) {
			return StubServer.ret(1, "消息不存在");
		}
		int status = request.intParam("status", 0);
		if (status != READ && status != DELETED) {
			return StubServer.ret(1, "状态不正确");
		}
		message.status = status;
		return StubServer.ret(0, "成功");
	}

	// ---- helpers ----

	/** A page in the Java servers' shape: the paging numbers and the records. */
	private static <T> Map<String, Object> pageOf(List<T> all, int page, int size) {
		int totalPage = (all.size() + size - 1) / size;
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("pageSize", size);
		msg.put("previousPage", page - 1);
		msg.put("totalCount", all.size());
		msg.put("currentPageNo", page);
		msg.put("totalPage", totalPage);
		msg.put("nextPage", page < totalPage ? page + 1 : -1);
		msg.put("start", (page - 1) * size);
		msg.put("records", StubServer.page(all, page, size));
		return msg;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
