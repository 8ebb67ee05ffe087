/*
 * Hosts a native game library inside an Android NativeActivity and offers public Java methods for
 * text drawing into a bitmap, asset copying, clipboard, in-app billing, analytics, and device,
 * memory and time queries. Sub-screens (keyboard, movie, web page) work in two steps:
 * ShowKeyboard, PlayMovie or SetWebView only record their settings and a pending ActState in
 * m_NextActNo, and CheckChangeWindow later launches the matching activity with that ordinal as
 * request code. onActivityResult routes returns by request code and sets the flags that
 * GetEndMovie, CheckWindowFocus and IsWebEnd report. State is split between fields here and the
 * GameData application object. Startup shows an uncancellable progress dialog that a background
 * thread started at the end of onCreate dismisses once EndCopyData or SetInitEnd raises an init
 * flag.
 */
package com.galratix.games.ragst;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pgt.InAppBilling.IabException;
import com.pgt.InAppBilling.IabHelper;
import com.pgt.InAppBilling.IabResult;
import com.pgt.InAppBilling.Inventory;
import com.pgt.InAppBilling.Purchase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

//  NativeActivity を継承し、Runnable を実装。
public class MainAct extends NativeActivity implements Runnable {
	static {
		// Runs once when the class is loaded, before onCreate, so the library is in place before
		// the NativeActivity starts.
		System.loadLibrary("pgt");
	}

	//  enum宣言
	//
	public static enum ActState {
		/**
		 * Ordinal 0, which m_NextActNo uses to mean no sub-screen is pending. The order of these
		 * constants fixes the request codes used with startActivityForResult, so reordering them
		 * changes which branch onActivityResult takes.
		 */
		eSTATE_MAIN,
		eSTATE_SW,
		eSTATE_MOVIE,
		eSTATE_WEB,
		eSTATE_SPLASH,
	}

	/**
	 * Wi-Fi RSSI in dBm that isConnect requires the signal to exceed; -75 passes, while -80 and
	 * below fail.
	 */
	private static final int BORDER_RADIO_STRENGTH = -80;
	/**
	 * Signal level on the five-step 0 to 4 scale used in isConnect, which must be exceeded; level
	 * 2 or higher passes.
	 */
	private static final int BORDER_SIGNAL_STRENGTH = 1;

	/**
	 * Scale applied to the top coordinate in DrawText; a top of 10 moves the baseline 7.35 pixels
	 * below the ascent.
	 */
	private static final float FONT_MARGIN = 0.735f;
	/**
	 * Width GetFontWidth reports when the measured width is below 1, so an empty string gives 2.0
	 * instead of 0.
	 */
	private static final float FONT_MIN_SIZE = 2.0f;
	private static final boolean USE_EXTERNAL_FONT = true;
	private static final Typeface[] typeList = {
		null,
		Typeface.DEFAULT,
		Typeface.DEFAULT_BOLD,
		Typeface.SANS_SERIF,
		Typeface.SERIF,
		Typeface.MONOSPACE,
	};
	/**
	 * File names looked up under the app's files/font directory; CreateFont indexes this array
	 * with its type argument, so only 0 and 1 are valid.
	 */
	private static final String[] sFontType = {
		"FOT-NewRodinProN-EB.otf",
		"Montserrat-Bold.otf",
	};
	
	/**
	 * Builds the App Indexing action given to AppIndexApi.start in onStart and to AppIndexApi.end
	 * in onStop; a new object is built on each call.
	 */
	public Action getIndexApiAction()
	{
		Thing object = new Thing.Builder()
		.setName("MainAct Page")
		.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
		.build();
		return new Action.Builder("http://schema.org/ViewAction")
		.setObject(object)
		.setActionStatus("http://schema.org/CompletedActionStatus")
		.build();
	}
	


	//  メイン処理用データ
	//
	private GameData m_GameData;

	//Bitmapを生成するために必要なインスタンス
	private int[] m_Array = new int[1];
	/**
	 * Bitmap made by CreateBitmap and drawn into through m_Canvas; null after ReleaseBitmap.
	 */
	private Bitmap m_Bmp = null;
	/**
	 * Created in onCreate without a bitmap; CreateBitmap must attach one before DrawText can draw.
	 */
	private Canvas m_Canvas = null;
	
	/**
	 * Pending sub-screen as an ActState ordinal, set by ShowKeyboard, PlayMovie or SetWebView and
	 * reset to 0 by CheckChangeWindow after launch.
	 */
	private int m_NextActNo = 0;
	/**
	 * False while a sub-activity started by CheckChangeWindow is open; every onActivityResult sets
	 * it back to true.
	 */
	private boolean m_Focus = false;

	//suspendの有無
	private boolean m_bSuspend = false;

	//子画面準備用
	private String  m_sSWDefText = null;
	/**
	 * Keyboard settings stored by ShowKeyboard and copied into the SW_ extras for SWActivity.
	 */
	private int     m_iSWMaxLine = 0;
	private int     m_iSWMaxNum = 0;
	private int     m_iSWType = 0;
	private boolean m_bPassword = false;

	//動画用
	private String  m_sMoviePath = null;
	/**
	 * Movie settings stored by PlayMovie and passed to MovieActivity as extras.
	 */
	private boolean m_bMovieSkip = false;
	private boolean m_bMovieLandScape = false;
	/**
	 * Set false on movie launch and true on return; GetEndMovie reports it.
	 */
	private boolean m_bMovieEnd = false;
	private boolean m_bMovieStart = false;
	
	//Webページ用
	private String  m_sWebPath = null;
	/**
	 * Web settings stored by SetWebView and passed to WebActivity as extras.
	 */
	private String  m_sWebData = null;
	private boolean m_bWebLocal = false;
	private boolean m_bWebCloseButton = false;
	/**
	 * Set false on web launch and true when WebActivity returns cancelled or with code -100.
	 */
	private boolean m_bWebEnd = false;
	
	private String  m_base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	public static final boolean IN_APP_BILLING_DEBUG = true;
	/**
	 * Created in onCreate; BillingSetup must succeed before PurchaseFlow will launch a purchase.
	 */
	IabHelper m_BillingHelper;
	/**
	 * Price text filled by BillingGetItemParam and returned by BillingGetItemPriceString.
	 */
	private String m_sBillingPriceString = "";
	
	//  課金用変数
	private String    m_sPurchaseString = "";
	/**
	 * Purchase held until EndConsume consumes it; set by the purchase listener on success or by
	 * the inventory listener for an owned item.
	 */
	private Purchase  m_Purchase = null;
	/**
	 * True only from PurchaseFlow launching until the purchase listener runs.
	 */
	private boolean   m_isPayment = false;
	/**
	 * 0 on success, 5 when the item is already owned, 1 for cancel or any other error;
	 * PurchaseFlow presets 1.
	 */
	private int       m_iPaymentResult = 0;
	/**
	 * Becomes true only inside the setup callback on success.
	 */
	private boolean   m_bBillingSetup = false;
	
	//  クリップボード
	private ClipboardManager m_Clipboard = null;
	/**
	 * Created once in onCreate and shown again on each CopyText call.
	 */
	private Toast            m_Toast = null;
	/**
	 * Shown near the end of onCreate; run() dismisses it and sets it to null.
	 */
	ProgressDialog m_ProgressDialog = null;

	//  初期化終了フラグ
	private boolean m_bInitEnd = false;
	
	//  App Indexing
	private GoogleApiClient m_ApiClient = null;

	//　ログ出力有効フラグ
	private boolean m_DebugFlag = false;

	///
	// OnCreate
	// 画面作成時に呼び出される関数
	// アプリ起動時にonCreateが呼び出され、半ば強制的に横向きに設定している
	//
	///
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		//  1秒後に起動
		try {
			// Blocks the UI thread for one second; an interrupt just ends the wait early.
			Thread.sleep(1000);
		}
		catch (InterruptedException e) {
		}
		
		//  アプリケーション初期化
		///
		m_GameData = (GameData)getApplication();
		
		// GameData is the Application object; InitData runs before any of its fields are written
		// below.
		m_GameData.InitData();
		
		//  アプリのバージョンコード
		PackageInfo pkInfo = null;
		try {
			// Looked up so that the version code and name can be copied into GameData.
			pkInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		m_GameData.m_iVersionCode = pkInfo.versionCode;
		m_GameData.m_sVersionName = pkInfo.versionName;
		// Read back by GetOsVersion and GetOsVersionStr.
		m_GameData.m_iAPI = Build.VERSION.SDK_INT;

		//-------------------------------------------------------------------------
		// ウィンドウの設定
		//-------------------------------------------------------------------------
		// 縦横設定。縦にしたければSCREEN_ORIENTATION_PORTRAIT
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// 画面を点灯状態にするための設定
		Window window = getWindow();
		// Keeps the display from sleeping while this window is visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// ハードウェアアクセラレーションを有効にする
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Called again after the dialog is shown and on resume, focus gain and configuration
		// change.
		m_GameData.SetNavigation(window.getDecorView());
		
		// 音量ボタンのコントロール設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//BillingHelperを初期化
		m_BillingHelper = new IabHelper(this, m_base64EncodedPublicKey);
		// Billing helper logging follows the same flag as writeDebugLog.
		if( m_DebugFlag )
		{
			m_BillingHelper.enableDebugLogging(true);
		}

		//
		{
			// Display size in pixels, stored in GameData and logged by DispInfo.
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();

			Point size = new Point();
			disp.getSize(size);
			m_GameData.m_iWidth = size.x;
			m_GameData.m_iHeight = size.y;

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Density in dots per inch, also logged by DispInfo.
			m_GameData.m_iDPI = metrics.densityDpi;

			// Canvas with no bitmap yet; CreateBitmap attaches one.
			m_Canvas = new Canvas();
			
			// Cleared here; GetTextureData allocates a fresh array on demand.
			m_Array = null;
			m_Bmp = null;
		}

		// Cached clipboard service; CopyText fetches it again whenever this is null.
		m_Clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		// Message says the text was copied to the clipboard.
		m_Toast = Toast.makeText(this, "クリップボードにコピーしました", Toast.LENGTH_SHORT);

		// GetPushToken subscribes to the same topic again on each call.
		FirebaseMessaging.getInstance().subscribeToTopic("ragst");

		//  プッシュ通知設定
		// プッシュトークン設定
		m_GameData.m_sPushToken = FirebaseInstanceId.getInstance().getToken();
		
		// App Indexing 用クライアント
		m_ApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


		//  1秒後に起動
		try {
			// Second one-second block before the loading dialog appears.
			Thread.sleep(1000);
		}
		catch (InterruptedException e) {
		}

		//  データ更新用ダイアログ
		m_ProgressDialog = new ProgressDialog(this);
		// Spinner dialog cannot be cancelled by the user, so it stays until run() dismisses it.
		m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_ProgressDialog.setTitle("データロード中");
		m_ProgressDialog.setMessage("しばらく時間がかかる場合が\nございます。");
		m_ProgressDialog.setCancelable(false);
		m_ProgressDialog.show();
		
		// Repeated after showing the dialog.
		m_GameData.SetNavigation(window.getDecorView());
		
		//  スプラッシュ起動
		startActivityForResult(new Intent(this, SplashActivity.class), ActState.eSTATE_SPLASH.ordinal());
		
		// Runs run() on a new thread, which polls for the end of initialisation while the splash
		// activity is up.
		Thread thread = new Thread(this);
		thread.start();
	}

	///
	// run
	// 初期化終了を待ってダイアログを閉じる
	//
	///
	public void run(){

		// Polls every 100 ms and ends the thread after the first dismissal; the first check uses
		// the flag set by EndCopyData, the second the GameData flag set by SetInitEnd.
		while (true)
		{
			try {
				Thread.sleep(100);
				// The null check stops a second dismissal once the dialog has been dropped.
				if( m_bInitEnd && m_ProgressDialog != null )
				{
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
					return;
				}

				if( m_GameData.m_bInitEnd && m_ProgressDialog != null )
				{
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
					return;
				}
			}
			catch (InterruptedException e) {
			}
		}
	}

	   ///
		// DispInfo
		// アプリの情報を表示する
		//
		///
		public void DispInfo() {
			// Writes each value through GameData.Log at level 0.
			m_GameData.Log(0, "VersionCode = " + m_GameData.m_iVersionCode, null);
			m_GameData.Log(0, "VersionName = " + m_GameData.m_sVersionName, null);
			m_GameData.Log(0, "API = " + m_GameData.m_iAPI, null);

			m_GameData.Log(0, "Device = " + Build.DEVICE, null);
			m_GameData.Log(0, "Model = " + Build.MODEL, null);

			m_GameData.Log(0, "Width = " + m_GameData.m_iWidth, null);
			m_GameData.Log(0, "Height = " + m_GameData.m_iHeight, null);
			m_GameData.Log(0, "DPI = " + m_GameData.m_iDPI, null);
		}
		
		///
		// ActivityOnStart
		// アクティビティ開始時に通信繋げる
		//
		///		
		public void onStart()
		{
			// Connects only when not already connected, so the view action starts once per
			// connection.
			super.onStart();
			if(!m_ApiClient.isConnected())
			{
				m_ApiClient.connect();
				AppIndex.AppIndexApi.start(m_ApiClient, getIndexApiAction());
			}
		}
		

	///
	// onUserLeaveHint
	// ホームボタン、他アプリに切り替わる時に呼び出す
	//
	///
	protected void onUserLeaveHint() {

		super.onUserLeaveHint();
		
		// Reported by GetSuspend; cleared again in onRestart and onResume.
		m_bSuspend = true;
	}

	///
	// onPause
	// 現在のActivityが一時停止で呼び出される関数
	//
	///
	protected void onPause() {

		super.onPause();

		m_bSuspend = true;
	}
	
	///
	// onStop
	// 画面から消えた時、また破棄された時に呼び出される
	//
	///
	public void onStop()
	{
		// Ends the view action and disconnects before the superclass stops the activity, mirroring
		// onStart.
		if( m_ApiClient.isConnected() )
		{
			AppIndex.AppIndexApi.end(m_ApiClient, getIndexApiAction());
			m_ApiClient.disconnect();
		}
		super.onStop();
	}

	
	///
	// onRestart
	// 一時停止から復帰する関数の処理を入れる
	//
	///
	public void onRestart() {

		super.onRestart();

		// Clears the suspend flag set by onPause or onUserLeaveHint.
		m_bSuspend = false;

	}
	///
	// onResume
	// ここに中断してたActivityの再開処理を書いて
	//
	///
	public void onResume() {

		super.onResume();

		m_bSuspend = false;
		
		Window window = getWindow();
		// Applied again because the window is shown anew after a pause.
		m_GameData.SetNavigation(window.getDecorView());
	}
	///
	// onDestroy
	// Activityが破棄される時に呼び出される関数
	//
	///
	public void onDestroy() {

		super.onDestroy();
	}


	///
	// onSaveInstanceState
	// 画面が回転して、又戻ってきた時に呼び出されて
	// データを保存する処理を記述する
	//
	///
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}
	///
	// onActivityResult
	// アクティビティの結果を返す
	// 画面が回転して、又戻ってきた時に呼び出されて
	// データを復帰する処理を記述する
	//
	///
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		//  SPLASH と SW 以外からの復帰
		//
		if ((requestCode != ActState.eSTATE_SPLASH.ordinal()) &&
			(requestCode != ActState.eSTATE_SW.ordinal())) {

			// Return from MovieActivity: clears the start flag, sets the end flag for GetEndMovie
			// and zeroes the GameData counters m_iCnt and m_iKeepTime.
			if (requestCode == ActState.eSTATE_MOVIE.ordinal()) {
				m_bMovieEnd = true;
				m_bMovieStart = false;
				m_GameData.m_iCnt = 0;
				m_GameData.m_iKeepTime = 0;
			} else if (requestCode == ActState.eSTATE_WEB.ordinal()) {
				// WebActivity returned a URL in the StringURL extra; it opens with ACTION_VIEW and
				// this activity then finishes.
				if(resultCode == RESULT_OK)
				{
					//Urlをintentでぶっとばす
					String url = data.getExtras().getString("StringURL");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					finish();
				}
				else if(resultCode == RESULT_CANCELED)
				{
					// Cancelled page; IsWebEnd now reports true.
					m_bWebEnd = true;
				}
				else if(resultCode == -100)
				{
					//  ネットワークエラー発生
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);             
					
					// Result code -100 from WebActivity is handled as a network failure; the
					// dialog says communication failed and has a single OK button.
					alertDlg.setMessage("通信に失敗しました");
					alertDlg.setPositiveButton(
						"OK",
						null
						);					
					// 表示
					alertDlg.show();

					Window window = getWindow();
					// Reapplied after the alert dialog is shown.
					m_GameData.SetNavigation(window.getDecorView());

					m_bWebEnd = true;
				}
			}
			//  プレイストアからの復帰
			//  remote購入処理
			else if (!m_BillingHelper.handleActivityResult(requestCode, resultCode, data)) {
				// Request codes that IabHelper does not handle go to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				// IabHelper took the result; the outcome arrives through
				// mPurchaseFinishedListener.
				writeDebugLog("onActivityResult resultCode=" + Integer.toString(resultCode));
			}
		}
			
		// Set on every return, including splash and keyboard, so CheckWindowFocus reports true
		// again.
		m_Focus = true;
		
		return;
	}
	
	///
	// onConfigurationChanged
	// 画面状態が回転して、又戻ってきた時に呼び出されて
	// データを保存してるbundle構造体に情報を保存する処理を記述する
	//
	///
	public void onConfigurationChanged(Configuration newConfig) {
		
		// The activity handles the change itself, so only the navigation setting is reapplied.
		super.onConfigurationChanged(newConfig);

		Window window = getWindow();
		m_GameData.SetNavigation(window.getDecorView());
	}
	
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Only on gaining focus; losing focus needs no change.
		if( hasFocus )
		{
			Window window = getWindow();
			m_GameData.SetNavigation(window.getDecorView());
		}
	}

	///
	// onLowMemory
	// ガベージコレクション
	//
	///
	public void onLowMemory() {
		
		super.onLowMemory();
		
		// Asks the VM to collect garbage; the call is a hint only.
		System.gc();
	}

	//  ダイアログ確認処理
	//
	public boolean CheckChangeWindow() {
		// Returns true only when a SW, MOVIE or WEB screen was pending and has been launched. For
		// example, after PlayMovie("a.mp4", true, false) m_NextActNo is 2, so a MovieActivity
		// intent is built and started with request code 2.
		boolean ret = false;
		Intent myIntent = null;
		
		//  SW起動
		//
		if(m_NextActNo == ActState.eSTATE_SW.ordinal()) {
			// Keyboard text, limits, type and password flag go to SWActivity as extras.
			myIntent = new Intent(getApplicationContext(), SWActivity.class);
			myIntent.putExtra("SW_DEFAULT", m_sSWDefText);
			myIntent.putExtra("SW_MAXLINE", m_iSWMaxLine);
			myIntent.putExtra("SW_MAXNUM", m_iSWMaxNum);
			myIntent.putExtra("SW_TYPE", m_iSWType);
			myIntent.putExtra("SW_PASSWORD", m_bPassword);
	
			ret = true;
		}
		//  映像起動
		else if(m_NextActNo == ActState.eSTATE_MOVIE.ordinal()) {
			m_GameData.Log(0, "MainAct Movie Start", null);

			myIntent = new Intent(getApplicationContext(), MovieActivity.class);
			myIntent.putExtra("MOVIE_PATH", m_sMoviePath);
			myIntent.putExtra("MOVIE_SKIP", m_bMovieSkip);
			myIntent.putExtra("LANDSCAPE", m_bMovieLandScape);
			// Reset here so that GetEndMovie reads false until this movie returns.
			m_bMovieEnd = false;
			m_bMovieStart = true;

			ret = true;
		}
		//  Web 起動
		else if(m_NextActNo == ActState.eSTATE_WEB.ordinal()) {
			myIntent = new Intent(getApplicationContext(), WebActivity.class);
			myIntent.putExtra("WEB_URL", m_sWebPath);
			myIntent.putExtra("WEB_DATA", m_sWebData);
			myIntent.putExtra("WEB_LOCAL", m_bWebLocal);
			myIntent.putExtra("WEB_CLOSE_BTN", m_bWebCloseButton);
			// Reset so IsWebEnd reads false until this page returns.
			m_bWebEnd = false;

			ret = true;
		}
		
		//  起動処理
		//
		if(ret){
			// Focus is cleared until onActivityResult; the request code equals m_NextActNo so the
			// return can be routed by type.
			m_Focus = false;
			startActivityForResult(myIntent, m_NextActNo);
			// Back to 0 so the next call returns false until another screen is requested.
			m_NextActNo = 0;
		}
		
		return(ret);
	}

	//  ダイアログ確認処理
	//
	public boolean CheckWindowFocus() {
	
		return(m_Focus);
	}

	public int CheckWindowNo() {
		
		// 0 when nothing is pending, otherwise the ordinal of the requested screen.
		return(m_NextActNo);
	}
	
	//  サブ画面表示
	//
	public void ShowKeyboard(String a_sText, int a_iMaxLine, int a_iMaxNum, 
								int a_iType, boolean a_bPassword) {
		
		// Only records the request; the keyboard screen opens on the next CheckChangeWindow.
		m_sSWDefText = a_sText;
		m_iSWMaxLine = a_iMaxLine;
		m_iSWMaxNum = a_iMaxNum;
		m_iSWType = a_iType;
		m_bPassword = a_bPassword;
		m_NextActNo = ActState.eSTATE_SW.ordinal();
	}

	//  SW状態設定
	//
	public void SetState(int a_iState) {
		// SW state kept in GameData so other code can share it.
		m_GameData.m_iSWState = a_iState;
	}
	
	//  SW状態取得
	//
	public int GetState() {

		return(m_GameData.m_iSWState);
	}

	//  SW文字列取得（UTF-8）
	//
	public String GetString() {

		return(m_GameData.m_sString);
	}
	
	//  映像再生
	//
	public void PlayMovie(String a_sPath, boolean a_bCanSkip, boolean a_bLandScape) {

		// Only records the request; playback starts on the next CheckChangeWindow.
		m_sMoviePath = a_sPath;
		m_bMovieSkip = a_bCanSkip;
		m_bMovieLandScape = a_bLandScape;
		m_NextActNo = ActState.eSTATE_MOVIE.ordinal();
	}
	
	public boolean GetEndMovie() {

		// True after a movie returns until the next movie launch resets it.
		return(m_bMovieEnd);
	}

	public void SetNetworkConnecting(boolean a_bFlag) {
		
		m_GameData.m_bNetworkConnecting = a_bFlag;
	}
	
	public boolean GetSkipMovie() {
		
		// Returns false in every case; m_bMovieSkip is not consulted.
		return(false);
	}

	//  Webページの表示
	//
	public void SetWebView(String a_sPath, String a_sData, boolean a_bLocal, boolean a_bCloseButton) {
		
		// Only records the request; the page opens on the next CheckChangeWindow.
		m_sWebPath = a_sPath;
		m_sWebData = a_sData;
		m_bWebLocal = a_bLocal;
		m_bWebCloseButton = a_bCloseButton;
		m_NextActNo = ActState.eSTATE_WEB.ordinal();
	}

	//  Link の解析
	public String GetScheme()
	{
		// Link parts are read from GameData; SetParsed and GetParsed share a flag there.
		return(m_GameData.m_sScheme);
	}
	public String GetHost()
	{
		return(m_GameData.m_sHost);
	}
	public String GetPath()
	{
		return(m_GameData.m_sPath);
	}
	public String GetQuery()
	{
		return(m_GameData.m_sQuery);
	}
	public void SetParsed(boolean flag)
	{
		m_GameData.m_bParsed = flag;
	}
	public boolean GetParsed()
	{
		return(m_GameData.m_bParsed);
	}
	
	public void SetStat(int stat)
	{
		// Status value kept in GameData for GetStat.
		m_GameData.m_iStat = stat;
	}
	public int GetStat()
	{
		return(m_GameData.m_iStat);
	}
	
	private boolean IsWebEnd()
	{
		return(m_bWebEnd);
	}

	//  フォントを作成する(外部フォントファイルを使用)
	public Paint CreateFont(float a_size, int a_Type) {

		Paint paint = null;

		// The typeface is loaded from files/font/<name>, so the file must already exist in the
		// app's files directory; a_Type outside 0 or 1 throws ArrayIndexOutOfBoundsException.
		paint = new Paint();
		paint.setTextSize(a_size);
		String sFileDir = getFilesDir() + "/font/" + sFontType[a_Type];
		Typeface type = Typeface.createFromFile(sFileDir);
		paint.setTypeface(type);
		
		return(paint);
	}
	//  フォントを消す
	public void DeleteFont(Paint a_paint) {
	}
	//  幅取得
	public float GetFontWidth(Paint a_paint, String a_String) {
		// Measures twice; any width under 1 becomes FONT_MIN_SIZE, so "" gives 2.0 while "abc"
		// gives its measured width.
		return(a_paint.measureText(a_String) < 1 ? FONT_MIN_SIZE : a_paint.measureText(a_String));
	}
	//  高さ取得
	public float GetFontHeight(Paint a_paint, String a_String) {
		 Rect rect = new Rect();
	     a_paint.getTextBounds(a_String, 0, a_String.length(), rect);
	     // Height comes from font metrics alone, |top| + bottom, so every string drawn with the
	     // same paint gets the same value; top -30 and bottom 8 give 38.
	     return( Math.abs( a_paint.getFontMetrics().top ) + a_paint.getFontMetrics().bottom);
	}
	//  bitmap生成
	public void CreateBitmap(int a_w, int a_h) {
		
		// ARGB_8888 uses four bytes per pixel; attaching it to m_Canvas sends later DrawText
		// output into this bitmap.
		m_Bmp = Bitmap.createBitmap(a_w, a_h, Bitmap.Config.ARGB_8888);
		m_Canvas.setBitmap(m_Bmp);
	}
	//  bitmap解放
	public void ReleaseBitmap() {

		if(m_Bmp != null){
			// recycle frees the pixel memory, so m_Bmp is then set to null.
			m_Bmp.recycle();
			m_Bmp = null;
		}
		
		if(m_Array != null) {
			m_Array = null;
		}
	}
	//  文字を描く
	public void DrawText(String a_String, Paint a_Paint, float a_left, float a_top, float a_right, float a_bottom, int a_color) {
		// a_color is a packed ARGB int.
		a_Paint.setColor(a_color);
		
		Paint.FontMetrics fm = a_Paint.getFontMetrics();
		// x is |left|; the baseline is |ascent| plus 0.735 times top, so the glyph tops sit near
		// the requested top. With ascent -20 and top 10 the baseline is 27.35.
		m_Canvas.drawText(a_String, Math.abs(a_left), Math.abs(fm.ascent) + (FONT_MARGIN * a_top), a_Paint);

	}
	//  ビットマップデータを pixel配列に
	public int[] GetTextureData() {
		
		// Allocates a new width times height array of ARGB ints on each call, row by row with a
		// stride of the width; a 64x32 bitmap gives 2048 ints. Returns null when there is no
		// bitmap or its area is zero.
		m_Array = null;
		
		if(m_Bmp != null){
			if((m_Bmp.getWidth() * m_Bmp.getHeight()) > 0) {
				m_Array = new int[m_Bmp.getWidth() * m_Bmp.getHeight()];
				m_Bmp.getPixels(m_Array, 0, m_Bmp.getWidth(), 0, 0, m_Bmp.getWidth(), m_Bmp.getHeight());
			}
		}
		
		return(m_Array);
	}
	
	//  UUID作成処理
	public String CreateUUID() {
		
		// Random (version 4) UUID in its 36-character text form.
		return(UUID.randomUUID().toString());
	}
	
	//  クリップボードに入れる
	public void CopyText(String a_Str) {
		
		// The service is fetched again whenever the cached one is null.
		if(m_Clipboard == null) {
			m_Clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		}
		
		// Plain text clip with a fixed label; it replaces the current primary clip.
		ClipData clipData = ClipData.newPlainText("LABEL", a_Str);
		m_Clipboard.setPrimaryClip(clipData);
		
		// Dropped after each use, so the next call fetches the service afresh.
		m_Clipboard = null;
		
		m_Toast.show();
	}
	
	//BillingHelperの初期化
	public boolean BillingSetup()
	{
		// Starts asynchronous setup and returns true at once, before the result is known. Because
		// m_bBillingSetup is set only in the success callback, PurchaseFlow returns false until
		// setup has succeeded.
		if(! m_bBillingSetup)//setup済みかどうかをチェックする
		{
			m_BillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					if (!result.isSuccess())
					{
						writeDebugLog("BillingSetup startSetup onIabSetupFinished result is failed.");
					}
					else
					{
						writeDebugLog( "BillingSetup startSetup onIabSetupFinished result is success.");
						// After setup, owned items are queried so that mGotInventoryListener can
						// load an unconsumed purchase into m_Purchase.
						m_BillingHelper.queryInventoryAsync(mGotInventoryListener );
						m_Purchase = null;
						m_isPayment = false;
						m_bBillingSetup = true;
					}
				}
			});
		}
		
		return(true);
	}

	//復元処理
	public boolean RestorePurchase()
	{
		// Does nothing and always returns true.
		return(true);
	}
	
	/**
	 * Each owned purchase overwrites m_Purchase in turn, so only the last one in the list is kept.
	 */
	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if (result.isFailure())
			{
				writeDebugLog("mGotInventoryListener result is failed.");
			}
			else
			{
				writeDebugLog("mGotInventoryListener result is success.");
				List<Purchase> purchases = inventory.getAllPurchases();
				
				for (Purchase purchase : purchases)
				{
					m_Purchase = purchase;
					m_isPayment = false;
					writeDebugLog("mGotInventoryListener Purchase is exists. Sku=" + m_Purchase.getSku());
				}
			}
		}
	};
	
	public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener()
			{
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result)
				{
					if (result.isSuccess())
					{
						// 消費成功
					}
				}
			};
	//購入終了
	public boolean EndConsume()
	{
		// Consumes synchronously. m_Purchase is cleared whether or not consume throws, and the
		// result is true whenever a purchase was held, even if consumption failed.
		boolean ret = false;
		writeDebugLog( "EndConsume() start. m_Purchase=" + m_Purchase );
		if(m_Purchase != null)
		{
			try
			{
				writeDebugLog( "EndConsume() 1" );
				m_BillingHelper.consume(m_Purchase);
				writeDebugLog( "EndConsume() 2" );
				m_Purchase = null;
				m_isPayment = false;
			}
			catch(IabException e)
			{
				writeDebugLog( "EndConsume() 3" );
				m_Purchase = null;
				m_isPayment = false;
			}
			ret = true;
		}
		
		return ret;
	}
	public String GetPaymentSignature()
	{
		// Null when no purchase is held.
		return m_Purchase == null ? null : m_Purchase.getSignature();
	}
	
	public String GetPaymentData()
	{
		// Null when no purchase is held.
		return m_Purchase == null ? null : m_Purchase.getOriginalJson();
	}
	
	public boolean IsBuyPayment()
	{
	    // True from PurchaseFlow until the purchase listener runs.
	    return m_isPayment;
	}
	
	public int GetPaymentResult()
	{
		// Logs the value before returning it.
		writeDebugLog( "GetPaymentResult m_iPaymentResult=" + Integer.toString(m_iPaymentResult) );
	    return m_iPaymentResult;
	}

	/**
	 * Synchronous query that includes details for one fixed SKU. Any exception, including a
	 * missing details entry, returns false and leaves the previous price text in place.
	 */
	public boolean BillingGetItemParam()
	{
		boolean ret = true;
		
		List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add("com.dingo.raul.android.test.001");
		try
		{
			Inventory inven = m_BillingHelper.queryInventory(true, additionalSkuList);
			m_sBillingPriceString = inven.getSkuDetails("com.dingo.raul.android.test.001").getPrice();
		}
		catch(Exception e)
		{
			ret = false;
		}
		
		return(ret);
	}
	
	public String BillingGetItemPriceString()
	{
		return(m_sBillingPriceString);
	}
	
	/**
	 * Maps the billing response to m_iPaymentResult: 0 keeps the purchase and gives 0, 7 (already
	 * owned) gives 5, -1005 (user cancelled) gives 1, and any other code gives 1.
	 */
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			writeDebugLog( "mPurchaseFinishedListener response=" + Integer.toString(result.getResponse()) );

			m_Purchase = null;
			m_isPayment = false;

			int iResponse = result.getResponse();
			switch(iResponse)
			{
				//  成功
			case 0:
				m_iPaymentResult = 0;
				writeDebugLog( "iResponse=IabHelper.BILLING_RESPONSE_RESULT_OK");
				m_Purchase =purchase;
				break;
				// アイテムを所持していた場合
			case 7:
				m_iPaymentResult = 5;
				writeDebugLog( "iResponse=IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
				break;
				// ユーザーによるキャンセル
			case -1005:
				m_iPaymentResult = 1;
				writeDebugLog( "iResponse=IabHelper.IABHELPER_USER_CANCELLED");
				break;
			default: //その他のエラー
				writeDebugLog( "iResponse=default");
				m_iPaymentResult = 1;
			}
		}
	};

	/**
	 * Presets the result to 1 and returns false until setup has succeeded. Request code 10001 is
	 * not an ActState ordinal (0 to 4), so onActivityResult passes it to IabHelper.
	 */
	public boolean PurchaseFlow(String a_ServiceID)
	{
		
		boolean ret;
		m_iPaymentResult = 1;
		
		writeDebugLog( "PurchaseFlow 0" );
		if(m_bBillingSetup)
		{
			//引き継ぎIDを作成する
			m_sPurchaseString = UUID.randomUUID().toString();
			m_isPayment = true;

			writeDebugLog( "PurchaseFlow m_sPurchaseString=" + m_sPurchaseString );
			m_BillingHelper.launchPurchaseFlow(this, a_ServiceID, 10001, mPurchaseFinishedListener, m_sPurchaseString);
			ret = true;
		}
		else
		{
			ret = false;
		}
		
		return(ret);
	}

	//  ルートディレクトリ名
	//
	public String GetRootDirectory() {
		
		File file = Environment.getRootDirectory();
		
		return(file.getPath());
	}

	//  データディレクトリ名
	//
	public String GetDataDirectory() {
		
		File file = Environment.getDataDirectory();
		
		return(file.getPath());
	}

	//  ファイルディレクトリ名
	//
	public String GetFileDirectory() {
		
		File file = getFilesDir();
		
		return(file.getPath());
	}
	
	// 外部ストレージディレクトリ名
	public String GetExternalStorageDirectory() {
		
		File file = Environment.getExternalStorageDirectory();
		
		return(file.getPath());
	}
	
	public Boolean GetExternalStorageState()
	{
		String st = Environment.getExternalStorageState();
		// True only when mounted read-write; a read-only mount returns false.
		return st.equals( Environment.MEDIA_MOUNTED );
	}
	
	//  ファイルコピー処理
	//
	public void CopyFile() throws IOException {
		
		AssetManager assetManager = getAssets();
		// Top-level entries of the resources asset folder; each is copied into the files directory
		// without the resources prefix.
		String[] filelist = assetManager.list("resources");
		
		//  コピーするファイルがない場合は即終了
		if((filelist == null) || (filelist.length == 0)) {
			// An empty or missing asset folder copies nothing and throws nothing.
			return;
		}
		//  ファイルコピー
		IOException error = null;
		for(String file:filelist) {
			
			//  A failed entry does not stop the others; the first error is thrown once all are tried.
			try {
				CopyFileExec("resources", file);
			}
			catch(IOException e) {
				if(error == null) {
					error = e;
				}
			}
		}
		if(error != null) {
			// Only the first failure is rethrown; later ones are dropped.
			throw error;
		}
	}
	
	public void CopyFileExec(String a_sPath, String a_sFileName) throws IOException {
		
		//ディレクトリか調べる
		AssetManager assetManager	= getAssets();
		// Copies one entry of assets/<path>/<name> into the files directory, walking at most two
		// directory levels below it. For example resources/font/a.otf ends up as files/font/a.otf.
		boolean bDirectory = isDirectory(a_sPath + "/" + a_sFileName);
		if(bDirectory) {
			//  ディレクトリの場合はディレクトリがあるか確認する
			String path = getFilesDir() + "/" + a_sFileName;
			File dir = new File(path);
			if(!dir.exists()){
				// mkdir creates one level; its parent is the files directory, which already
				// exists.
				dir.mkdir();
			}
			
			//  ディレクトリ内ファイルを取得して同じディレクトリがある場合は作成しない
			String[] filelist	= assetManager.list(a_sPath + "/" + a_sFileName);
			for(String sfile:filelist){
				boolean bret = false;
				String str = a_sFileName + "/" + sfile;
				bret = isDirectory(a_sPath + "/" + str);
				if(bret){
					path = getFilesDir() + "/" + str;
					dir = new File(path);
					if(!dir.exists()) {
						dir.mkdir();
					}
					
					// さらに奥のディレクトリをチェック
					String[] filelist2	= assetManager.list(a_sPath + "/" + str);
					// Entries at the third level are copied as files, so a directory there fails
					// to open and throws IOException.
					for (String sfile2 : filelist2) {
						CopyFileExec2(a_sPath, str + "/" + sfile2);
					}
				}
				else {
					CopyFileExec2(a_sPath,str);
				}
			}
		}else{
			CopyFileExec2(a_sPath,a_sFileName);
		}	
	}
	
	public void CopyFileExec2(String a_sPath, String a_sFileName) throws IOException {
		
		String outFileName = "";
		InputStream is = null;
		// Copy buffer of 8 KiB.
		final int DESTFILE_BUFFER_SIZE = 8192;
		
		AssetManager assetManager	= getAssets();
		//インプットストリームを開く
		is = assetManager.open(a_sPath + "/" + a_sFileName);
		
		//コピー先ファイル名
		outFileName = getFilesDir() + "/" + a_sFileName;
		
		//ただしくファイルとしてコピーする
		OutputStream os = null;
		try {
			// FileOutputStream truncates an existing file, so repeated copies overwrite it.
			os = new FileOutputStream(outFileName);
			byte[] buf = new byte[DESTFILE_BUFFER_SIZE];
			
			while (true) {
				int n = is.read(buf);
				// read returns -1 at end of stream; otherwise n bytes are written out.
				if (-1 == n){
					break;
				}
				os.write(buf, 0, n);
			}
		} finally {
			// The input is closed even when opening or writing the output fails.
			is.close();
			if(os != null) {
				os.close();
			}
		}
	}
	
	//  ディレクトリか否か
	public boolean isDirectory(String a_sPath){
		
		// A non-empty asset listing means a directory; an empty one is checked by opening it,
		// where success means a file (false) and FileNotFoundException means an empty directory
		// (true). Any other IOException gives false.
		boolean bret = false;
		AssetManager assetManager = getAssets();
		
		try {
			int length = assetManager.list(a_sPath).length;
			if(length > 0)
				bret = true;
			else
				assetManager.open(a_sPath);
		} catch (FileNotFoundException e) {
			bret = true;
		} catch (IOException e) {
		}
		
		return(bret);
	}
	
	//  ファイルコピー終了
	//
	public void EndCopyData() {
		// Sets the local flag that run() polls to close the loading dialog.
		m_bInitEnd = true;
	}
	
	//  ファイルコピー済み
	//
	public boolean IsCopyData() {
		
		boolean bret = false;
		// Copying is judged done only by the presence of a COPY marker file in the files
		// directory; its contents are not read.
		String path = getFilesDir() + "/" + "COPY";
		File file = new File(path);
		
		if(!file.exists()) {
			bret = false;
		}else{
			bret = true;
		}
		
		return(bret);
	}
	
	//テキストを書き込む
	public void writeStorageFile(String sFilepath , String sOutdata , String sEnctype , boolean bOverwrite)
	{
		// bOverwrite is passed as FileOutputStream's append argument: true adds to the end of the
		// file, false replaces it. Every exception, including an unknown encoding, is ignored.
		BufferedWriter bufferedWriterObj = null;
		
		try
		{
			// 指定の文字コードで書き込むために出力ストリームを取得
			bufferedWriterObj = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFilepath , bOverwrite) , sEnctype));
			
			//ファイル出力
			bufferedWriterObj.write(sOutdata);
			bufferedWriterObj.flush();
		}
		//例外は無視する
		catch ( Exception ex )
		{
		}
		finally
		{
			// 出力ストリームをクローズする
			if ( bufferedWriterObj != null )
			{
				try
				{
					bufferedWriterObj.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
	}

	//文字列ファイルを削除する
	public void deleteStorageFile(String sFilepath)
	{
		try
		{
			File newdir = new File(sFilepath);
			if ( newdir.exists() )
			{
				// The result of delete is not checked.
				newdir.delete();
			}
		}
		catch(Exception ex)
		{
		}
	}

	public void writeDebugLog(String str)
	{
		// Only with m_DebugFlag on; each line goes to GameData.Log and is appended to a fixed log
		// file.
		if( m_DebugFlag == true )
		{
			String   filepath = "/sdcard/Android/data/jp.co.dingo.cry/Data/Log/DebugLog.txt";
			
			m_GameData.Log(0, "writeDebugLog str=" + str, null);
			writeStorageFile(filepath, str + "\n", "UTF-8", true);
		}
	}
	
	public void deleteDebugLog()
	{
		if( m_DebugFlag == true )
		{
			String filepath = "/sdcard/Android/data/jp.co.dingo.cry/Data/Log/DebugLog.txt";
			
			m_GameData.Log(0, "deleteDebugLog filepath=" + filepath, null);
			deleteStorageFile(filepath);
		}
	}
	
	//操作系のメモリ取得
	public int GetAvailMemory() {
		
		int iRet = 0;
		ActivityManager activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo(); 
		activityManager.getMemoryInfo(memoryInfo); 
		
		// Bytes are turned into MiB by integer division; 1,610,612,736 bytes gives 1536.
		iRet = (int)(memoryInfo.availMem / (1024 * 1024) );
		return(iRet);
	}
	
	//低メモリ状態かどうか 
	public int GetLowMemory() { 
	
		int iRet = 0;
		
		boolean bRet = false;
		
		ActivityManager activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo(); 
		activityManager.getMemoryInfo(memoryInfo); 
		
		// lowMemory is returned as 1 or 0.
		bRet = memoryInfo.lowMemory;
		if( bRet == true )
		{
			iRet = 1;
		}
		else if( bRet == false )
		{
			iRet = 0;
		}
		return(iRet); 
	} 
	
	//閾値 
	public int GetThresHold() {
		
		int iRet = 0;
		
		ActivityManager activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo(); 
		activityManager.getMemoryInfo(memoryInfo); 
		// Threshold below which the system reports low memory, in MiB.
		iRet = (int)(memoryInfo.threshold / (1024 * 1024) );
		return(iRet);
	}
	
	//ネイティブヒープ全体 
	public int GetNativeHeap() {
		
		int iRet = 0;
		// Native heap sizes are truncated to whole MiB.
		iRet = (int)(Debug.getNativeHeapSize() / (1024 * 1024) );
		return(iRet);
	}
	
	//ネイティブヒープの空きメモリ 
	public int GetNativeHeapFreeSize() {
		
		int iRet = 0;
		iRet = (int)(Debug.getNativeHeapFreeSize() / (1024 * 1024) );
		return(iRet);
	}
	
	//ネイティブヒープの使用済みメモリ 
	public int GetNativeHeapAllocatedSize() {
		
		int iRet = 0;
		iRet = (int)(Debug.getNativeHeapAllocatedSize() / (1024 * 1024) );
		return(iRet);
	}
	
	//Dalvikヒープ全体 
	public int GetDalvikHeapTotalSize() {
		
		int iRet = 0;
		iRet = (int)(Runtime.getRuntime().totalMemory() / (1024 * 1024) );
		return(iRet);
	}
	
	//Dalvikヒープの空きメモリ 
	public int GetDalvikHeapFreeSize() {
		
		int iRet = 0;
		iRet = (int)(Runtime.getRuntime().freeMemory() / (1024 * 1024) );
		return(iRet);
	}
	
	//Dalvikヒープの使用済みメモリ 
	public int GetDevikHeapUseSize() {
		
		int iRet = 0;
		// Total and free are each rounded down before subtracting, so the result can differ by one
		// MiB; 10.9 and 3.2 give 10 - 3 = 7.
		iRet = GetDalvikHeapTotalSize() - GetDalvikHeapFreeSize();
		return(iRet);
	}
	
	//アプリ全体の使用済みメモリ 
	public int GetApplicationHeapUseSize() {
		
		int iRet = 0;
		// Native allocated plus Java heap used, both in MiB.
		iRet = GetNativeHeapAllocatedSize() + GetDevikHeapUseSize();
		return(iRet);
	}
	
	//1アプリに割り当てられるメモリ 
	public int GetApplicationHeap() {
		
		int iRet = 0;
		
		ActivityManager activityManager  = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE); 
		// getMemoryClass already reports MB, so no conversion is needed.
		iRet = activityManager.getMemoryClass();
		
		return(iRet);
	}
	
	//1アプリに割り当てられるメモリ(largeHeap) 
	public int GetApplicationLargeHeap() {
		
		int iRet = 0;
		
		ActivityManager activityManager  = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE); 
		// Limit that applies when the app requests a large heap, in MB.
		iRet = activityManager.getLargeMemoryClass();
		
		return(iRet);
	}
	
	//epoch値for time (seconds, as time() gives)
	public int GetTime()
	{
		Calendar cal = Calendar.getInstance();
		// Milliseconds since the epoch divided by 1000, truncated to whole seconds.
		return (int)(cal.getTimeInMillis() / 1000);
	}
	
	public int GetYear()
	{
		return(Calendar.getInstance().get(Calendar.YEAR));
	}
	
	public int GetMonth()
	{
		// Calendar.MONTH is zero-based, so January is 0.
		return(Calendar.getInstance().get(Calendar.MONTH));
	}
	
	public int GetDay()
	{
		// Day of the month, starting at 1.
		return(Calendar.getInstance().get(Calendar.DATE));
	}
	
	public int GetHour()
	{
		// Hour in 24-hour form, 0 to 23.
		return(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}
	
	public int GetMinute()
	{
		return(Calendar.getInstance().get(Calendar.MINUTE));
	}
	
	public int GetSecond()
	{
		return(Calendar.getInstance().get(Calendar.SECOND));
	}
	
	public int GetMilliSecond()
	{
		return(Calendar.getInstance().get(Calendar.MILLISECOND));
	}
	
	//  初期化終了設定
	//
	public void SetInitEnd() {
		// run() also polls this GameData flag to close the dialog.
		m_GameData.m_bInitEnd = true;
	}
	
	///
	// GetOsVersion
	// OSバージョンを返す
	//
	///
	public int GetOsVersion(){
		return(m_GameData.m_iAPI);
	}

	///
	// GetOsVersionStr
	// OSバージョンを文字列にして返す
	//
	///
	public String GetOsVersionStr(){
		// Rebuilds the string on each call from the stored API level.
		m_GameData.m_sAPI = String.valueOf(m_GameData.m_iAPI);
		return(m_GameData.m_sAPI);
	}

	///
	// GetDeviceName
	// デバイス名を返す
	//
	///
	public String GetDeviceName(){
		return(Build.DEVICE);
	}

	///
	// GetModelName
	// 機種名を返す
	//
	///
	public String GetModelName(){
		return(Build.MODEL);
	}

	///
	// GetDisplay
	// ビルドの表示用IDを返す
	//
	///
	public String GetDisplay(){
		return(Build.DISPLAY);
	}

	///
	// GetCPU
	// デバイスのCPUを返す
	//
	///
	public String GetCPU(){
		// Joins the two ABI names with a dot, for example "armeabi-v7a.armeabi".
		return Build.CPU_ABI + "." + Build.CPU_ABI2;
	}

	///
	// GetPushToken
	// Firebaseから払い出されたプッシュトークンを返す
	//
	///
	public String GetPushToken(){

		int count = 0;

		// Calls getToken up to 100 times back to back with no wait, stopping at the first
		// non-empty token; after the 100th try a null or empty value is still returned as is.
		if( m_GameData.m_sPushToken == null || m_GameData.m_sPushToken.length() == 0 )
		{
			do{
				m_GameData.m_sPushToken = FirebaseInstanceId.getInstance().getToken();

				if( ++count == 100)
				{
					break;
				}
			}while(m_GameData.m_sPushToken == null || m_GameData.m_sPushToken.length() == 0);
		}

		// Subscribes to the topic on every call, whatever the token result.
		FirebaseMessaging.getInstance().subscribeToTopic("ragst");

		return(m_GameData.m_sPushToken);
	}

	///
	// GetVersionCode
	// アプリのバージョンコードを返す
	//
	///
	public int GetVersionCode(){
		return(m_GameData.m_iVersionCode);
	}

	public String GetVersionName(){
		return(m_GameData.m_sVersionName);
	}
	
	///
	// GetScreenOrientation
	// 端末の向きを取得
	//
	///
	public int GetScreenOrientation(){
		Configuration config = getResources().getConfiguration();
		// Configuration values: 1 is portrait, 2 is landscape.
		return config.orientation;
	}

	///
	// GetPackageName
	// パッケージ名を取得
	//
	///
	public String GetPackageName(){
		return getPackageName();
	}

	///
	// GetVendorInfo
	// ベンダー名を取得
	//
	///
	public String GetVendorInfo(){
		// glGetString needs a current OpenGL ES context on the calling thread.
		return(GLES20.glGetString(GLES20.GL_VENDOR));
	}

	///
	// GetRendererInfo
	// レンダラー名を取得
	//
	///
	public String GetRendererInfo(){
		return(GLES20.glGetString(GLES20.GL_RENDERER));
	}

	///
	// GetSuspend
	// サスペンド中かどうかを取得
	//
	///
	public boolean GetSuspend(){
		return m_bSuspend;
	}

	///
	// SetScale
	// スケールを設定
	//
	///
	public void SetScale(float scale){
		m_GameData.m_fScale = scale;
	}
	///
	// isConnect
	// 接続状態を取得
	//
	///
    public boolean isConnect() {
        // True only for an active network that is available and connected or connecting; Wi-Fi
        // must also pass the signal limits, while mobile and other types pass without a check.
        boolean bRet = false;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if( cm == null )
        {
    		writeDebugLog( "isConnect ConnectivityManager cm == NULL" );
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if( ni == null )
        {
    		writeDebugLog( "isConnect ConnectivityManager networkInfo == NULL" );
        }
        else if( !ni.isAvailable() )
        {
    		writeDebugLog( "isConnect ConnectivityManager networkInfo.isAvailable() == NULL" );
        }
        else if( !ni.isConnectedOrConnecting() )
        {
    		writeDebugLog( "isConnect ConnectivityManager networkInfo.isConnectedOrConnecting() == NULL" );
        }
        else // cm != null && ni != null && ni.isAvailable() == true && ni.isConnectedOrConnecting() == true
        {
        	if( ni.getType() == ConnectivityManager.TYPE_WIFI )
        	{
        		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        		
        		int iRSSI = wifiInfo.getRssi();
        		// calculateSignalLevel with 5 levels maps RSSI to 0 through 4.
        		int iLevel = WifiManager.calculateSignalLevel(iRSSI, 5);
        		writeDebugLog( "isConnect ConnectivityManager rssi=" + Integer.toString(iRSSI) + " level=" + Integer.toString(iLevel) );

        		// Both limits must hold: RSSI -70 at level 3 passes, while RSSI -85 fails however
        		// high the level.
        		if( !(iRSSI > BORDER_RADIO_STRENGTH && iLevel > BORDER_SIGNAL_STRENGTH) )
        		{
        			return bRet;
        		}
        	}
        	else if( ni.getType() == ConnectivityManager.TYPE_MOBILE )
        	{
        	}
        	
    		writeDebugLog( "isConnect ConnectivityManager isConnect == true" );
            bRet = true;
        }

        return bRet;
    }

	//カウントするだけ
	public void AdjustEventTrack(String a_Str) {
		AdjustEvent event = new AdjustEvent( a_Str );
		// Sends one Adjust event with a_Str as its token and no revenue.
		Adjust.trackEvent( event );
	}

	//カウントして、さらに金額をのせる
	public void AdjustEventTrack(String a_Str, int i_Revenue) {
		AdjustEvent event = new AdjustEvent( a_Str );
		// Revenue is attached in yen; the int is widened to double.
		event.setRevenue(i_Revenue , "JPY");
		Adjust.trackEvent( event );
	}
}
