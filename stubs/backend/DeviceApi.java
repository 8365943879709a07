/*
 * Part of the backend stand-in (see StubServer): the portable WiFi devices and their delivery
 * routes, kept in memory and seeded from device.json. A device is bound to a user with its
 * validation code (once), reports battery, signal, on/off and remaining traffic, can be powered
 * off, and lists the terminals that joined its WiFi.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceApi {
	/** A device as the server keeps it. */
	public static class Device {
		public String imei;
		/** 绑定码（设备上的验证码） */
		public String validation;
		/** 绑定的用户 uid，空为未绑定 */
		public String owner;
		/** 是否开机 */
		public boolean on;
		/** 电量、信号，0..1 */
		public double battery;
		public double signal;
		/** 剩余流量（字节），null 为不限流量 */
		public Long remaining;
		/** 连在本机 WiFi 上的终端名称 */
		public List<String> linked = new ArrayList<String>();
	}

	private final Map<String, Device> mDevices = new LinkedHashMap<String, Device>();
	/** 设备订单号 → 物流（com, no, company, list） */
	private final Map<String, Object> mRoutes = new LinkedHashMap<String, Object>();
	private final StubServer mServer;

	DeviceApi(StubServer server) {
		mServer = server;
		Gson gson = new Gson();
		JsonObject data = StubServer.data("device");
		for (JsonElement json : data.getAsJsonArray("devices")) {
			Device device = gson.fromJson(json, Device.class);
			mDevices.put(device.imei, device);
		}
		for (Map.Entry<String, JsonElement> route : data.getAsJsonObject("routes").entrySet()) {
			mRoutes.put(route.getKey(), gson.fromJson(route.getValue(), Object.class));
		}
		server.route("/device/device/userDeviceBindingService/doUserBindDevice", this::bind);
		server.route("/app/deviceExpressService/findRouteByDeviceOrderId", this::findRoute);
		server.route("/device/info", this::info);
		server.route("/device/power_off", this::powerOff);
		server.route("/device/device/get_link_device", this::linkedDevices);
	}

	/** The device with this IMEI, or null. */
	public Device device(String imei) {
		return imei == null ? null : mDevices.get(imei);
	}

	/** Binds the device whose validation code is sent to the user; a device is bound once. */
	private Object bind(StubServer.Request request) {
		AccountApi.User user = mServer.other(AccountApi.class).user(request.param("userId"));
		if (user == null) {
			return StubServer.ret(1, "请先登录");
		}
		String code = request.param("owner_validation");
		Device device = null;
		for (Device d : mDevices.values()) {
			if (d.validation.equalsIgnoreCase(String.valueOf(code).trim())) {
				device = d;
			}
		}
		if (device == null) {
			return StubServer.ret(1, "绑定码错误");
		}
		if (device.owner != null && !device.owner.isEmpty()) {
			return StubServer.ret(1, "该设备已被绑定");
		}
		device.owner = user.uid;
		user.imei = device.imei;
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("imei", device.imei);
		return StubServer.ret(0, msg);
	}

	/** Battery, signal, on/off and remaining traffic of a device. */
	private Object info(StubServer.Request request) {
		Device device = device(request.param("imei"));
		if (device == null) {
			return StubServer.ret(1, "设备不存在");
		}
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("battery", String.valueOf(device.battery));
		msg.put("signal", device.on ? String.valueOf(device.signal) : null);
		msg.put("status", String.valueOf(device.on));
		msg.put("remaining_stat", device.remaining);
		return StubServer.ret(0, msg);
	}

	/** Powers a device off; one already off is refused. */
	private Object powerOff(StubServer.Request request) {
		Device device = device(request.param("imei"));
		if (device == null) {
			return StubServer.ret(1, "设备不存在");
		}
		if (!device.on) {
			return StubServer.ret(1, "设备未开机");
		}
		device.on = false;
		device.linked.clear();
		return StubServer.ret(0, "关机成功");
	}

	/** The terminals that joined the device's WiFi (none while it is off). */
	private Object linkedDevices(StubServer.Request request) {
		Device device = device(request.param("imei"));
		if (device == null) {
			return StubServer.ret(1, "设备不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String name : device.linked) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("device_name", name);
			list.add(item);
		}
		return StubServer.ret(0, list);
	}

	/** The delivery route of a device order. */
	private Object findRoute(StubServer.Request request) {
		Object route = mRoutes.get(String.valueOf(request.param("device_order_id")));
		if (route == null) {
			return StubServer.ret(1, "未找到该订单的物流信息");
		}
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("result", route);
		return StubServer.ret(0, msg);
	}
}
