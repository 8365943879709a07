/*
 * Part of the backend stand-in (see StubServer): the coupons, their merchants with their shops,
 * and the coupon types, seeded from coupon.json; each user's collected coupons and which of them
 * were used, kept in memory. Coupon lists are paged by the request's page and size; nearby coupons
 * are the merchants' nearest shops within the given distance of the given place, nearest first.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponApi {
	/** 请求不带坐标时的所在地 */
	private final double mLat;
	private final double mLng;
	private final List<JsonElement> mTypes = new ArrayList<JsonElement>();
	private final Map<String, JsonObject> mMerchants = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> mCoupons = new LinkedHashMap<String, JsonObject>();
	/** uid -> 收藏的优惠券 id，按收藏先后 */
	private final Map<String, List<String>> mCollected = new HashMap<String, List<String>>();
	/** uid -> 用过的优惠券 id */
	private final Map<String, Set<String>> mUsed = new HashMap<String, Set<String>>();
	private final StubServer mServer;

	CouponApi(StubServer server) {
		mServer = server;
		JsonObject data = StubServer.data("coupon");
		mLat = data.getAsJsonObject("location").get("lat").getAsDouble();
		mLng = data.getAsJsonObject("location").get("lng").getAsDouble();
		data.getAsJsonArray("types").forEach(mTypes::add);
		for (JsonElement merchant : data.getAsJsonArray("merchants")) {
			mMerchants.put(text(merchant.getAsJsonObject(), "id"), merchant.getAsJsonObject());
		}
		for (JsonElement coupon : data.getAsJsonArray("coupons")) {
			mCoupons.put(text(coupon.getAsJsonObject(), "id"), coupon.getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("collected").entrySet()) {
			for (JsonElement cid : user.getValue().getAsJsonArray()) {
				collected(user.getKey()).add(cid.getAsString());
			}
		}
		for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("used").entrySet()) {
			for (JsonElement cid : user.getValue().getAsJsonArray()) {
				used(user.getKey()).add(cid.getAsString());
			}
		}
		server.route("/api/v1.1/coupon/index", this::index);
		server.route("/api/coupon/index", this::index);
		server.route("/api/v1.1/coupon/type", request -> StubServer.php(mTypes));
		server.route("/api/coupon/info", this::info);
		server.route("/api/v1.1/coupon/map", this::map);
		server.route("/api/coupon/collect", this::collect);
		server.route("/api/coupon/consume", this::consume);
		server.route("/api/v1.1/user/coupon", this::userCoupons);
	}

	/** The ids of the coupons this user collected, oldest first. */
	public List<String> collected(String uid) {
		List<String> list = mCollected.get(uid);
		if (list == null) {
			list = new ArrayList<String>();
			mCollected.put(uid, list);
		}
		return list;
	}

	/** The ids of the coupons this user used. */
	public Set<String> used(String uid) {
		Set<String> set = mUsed.get(uid);
		if (set == null) {
			set = new HashSet<String>();
			mUsed.put(uid, set);
		}
		return set;
	}

	private static String text(JsonObject json, String name) {
		return json.get(name).getAsString();
	}

	private boolean isUser(String uid) {
		return mServer.other(AccountApi.class).user(uid) != null;
	}

	/** A coupon as a list row: with the asking user's collected and consumed marks. */
	private Map<String, Object> row(JsonObject coupon, String uid) {
		String id = text(coupon, "id");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", id);
		row.put("title", text(coupon, "title"));
		row.put("img", text(coupon, "img"));
		row.put("consumed", uid != null && used(uid).contains(id) ? 1 : 0);
		row.put("collected", uid != null && collected(uid).contains(id) ? 1 : 0);
		return row;
	}

	/** coupon/index: a page of the coupons, of one type when the request names one. */
	private Object index(StubServer.Request request) {
		String type = request.param("type");
		String uid = request.param("uid");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (JsonObject coupon : mCoupons.values()) {
			if (type == null || type.isEmpty() || type.equals(text(coupon, "category"))) {
				rows.add(row(coupon, uid));
			}
		}
		return StubServer.php(StubServer.page(rows, request.intParam("page", 1), request.intParam("size", 10)));
	}

	/** coupon/info: the coupon with its merchant and the merchant's shops. */
	private Object info(StubServer.Request request) {
		JsonObject coupon = mCoupons.get(request.param("id"));
		if (coupon == null) {
			return StubServer.phpError("优惠券不存在");
		}
		JsonObject result = coupon.deepCopy();
		result.remove("merchant");
		result.remove("category");
		JsonObject merchant = mMerchants.get(text(coupon, "merchant")).deepCopy();
		merchant.remove("id");
		result.add("merchant", merchant);
		return StubServer.php(result);
	}

	/**
	 * coupon/map: the merchants whose nearest shop lies within distance km (any distance when not
	 * given) of lat/lon (lng), or of the default place, nearest first, a page of them, each with
	 * its coupons.
	 */
	private Object map(StubServer.Request request) {
		double lat = number(request.param("lat"), mLat);
		String lngParam = request.param("lon") != null ? request.param("lon") : request.param("lng");
		double lng = number(lngParam, mLng);
		double limit = number(request.param("distance"), Double.MAX_VALUE);
		String uid = request.param("uid");
		final Map<String, Double> distances = new HashMap<String, Double>();
		List<String> near = new ArrayList<String>();
		for (JsonObject merchant : mMerchants.values()) {
			double nearest = Double.MAX_VALUE;
			for (JsonElement shop : merchant.getAsJsonArray("shops")) {
				nearest = Math.min(nearest, km(lat, lng, Double.parseDouble(text(shop.getAsJsonObject(), "gpsLatitude")),
						Double.parseDouble(text(shop.getAsJsonObject(), "gpsLongitude"))));
			}
			if (nearest <= limit) {
				distances.put(text(merchant, "id"), nearest);
				near.add(text(merchant, "id"));
			}
		}
		Collections.sort(near, (a, b) -> Double.compare(distances.get(a), distances.get(b)));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (String id : StubServer.page(near, request.intParam("page", 1), request.intParam("size", near.size()))) {
			List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
			for (JsonObject coupon : mCoupons.values()) {
				if (id.equals(text(coupon, "merchant"))) {
					coupons.add(row(coupon, uid));
				}
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("name", text(mMerchants.get(id), "name"));
			item.put("distance", Math.round(distances.get(id) * 10) / 10.0);
			item.put("coupon", coupons);
			result.add(item);
		}
		return StubServer.php(result);
	}

	private static double number(String value, double defValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return defValue;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * coupon/collect: collects the coupon for the user, or, when the user has it already, takes
	 * it out of the user's coupons again (the app's heart button toggles). A used coupon stays
	 * used.
	 */
	private Object collect(StubServer.Request request) {
		String uid = request.param("uid");
		String cid = request.param("cid");
		if (!isUser(uid)) {
			return StubServer.phpError("请先登录");
		}
		if (cid == null || !mCoupons.containsKey(cid)) {
			return StubServer.phpError("优惠券不存在");
		}
		if (!collected(uid).remove(cid)) {
			collected(uid).add(cid);
		}
		return StubServer.php(null);
	}

	/** coupon/consume: marks a coupon the user collected as used, once. */
	private Object consume(StubServer.Request request) {
		String uid = request.param("uid");
		String cid = request.param("cid");
		if (!isUser(uid)) {
			return StubServer.phpError("请先登录");
		}
		if (!collected(uid).contains(cid)) {
			return StubServer.phpError("请先领取该优惠券");
		}
		if (!used(uid).add(cid)) {
			return StubServer.phpError("该优惠券已使用");
		}
		return StubServer.php(null);
	}

	/** user/coupon: a page of the user's coupons, the latest collected first. */
	private Object userCoupons(StubServer.Request request) {
		String uid = request.param("uid");
		if (!isUser(uid)) {
			return StubServer.phpError("请先登录");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String cid : collected(uid)) {
			JsonObject coupon = mCoupons.get(cid);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("cid", cid);
			row.put("title", text(coupon, "title"));
			row.put("img", text(coupon, "img"));
			row.put("end_time", text(coupon, "end_time"));
			row.put("consumed", used(uid).contains(cid) ? 1 : 0);
			rows.add(0, row);
		}
		return StubServer.php(StubServer.page(rows, request.intParam("page", 1), request.intParam("size", 10)));
	}
}
