/*
 * Keeps one set of plain public fields that the activities read and write directly, plus
 * SetNavigation for full-screen mode and a Log wrapper that they call. InitData resets every
 * instance field. InitSWData and InitWebData clear only the text-entry result or the web link
 * result, so a window can open without its previous run's answer. No access to these fields is
 * synchronized.
 */
package com.galratix.games.ragst;

import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.view.View;

/**
 * Application class. Holds the state that MainAct and its windows share, and that the native side
 * reads back through MainAct's getters.
 */
public class GameData extends Application {
	private static final String TAG = "ragst";

	//  アプリ情報
	public int     m_iVersionCode;
	public String  m_sVersionName;
	public int     m_iAPI;
	public String  m_sAPI;

	//  画面情報
	public int     m_iWidth;
	public int     m_iHeight;
	public int     m_iDPI;
	/**
	 * InitData resets this to 1.0f; it is the only screen field that goes back to a non-zero
	 * value.
	 */
	public float   m_fScale;

	//  プッシュトークン
	public String  m_sPushToken;

	//  初期化終了フラグ
	public boolean m_bInitEnd;
	//  通信中フラグ
	public boolean m_bNetworkConnecting;

	//  文字入力画面(SWActivity)の結果
	public int     m_iSWState;
	public String  m_sString;

	//  動画(MovieActivity)
	public int     m_iCnt;
	/**
	 * Held in milliseconds, the unit of VideoView.seekTo and getCurrentPosition. MovieActivity
	 * saves to it on pause and seeks to it on every resume, the first resume included.
	 */
	public int     m_iKeepTime;

	//  Webページ(WebActivity)のリンク解析結果
	public String  m_sScheme;
	public String  m_sHost;
	public String  m_sPath;
	public String  m_sQuery;
	public boolean m_bParsed;
	public int     m_iStat;

	///
	// InitData
	// 共有データを初期値に戻す
	//
	///
	public void InitData() {
		m_iVersionCode = 0;
		m_sVersionName = null;
		m_iAPI = 0;
		m_sAPI = null;

		m_iWidth = 0;
		m_iHeight = 0;
		m_iDPI = 0;
		m_fScale = 1.0f;

		m_sPushToken = null;

		m_bInitEnd = false;
		m_bNetworkConnecting = false;

		m_iCnt = 0;
		m_iKeepTime = 0;

		InitSWData();
		InitWebData();
	}

	///
	// InitSWData
	// 文字入力画面を開く時、前回の結果を消す
	//
	///
	public void InitSWData() {
		// Stored as an ordinal, so reordering eSWState's constants changes the numbers kept here.
		m_iSWState = SWActivity.eSWState.eStateNone.ordinal();
		// Set to an empty string rather than null, so m_sString is never null after a reset.
		m_sString = "";
	}

	///
	// InitWebData
	// Webページを開く時、前回のリンク解析結果を消す
	//
	///
	public void InitWebData() {
		m_sScheme = null;
		m_sHost = null;
		m_sPath = null;
		m_sQuery = null;
		m_bParsed = false;
		m_iStat = 0;	// WebActivity.WebState.eWEBVIEW_STAT_IDLE
	}

	///
	// SetNavigation
	// ナビゲーションバーとステータスバーを隠し、全画面(immersive sticky)にする
	//
	///
	public void SetNavigation(View decorView) {
		// IMMERSIVE_STICKY exists only from KitKat (API 19) on; on older versions the decor view
		// is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	///
	// Log
	// ログ出力 (0: 通常, 2: 警告)
	//
	///
	public void Log(int level, String msg, Throwable tr) {
		// Level 2 or above logs as a warning; anything lower, negatives included, logs as debug.
		// tr may be null, as MovieActivity's calls pass it.
		if (level >= 2)
			Log.w(TAG, msg, tr);
		else
			Log.d(TAG, msg, tr);
	}
}
