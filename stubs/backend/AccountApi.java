/*
 * Part of the backend stand-in (see StubServer): the user accounts, kept in memory and seeded
 * from account.json. Passwords are kept as the MD5 the app sends. Also the SMS codes (one per
 * mobile, gone once used), the uploaded files (served back at the URL the upload answers), the
 * newest app version and the page of the terms of use.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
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

	/** The newest app version, as the update check reads it. */
	public static class Version {
		public int version_code;
		public String version_name;
		public String url;
	}

	private static final String UPLOAD_URL = "http://app.service.example/upload/";

	private final StubServer mServer;
	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	/** 手机号 -> 当前有效的短信验证码 */
	private final Map<String, String> mSmsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	private final SecureRandom mRandom = new SecureRandom();
	private Version mVersion;

	AccountApi(StubServer server) {
		mServer = server;
		Gson gson = new Gson();
		JsonObject data = StubServer.data("account");
		for (JsonElement json : data.getAsJsonArray("users")) {
			User user = gson.fromJson(json, User.class);
			user.pwd = json.getAsJsonObject().get("pwd").getAsString();
			user.balance = json.getAsJsonObject().get("balance").getAsDouble();
			user.score = json.getAsJsonObject().get("score").getAsInt();
			mUsers.put(user.uid, user);
		}
		mVersion = gson.fromJson(data.get("version"), Version.class);
		server.route("/api/v1.1/user/login", this::login);
		server.route("/api/v1.1/user/capta", this::capta);
		server.route("/api/v1.1/user/directLogin", this::directLogin);
		server.route("/api/v1.1/user/register", this::register);
		server.route("/api/user/valid", this::valid);
		server.route("/api/user/repwd", this::repwd);
		server.route("/api/v1.1/user/resetPwd", this::resetPwd);
		server.route("/api/v1.1/user/update", this::update);
		server.route("/api/user/update", this::update);
		server.route("/api/upload", this::upload);
		server.route("/api/v1.1/setting/version", request -> StubServer.php(mVersion));
		final String agreement = data.get("agreement").getAsString();
		server.route("/api/agreement", request -> agreement);
	}

	/** The SMS code last sent to this mobile and not used yet, or null: what the phone received. */
	public String smsCode(String mobile) {
		return mSmsCodes.get(mobile);
	}

	/** Publishes a new app version, as a release does. */
	public void publishVersion(int code, String name) {
		mVersion.version_code = code;
		mVersion.version_name = name;
	}

	/** The bytes uploaded under this URL, or null. */
	public byte[] upload(String url) {
		return url.startsWith(UPLOAD_URL) ? mUploads.get(url.substring(UPLOAD_URL.length())) : null;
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

	private Object capta(StubServer.Request request) {
		String mobile = request.param("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return StubServer.phpError("手机号格式不正确");
		}
		mSmsCodes.put(mobile, String.format("%06d", mRandom.nextInt(1000000)));
		return StubServer.php(null);
	}

	/** Whether the code is the one sent to this mobile; a used code is removed. */
	private boolean checkCode(StubServer.Request request, boolean use) {
		String code = mSmsCodes.get(request.param("mobile"));
		boolean right = code != null && code.equals(request.param("capta"));
		if (right && use) {
			mSmsCodes.remove(request.param("mobile"));
		}
		return right;
	}

	private Object directLogin(StubServer.Request request) {
		if (!checkCode(request, true)) {
			return StubServer.phpError("验证码错误");
		}
		User user = byMobile(request.param("mobile"));
		if (user == null) {
			return StubServer.phpError("该手机号未注册");
		}
		return StubServer.php(user);
	}

	private Object register(StubServer.Request request) {
		String pwd = request.param("pwd");
		if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) {
			return StubServer.phpError("密码不正确");
		}
		if (byMobile(request.param("mobile")) != null) {
			return StubServer.phpError("该手机号已注册");
		}
		if (!checkCode(request, true)) {
			return StubServer.phpError("验证码错误");
		}
		int uid = 1000;
		for (String id : mUsers.keySet()) {
			uid = Math.max(uid, Integer.parseInt(id));
		}
		User user = new User();
		user.uid = String.valueOf(uid + 1);
		user.mobile = request.param("mobile");
		user.pwd = pwd;
		user.nick_name = "";
		user.head = "";
		user.email = "";
		user.real_name = "";
		user.address = "";
		user.imei = "";
		mUsers.put(user.uid, user);
		return StubServer.php(user);
	}

	private Object valid(StubServer.Request request) {
		if (byMobile(request.param("mobile")) == null || !checkCode(request, false)) {
			return StubServer.phpError("验证码错误");
		}
		return StubServer.php(null);
	}

	private Object repwd(StubServer.Request request) {
		User user = byMobile(request.param("mobile"));
		if (user == null || !checkCode(request, true)) {
			return StubServer.phpError("验证码错误或已失效");
		}
		return setPwd(user, request.param("pwd"));
	}

	private Object resetPwd(StubServer.Request request) {
		User user = user(request.param("uid"));
		if (user == null || !user.pwd.equalsIgnoreCase(String.valueOf(request.param("pwd")))) {
			return StubServer.phpError("原密码错误");
		}
		return setPwd(user, request.param("pwd_new"));
	}

	private static Object setPwd(User user, String pwd) {
		if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) {
			return StubServer.phpError("密码不正确");
		}
		user.pwd = pwd;
		return StubServer.php(null);
	}

	/** Changes the fields sent: nick_name, address, head. */
	private Object update(StubServer.Request request) {
		User user = user(request.param("uid"));
		if (user == null) {
			return StubServer.phpError("用户不存在");
		}
		String nick = request.param("nick_name");
		String address = request.param("address");
		String head = request.param("head");
		if (nick == null && address == null && head == null) {
			return StubServer.phpError("没有要修改的内容");
		}
		if ((nick != null && nick.trim().isEmpty()) || (address != null && address.trim().isEmpty())) {
			return StubServer.phpError("内容不能为空");
		}
		if (nick != null) {
			user.nick_name = nick;
		}
		if (address != null) {
			user.address = address;
		}
		if (head != null) {
			user.head = head;
		}
		return StubServer.php(null);
	}

	/** Keeps the uploaded file and serves it back at the URL it answers. */
	private Object upload(StubServer.Request request) {
		final byte[] file = request.files.get("file");
		if (file == null || file.length == 0) {
			return StubServer.phpError("没有上传文件");
		}
		String name = "head_" + (mUploads.size() + 1) + ".jpg";
		mUploads.put(name, file);
		mServer.route("/upload/" + name, r -> file);
		return StubServer.php(UPLOAD_URL + name);
	}
}
