/*
 * Plays one video file in its own activity and finishes itself when playback completes or fails,
 * or on a touch when skipping is allowed. onCreate reads the intent extras, fixes the orientation,
 * keeps the screen on and builds a black FrameLayout holding a centred VideoView. The activity
 * itself listens to that view for completion, errors and touches. Playback starts only in
 * onResume, after seeking to GameData.m_iKeepTime. onPause stores the current position there
 * first, so a pause followed by a resume continues where the video stopped.
 */
package com.galratix.games.ragst;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays MOVIE_PATH full-screen, landscape or portrait as LANDSCAPE says. A touch ends it when
 * MOVIE_SKIP is true. Over a pause the position is kept in GameData.m_iKeepTime.
 */
public class MovieActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, View.OnTouchListener {
	private GameData m_GameData;
	private VideoView m_VideoView = null;
	private boolean m_bSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_GameData = (GameData) getApplication();
		m_GameData.Log(0, "MovieAct onCreate", null);

		// データ取得
		Intent intent = getIntent();
		String sPath = intent.getStringExtra("MOVIE_PATH");
		// Skipping stays off unless the caller sets MOVIE_SKIP to true; a missing LANDSCAPE extra
		// below means landscape.
		m_bSkip = intent.getBooleanExtra("MOVIE_SKIP", false);

		// 縦横設定
		if (intent.getBooleanExtra("LANDSCAPE", true))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// アプリ画面をスクリーンオフさせない
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// ナビゲーションバーを消去
		m_GameData.SetNavigation(window.getDecorView());

		// レイアウト
		FrameLayout flLayout = new FrameLayout(this);
		flLayout.setBackgroundColor(Color.BLACK);
		setContentView(flLayout);

		// 動画
		m_VideoView = new VideoView(this);
		m_VideoView.setOnCompletionListener(this);
		m_VideoView.setOnErrorListener(this);
		m_VideoView.setOnTouchListener(this);
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		flLayout.addView(m_VideoView, fParams);
		// Only the path is set here; playback is started in onResume, which the platform calls
		// after onCreate.
		m_VideoView.setVideoPath(sPath);
	}

	@Override
	protected void onResume() {
		super.onResume();

		m_GameData.SetNavigation(getWindow().getDecorView());

		// 中断した位置から再生
		m_VideoView.seekTo(m_GameData.m_iKeepTime);
		m_VideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 再生位置を保存
		m_GameData.m_iKeepTime = m_VideoView.getCurrentPosition();
		m_VideoView.pause();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// ナビゲーションバーを消去
		if (hasFocus) {
			m_GameData.SetNavigation(getWindow().getDecorView());
		}
	}

	// 再生終了
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	// 再生できない
	public boolean onError(MediaPlayer mp, int what, int extra) {
		m_GameData.Log(2, "MovieAct error " + what + " " + extra, null);
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	// スキップ可能ならタッチで終了
	public boolean onTouch(View v, MotionEvent event) {
		if (m_bSkip && event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		// Returns true for every touch, so the VideoView never handles a touch itself, even when
		// skipping is off.
		return true;
	}
}
