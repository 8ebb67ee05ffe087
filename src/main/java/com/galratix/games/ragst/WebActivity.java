/*
 * Shows a full-screen WebView for a URL passed in the launching Intent and reports the outcome
 * through the shared GameData application object and the activity result. onCreate builds the
 * layout and installs two clients. The WebViewClient records visited pages in a fixed-size history
 * array and intercepts custom-scheme, play.google.com, phone and mail links. The WebChromeClient
 * hides the loading dialog. The back key walks that history array instead of the WebView's own
 * history. Every close path (back at the first page, the close button, an intercepted link, a load
 * error) ends in Release, which finishes the activity.
 */
package com.galratix.games.ragst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class WebActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set to MATCH_PARENT in onCreate and used for both the width and the height of the WebView.
	 */
	private int					m_iLayOut		= 0;
	/**
	 * Passed to setInitialScale, which takes a percentage.
	 */
	private int					m_iScale		= 1;
	private static final int	m_iFadeTime		= 300;	// フェード実行時間
	private static final int	m_iBlankTime	= 10;	// ボタンが消えるまでの時間
	/**
	 * Progress runs from 0 to 100, so the dialog is dismissed once a page reports more than 80.
	 */
	private static final int	m_iLoadCnt		= 80;	// WebViewの読み込み進捗バー非表示になる進捗数値
	/**
	 * Size of the history array; once 30 pages are recorded, the oldest is dropped for each new
	 * one.
	 */
	private static final int	m_iLoadUrlMax	= 30;	// バックキーで戻る際のロードURL数の最大

	/**
	 * The integer codes are written to m_GameData.m_iStat for the caller to read; OK, CANCEL and
	 * ERROR are the ones this activity sets.
	 */
	public enum  WebState	{	eWEBVIEW_STAT_IDLE		(0)
								,	eWEBVIEW_STAT_CANCEL	(1)
								,	eWEBVIEW_STAT_OK		(2)
								,	eWEBVIEW_STAT_MAX		(3)
								,	eWEBVIEW_STAT_ERROR		(-1)
							;

		private int m_iActNo;
		private int GetActNo()
		{
			return this.m_iActNo;
		}
		private WebState(int a_iActNo)
		{
            this.m_iActNo = a_iActNo;
		}
	}

	private GameData			m_GameData;

	private WebView				m_WebView		= null;
	private ProgressDialog		m_Dialog		= null;

	private ImageView 			m_ImageBtn 		= null;
	private Bitmap				m_Bitmap		= null;

	/**
	 * Last http(s) URL seen starting; onPageFinished stops loading when the finishing URL matches
	 * it.
	 */
	private String				m_StartedUrl	= null;

	private static String		data			= null;

	private boolean				m_bEnd			= false;
	/**
	 * Set by onReceivedError and onDestroy; the next onPageFinished then sets result -100 and
	 * closes the activity.
	 */
	private Boolean				loadThreadEnd	= false;
	private Handler				mHandler		= null;

	private int					count1	= 0;

	private long				curTime		= 0;
	private long				strTime		= 0;

	private final long			timeOutBorder	= 30 * 1000;				// 30秒

	/**
	 * Index of the current page in m_sLoadUrl, from 0 to m_iLoadUrlMax - 1.
	 */
	private int					m_iLoadUrlCnt	= 0;					// 読み込んだURL数のカウント
	private String[]			m_sLoadUrl		= new String[m_iLoadUrlMax];// 読み込んだURLの保存
	private boolean				m_bBack			= false;				// バックキーを押したかどうか
	/**
	 * False until the first page is recorded, so that page goes into slot 0 without advancing the
	 * index.
	 */
	private boolean				m_bOnce			= false;				// [1枚目]のURLだとループしないための処理用
	private boolean				m_bError		= false;
	/**
	 * Set when a load error closes the activity, so the next onPageFinished is skipped once and
	 * the flag is cleared.
	 */
	private boolean				m_bFinish		= false;
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_GameData = (GameData)getApplication();

		// 初期化
		m_GameData.InitWebData();

        System.gc();

        m_iLayOut = ViewGroup.LayoutParams.MATCH_PARENT;

        // レイアウト生成、ビューセット
        FrameLayout layout = new FrameLayout(this);
        this.setContentView(layout);

        // スリープにならないようにする
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // ナビゲーションバーを非表示にする
        m_GameData.SetNavigation(window.getDecorView());

        // URLの取得
        Intent intent = getIntent();
        String url = intent.getStringExtra("WEB_URL");
        data = intent.getStringExtra("WEB_DATA");
        intent.getBooleanExtra("WEB_LOCAL", false);
        // Only when this extra is true is the close button overlaid on the WebView.
        boolean closeBtn = intent.getBooleanExtra("WEB_CLOSE_BTN", false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_iLayOut,m_iLayOut);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		m_WebView = new WebView(this);
		m_WebView.setBackgroundColor(Color.BLACK);
        layout.addView( m_WebView, lp );

		m_Dialog = new ProgressDialog(this);
		m_Dialog.setCanceledOnTouchOutside(false);

        m_WebView.setWebViewClient( new WebViewClient() {
			// Holds the last http(s) URL that showed the dialog. Trace: A starts, so the dialog
			// shows and beforeUrl is A; A starts again, so beforeUrl becomes null and nothing
			// shows; a third start of A shows it again.
			private String beforeUrl   = null;
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(url.equals(beforeUrl) == true)
				{
					beforeUrl  = null;
				}
				else if(url.substring(0, 4).equals("http") == true)
				{
					// The "http" prefix test also admits https URLs.
					beforeUrl   = url;

					m_Dialog.setMessage("Now loading");
					m_Dialog.show();

					m_StartedUrl	= url;
					// Google Playへのリンクは強制的に抜ける(アプリ内起動させない)
					if(url.indexOf("play.google.com") != -1)
					{
						// WebViewのロード停止
						m_WebView.stopLoading();

						Intent resultIntent = new Intent();
						Bundle resultData = new Bundle();
						resultData.putString("StringURL", url);
						resultIntent.putExtras(resultData);
						// Play links caught here and in shouldOverrideUrlLoading return RESULT_OK,
						// with the URL under "StringURL": MainAct opens it outside the app.
						setResult(RESULT_OK, resultIntent);	// RESULT_OKで送る
						Release();
					}
				}
			}
			@Override
			public void onPageFinished( WebView view, String url)
			{
				// The ".php#" form is normalised only for the comparison below; the raw url is
				// what gets stored.
				String str	= url.replace(".php#", ".php");	// onLoadResource実行後は[.php#]となる為・・・

				if( m_bFinish )
				{
					m_bFinish	= false;
				}
				else if(loadThreadEnd == true)
				{
					setResult(-100);
					m_bFinish	= true;
					Release();
				}
				else
				{
					// A page is recorded only when it differs from the current history entry and
					// was not reached with the back key.
					if(str.equals(m_sLoadUrl[m_iLoadUrlCnt]) == false)
					{
						if( m_bBack == false )
						{
							// Trace: the first page is stored at slot 0 with the index at 0; the
							// next is stored at slot 1. At index 29 the else branch shifts every
							// entry left by one, puts the new URL in slot 29, and leaves the index
							// at 29.
							if(m_iLoadUrlCnt < (m_iLoadUrlMax - 1) )
							{
								// 最初のみない以外基本プラスしとく
								if(m_bOnce)
								{
									m_iLoadUrlCnt++;
								}

								m_sLoadUrl[m_iLoadUrlCnt] = url;	// 保存
							}
							else
							{
								// 最初削除
								m_sLoadUrl[0] = null;

								// 一旦全部配列を前にずらす
								for(int iCnt = 0; iCnt < m_iLoadUrlMax - 1; iCnt++)
								{
									m_sLoadUrl[iCnt] = m_sLoadUrl[iCnt + 1];
								}

								// 最後にURLを保存
								m_sLoadUrl[m_iLoadUrlMax - 1] = url;

							}
							m_bOnce = true;
						}
					}
					// A page reached with the back key is not recorded again. The flag is cleared
					// by that page's finish, so the next page is recorded.
					m_bBack	= false;

					if(url.equals(m_StartedUrl))
					{
						view.stopLoading();
					}
				}
			}
			@Override
			public void onLoadResource(WebView view, String url)
			{
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true keeps the WebView from loading the URL; false lets it load
				// normally.
				boolean bRet	= true;

				int ret			= 0;

				// A type of 0 is HitTestResult.UNKNOWN_TYPE, meaning no tapped element is known.
				// The final else branch loads unrecognised schemes only in that case.
				WebView.HitTestResult hr = view.getHitTestResult();
				if(hr != null)
				{
					ret = hr.getType();
				}
				Uri uri = Uri.parse(url);

				String scheme = uri.getScheme();
				m_GameData.m_sScheme	= scheme;

				// Custom-scheme links are parsed into GameData and close the activity. The status
				// is set to OK only when there is no query; otherwise Release marks it cancelled
				// unless it was already OK.
				if(scheme.startsWith("pgtapp")==true ||
						scheme.startsWith("pgtApp")==true)
				{
					m_GameData.m_sHost	= uri.getHost();
					m_GameData.m_sPath	= uri.getPath();
					m_GameData.m_sQuery	= uri.getQuery();
					m_GameData.m_bParsed= true;

					if(m_GameData.m_sQuery == null)
					{
						m_GameData.m_iStat	= WebState.eWEBVIEW_STAT_OK.GetActNo();
					}

					Release();
				}
				// Google Playへのリンクは強制的に抜ける(アプリ内起動させない)
				else if(url.indexOf("play.google.com") != -1)
				{
					// WebViewのロード停止
					m_WebView.stopLoading();

					Intent resultIntent = new Intent();
					Bundle resultData = new Bundle();
					resultData.putString("StringURL", url);
					resultIntent.putExtras(resultData);
					setResult(RESULT_OK, resultIntent);
					Release();
				}
				else if( scheme.startsWith("http")==true||
						scheme.startsWith("https")==true)
				{
					bRet	= false;
				}
				else if( scheme.startsWith("tel")==true||
						scheme.startsWith("mailto")==true)
				{
					// A phone number opens the dialler; send-to is for mail only.
					Intent intent = new Intent(scheme.startsWith("tel") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, uri);
					// The activity stays open and the WebView does not navigate, because bRet
					// remains true.
					startActivity(intent);
				}
				else
				{
					if( ret==0)
					{
						bRet	= false;
					}
				}

				return bRet;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Release later overwrites this -1 with the cancel code. The caller then sees the
				// error through the result code -100 set in onPageFinished.
				m_GameData.m_iStat	= WebState.eWEBVIEW_STAT_ERROR.GetActNo();
				// Loading this text page triggers onPageFinished, which takes the loadThreadEnd
				// branch.
				view.loadDataWithBaseURL(null, "エラー (" + errorCode + "):" + description, "text/plain", "utf-8", null);
				loadThreadEnd	= true;
				m_bError		= true;
			}
		} );
		m_WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view,int progress){
				if(progress > m_iLoadCnt)
				{
					// 進捗が一定値を超えたら非表示
					m_Dialog.dismiss();
				}
			}
		});
		// Replaces the whole user-agent string instead of appending to the default.
		m_WebView.getSettings().setUserAgentString("MyUserAgent");
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.loadUrl(url);

		WebSettings settings = m_WebView.getSettings();
		settings.setBuiltInZoomControls( false );
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);

		m_WebView.setInitialScale(m_iScale);
		m_WebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		if(closeBtn)
		{
			CreateButton(layout);
		}
    }

    // Androidの戻るボタン
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed here. It steps back one history entry, or closes the
		// activity at the first entry.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if(m_iLoadUrlCnt > 0)
			{
				// 1枚前に戻す
				m_iLoadUrlCnt--;
				// Entries after the new index stay in the array until later pages overwrite them.
				m_WebView.loadUrl(m_sLoadUrl[m_iLoadUrlCnt]);

				// バックキーを押したフラグ
				m_bBack = true;
			}
			else
			{
				Release();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

// アクティビティのライフサイクルを担うコールバック
	// アクティビティが再開されるたびに呼び出される
	@Override
	protected void onResume()
	{
		super.onResume();

		// ナビゲーションバーを非表示にする
		Window window = getWindow();
		m_GameData.SetNavigation(window.getDecorView());

		if(m_WebView != null)
		{
			// Undoes pauseTimers from onPause; timers are shared by every WebView in the process.
			m_WebView.resumeTimers();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// ナビゲーションバーを非表示にする
		Window window = getWindow();
		m_GameData.SetNavigation(window.getDecorView());

		if(m_WebView != null)
		{
			// pauseTimers affects every WebView in the process. onResume resumes them again.
			m_WebView.pauseTimers();
		}
	}

	// アクティビティが停止状態になる時に呼び出される
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// ナビゲーションバーを非表示にする
		Window window = getWindow();
		m_GameData.SetNavigation(window.getDecorView());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// ナビゲーションバーを非表示にする
		if(hasFocus)
		{
			Window window = getWindow();
			m_GameData.SetNavigation(window.getDecorView());
		}
	}

	@Override
	public void onDestroy()
	{
		// The bitmap is recycled only after the button view exists, and the button is cleared only
		// when it still holds a drawable.
		if(m_ImageBtn != null)
		{
			if(m_Bitmap != null)
			{
				m_Bitmap.recycle();
				m_Bitmap = null;
			}
			Drawable draw =	m_ImageBtn.getDrawable ();
			if(draw != null)
			{
				m_ImageBtn.setImageDrawable(null);
				m_ImageBtn = null;
			}
		}

		// リソースの解放
		if(m_WebView != null)
		{
			m_WebView.stopLoading();
			m_WebView.clearCache(true);
			m_WebView.clearHistory();
			m_WebView.destroyDrawingCache();

			try
			{
				// Blocks the calling thread for one second between clearing the cache and
				// detaching the clients.
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			m_WebView.setWebChromeClient(null);
			m_WebView.setWebViewClient(null);

			unregisterForContextMenu(m_WebView);

			m_WebView.destroy();
			m_WebView = null;
		}

		if(m_Dialog != null)
		{
			m_Dialog.dismiss();
		}

		loadThreadEnd	= true;

		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow()
	{
		// The null check makes this skip the teardown when onDestroy has already destroyed and
		// nulled the WebView.
		if(m_WebView != null)
		{
			unregisterForContextMenu(m_WebView);

			ViewGroup webParent = (ViewGroup)m_WebView.getParent();
			if(webParent != null)
			{
				webParent.removeView(m_WebView);
			}
			m_WebView.removeAllViews();
			m_WebView.destroy();

			m_WebView = null;
		}
		super.onDetachedFromWindow();
	}

	// ボタン押下時処理
	@Override
	public void onClick(View v)
	{
		if(m_ImageBtn != null)
		{
			// Clicks from any other view are ignored.
			if(v == m_ImageBtn)
			{
				Release();
			}
		}
	}

    // その他のコールバック
    // 低メモリ通知時イベント
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        System.gc();
    }

    // ボタンを生成する
    @SuppressLint("NewApi")
	public void CreateButton( FrameLayout a_Layout )
    {
    	// ボタン表示
		AssetManager assetMgr = getAssets();

		// 画像の読み込み
		try
		{
			// Decoded from the app's assets; the layout below sizes the button to the bitmap's
			// pixel width and height.
			InputStream istr = assetMgr.open("resources/webview_close_button.png");
			m_Bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		m_ImageBtn		= new ImageView(this);
		m_ImageBtn.setImageBitmap(m_Bitmap);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_Bitmap.getWidth(),m_Bitmap.getHeight());
		lp.gravity	= Gravity.RIGHT | Gravity.TOP;
		// View.setBackground exists only from Jelly Bean. Older versions need setBackgroundDrawable.
		if(m_GameData.m_iAPI<Build.VERSION_CODES.JELLY_BEAN)
		{
			m_ImageBtn.setBackgroundDrawable(null);	// ボタン背景消す
		}
		else
		{
			m_ImageBtn.setBackground(null);
		}
		m_ImageBtn.setOnClickListener(this);
		// Added after the WebView, so the FrameLayout draws it on top at the top-right corner.
		a_Layout.addView(m_ImageBtn,lp);
    }
// 画像関連
	@SuppressWarnings("unused")
	private void SetVisibleButton( boolean a_bVisible )
	{
		if(m_ImageBtn != null)
		{
			if(a_bVisible == false)
			{
				m_ImageBtn.setVisibility( View.INVISIBLE );
			}
			else
			{
				m_ImageBtn.setVisibility( View.VISIBLE );
			}
		}
	}
////

	// 最終リリース
	private void Release( )
	{
		// An OK status set by a custom-scheme link survives. Any other status, including the error
		// code, becomes CANCEL before the activity finishes.
		if(m_GameData.m_iStat != WebState.eWEBVIEW_STAT_OK.GetActNo())
		{
			m_GameData.m_iStat	= WebState.eWEBVIEW_STAT_CANCEL.GetActNo();
		}
		m_bEnd = false;

		finish( );
	}

	private void StartError()
	{
	}
}
