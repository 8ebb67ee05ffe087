/*
 * Drives each window around MainAct the way Android would. A MainAct method queues the window,
 * open() makes CheckChangeWindow start it and builds the started activity from the recorded
 * intent, the test works the window's views, and close() hands the window's result code and intent
 * back to MainAct. The fields main, next and controller carry this state across open, the test
 * body and close. A test may open several windows in turn on the same MainAct. Views are found by
 * their position in the window's root layout, so reordering a window's addView calls changes which
 * child a test gets.
 */
package com.galratix.games.ragst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The windows MainAct opens: the splash at start, then those CheckChangeWindow starts. */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
	private MainAct main;
	private IntentForResult next;
	private ActivityController<? extends Activity> controller;

	/** Starts the window MainAct queued, as Android would, and returns it. */
	private <T extends Activity> T open(Class<T> window, MainAct.ActState state) {
		main = main != null ? main : MainActTest.start();
		// Clears the splash request, so the read below returns what CheckChangeWindow started.
		shadowOf(main).getNextStartedActivityForResult();	// the splash
		assertTrue(main.CheckChangeWindow());
		// From the moment a window is started until close() returns its result, MainAct reports no
		// window focus.
		assertFalse(main.CheckWindowFocus());
		next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(window.getName(), next.intent.getComponent().getClassName());
		assertEquals(state.ordinal(), next.requestCode);
		// setup() takes the window through create, start and resume, as if it were in front.
		controller = Robolectric.buildActivity(window, next.intent).setup();
		return window.cast(controller.get());
	}

	/** Hands the window's result back to MainAct. */
	private void close(Activity window) {
		assertTrue(window.isFinishing());
		// Passes back whatever finish left: the result code and the data intent, which is null if
		// the window set none.
		shadowOf(main).receiveResult(next.intent, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
		assertTrue(main.CheckWindowFocus());
	}

	private static <T extends View> T child(Activity activity, int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the content view's first child is the window's root layout; index picks among
		// that layout's children.
		return (T) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	@Test
	public void splashShowsTheTitleThenFadesAndFinishes() {
		MainAct main = MainActTest.start();
		IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash.intent).setup().get();
		ImageView image = child(activity, 0);
		assertEquals(512, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		idle(2900);	// held for 3000 ms, then faded over 1000 ms
		assertFalse(activity.isFinishing());
		// At 4100 ms, past 3000 + 1000, the splash must be finishing.
		idle(1200);
		assertTrue(activity.isFinishing());
	}

	/** Lets the main looper run for the time given, frame by frame. */
	private static void idle(int ms) {
		// Runs in 50 ms steps, so 2900 takes 58 steps and a value that is not a multiple of 50
		// rounds up.
		for (int t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private SWActivity sw;

	/** ShowKeyboard, then the window opened; returns its text field. */
	private EditText openKeyboard(String text, int lines, int length, int type, boolean password) {
		main = main != null ? main : MainActTest.start();
		main.ShowKeyboard(text, lines, length, type, password);
		sw = open(SWActivity.class, MainAct.ActState.eSTATE_SW);
		return child(sw, 0);
	}

	@Test
	public void textEntryCommitsOnEnterCutToTheLength() {
		EditText text = openKeyboard("abc", 1, 10, 0, false);
		assertEquals("abc", text.getText().toString());
		text.setText("abcdefghijkl");
		// Text longer than the limit is cut on commit: 12 letters with length 10 give abcdefghij.
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(SWActivity.eSWState.eStateDone.ordinal(), main.GetState());
		assertEquals("abcdefghij", main.GetString());
		close(sw);
	}

	@Test
	public void textEntryBackCancels() {
		EditText text = openKeyboard("abc", 1, 10, 0, false);
		// Back dispatched before the IME is taken by the field, which returns true and closes the
		// window as cancelled.
		assertTrue(text.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(SWActivity.eSWState.eStateCancel.ordinal(), main.GetState());
		close(sw);
	}

	@Test
	public void textEntryTakesTwoLinesEachCut() {
		EditText text = openKeyboard(null, 2, 3, 0, false);
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		text.setText("abcd");
		// Over-length text turns red while typing instead of being cut.
		assertEquals(Color.RED, text.getCurrentTextColor());	// over 3 on line 1
		text.setSelection(4);
		text.dispatchKeyEvent(enter);	// Enter on line 1 starts line 2
		assertEquals("abcd\n", text.getText().toString());
		assertFalse(sw.isFinishing());
		text.setText("ab\nefghi");
		assertEquals(Color.RED, text.getCurrentTextColor());	// over 3 on line 2
		text.setText("abcd\nefghi");
		text.setSelection(10);
		text.dispatchKeyEvent(enter);	// Enter on line 2 commits
		assertEquals(SWActivity.eSWState.eStateDone.ordinal(), main.GetState());
		// On commit each line is cut separately, so abcd and efghi give abc and efg.
		assertEquals("abc\nefg", main.GetString());
		close(sw);

		// Type 1 with password set asks for a numeric password input type.
		text = openKeyboard(null, 1, 4, 1, true);
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, text.getInputType());
	}

	private MovieActivity movie;

	/** PlayMovie, then the window opened; returns its VideoView. */
	private VideoView openMovie(boolean skip, boolean landscape) {
		main = main != null ? main : MainActTest.start();
		main.PlayMovie("/sdcard/op.mp4", skip, landscape);
		movie = open(MovieActivity.class, MainAct.ActState.eSTATE_MOVIE);
		return child(movie, 0);
	}

	@Test
	public void moviePlaysAndEnds() {
		VideoView video = openMovie(true, true);
		assertEquals("/sdcard/op.mp4", shadowOf(video).getVideoPath());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, movie.getRequestedOrientation());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// GetEndMovie turns true only when MainAct receives the window's result, not when the
		// movie completes.
		assertFalse(main.GetEndMovie());
		close(movie);
		assertTrue(main.GetEndMovie());
	}

	@Test
	public void movieSkipsByTouchOnlyWhenAllowed() {
		VideoView video = openMovie(false, false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, movie.getRequestedOrientation());
		// A down event at (1, 1); with skipping off, the video keeps playing.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		video.dispatchTouchEvent(touch);
		assertFalse(movie.isFinishing());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// Opens a second, skippable movie on the same MainAct, and the same touch now ends it.
		openMovie(true, true).dispatchTouchEvent(touch);
		assertTrue(movie.isFinishing());
	}

	@Test
	public void movieKeepsItsPlaceOverAPauseAndEndsOnError() {
		VideoView video = openMovie(true, true);
		video.seekTo(5000);
		controller.pause();
		// The 5000 ms position is saved on pause; after a seek to 0, resume seeks back to it.
		assertEquals(5000, MainActTest.data(main).m_iKeepTime);
		video.seekTo(0);
		controller.resume();
		assertEquals(5000, video.getCurrentPosition());
		// An error finishes the window just as completion does.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		close(movie);
		assertEquals(0, MainActTest.data(main).m_iKeepTime);	// reset for the next movie
	}

	private WebActivity web;

	/** SetWebView, then the window opened; returns its WebView. */
	private WebView openWeb(String url, boolean closeButton) {
		main = main != null ? main : MainActTest.start();
		main.SetWebView(url, null, false, closeButton);
		web = open(WebActivity.class, MainAct.ActState.eSTATE_WEB);
		return child(web, 0);
	}

	@Test
	public void webPageLinkFillsTheParsedFields() {
		WebView view = openWeb("https://example.com/news", false);
		assertEquals("https://example.com/news", shadowOf(view).getLastLoadedUrl());
		// A pgtapp link is not loaded in the page; it is split into scheme, host, path and query,
		// and with no query the status is OK.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "pgtapp://shop/item/7"));
		assertEquals("pgtapp", main.GetScheme());
		assertEquals("shop", main.GetHost());
		assertEquals("/item/7", main.GetPath());
		assertNull(main.GetQuery());
		assertTrue(main.GetParsed());
		assertEquals(WebActivity.WebState.eWEBVIEW_STAT_OK.ordinal(), main.GetStat());
		close(web);
	}

	@Test
	public void webPageCloseButton() {
		openWeb("https://example.com/news", true);
		ImageView button = child(web, 1);
		assertTrue(button.performClick());
		assertEquals(WebActivity.WebState.eWEBVIEW_STAT_CANCEL.ordinal(), main.GetStat());
		close(web);
	}

	@Test
	public void webPageLinkRules() {
		WebView view = openWeb("https://example.com/news", false);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// An ordinary https link loads in the page and leaves the window open.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/next"));
		assertFalse(web.isFinishing());
		// a phone number goes to the dialler, a mail address to send-to
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:0312345678"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@example.com"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());
		// a query leaves the status for the native side to settle: it closes as cancelled
		assertTrue(client.shouldOverrideUrlLoading(view, "pgtapp://shop/item?id=7"));
		assertEquals("id=7", main.GetQuery());
		assertEquals(WebActivity.WebState.eWEBVIEW_STAT_CANCEL.ordinal(), main.GetStat());
		close(web);

		// a Play link, clicked or loaded, is opened outside the app
		for (int started = 0; started < 2; started++) {
			view = openWeb("https://example.com/news", false);
			// Pass 0 clicks the link and pass 1 has the page start loading it; in both passes the
			// view intent is looked for on MainAct, after close.
			if (started == 0)
				shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://play.google.com/store/apps");
			else
				shadowOf(view).getWebViewClient().onPageStarted(view, "https://play.google.com/store/apps", null);
			close(web);
			Intent play = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertEquals("https://play.google.com/store/apps", play.getDataString());
		}
	}

	@Test
	public void webPageLoadErrorShowsTheDialog() {
		WebView view = openWeb("https://example.com/news", false);
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/news");
		client.onPageFinished(view, "about:blank");
		// A load error followed by page-finished ends the window with result code -100, and
		// MainAct then shows the failure alert.
		assertEquals(-100, shadowOf(web).getResultCode());
		close(web);
		assertEquals("通信に失敗しました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void webPageTimersRunWhileItShows() throws Exception {
		openWeb("https://example.com/news", false);
		List<String> timers = new ArrayList<>();
		// A recording WebView is put into the private m_WebView field by reflection, so calls to
		// pauseTimers and resumeTimers can be seen.
		WebView view = new WebView(web) {
			@Override public void pauseTimers() { timers.add("pause"); }
			@Override public void resumeTimers() { timers.add("resume"); }
		};
		Field field = WebActivity.class.getDeclaredField("m_WebView");
		field.setAccessible(true);
		field.set(web, view);
		controller.pause().resume();	// a partial overlay
		controller.pause().stop();
		// Each onPause pauses the timers and onResume resumes them; stop adds nothing.
		assertEquals(Arrays.asList("pause", "resume", "pause"), timers);
	}

	@Test
	public void webPageBackWalksItsHistoryThenCloses() {
		WebView view = openWeb("https://example.com/a", false);
		WebViewClient client = shadowOf(view).getWebViewClient();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Pages are recorded as onPageFinished reports them. Back from b loads a; c, finished
		// after that, is kept, so Back from c goes to a without closing, and Back at a closes the
		// window as cancelled.
		client.onPageFinished(view, "https://example.com/a");
		client.onPageFinished(view, "https://example.com/b");
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("https://example.com/a", shadowOf(view).getLastLoadedUrl());
		client.onPageFinished(view, "https://example.com/a");
		client.onPageFinished(view, "https://example.com/c");	// a page after going back is kept
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(WebActivity.WebState.eWEBVIEW_STAT_CANCEL.ordinal(), main.GetStat());
		close(web);
	}
}
