/*
 * Shows the title image centred on a black screen, holds it for 3 s, fades it out over 1 s, then
 * finishes 15 ms later. makeBitmap decodes the drawable with an integer sample size so that,
 * scaled by the density ratio, it fits within 2048 pixels per side, and then rescales it with a
 * matrix. Key presses are ignored, and onDestroy recycles both bitmaps.
 */
package com.galratix.games.ragst;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplashActivity extends Activity implements Animation.AnimationListener {
	private int m_iLayOut = 0;
	private Bitmap m_Bitmap = null;
	private Bitmap m_SourceBitmap = null;
	private ImageView m_Image = null;
	
	private GameData m_GameData;
	
	/**
	 * Upper bound, in pixels, for both width and height when picking the sample size.
	 */
	private static final int m_iMaxSize = 2048;
	private static final int m_iBlankTime = 3000;
	private static final int m_iFadeTime = 1000;
	private static final int m_iActTime = 15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_GameData = (GameData) getApplication();
		m_GameData.Log(0, "SplashAct onCreate", null);
		
		// アプリ画面をスクリーンオフさせない
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		

		// レイアウトサイズを取得
		m_iLayOut = FrameLayout.LayoutParams.FILL_PARENT;
		FrameLayout frameLayout = new FrameLayout(this); 
		frameLayout.setBackgroundColor(Color.BLACK);
		// レイアウトの登録
		setContentView(frameLayout);
		
		// イメージを読み込む
		makeBitmap(m_GameData.m_iDPI, getResources(), R.drawable.title, m_iMaxSize, m_iMaxSize);
		m_GameData.Log(0, "SplashAct bitmap width = " + m_Bitmap.getWidth(), null);
		m_GameData.Log(0, "SplashAct bitmap height = " + m_Bitmap.getHeight(), null);
		
		m_Image = new ImageView(this);
		m_Image.setImageBitmap(m_Bitmap);
		
		FrameLayout.LayoutParams flParamsPanel = 
			new FrameLayout.LayoutParams(m_iLayOut, m_iLayOut);	
		flParamsPanel.gravity = Gravity.CENTER;
		frameLayout.addView(m_Image, flParamsPanel);
		
		// フェードアウトのアニメーション
		Animation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setStartOffset(m_iBlankTime);	// ms
		alpha.setDuration(m_iFadeTime);		// ms
		// Keeps the image transparent after the fade so it does not reappear before finish runs.
		alpha.setFillAfter(true);
		alpha.setAnimationListener(this);
		m_Image.startAnimation(alpha);
	}
	
	/**
	 * Returns false without calling super, so no key, Back included, reaches the default Activity
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
    @Override
    public void onDestroy(){
    	m_GameData.Log(0, "SplashAct onDestroy", null);
        super.onDestroy();

        // m_SourceBitmap is recycled only inside this check, relying on makeBitmap setting both
        // bitmaps together.
        if (m_Bitmap != null) {
	        m_Bitmap.recycle();
	        m_Bitmap = null;
	        m_SourceBitmap.recycle();
	        m_SourceBitmap = null;
	        m_Image = null;
        }
    }

	class splashHandler implements Runnable {
		public void run() {
			// スプラッシュ終了
			finish();
		}
	}

	// アニメーション
	public void onAnimationStart(Animation animation) {
		m_GameData.Log(0, "SplashAct onAnimationStart", null);
	}

	public void onAnimationRepeat(Animation animation) {
		m_GameData.Log(0, "SplashAct onAnimationRepeat", null);
	}

	public void onAnimationEnd(Animation animation) {
		m_GameData.Log(0, "SplashAct onAnimationEnd", null);
		
		// 余韻を残してSplash終了
		Handler handler = new Handler();
		// The Handler is bound to the thread running this callback, so finish runs there after
		// m_iActTime ms.
		handler.postDelayed(new splashHandler(), m_iActTime);
	}
	
	/**
	 * Example: inDensity 480 and iDPI 240 give ratio 2. A 3000x1500 image gives fX = 2*3000/2048 ≈
	 * 2.93 and fY ≈ 1.46; the larger is floored to 2, so inSampleSize is 2 and the matrix scales
	 * by 4.
	 */
	public void makeBitmap(int iDPI, Resources res, int iResID, int iWidth, int iHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth, outHeight and inDensity without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, iResID, opts);
		
		int iOrigen = opts.inDensity;
		float fRatio = (float)iOrigen / iDPI;
		opts.inJustDecodeBounds = false;
	    
		float fX = fRatio * opts.outWidth / iWidth;
		float fY = fRatio * opts.outHeight / iHeight;
	    float fScale = Math.max(fX, fY);
		
		// Flooring means any scale from 1 up to just under 2 decodes at full size; below 1 it is
		// only logged.
		fScale = (float) Math.floor(fScale);
	    
	    if (fScale > 1.0f) {
	    	opts.inSampleSize = (int)fScale;
	    	m_GameData.Log(2, "SplashAct " + Float.toString(fScale), null);
	    }
	    else if (fScale < 1.0f) {
	    	m_GameData.Log(2, "SplashAct low Size", null);
	    }
		
		opts.inPurgeable = true;
		
		m_SourceBitmap = BitmapFactory.decodeResource(res, iResID, opts);

	    Matrix matrix = new Matrix();
	    // The scale factor is the density ratio squared, applied to both axes.
	    matrix.postScale(fRatio * fRatio, fRatio * fRatio);

		m_GameData.Log(0, "SplashAct bitmap width = " + m_SourceBitmap.getWidth(), null);
		m_GameData.Log(0, "SplashAct bitmap height = " + m_SourceBitmap.getHeight(), null);
		m_Bitmap = Bitmap.createBitmap(m_SourceBitmap, 0, 0, 
				m_SourceBitmap.getWidth(), m_SourceBitmap.getHeight(), matrix, true);
	}
}
