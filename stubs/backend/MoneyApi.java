/*
 * Part of the backend stand-in (see StubServer): money, packages and orders. Seeded from
 * money.json: the package areas, the data package plans and the score prizes. The balance and
 * score are the user's (AccountApi.User); orders are PayApi's, the earlier ones seeded there: a
 * paid recharge order is a recharge record, a paid package order is a consumption and one of the
 * user's packages. Deleting an order hides it from the order lists. Exchanging a prize
 * takes its score from the user, refused when the score is short. Lists are paged by the
 * request's page and size.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoneyApi {
	/** A data package plan as the app's PackageListResult and PackageDetailResult read it. */
	public static class Plan {
		public long id;
		public String name;
		public String country_name;
		/** 所属地区（findAreaList 中的一项） */
		public transient String continent;
		/** 价格（分） */
		public long price;
		public String small_image;
		/** 流量（字节） */
		public long stat;
		public long valid_time;
		public long expire_time;
		public String desc;
	}

	/** A score prize as PrizeResult reads it. */
	private static class Prize {
		long id;
		String title;
		String img;
		int use_score;
	}

	/** 一条充值记录 */
	private static class Recharge {
		String content;
		long total_fee;
		long gen_time;
	}

	/** 用户买过的一个套餐 */
	private static class UserPackage {
		long plan_id;
		long price;
		long buy_time;
		long valid_time;
		long expire_time;
	}

	private final StubServer mServer;
	private final List<String> mAreas = new ArrayList<String>();
	private final Map<Long, Plan> mPlans = new LinkedHashMap<Long, Plan>();
	private final Map<Long, Prize> mPrizes = new LinkedHashMap<Long, Prize>();
	/** 列给 app 的订单 id -> 订单号；删除、详情按 id 找订单 */
	private final Map<Integer, String> mListed = new HashMap<Integer, String>();
	/** 删除了的订单号 */
	private final Set<String> mDeleted = new HashSet<String>();

	MoneyApi(StubServer server) {
		mServer = server;
		Gson gson = new Gson();
		JsonObject data = StubServer.data("money");
		for (JsonElement area : data.getAsJsonArray("areas")) {
			mAreas.add(area.getAsString());
		}
		for (JsonElement json : data.getAsJsonArray("plans")) {
			Plan plan = gson.fromJson(json, Plan.class);
			plan.continent = json.getAsJsonObject().get("continent").getAsString();
			mPlans.put(plan.id, plan);
		}
		for (JsonElement json : data.getAsJsonArray("prizes")) {
			Prize prize = gson.fromJson(json, Prize.class);
			mPrizes.put(prize.id, prize);
		}
		server.route("/app/device/findRemain", this::findRemain);
		server.route("/app/rechargeOrder/list", this::rechargeList);
		server.route("/app/userPackage/consume", this::consumeList);
		server.route("/app/userPackage/list", this::packageList);
		server.route("/app/order_list/list", this::orderList);
		server.route("/app/order_list/order_detail", this::orderDetail);
		server.route("/app/order_list/deleteByOrderIdAndType", this::deleteOrder);
		server.route("/app/scorePrize/list", this::prizeList);
		server.route("/app/scorePrize/expiry", this::exchangePrize);
		server.route("/app/planDisplayService/findAreaList", request -> StubServer.ret(0, areas()));
		server.route("/app/planDisplayService/listByCondition", this::planList);
		server.route("/app/planService/findById", this::planDetail);
	}

	/** The plan with this id, or null. */
	public Plan plan(long id) {
		return mPlans.get(id);
	}

	private List<Map<String, String>> areas() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String area : mAreas) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("area", area);
			list.add(item);
		}
		return list;
	}

	/** A page of a list: {currentPageNo, totalCount, records}. */
	private static Map<String, Object> page(List<?> all, StubServer.Request request, String sizeParam) {
		int page = Math.max(1, request.intParam("currentPage", 1));
		int size = request.intParam(sizeParam, 10);
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("currentPageNo", page);
		msg.put("totalCount", all.size());
		msg.put("records", StubServer.page(all, page, size));
		return StubServer.ret(0, msg);
	}

	private AccountApi.User user(StubServer.Request request) {
		return mServer.other(AccountApi.class).user(request.param("user_id"));
	}

	/** The user's packages: those bought through a paid package order, newest first. */
	private List<UserPackage> packages(String uid) {
		List<UserPackage> list = new ArrayList<UserPackage>();
		for (PayApi.Order order : mServer.other(PayApi.class).orders(uid)) {
			Plan plan = mPlans.get(order.plan_id);
			if (order.type == PayApi.TYPE_PACKAGE && order.paid && plan != null) {
				UserPackage bought = new UserPackage();
				bought.plan_id = plan.id;
				bought.price = order.total_fee;
				bought.buy_time = order.created;
				bought.valid_time = order.created;
				bought.expire_time = plan.expire_time;
				list.add(bought);
			}
		}
		return list;
	}

	/** Balance (fen), current package and score of the user whose device is sent. */
	private Object findRemain(StubServer.Request request) {
		DeviceApi.Device device = mServer.other(DeviceApi.class).device(request.param("imei"));
		AccountApi.User user = device == null ? null : mServer.other(AccountApi.class).user(device.owner);
		if (user == null) {
			return StubServer.ret(1, "请先绑定设备");
		}
		String current = null;
		long now = System.currentTimeMillis();
		for (UserPackage p : packages(user.uid)) {
			if (current == null && p.valid_time <= now && now < p.expire_time) {
				current = mPlans.get(p.plan_id).name;
			}
		}
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("remaining", Math.round(user.balance * 100));
		msg.put("package_name", current);
		msg.put("score", user.score);
		return StubServer.ret(0, msg);
	}

	private Object rechargeList(StubServer.Request request) {
		AccountApi.User user = user(request);
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		List<Recharge> list = new ArrayList<Recharge>();
		for (PayApi.Order order : mServer.other(PayApi.class).orders(user.uid)) {
			if (order.type == PayApi.TYPE_RECHARGE && order.paid) {
				Recharge recharge = new Recharge();
				recharge.content = order.product_title;
				recharge.total_fee = order.total_fee;
				recharge.gen_time = order.created;
				list.add(recharge);
			}
		}
		return page(list, request, "pagesize");
	}

	private Object consumeList(StubServer.Request request) {
		AccountApi.User user = user(request);
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (UserPackage p : packages(user.uid)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("name", mPlans.get(p.plan_id).name);
			item.put("price", p.price);
			item.put("time", String.valueOf(p.buy_time));
			list.add(item);
		}
		return page(list, request, "pagesize");
	}

	private Object packageList(StubServer.Request request) {
		AccountApi.User user = user(request);
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (UserPackage p : packages(user.uid)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("name", mPlans.get(p.plan_id).name);
			item.put("valid_time", p.valid_time);
			item.put("expire_time", p.expire_time);
			list.add(item);
		}
		return page(list, request, "pagesize");
	}

	/** The user's orders not deleted, status 1 unpaid or 2 paid, newest first. */
	private Object orderList(StubServer.Request request) {
		AccountApi.User user = user(request);
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		String status = request.param("status");
		if (!"1".equals(status) && !"2".equals(status)) {
			return StubServer.ret(1, "订单状态不正确");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (PayApi.Order order : mServer.other(PayApi.class).orders(user.uid)) {
			if (order.paid == "2".equals(status) && !mDeleted.contains(order.order_num)) {
				mListed.put(order.id, order.order_num);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", order.id);
				item.put("type", order.type);
				item.put("extend_id", order.extend_id);
				item.put("order_num", order.order_num);
				item.put("total_fee", order.total_fee);
				item.put("product_title", order.product_title);
				list.add(item);
			}
		}
		return page(list, request, "pagesize");
	}

	/** The listed, not deleted order with this id and type, or null. */
	private PayApi.Order listedOrder(StubServer.Request request) {
		String num = mListed.get(request.intParam("id", 0));
		PayApi.Order order = num == null || mDeleted.contains(num) ? null : mServer.other(PayApi.class).order(num);
		return order != null && order.type == request.intParam("type", 0) ? order : null;
	}

	private Object orderDetail(StubServer.Request request) {
		PayApi.Order order = listedOrder(request);
		if (order == null) {
			return StubServer.ret(1, "订单不存在");
		}
		Plan plan = mPlans.get(order.plan_id);
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("order_num", order.order_num);
		msg.put("content", order.type == PayApi.TYPE_PACKAGE ? "" : order.product_title);
		msg.put("plan_name", order.type == PayApi.TYPE_PACKAGE && plan != null ? plan.name : "");
		return StubServer.ret(0, msg);
	}

	private Object deleteOrder(StubServer.Request request) {
		PayApi.Order order = listedOrder(request);
		if (order == null || order.extend_id != request.intParam("extend_id", -1)) {
			return StubServer.ret(1, "订单不存在");
		}
		mDeleted.add(order.order_num);
		return StubServer.ret(0, "已删除");
	}

	private Object prizeList(StubServer.Request request) {
		return page(new ArrayList<Prize>(mPrizes.values()), request, "page_size");
	}

	/** Exchanges a prize for its score; refused when the user's score is short. */
	private Object exchangePrize(StubServer.Request request) {
		AccountApi.User user = user(request);
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		Prize prize = mPrizes.get((long) request.intParam("prize_id", 0));
		if (prize == null) {
			return StubServer.ret(1, "奖品不存在");
		}
		if (user.score < prize.use_score) {
			return StubServer.ret(1, "积分不足");
		}
		user.score -= prize.use_score;
		return StubServer.ret(0, "兑换成功");
	}

	/** Plans of an area ("" for all), paged. */
	private Object planList(StubServer.Request request) {
		String area = request.param("area") == null ? "" : request.param("area").trim();
		if (!area.isEmpty() && !mAreas.contains(area)) {
			return StubServer.ret(1, "地区不存在");
		}
		List<Plan> list = new ArrayList<Plan>();
		for (Plan plan : mPlans.values()) {
			if (area.isEmpty() || area.equals(plan.continent)) {
				list.add(plan);
			}
		}
		return page(list, request, "pagesize");
	}

	private Object planDetail(StubServer.Request request) {
		Plan plan = mPlans.get((long) request.intParam("id", 0));
		return plan == null ? StubServer.ret(1, "套餐不存在") : StubServer.ret(0, plan);
	}
}
