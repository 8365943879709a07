/*
 * Builds the service screens with Robolectric and acts on them through clicks, typed text, item
 * clicks, direct scroll-listener calls and synthetic MotionEvents. It then polls with waitUntil
 * until the asynchronous outcome shows. Checks read views, the latest toast, the intent a screen
 * started, or what StubServer's ServicesApi area recorded. Multi-screen flows take the started
 * intent from shadowOf(activity) and build the next activity from it. Some tests replace a
 * StubServer route before acting so that one request fails.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltavel.mf.activity.AskMeActivity;
import com.zaltavel.mf.activity.CouponDetailActivity;
import com.zaltavel.mf.activity.ExchangeActivity;
import com.zaltavel.mf.activity.FaqActivity;
import com.zaltavel.mf.activity.FeedbackActivity;
import com.zaltavel.mf.activity.MainActivity;
import com.zaltavel.mf.activity.MyMessageActivity;
import com.zaltavel.mf.activity.ServiceAndFeedbackActivity;
import com.zaltavel.mf.activity.TranslateActivity;
import com.zaltavel.mf.activity.TransportationActivity;
import com.zaltavel.mf.activity.TransportationDetailActivity;
import com.zaltavel.mf.activity.TransportationSearchActivity;
import com.zaltavel.mf.activity.TransportationSelectActivity;
import com.zaltavel.mf.domain.TransportationSelectResult;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;
import com.zaltavel.mf.view.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import backend.ServicesApi;
import backend.StubServer;

/** FAQ, feedback, exchange, transit, phrase translation, my messages, share; and the strategy tab's list. */
public class ServicesTest extends AppTestCase {
	/**
	 * Reads the current text of the TextView with this id. A missing id gives a
	 * NullPointerException and a view of another type a ClassCastException, either of which fails
	 * the test.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void askMeOpensTheFaqPagedByTen() {
		AskMeActivity askMe = Robolectric.buildActivity(AskMeActivity.class).setup().get();
		askMe.findViewById(R.id.vg_faq).performClick();
		Intent faq = shadowOf(askMe).getNextStartedActivity();
		assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());

		FaqActivity activity = Robolectric.buildActivity(FaqActivity.class, faq).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_faq)).getRefreshableView();
		// Once a footer is added, ListView.getAdapter returns a wrapper whose count includes it.
		// So a count above 10 means the ten first-page questions plus the footer have arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		// ten questions and the "more" footer
		assertEquals(1, list.getFooterViewsCount());
		// A null convertView makes the adapter inflate a fresh row, so the check does not depend
		// on rows already laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("口袋WiFi怎么开机？", ((TextView) row.findViewById(R.id.tv_question)).getText().toString());

		// scrolled to the end: the second (last) page is appended and the footer goes
		list.setSelection(list.getCount() - 1);
		// setSelection takes effect on the next layout, so the test waits until the last row is
		// really visible before reporting the scroll as stopped.
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Robolectric does no real scrolling, so the idle state is sent straight to the listener
		// the screen registered, which asks for the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 12 is the ten first-page rows plus two from the second page; the footer is no longer
		// counted.
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals(0, list.getFooterViewsCount());
	}

	/**
	 * Opens feedback the way a user does, through the service screen's vg3 entry. It returns only
	 * after the type label reads 设备问题, so callers act after the type data was applied.
	 */
	private FeedbackActivity openFeedback() {
		ServiceAndFeedbackActivity service = Robolectric.buildActivity(ServiceAndFeedbackActivity.class).setup().get();
		service.findViewById(R.id.vg3).performClick();
		Intent intent = shadowOf(service).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		waitUntil(() -> "设备问题".equals(text(feedback, R.id.tv_advice_type_value)));
		return feedback;
	}

	@Test
	public void feedbackWithAChosenTypeIsKept() {
		// This number logs in as the user the stored enquiry is checked against below, "1001".
		loginAs("13800000001");
		FeedbackActivity feedback = openFeedback();
		feedback.findViewById(R.id.vg_advice_type).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView types = dialog.findViewById(R.id.lv_feedback_type);
		// Position 2 ends up as the label 优惠券 and as the stored type "3".
		types.performItemClick(null, 2, 2);
		// The label is checked only after this confirm click, not right after the item click.
		dialog.findViewById(R.id.lv_feedback_ok).performClick();
		assertEquals("优惠券", text(feedback, R.id.tv_advice_type_value));

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("优惠券领不到");
		((EditText) feedback.findViewById(R.id.et_email_or_qq)).setText("a@example.com");
		feedback.findViewById(R.id.gwifi_widget_top_nav_right).performClick();
		// The send is asynchronous; the screen finishing is the sign it succeeded, and the toast
		// and stored enquiry are checked only after that.
		waitUntil(feedback::isFinishing);
		assertEquals(context().getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
		// get(0) reads the first recorded enquiry, and the assertions assume this send is the only
		// one in the test.
		ServicesApi.Enquiry kept = StubServer.area(ServicesApi.class).enquiries().get(0);
		assertEquals("3", kept.type);
		assertEquals("1001", kept.userId);
		assertEquals("优惠券领不到", kept.content);
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		// Only the contact field gets text, so empty content alone is what must block the send.
		FeedbackActivity feedback = openFeedback();
		((EditText) feedback.findViewById(R.id.et_email_or_qq)).setText("a@example.com");
		feedback.findViewById(R.id.gwifi_widget_top_nav_right).performClick();
		// Polls for the toast asking for content; the screen must stay open and StubServer must
		// record nothing.
		waitForToast(R.string.feed_back_or_link_not_null);
		assertFalse(feedback.isFinishing());
		assertTrue(StubServer.area(ServicesApi.class).enquiries().isEmpty());
	}

	@Test
	public void feedbackWithoutTypesIsNotSent() {
		// A one-element array lets the route lambda record the call, since captured locals must be
		// effectively final.
		boolean[] asked = new boolean[1];
		// Replaces the feedback-type route so the lookup answers with code 1 and a message,
		// leaving the screen with no types.
		StubServer.start().route("/app/constService/findByType", request -> {
			asked[0] = true;
			return StubServer.ret(1, "没有这种类型");
		});
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Waits until the route was hit and the latest dialog is no longer showing, so the failed
		// reply is handled before anything is typed.
		waitUntil(() -> asked[0] && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("优惠券领不到");
		((EditText) feedback.findViewById(R.id.et_email_or_qq)).setText("a@example.com");
		feedback.findViewById(R.id.gwifi_widget_top_nav_right).performClick();
		// With no type chosen, submitting gives the failure toast and sends nothing.
		waitForToast(R.string.feed_back_failed);
		assertFalse(feedback.isFinishing());
		assertTrue(StubServer.area(ServicesApi.class).enquiries().isEmpty());
	}

	private ExchangeActivity openExchange() {
		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		// Waits until the target label reads 日元, so conversions start from the pair checked next.
		waitUntil(() -> "日元".equals(text(activity, R.id.dl_to)));
		return activity;
	}

	@Test
	public void exchangeConvertsByTheRateTableBothWays() {
		ExchangeActivity activity = openExchange();
		assertEquals("人民币", text(activity, R.id.dl_from));
		((EditText) activity.findViewById(R.id.et_from)).setText("100");
		activity.findViewById(R.id.btn_exchange).performClick();
		// Both results fit one rate of 4.8 yuan per 100 yen. 100 yuan ÷ 0.048 = 2083.33 yen to two
		// decimals, and 100 yen × 0.048 = 4.8 yuan.
		waitUntil(() -> "2083.33".equals(text(activity, R.id.tv_to)));

		// The switch swaps only the currencies. The amount field still holds 100, which is why the
		// reverse result is 4.8 and not 100.
		activity.findViewById(R.id.iv_switch).performClick();
		assertEquals("日元", text(activity, R.id.dl_from));
		activity.findViewById(R.id.btn_exchange).performClick();
		waitUntil(() -> "4.8".equals(text(activity, R.id.tv_to)));
	}

	@Test
	public void emptyAmountIsNotExchanged() {
		ExchangeActivity activity = openExchange();
		activity.findViewById(R.id.btn_exchange).performClick();
		waitForToast(R.string.money_not_null);
		// The result label keeps its empty text when the amount is refused.
		assertEquals("", text(activity, R.id.tv_to));
	}

	/** Picks a station on the select screen the transit screen opens, and hands it back. */
	private static void pickStation(TransportationActivity transit, int viewId, String key) {
		transit.findViewById(viewId).performClick();
		// The select screen's intent is kept because receiveResult needs it below to match the
		// request.
		Intent select = shadowOf(transit).getNextStartedActivity();
		assertEquals(TransportationSelectActivity.class.getName(), select.getComponent().getClassName());
		TransportationSelectActivity activity = Robolectric.buildActivity(TransportationSelectActivity.class, select).setup().get();
		((EditText) activity.findViewById(R.id.trs_key)).setText(key);
		ListView stations = activity.findViewById(R.id.trs_listview);
		// Waits for exactly one match so the click on position 0 picks the expected station.
		waitUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 1);
		stations.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		// Robolectric does not pass results between separately built activities, so the select
		// screen's result code and intent are delivered to the transit screen by hand.
		shadowOf(transit).receiveResult(select, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	@Test
	public void transitSearchFindsTheRouteWithATransferAndKeepsIt() {
		TransportationActivity transit = Robolectric.buildActivity(TransportationActivity.class).setup().get();
		pickStation(transit, R.id.tr_start, "火车");
		pickStation(transit, R.id.tr_end, "海滨");
		// Calls the screen's search handler directly, with null as the clicked view.
		transit.search(null);
		Intent search = shadowOf(transit).getNextStartedActivity();
		// 101 and 302 are the ids StubServer gives the stations found for the keys 火车 and 海滨.
		assertEquals("101", search.getStringExtra("fromId"));
		assertEquals("302", search.getStringExtra("endId"));

		TransportationSearchActivity routes = Robolectric.buildActivity(TransportationSearchActivity.class, search).setup().get();
		ListView list = routes.findViewById(R.id.tr_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View first = list.getAdapter().getView(0, null, list);
		// The route name joins its stations with "-", one of them the transfer, and the time is
		// given in minutes.
		assertEquals("火车站-体育中心-海滨", ((TextView) first.findViewById(R.id.adapter_transportation_name)).getText().toString());
		assertEquals("17分钟", ((TextView) first.findViewById(R.id.adapter_transportation_time)).getText().toString());

		list.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(routes).getNextStartedActivity();
		TransportationDetailActivity detail = Robolectric.buildActivity(TransportationDetailActivity.class, detailIntent).setup().get();
		assertEquals("火车站", text(detail, R.id.tr_detail_start));
		assertEquals("海滨", text(detail, R.id.tr_detail_end));
		// two rides: boarding, transfer and arrival stations
		assertEquals(3, ((ListView) detail.findViewById(R.id.trd_listview)).getAdapter().getCount());

		// the search is kept and listed when the transit screen is opened again
		TransportationActivity again = Robolectric.buildActivity(TransportationActivity.class).setup().get();
		ListView history = again.findViewById(R.id.tr_listview);
		// Exactly one saved search, the one made above, shown as "start → end".
		waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("火车站 → 海滨", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void stationTappedAfterAFailedSearchIsTheOneShown() {
		TransportationActivity transit = Robolectric.buildActivity(TransportationActivity.class).setup().get();
		transit.findViewById(R.id.tr_start).performClick();
		Intent select = shadowOf(transit).getNextStartedActivity();
		TransportationSelectActivity activity = Robolectric.buildActivity(TransportationSelectActivity.class, select).setup().get();
		EditText key = activity.findViewById(R.id.trs_key);
		key.setText("火车");
		ListView stations = activity.findViewById(R.id.trs_listview);
		// The first search, for 火车, must fill the list before the route is changed, so the row
		// tapped later comes from it.
		waitUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 1);

		// the next keystroke's search fails; the station shown is still the one picked
		StubServer.start().route("/api/v1.1/transfer/stationLight", request -> StubServer.phpError("查询失败"));
		// Appending one character starts a new search for 火车站, which now gets the failing reply.
		key.append("站");
		waitUntil(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		stations.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		// The picked station comes back as the serializable "obj" extra and must still be the row
		// from the successful search.
		Object picked = shadowOf(activity).getResultIntent().getSerializableExtra("obj");
		assertEquals("火车站", ((TransportationSelectResult.Result) picked).Station.Name);
	}

	@Test
	public void transitSearchWithoutAStartIsRefused() {
		TransportationActivity transit = Robolectric.buildActivity(TransportationActivity.class).setup().get();
		transit.search(null);
		// With no start station, the search gives a toast and starts no screen.
		assertEquals(context().getString(R.string.search_start_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(transit).getNextStartedActivity());
	}

	/** A fresh install: the shipped phrases are copied to storage, then listed and played from there. */
	@Test
	public void phrasesShowTheirTranslationAndPlayTheirRecording() throws Exception {
		// The phrases are copied to external storage, so the storage state is set to mounted
		// before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String mp3 = Environment.getExternalStorageDirectory() + TranslateActivity.COMMON_TRANSLATE_DIR + "files/2.mp3";
		// ShadowMediaPlayer rejects a data source it has no MediaInfo for. This one gets a 600 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(600, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// Each MediaPlayer created later is stored in player[0], so the test can inspect the one
		// the play button made.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);

		TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_common_translate);
		// There are eight phrases. Position 1, the second, is 谢谢, whose recording is files/2.mp3.
		assertEquals(8, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("谢谢", ((TextView) row.findViewById(R.id.tv_chinese)).getText().toString());
		row.findViewById(R.id.tv_chinese).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.vg_japanese).getVisibility());
		assertEquals("ありがとうございます", ((TextView) row.findViewById(R.id.tv_japanese)).getText().toString());
		// A non-empty file at that path shows the recording was copied before it is played.
		assertTrue(new File(mp3).length() > 0);

		row.findViewById(R.id.iv_play).performClick();
		assertNotNull(player[0]);
		ShadowMediaPlayer shadow = Shadow.extract(player[0]);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		assertEquals(DataSource.toDataSource(mp3), shadow.getDataSource());
	}

	@Test
	public void messagesOpenAsReadAndSwipeAway() {
		loginAs("13800000001");
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = ((PullToRefreshSwipeMenuListView) activity.findViewById(R.id.ptr_my_message)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
		ServicesApi messages = StubServer.area(ServicesApi.class);

		// newest first: 11, 10, 9 (a coupon message)
		int position = list.getHeaderViewsCount() + 2;
		// Passes the header-offset position and that row's own id, as a real tap would.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		Intent coupon = nextStarted(activity);
		assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
		// The coupon message opens coupon detail with the coupon id "2" it carries.
		assertEquals("2", coupon.getStringExtra("id"));
		// The read mark is set on StubServer asynchronously, hence the poll.
		waitUntil(() -> messages.message(9).status == ServicesApi.READ);

		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Child 1 of a swipe-menu row is taken as its menu and that menu's child 0 as the delete
		// button; clicking it needs no swipe.
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		delete.performClick();
		// Message 11, the newest, becomes deleted, and the list's first row is then the next
		// message.
		waitUntil(() -> messages.message(11).status == ServicesApi.DELETED);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("服务升级通知", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
	}

	/** Pulls the list down past its header and lets go, as a user refreshes it. */
	static void pullToRefresh(PullToRefreshBaseView<?> ptr) {
		// x stays at 100 in every event, so this is a straight vertical pull. It moves 50 px, then
		// to 990 px below the down point, and is released there.
		touch(ptr, MotionEvent.ACTION_DOWN, 10);
		touch(ptr, MotionEvent.ACTION_MOVE, 60);
		touch(ptr, MotionEvent.ACTION_MOVE, 1000);
		touch(ptr, MotionEvent.ACTION_UP, 1000);
	}

	/** Touches the list, as a user taps a row. */
	static void tap(View list) {
		// Down and up at the same point with no move between them, which views treat as a tap
		// rather than a drag.
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_UP, 100);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The arguments are downTime, eventTime, action, x, y and metaState; both times are now
		// and no meta keys are set.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to MotionEvent's pool after dispatch and must not be used
		// afterwards.
		event.recycle();
	}

	@Test
	public void messagesTappedWhileRefreshing() {
		loginAs("13800000001");
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		PullToRefreshSwipeMenuListView ptr = activity.findViewById(R.id.ptr_my_message);
		ListView list = ptr.getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		pullToRefresh(ptr);
		// The tap lands while the refresh triggered by the pull is under way, which is the case
		// under test.
		tap(list);
		waitUntil(() -> list.getAdapter().getCount() == 11);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("新年快乐", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

		// the "more" footer row opens nothing
		list.performItemClick(null, list.getCount() - 1, 0);
		// null means the footer click started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The strategy tab's list, once its first page of five came. */
	private static ListView strategy(MainActivity activity) {
		((RadioButton) activity.findViewById(R.id.rb_stragey)).setChecked(true);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.ptr_strategy)).getRefreshableView();
		waitUntil(() -> rows(list) == 5);
		return list;
	}

	private static void toLastRow(ListView list) {
		// As in the FAQ test, setSelection applies only at the next layout, so the helper waits
		// until the last row is visible.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
	}

	/** The list stops scrolling where it is. */
	private static void stop(ListView list) {
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void strategyRefreshAndFooterTapKeepTheList() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = strategy(activity);
		// The list is put back at its top first, since the pull is meant to start there.
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		pullToRefresh((PullToRefreshBaseView<?>) list.getParent());
		tap(list);
		waitUntil(() -> rows(list) == 5);

		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void strategyPageAskedForTwiceIsShownOnce() {
		ListView list = strategy(Robolectric.buildActivity(MainActivity.class).setup().get());
		toLastRow(list);
		// Two idle reports at the end ask for the same next page twice.
		stop(list);
		stop(list);
		waitUntil(() -> rows(list) >= 10);
		// at the end again, the user stops until the last page came: thirteen activities in all
		toLastRow(list);
		// Each poll reports idle again until the footer is gone, that is, until the last page has
		// been appended.
		waitUntil(() -> {
			stop(list);
			return list.getFooterViewsCount() == 0;
		});
		// The pages add up as 5 + 5 + 3 = 13, whereas a second page shown twice would give 18.
		assertEquals(13, rows(list));
	}

	@Test
	public void personalCentreSharesTheApp() {
		loginAs("13800000001");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> activity.findViewById(R.id.tv_nick_name) != null);
		((ListView) activity.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT, and that intent's text must
		// start with the app name.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(context().getString(R.string.app_name)));
	}
}
