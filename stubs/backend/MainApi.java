/*
 * Part of the backend stand-in (see StubServer): the home screen's banner ads and the strategy
 * tab's activity list, seeded from main.json. The activity list is paged by the request's page
 * and size; a page past the end is an empty list, which the app takes as the last page.
 */
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class MainApi {
	private final List<JsonElement> mAds = new ArrayList<JsonElement>();
	private final List<JsonElement> mActivities = new ArrayList<JsonElement>();

	MainApi(StubServer server) {
		StubServer.data("main").getAsJsonArray("ads").forEach(mAds::add);
		StubServer.data("main").getAsJsonArray("activities").forEach(mActivities::add);
		server.route("/api/v1.1/setting/banner", request -> StubServer.php(mAds));
		server.route("/api/activity/index", this::activities);
	}

	private Object activities(StubServer.Request request) {
		int page = request.intParam("page", 0);
		int size = request.intParam("size", 0);
		if (page < 1 || size < 1) {
			return StubServer.phpError("page 和 size 须为正整数");
		}
		return StubServer.php(StubServer.page(mActivities, page, size));
	}
}
