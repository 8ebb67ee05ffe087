/*
 * Each test builds a fresh MainAct through Robolectric and calls its public methods as the native
 * side would. Results are checked against what the Robolectric shadows and the Adjust, Firebase
 * and app indexing classes record. Several tests reach MainAct's fields directly (m_BillingHelper,
 * mPurchaseFinishedListener), so this class has to stay in MainAct's package. Library state such
 * as Adjust.trackedEvents is static, so checks look at the newest entries rather than at totals.
 */
package com.galratix.games.ragst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.appindexing.AppIndex;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pgt.InAppBilling.IabResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/** MainAct's jobs as the native side calls them, on the MainAct the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	static MainAct start() {
		// setup() runs create, start, post-create, resume and visible, so each test sees MainAct
		// after all of its start-up work, the splash request included.
		return Robolectric.buildActivity(MainAct.class).setup().get();
	}

	static GameData data(MainAct main) {
		// GameData is the Application object, so within a test every MainAct shares this one
		// instance.
		return (GameData) main.getApplication();
	}

	@Test
	public void startFillsGameDataShowsDialogAndStartsSplash() throws Exception {
		MainAct main = start();
		GameData data = data(main);
		assertEquals(1, data.m_iVersionCode);
		assertEquals("1.0", data.m_sVersionName);
		assertEquals(Build.VERSION.SDK_INT, data.m_iAPI);
		assertTrue(data.m_iWidth > 0 && data.m_iHeight > 0 && data.m_iDPI > 0);
		assertEquals(FirebaseInstanceId.getInstance().getToken(), data.m_sPushToken);
		// The mask leaves only the three hiding flags in the comparison, so the layout flags that
		// SetNavigation also sets don't affect the check.
		int fullScreen = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(fullScreen, main.getWindow().getDecorView().getSystemUiVisibility() & fullScreen);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("データロード中", shadowOf(dialog).getTitle());
		assertEquals("しばらく時間がかかる場合が\nございます。",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// The splash is started for result, with eSTATE_SPLASH's ordinal as the request code.
		// Window focus stays false until a result comes back; here a RESULT_CANCELED result is
		// enough to return it.
		IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
		assertEquals(MainAct.ActState.eSTATE_SPLASH.ordinal(), splash.requestCode);
		assertFalse(main.CheckWindowFocus());
		shadowOf(main).receiveResult(splash.intent, MainAct.RESULT_CANCELED, null);
		assertTrue(main.CheckWindowFocus());

		// The loading dialog stays up through the splash and is closed by EndCopyData.
		main.EndCopyData();
		assertDismissed(dialog);
	}

	@Test
	public void setInitEndAlsoClosesTheLoadingDialog() throws Exception {
		MainAct main = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Waiting 300 ms and draining the looper first shows that the dialog is not dismissed by
		// time passing but by SetInitEnd.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		main.SetInitEnd();
		assertDismissed(dialog);
	}

	private static void assertDismissed(Dialog dialog) throws InterruptedException {
		// Polls up to 50 times, 50 ms apart (2.5 s in all), draining the main looper each time, so
		// that a dismissal posted to the looper has time to land.
		for (int i = 0; i < 50 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void textToTexture() throws Exception {
		MainAct main = start();
		// CopyFile runs first, so the copied font files are in place when CreateFont is called.
		main.CopyFile();
		for (int type = 0; type < 2; type++) {
			Paint paint = main.CreateFont(24, type);
			assertNotNull(paint.getTypeface());
			assertEquals(24f, paint.getTextSize(), 0f);
			assertEquals(paint.measureText("ragst"), main.GetFontWidth(paint, "ragst"), 0f);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Height is |top| + bottom of the font metrics and does not depend on the string; for
			// example, top -22.3 and bottom 5.1 give 27.4.
			assertEquals(Math.abs(fm.top) + fm.bottom, main.GetFontHeight(paint, "ragst"), 0f);

			main.CreateBitmap(16, 8);
			main.DrawText("ragst", paint, 0, 0, 16, 8, Color.WHITE);
			assertEquals(Color.WHITE, paint.getColor());
			// The texture holds one entry per pixel, so 16 x 8 gives 128.
			assertEquals(16 * 8, main.GetTextureData().length);
			main.ReleaseBitmap();
			// After ReleaseBitmap the texture data reads back as null rather than as a stale
			// array.
			assertNull(main.GetTextureData());
			main.DeleteFont(paint);
		}
	}

	@Test
	public void fontWidthHasAFloorForAnEmptyString() {
		MainAct main = start();
		// An empty string would measure 0; the test expects 2.0 instead, so an empty string never
		// reports a zero width.
		assertEquals(2.0f, main.GetFontWidth(new Paint(), ""), 0f);
	}

	@Test
	public void copyFileCopiesResourcesWithTheFontFolder() throws Exception {
		MainAct main = start();
		// IsCopyData looks for a file named COPY in the files directory, not at the copied assets.
		// It is still false after CopyFile, and creating COPY alone makes it true.
		assertFalse(main.IsCopyData());
		main.CopyFile();
		for (String name : new String[] {"font/FOT-NewRodinProN-EB.otf", "font/Montserrat-Bold.otf",
				"webview_close_button.png"}) {
			try (InputStream in = main.getAssets().open("resources/" + name)) {
				// Each copied file must match its asset's size and keep the font folder under the
				// files directory.
				assertEquals(in.available(), new File(main.getFilesDir(), name).length());
			}
		}
		assertFalse(main.IsCopyData());
		assertTrue(new File(main.getFilesDir(), "COPY").createNewFile());
		assertTrue(main.IsCopyData());
	}

	@Test
	public void copyTextPutsItOnTheClipboard() {
		MainAct main = start();
		main.CopyText("招待コード");
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("招待コード", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("クリップボードにコピーしました", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingThroughTheStore() {
		MainAct main = start();
		// Before BillingSetup, a purchase fails with result 1.
		assertFalse(main.PurchaseFlow("gem.100"));
		assertEquals(1, main.GetPaymentResult());
		assertTrue(main.BillingSetup());

		// After setup, an item the store doesn't sell still starts the flow, but it ends with
		// result 1 and no data.
		assertTrue(main.PurchaseFlow("gem.100"));
		assertEquals(1, main.GetPaymentResult());
		assertNull(main.GetPaymentData());

		// Once gem.100 is buyable, the flow gives result 0, data carrying the product id, and a
		// signature; EndConsume then clears the data.
		main.m_BillingHelper.setBuyable("gem.100");
		assertTrue(main.PurchaseFlow("gem.100"));
		assertEquals(0, main.GetPaymentResult());
		assertFalse(main.IsBuyPayment());
		assertTrue(main.GetPaymentData().contains("\"productId\":\"gem.100\""));
		assertNotNull(main.GetPaymentSignature());
		assertTrue(main.EndConsume());
		assertNull(main.GetPaymentData());

		// BillingGetItemParam fails until the store has a price for that item.
		assertFalse(main.BillingGetItemParam());
		main.m_BillingHelper.setPrice("com.dingo.raul.android.test.001", "¥120");
		assertTrue(main.BillingGetItemParam());
		assertEquals("¥120", main.BillingGetItemPriceString());
		assertTrue(main.RestorePurchase());
	}

	@Test
	public void billingResponsesAndConsume() throws Exception {
		MainAct main = start();
		main.BillingSetup();
		// EndConsume returns false when nothing has been bought.
		assertFalse(main.EndConsume());

		main.m_BillingHelper.setBuyable("gem.100");
		main.PurchaseFlow("gem.100");
		// Buying the same item again while it is still held gives result 5 and no data.
		main.PurchaseFlow("gem.100");
		assertEquals(5, main.GetPaymentResult());
		assertNull(main.GetPaymentData());

		// A purchase-finished callback with response 6 is reported as result 1.
		main.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(6), null);
		assertEquals(1, main.GetPaymentResult());

		// a purchase the store no longer holds: consume fails, and it is cleared all the same
		main.m_BillingHelper.setBuyable("gem.500");
		main.PurchaseFlow("gem.500");
		main.m_BillingHelper.consume(main.m_BillingHelper.queryInventory(false, null).getAllPurchases().get(1));
		assertNotNull(main.GetPaymentData());
		assertTrue(main.EndConsume());
		assertNull(main.GetPaymentData());
	}

	@Test
	public void deviceAndAppInfo() {
		MainAct main = start();
		// DispInfo runs with no check on its output; the getters below are compared with the same
		// Build, Environment and GLES20 values.
		main.DispInfo();
		assertEquals(Build.VERSION.SDK_INT, main.GetOsVersion());
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), main.GetOsVersionStr());
		assertEquals(Build.DEVICE, main.GetDeviceName());
		assertEquals(Build.MODEL, main.GetModelName());
		assertEquals(Build.DISPLAY, main.GetDisplay());
		// GetCPU joins the two ABI strings with a dot, for example armeabi-v7a.armeabi.
		assertEquals(Build.CPU_ABI + "." + Build.CPU_ABI2, main.GetCPU());
		assertEquals(1, main.GetVersionCode());
		assertEquals("1.0", main.GetVersionName());
		assertEquals("com.galratix.games.ragst", main.GetPackageName());
		assertEquals(main.getResources().getConfiguration().orientation, main.GetScreenOrientation());
		assertEquals(Environment.getRootDirectory().getPath(), main.GetRootDirectory());
		assertEquals(Environment.getDataDirectory().getPath(), main.GetDataDirectory());
		assertEquals(main.getFilesDir().getPath(), main.GetFileDirectory());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), main.GetExternalStorageDirectory());
		assertEquals(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()),
				main.GetExternalStorageState());
		assertEquals(GLES20.glGetString(GLES20.GL_VENDOR), main.GetVendorInfo());
		assertEquals(GLES20.glGetString(GLES20.GL_RENDERER), main.GetRendererInfo());
	}

	@Test
	public void memoryInWholeMegabytes() {
		MainAct main = start();
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// availMem is 1536 MB plus 1000 bytes; the odd bytes are dropped, so GetAvailMemory gives
		// 1536.
		info.availMem = 1536L * 1024 * 1024 + 1000;
		info.threshold = 64L * 1024 * 1024;
		info.lowMemory = true;
		shadowOf(am).setMemoryInfo(info);
		shadowOf(am).setMemoryClass(192);
		assertEquals(1536, main.GetAvailMemory());
		assertEquals(64, main.GetThresHold());
		// GetLowMemory reports the true flag as 1.
		assertEquals(1, main.GetLowMemory());
		assertEquals(192, main.GetApplicationHeap());
		assertEquals(am.getLargeMemoryClass(), main.GetApplicationLargeHeap());
		assertTrue(main.GetNativeHeap() >= 0 && main.GetNativeHeapFreeSize() >= 0);
		// Application heap use must equal GetNativeHeapAllocatedSize plus GetDevikHeapUseSize.
		assertEquals(main.GetNativeHeapAllocatedSize() + main.GetDevikHeapUseSize(), main.GetApplicationHeapUseSize());
		assertTrue(main.GetDalvikHeapTotalSize() > 0);
		assertTrue(main.GetDalvikHeapFreeSize() <= main.GetDalvikHeapTotalSize());
	}

	@Test
	public void dateAndTime() {
		MainAct main = start();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), main.GetYear());
		// GetMonth follows Calendar.MONTH, so January is 0, not 1.
		assertEquals(now.get(Calendar.MONTH), main.GetMonth());
		assertEquals(now.get(Calendar.DATE), main.GetDay());
		assertEquals(now.get(Calendar.HOUR_OF_DAY), main.GetHour());
		// Minute and second are compared as one count of seconds with 1 s of slack, so a tick
		// between the two reads, even one that rolls the minute over, does not fail the test.
		assertTrue(Math.abs(now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)
				- main.GetMinute() * 60 - main.GetSecond()) <= 1);
		assertTrue(main.GetMilliSecond() >= 0 && main.GetMilliSecond() < 1000);
		// GetTime is in whole seconds since the epoch, checked to within 1 s.
		assertTrue(Math.abs(main.GetTime() - System.currentTimeMillis() / 1000) <= 1);
	}

	@Test
	public void pushToken() {
		MainAct main = start();
		// Clearing the stored token shows that GetPushToken does not just return m_sPushToken.
		data(main).m_sPushToken = null;
		assertEquals(FirebaseInstanceId.getInstance().getToken(), main.GetPushToken());
		assertTrue(FirebaseMessaging.getInstance().topics.contains("ragst"));
	}

	private static void network(MainAct main, int type, NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The detailed state is looked up by the simple state's name, for example CONNECTED maps
		// to DetailedState.CONNECTED; a null state leaves no active network at all.
		shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
	}

	@Test
	public void networkCheck() {
		MainAct main = start();
		// A mobile network counts only while it is connected, and no active network counts as not
		// connected.
		network(main, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		assertTrue(main.isConnect());
		network(main, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		assertFalse(main.isConnect());
		network(main, ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(main.isConnect());
	}

	@Test
	public void wifiNeedsSignalAboveBothThresholds() {
		MainAct main = start();
		network(main, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		WifiManager wm = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wm).setConnectionInfo(wifi);

		// On Wi-Fi, both an RSSI above -80 and a signal level of at least 2 are needed: -79 at
		// level 2 passes, -80 at level 2 fails, and -60 at level 1 fails.
		shadowOf(wifi).setRssi(-79);
		ShadowWifiManager.setSignalLevelInPercent(0.5f);	// level 2 of 0..4
		assertTrue(main.isConnect());
		shadowOf(wifi).setRssi(-80);
		assertFalse(main.isConnect());
		shadowOf(wifi).setRssi(-60);
		ShadowWifiManager.setSignalLevelInPercent(0.25f);	// level 1
		assertFalse(main.isConnect());
	}

	@Test
	public void analyticsEventsReachAdjust() {
		MainAct main = start();
		main.AdjustEventTrack("abc123");
		main.AdjustEventTrack("def456", 480);
		// Earlier tests may have left events in the static list, so the two events are taken from
		// its end.
		AdjustEvent plain = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 2);
		AdjustEvent paid = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
		assertEquals("abc123", plain.eventToken);
		assertNull(plain.revenue);
		assertEquals("def456", paid.eventToken);
		// The revenue overload sends the amount as given, 480, with currency JPY; the plain call
		// sends no revenue.
		assertEquals(480.0, paid.revenue, 0.0);
		assertEquals("JPY", paid.currency);
	}

	@Test
	public void storageFiles() throws Exception {
		MainAct main = start();
		String path = new File(main.getFilesDir(), "save.txt").getPath();
		main.writeStorageFile(path, "セーブ", "Shift_JIS", false);
		// The last argument appends, so the Shift_JIS bytes of both writes read back as one
		// string.
		main.writeStorageFile(path, "1", "Shift_JIS", true);
		assertEquals("セーブ1", new String(Files.readAllBytes(new File(path).toPath()), "Shift_JIS"));
		// Without append the file is overwritten, here in a different charset.
		main.writeStorageFile(path, "2", "UTF-8", false);
		assertEquals("2", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		main.deleteStorageFile(path);
		assertFalse(new File(path).exists());

		main.writeDebugLog("log");
		// Under this test run, writeDebugLog is expected to leave nothing at that fixed path.
		assertFalse(new File("/sdcard/Android/data/jp.co.dingo.cry/Data/Log/DebugLog.txt").exists());
		main.deleteDebugLog();
	}

	@Test
	public void sharedState() {
		// Keeps the controller, unlike start(), so the test can drive pause and resume.
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
		MainAct main = controller.get();
		GameData data = data(main);
		// The id must survive a round trip through UUID.fromString, which means it must be in
		// canonical lower-case form, and two calls must give different ids.
		String id = main.CreateUUID();
		assertEquals(id, UUID.fromString(id).toString());
		assertNotEquals(id, main.CreateUUID());
		main.SetScale(1.5f);
		assertEquals(1.5f, data.m_fScale, 0f);
		main.SetNetworkConnecting(true);
		assertTrue(data.m_bNetworkConnecting);
		main.SetState(3);
		assertEquals(3, main.GetState());
		main.SetStat(2);
		assertEquals(2, main.GetStat());
		main.SetParsed(true);
		assertTrue(main.GetParsed());

		// GetSuspend is true only between onPause and the next onResume.
		assertFalse(main.GetSuspend());
		controller.pause();
		assertTrue(main.GetSuspend());
		controller.resume();
		assertFalse(main.GetSuspend());
	}

	@Test
	public void appIndexingViewWhileConnected() {
		ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
		MainAct main = controller.get();
		// Counts the entries equal to MainAct's action; stopping the activity must remove exactly
		// one of them.
		int viewing = Collections.frequency(AppIndex.AppIndexApi.viewing, main.getIndexApiAction());
		assertTrue(viewing > 0);
		controller.pause().stop();
		assertEquals(viewing - 1, Collections.frequency(AppIndex.AppIndexApi.viewing, main.getIndexApiAction()));
	}

	@Test
	public void checkChangeWindowWithNothingQueued() {
		MainAct main = start();
		// Discards the splash request, so later reads see only what CheckChangeWindow starts.
		shadowOf(main).getNextStartedActivityForResult();
		// With no window queued, CheckChangeWindow returns false and starts nothing.
		assertFalse(main.CheckChangeWindow());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		main.ShowKeyboard("", 1, 8, 0, false);
		// ShowKeyboard only queues the text window: CheckWindowNo reports eSTATE_SW, the next
		// CheckChangeWindow starts it and returns true, and the call after that returns false.
		assertEquals(MainAct.ActState.eSTATE_SW.ordinal(), main.CheckWindowNo());
		assertTrue(main.CheckChangeWindow());
		assertFalse(main.CheckChangeWindow());
	}
}
