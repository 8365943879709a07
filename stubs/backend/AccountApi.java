/*
 * Part of the backend stand-in (see StubServer): the user accounts, kept in memory and seeded
 * from account.json. Passwords are kept as the MD5 the app sends.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {
	/** A user as the app's LoginResult reads it. */
	public static class User {
		public String uid;
		public String mobile;
		public transient String pwd;
		public String nick_name;
		public String head;
		public String email;
		public String real_name;
		public String address;
		public String imei;
		/** 账户余额（元）与积分 */
		public transient double balance;
		public transient int score;
	}

	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();

	AccountApi(StubServer server) {
		Gson gson = new Gson();
		for (JsonElement json : StubServer.data("account").getAsJsonArray("users")) {
			User user = gson.fromJson(json, User.class);
			user.pwd = json.getAsJsonObject().get("pwd").getAsString();
			user.balance = json.getAsJsonObject().get("balance").getAsDouble();
			user.score = json.getAsJsonObject().get("score").getAsInt();
			mUsers.put(user.uid, user);
		}
		server.route("/api/v1.1/user/login", this::login);
	}

	/** The user with this uid, or null. */
	public User user(String uid) {
		return uid == null ? null : mUsers.get(uid);
	}

	/** The user with this mobile, or null. */
	public User byMobile(String mobile) {
		for (User user : mUsers.values()) {
			if (user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private Object login(StubServer.Request request) {
		User user = byMobile(request.param("mobile"));
		if (user == null || !user.pwd.equalsIgnoreCase(String.valueOf(request.param("pwd")))) {
			return StubServer.phpError("手机号或密码错误");
		}
		return StubServer.php(user);
	}
}
