/*
 * Part of the backend stand-in (see StubServer): orders and payments, and the sign-ups for paid
 * activities; activities, sign-ups and the users' earlier orders are seeded from pay.json. An
 * order is created for a balance recharge (type 1), an activity sign-up (type 3, whose sign-up
 * is also the order of the device it ships) or a data package (type 4); it keeps its amount (fen)
 * and its user, and is paid only by a successful WeChat payment (the WeChat stand-in calls
 * wxPaid) or, for a package, from the balance. A paid recharge adds to the user's balance, a
 * package paid from the balance takes from it. Other areas list the orders through orders/order.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayApi {
	/** 订单类型：充值、活动、套餐 */
	public static final int TYPE_RECHARGE = 1;
	public static final int TYPE_ACTIVITY = 3;
	public static final int TYPE_PACKAGE = 4;
	/** 唯一支持的支付方式（R.array.pay_way 的序号）：微信支付 */
	private static final String PAYMENT_WECHAT = "0";

	/** An order as the server keeps it. */
	public static class Order {
		public int id;
		public String order_num;
		public String uid;
		public int type;
		public String product_title;
		/** 金额（分） */
		public int total_fee;
		public boolean paid;
		/** 下单时间（毫秒） */
		public long created;
		/** 活动订单为报名记录 id，套餐订单为订单自己的 id（plan_order_id） */
		public int extend_id;
		/** 活动订单的活动 id，套餐订单的套餐 id */
		public long activity_id;
		public long plan_id;
		/** 微信预支付 id */
		public transient String prepay_id;
	}

	/** A paid activity users sign up for. */
	private static class Activity {
		public int id;
		public String title;
		/** 报名费（分） */
		public int fee;
	}

	/** 报名记录 */
	private static class SignUp {
		int id;
		int activity_id;
		String uid;
		String mobile;
		String address;
	}

	private final StubServer mServer;
	private final Map<Integer, Activity> mActivities = new LinkedHashMap<Integer, Activity>();
	private final List<SignUp> mSignUps = new ArrayList<SignUp>();
	private final Map<String, Order> mOrders = new LinkedHashMap<String, Order>();
	private final SecureRandom mRandom = new SecureRandom();

	PayApi(StubServer server) {
		mServer = server;
		Gson gson = new Gson();
		JsonObject data = StubServer.data("pay");
		for (JsonElement json : data.getAsJsonArray("activities")) {
			Activity activity = gson.fromJson(json, Activity.class);
			mActivities.put(activity.id, activity);
		}
		for (JsonElement json : data.getAsJsonArray("signups")) {
			mSignUps.add(gson.fromJson(json, SignUp.class));
		}
		for (JsonElement json : data.getAsJsonArray("orders")) {
			add(gson.fromJson(json, Order.class));
		}
		server.route("/app/activity/saveUserActivity", this::saveUserActivity);
		server.route("/app/activity/get", this::getActivity);
		server.route("/recharge/recharge/save_recharge_order", this::saveRechargeOrder);
		server.route("/recharge/plan/order", this::planOrder);
		server.route("/recharge/plan/paymentByOrderId", this::paymentByOrderId);
		server.route("/recharge/recharge/queryOrderStatus", this::queryOrderStatus);
	}

	/** The user's orders, newest first. */
	public List<Order> orders(String uid) {
		List<Order> list = new ArrayList<Order>();
		for (Order order : mOrders.values()) {
			if (order.uid.equals(uid)) {
				list.add(0, order);
			}
		}
		return list;
	}

	/** The order with this number, or null. */
	public Order order(String num) {
		return num == null ? null : mOrders.get(num);
	}

	/**
	 * WeChat says the user paid the order it was prepared for: the order is paid (a recharge adds
	 * to the balance). False if no unpaid order has this prepay id.
	 */
	public synchronized boolean wxPaid(String prepayId) {
		for (Order order : mOrders.values()) {
			if (!order.paid && order.prepay_id != null && order.prepay_id.equals(prepayId)) {
				pay(order);
				return true;
			}
		}
		return false;
	}

	private void pay(Order order) {
		order.paid = true;
		if (order.type == TYPE_RECHARGE) {
			AccountApi.User user = mServer.other(AccountApi.class).user(order.uid);
			user.balance += order.total_fee / 100.0;
		}
	}

	private Order newOrder(String uid, int type, String title, int fee) {
		Order order = new Order();
		order.uid = uid;
		order.type = type;
		order.product_title = title;
		order.total_fee = fee;
		order.created = System.currentTimeMillis();
		return add(order);
	}

	/** Numbers the order and keeps it; a package order's extend_id is its own id. */
	private Order add(Order order) {
		order.id = mOrders.size() + 1;
		order.order_num = String.valueOf(10000000 + order.id);
		if (order.type == TYPE_PACKAGE) {
			order.extend_id = order.id;
		}
		mOrders.put(order.order_num, order);
		return order;
	}

	/** Signs the user up for an activity; ret_msg is the sign-up's id. */
	private synchronized Object saveUserActivity(StubServer.Request request) {
		AccountApi.User user = mServer.other(AccountApi.class).user(request.param("user_id"));
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		Activity activity = mActivities.get(request.intParam("activity_id", 0));
		if (activity == null) {
			return StubServer.ret(1, "活动不存在");
		}
		String mobile = request.param("mobile");
		String address = request.param("address");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return StubServer.ret(1, "手机号格式不正确");
		}
		if (address == null || address.trim().isEmpty()) {
			return StubServer.ret(1, "地址不能为空");
		}
		for (SignUp s : mSignUps) {
			if (s.activity_id == activity.id && s.uid.equals(user.uid)) {
				Order order = activityOrder(s.id);
				if (order != null && order.paid) {
					return StubServer.ret(1, "您已报名该活动");
				}
				// 报了名还没付款：再次报名更新联系方式，沿用原报名记录
				s.mobile = mobile;
				s.address = address;
				return StubServer.ret(0, String.valueOf(s.id));
			}
		}
		SignUp signUp = new SignUp();
		signUp.id = mSignUps.size() + 1;
		signUp.activity_id = activity.id;
		signUp.uid = user.uid;
		signUp.mobile = mobile;
		signUp.address = address;
		mSignUps.add(signUp);
		return StubServer.ret(0, String.valueOf(signUp.id));
	}

	private Object getActivity(StubServer.Request request) {
		Activity activity = mActivities.get(request.intParam("activity_id", 0));
		return activity == null ? StubServer.ret(1, "活动不存在") : StubServer.ret(0, activity);
	}

	private Order activityOrder(int signUpId) {
		for (Order order : mOrders.values()) {
			if (order.type == TYPE_ACTIVITY && order.extend_id == signUpId) {
				return order;
			}
		}
		return null;
	}

	/**
	 * Creates a recharge order (type 1, total_fee in fen) or the order of an activity sign-up
	 * (type 3, extend_id the sign-up, amount the activity's fee), or takes the existing order
	 * order_num; prepares its WeChat payment. Answers as the app's OrderInfo reads it.
	 */
	private synchronized Object saveRechargeOrder(StubServer.Request request) {
		if (!PAYMENT_WECHAT.equals(request.param("payment_type"))) {
			return StubServer.ret(1, "暂不支持该支付方式");
		}
		Order order;
		String num = request.param("order_num");
		if (num != null) {
			order = mOrders.get(num);
			if (order == null) {
				return StubServer.ret(1, "订单不存在");
			}
		} else {
			AccountApi.User user = mServer.other(AccountApi.class).user(request.param("user_id"));
			if (user == null) {
				return StubServer.ret(1, "请先登录");
			}
			int type = request.intParam("type", 0);
			if (type == TYPE_RECHARGE) {
				int fee = request.intParam("total_fee", 0);
				if (fee <= 0) {
					return StubServer.ret(1, "充值金额不正确");
				}
				order = newOrder(user.uid, TYPE_RECHARGE, "账户充值", fee);
			} else if (type == TYPE_ACTIVITY) {
				int signUpId = request.intParam("extend_id", 0);
				SignUp signUp = null;
				for (SignUp s : mSignUps) {
					if (s.id == signUpId && s.uid.equals(user.uid)) {
						signUp = s;
					}
				}
				if (signUp == null) {
					return StubServer.ret(1, "请先报名");
				}
				order = activityOrder(signUp.id);
				if (order == null) {
					Activity activity = mActivities.get(signUp.activity_id);
					order = newOrder(user.uid, TYPE_ACTIVITY, activity.title, activity.fee);
					order.extend_id = signUp.id;
					order.activity_id = activity.id;
				}
			} else {
				return StubServer.ret(1, "订单类型不正确");
			}
		}
		if (order.paid) {
			return StubServer.ret(1, "订单已支付");
		}
		byte[] bytes = new byte[8];
		mRandom.nextBytes(bytes);
		StringBuilder prepay = new StringBuilder("wx");
		for (byte b : bytes) {
			prepay.append(String.format("%02x", b));
		}
		order.prepay_id = prepay.toString();
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("order_num", order.order_num);
		info.put("product_title", order.product_title);
		info.put("tn", order.prepay_id);
		info.put("product_desc", order.product_title);
		info.put("product_price", String.format(Locale.US, "%.2f", order.total_fee / 100.0));
		info.put("txnType", "WXPAY");
		return StubServer.ret(0, info);
	}

	/** Orders a data package for the user's bound device. */
	private synchronized Object planOrder(StubServer.Request request) {
		AccountApi.User user = mServer.other(AccountApi.class).user(request.param("user_id"));
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		if (user.imei == null || user.imei.isEmpty() || !user.imei.equals(request.param("imei"))) {
			return StubServer.ret(1, "请先绑定设备");
		}
		long planId;
		try {
			planId = Long.parseLong(request.param("plan_id"));
		} catch (RuntimeException e) {
			planId = 0;
		}
		MoneyApi.Plan plan = mServer.other(MoneyApi.class).plan(planId);
		if (plan == null) {
			return StubServer.ret(1, "套餐不存在");
		}
		Order order = newOrder(user.uid, TYPE_PACKAGE, plan.name, (int) plan.price);
		order.plan_id = planId;
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("plan_order_id", order.id);
		result.put("plan_order_num", order.order_num);
		return StubServer.ret(0, result);
	}

	/** Pays a package order from the user's balance. */
	private synchronized Object paymentByOrderId(StubServer.Request request) {
		int id = request.intParam("id", 0);
		Order order = null;
		for (Order o : mOrders.values()) {
			if (o.id == id && o.type == TYPE_PACKAGE) {
				order = o;
			}
		}
		if (order == null) {
			return StubServer.ret(1, "订单不存在");
		}
		if (order.paid) {
			return StubServer.ret(1, "订单已支付");
		}
		AccountApi.User user = mServer.other(AccountApi.class).user(order.uid);
		if (Math.round(user.balance * 100) < order.total_fee) {
			return StubServer.ret(1, "余额不足");
		}
		user.balance -= order.total_fee / 100.0;
		order.paid = true;
		return StubServer.ret(0, "支付成功");
	}

	/** Whether the order is paid: ret_code 0 when paid. */
	private synchronized Object queryOrderStatus(StubServer.Request request) {
		Order order = mOrders.get(request.param("order_num"));
		if (order == null) {
			return StubServer.ret(1, "订单不存在");
		}
		return order.paid ? StubServer.ret(0, "已支付") : StubServer.ret(1, "订单未支付");
	}
}
