/*
 * Checks the HTTP layer through GwifiCenterClient, with a LoadCacheResponseLoginouthandler
 * wrapping a Recorder that logs each callback in call order. A failing request must give exactly
 * three events: start, failure with the server_error text, then finish. A postEncrypt login must
 * reach the server readable, which shows as a success event with a status-true answer.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.GwifiCenterClient;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the HTTP layer rests on: the order of callbacks, failure messages, encryption. */
public class HttpLayerTest extends AppTestCase {

	/** Records the callbacks in order. */
	private static class Recorder extends LoadDatahandler {
		/**
		 * Each entry is the callback name followed by its text, so one list lets tests check both
		 * content and order.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onSuccess(String content) {
			events.add("success " + content);
		}

		@Override
		public void onFailure(String cause, String errorMsg) {
			events.add("failure " + errorMsg);
		}

		@Override
		public void onFinish() {
			events.add("finish");
		}
	}

	@Test
	public void failureTellsTheUserAndStillFinishes() {
		Recorder recorder = new Recorder();
		GwifiCenterClient.get(context(), "http://app.example/api/no/such/path", new RequestParams(),
				new LoadCacheResponseLoginouthandler(context(), recorder));
		// finish is the last callback, so once it appears the list is complete and the event count
		// can be checked.
		waitUntil(() -> recorder.events.contains("finish"));
		assertEquals(3, recorder.events.size());
		assertEquals("start", recorder.events.get(0));
		assertEquals("failure " + context().getString(R.string.server_error), recorder.events.get(1));
	}

	@Test
	public void postEncryptReachesTheServerDecrypted() {
		Recorder recorder = new Recorder();
		RequestParams params = new RequestParams();
		params.put("mobile", "13800000001");
		params.put("pwd", "e10adc3949ba59abbe56e057f20f883e");
		GwifiCenterClient.postEncrypt(context(), "https://app.center.example/api/v1.1/user/login", params,
				new LoadCacheResponseLoginouthandler(context(), recorder));
		waitUntil(() -> recorder.events.contains("finish"));
		// The second event must be a success whose JSON begins with status true, which needs the
		// server to read the encrypted params. The whole event list is used as the failure
		// message.
		assertTrue(recorder.events.toString(), recorder.events.get(1).startsWith("success {\"status\":true"));
	}
}
