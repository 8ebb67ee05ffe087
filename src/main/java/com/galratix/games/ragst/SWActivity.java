/*
 * Runs a full-screen text-entry screen and returns the text and an end state through the shared
 * GameData application object. onCreate reads the default text, line limit, per-line character
 * limit, input type and password flag from Intent extras, then builds an EditText in a
 * FrameLayout. A TextWatcher splits the text into two lines and colours it red when either line is
 * over the limit. The editor action listener and the button click both end in Release, which
 * records the state, trims each line via CheckData and finishes. m_iState gates touch, key and
 * click handling: once it leaves eStateNone, those events no longer reach the default Activity
 * handling.
 */
package com.galratix.games.ragst;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SWActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Stored as ordinals in m_iState and GameData.m_iSWState; within this class only eStateNone
	 * and eStateDone are written.
	 */
	enum eSWState {
		eStateNone,
		eStateWait,
		eStateDone,
		eStateExit,
		eStateCancel,
	};
	/**
	 * Compared by ordinal with the SW_TYPE extra: 0 gives multi-line text, 1 gives numeric input,
	 * and any other value keeps the EditText's own input type.
	 */
	enum eSWType {
		eTypeDefault,
		eTypeNumber,
	};
	
    private int m_iLayOut = 0;			// 大きさ
    /**
     * Kept from getLineCount while the state is eStateNone; when it is 1 and more lines are
     * allowed, Enter inserts a newline, and CheckData joins the two lines only when it is above 1.
     */
    private int m_iLine = 1;			// 表示している行数
    /**
     * Index 0 holds the text before the first line separator and index 1 holds everything after
     * it, both filled by CheckDataNum.
     */
    private int[] m_iLineStrNum = {0, 0};		// 表示している行の文字数
    private String[] m_sLineStr = {"", ""};	// 表示している行の文字
    private String m_sDefault = null;
    private int m_iMaxLine = 0;
    /**
     * Per-line character limit from SW_MAXNUM (default 10); a longer line turns the text red, and
     * CheckData cuts it to this length.
     */
    private int m_iMaxNum = 0;
    private int m_iType = 0;
    private Boolean m_bPassword = false;
    
    /**
     * Ordinal of eSWState; any value other than eStateNone blocks the touch, key and click
     * handlers.
     */
    private int m_iState = 0;
    private String m_sString = null;
    
    private boolean m_bDisp = false;	// 表示された
    private boolean m_bHide = false;	// 非表示
    private boolean m_bFinish = false;	// 終了動作が終わった
    
    private GameData m_GameData;
    private Button m_Button;
    private MyEditText m_Text;
    
    // 定数
    private static final int[] m_iButtonSize = {180, 80};
	/**
	 * Margins in left, top, right, bottom order, placing the button 5 px from the right edge and
	 * 15 px from the bottom.
	 */
	private static final int[] m_iMarginButton = {0, 0, 5, 15};
	
	private static final float m_fButtonTextSize = 12.0f;
    
    // イベント
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getApplication must return the GameData instance, or this cast throws; InitSWData is
		// called before this screen writes any result into it.
		m_GameData = (GameData) getApplication();
		m_GameData.InitSWData();
		
		// Used for both the width and the height of the text field.
		m_iLayOut = FrameLayout.LayoutParams.WRAP_CONTENT;

		// レイアウト
		FrameLayout flLayout = new FrameLayout(this); 
		// レイアウトの登録
		setContentView(flLayout);

		// アプリ画面をスクリーンオフさせない
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// ハードウェアアクセラレーションを有効化
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		// ナビゲーションバーを消去
		View decorView = window.getDecorView();
		m_GameData.SetNavigation(decorView);
		
		// EditText生成
		m_Text = new MyEditText(this);
		m_Text.setHorizontallyScrolling(true);
		
		// データ取得
		Intent intent = this.getIntent();
		m_sDefault = intent.getStringExtra("SW_DEFAULT");
		m_iMaxLine = intent.getIntExtra("SW_MAXLINE", 1);
		m_iMaxNum = intent.getIntExtra("SW_MAXNUM", 10);
		m_iType = intent.getIntExtra("SW_TYPE", 0);
		m_bPassword = intent.getBooleanExtra("SW_PASSWORD", false);
		
		// With no default text, a hint is shown in its place.
		if (m_sDefault != null)
			m_Text.setText(m_sDefault);
		else
			m_Text.setHint("名前を入力して下さい");
		
		// ID設定
		m_Text.setId(0);
		
		// Typeの設定
		if (m_iType == eSWType.eTypeDefault.ordinal())
			m_Text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);	// default
		else if (m_iType == eSWType.eTypeNumber.ordinal()) {
			// The password flag only matters for the numeric type; the default text type ignores
			// it.
			if (!m_bPassword) {
				m_Text.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			else if (m_bPassword)
				m_Text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
		
		// NO_FULLSCREEN keeps the keyboard from switching to full-screen extract mode, and
		// ACTION_DONE makes the Enter key report IME_ACTION_DONE to the action listener below.
		m_Text.setImeOptions(
				EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
		// Setting both the line count and the maximum fixes the field's height at m_iMaxLine
		// lines.
		m_Text.setLines(m_iMaxLine);
		m_Text.setMaxLines(m_iMaxLine);
		m_Text.setGravity(Gravity.TOP | Gravity.LEFT);
		
		// 文字カーソルを最後に
		m_Text.setSelection(m_Text.length());
			
		// EditText設定
		FrameLayout.LayoutParams fParamsText 
		= new FrameLayout.LayoutParams(m_iLayOut, m_iLayOut);
		fParamsText.gravity = Gravity.TOP | Gravity.LEFT;
		// Width comes from GameData.m_iWidth, so only the height follows WRAP_CONTENT.
		m_Text.setWidth(m_GameData.m_iWidth);
		
		m_Text.setOnFocusChangeListener(this);
		
		flLayout.addView(m_Text, fParamsText);
		
		// 文字数チェック
        m_Text.addTextChangedListener(new TextWatcher() {
    		@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Example: with a limit of 10, entering "abcdefghijkl" gives a first-line count of 12,
            // so the text turns red until it drops back to 10.
            @Override
            public void afterTextChanged(Editable s) {
            	// 各行の文字とその文字数を取得
        		CheckDataNum(s.toString());
        		
        		// 設定文字数より多ければ赤文字に
        		if (m_iLineStrNum[0] > m_iMaxNum || m_iLineStrNum[1] > m_iMaxNum)
        			m_Text.setTextColor(Color.RED);
        		else
        			m_Text.setTextColor(Color.BLACK);	// デフォルト
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
        		// 行数を取得
            	if (m_iState == eSWState.eStateNone.ordinal())
            		m_iLine = m_Text.getLineCount();
            }
        });
	
        m_Text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean bOK = false;
            	// After Done, further actions return false and reach the EditText's default
            	// handling.
            	if (m_iState != eSWState.eStateDone.ordinal()) {
            		// With m_iMaxLine 2 and the cursor text on one line, Enter returns false and
            		// the EditText inserts a newline; on the second line, or when only one line is
            		// allowed, or for any other action, the input is confirmed.
            		if ((event == null && actionId == EditorInfo.IME_ACTION_DONE || 	// エンターキーをソフトキー
							event != null &&  event.getKeyCode() == KeyEvent.KEYCODE_ENTER)	// エンターキーをハードキー
            				&& m_iLine == 1 && m_iMaxLine != 1) { // 改行可能時のみ、改行できる
            			// 改行
            		}
            		else {
            			// 決定
            			Release(eSWState.eStateDone.ordinal(), true);
            			bOK = true;
            		}
            	}
            	// FALSEの場合は、ENTERを入力するイベントに移行
            	
            	return bOK;
            }
        });
	}
	
	/**
	 * On the first focus gain, shows the keyboard, resets the state in both places and reseeds the
	 * line data. On focus loss after that, hides the keyboard and publishes the text. Setting
	 * m_bHide then stops this listener from acting again.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (!m_bHide) {
			InputMethodManager inputMethodManager =
					(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);

			if(!hasFocus){
				if (m_bDisp) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
					// 現在のデータを取得
					m_sString = m_Text.getText().toString();
					m_GameData.m_sString = m_sString;
					m_bDisp = false;

					m_bHide = true;
				}
			} else {
				if (!m_bDisp) {
					m_Text.setVisibility(View.VISIBLE);
                
					inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					
					// 初期化しなおし
					m_iState = eSWState.eStateNone.ordinal();
					m_GameData.m_iSWState = eSWState.eStateNone.ordinal();
					
					InitData();
					
					m_bDisp = true;
				}
			}
		}
	}

	protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	// 画面回転
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // ナビゲーションバーを消去
      	Window window = this.getWindow();
        View decorView = window.getDecorView();
  		m_GameData.SetNavigation(decorView);
    }

	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // ナビゲーションバーを消去
        if (hasFocus) {
        	Window window = this.getWindow();
            View decorView = window.getDecorView();
      		m_GameData.SetNavigation(decorView);
        }
    }
	
	/**
	 * 画面をタッチ時の処理.<br>
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean bRet = false;
		if (m_iState == eSWState.eStateNone.ordinal()) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
	
			bRet = super.onTouchEvent(event);
		}
		
		return bRet;
	}
	
	@Override
	public void onUserLeaveHint() {
	}
	
	/**
	 * Keys, including Back, reach the default Activity handling only while the state is
	 * eStateNone; the switch cases add nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		
		if (m_iState == eSWState.eStateNone.ordinal()) {
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				break;
			}
			
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	if (m_Button != null)
    		m_Button = null;
    	if (m_Text != null)
    		m_Text = null;
    }

	/**
	 * Only the confirm button confirms, and only while editing.
	 */
	public void onClick(View v) {
		if (m_iState == eSWState.eStateNone.ordinal()) {
			if (m_Button != null && (v == m_Button)) {
				Release(eSWState.eStateDone.ordinal(), true);
			}
		}
	}

	// 独自関数
	private void InitData() {
		m_iLine = m_Text.getLineCount();
		m_sString = m_sDefault;
		
		if (m_sString != null && m_sString != "")
			CheckDataNum(m_sString);
	}
	
	/**
	 * Splits at the first system line separator. Example: "abc\ndef" gives "abc"/3 and "def"/3,
	 * while "a\nb\nc" puts "b\nc" (length 3) into the second slot.
	 */
	public void CheckDataNum(String sStr) {
		// 各行の文字とその文字数を取得
    	int nEnterPos = sStr.indexOf(System.getProperty("line.separator"));
		if (nEnterPos == -1) {
			m_sLineStr[0] = sStr;
			m_iLineStrNum[0] = m_sLineStr[0].length();
			m_sLineStr[1] = "";
			m_iLineStrNum[1] = 0;
		}
		else {
			m_sLineStr[0] = sStr.substring(0, nEnterPos);		// 改行までの文字を取得
			m_iLineStrNum[0] = m_sLineStr[0].length();
			m_sLineStr[1] = sStr.substring(nEnterPos + 1);
			m_iLineStrNum[1] = m_sLineStr[1].length();
		}
	}
	
	/**
	 * Example: with limit 5, m_iLine 2 and lines "abcdefg" and "xy", the result is "abcde", a line
	 * separator, then "xy"; an empty line stays "".
	 */
	private void CheckData() {
		String [] sStr = {"", ""};
		
		// 最大数より多ければ削る
		for (int iCnt = 0; iCnt < m_iLine; iCnt ++) {
			if (m_iLineStrNum[iCnt] > 0) {
				if (m_iLineStrNum[iCnt] > m_iMaxNum)
					sStr[iCnt] = m_sLineStr[iCnt].substring(0, m_iMaxNum);
				else
					sStr[iCnt] = m_sLineStr[iCnt];
			}
		}
		
		// 改行入りで結合
		if (m_iLine > 1) {
			m_sString = sStr[0] + System.getProperty("line.separator");
			m_sString += sStr[1];
		}
		else
			m_sString = sStr[0];
		
		// 結果を伝える
		m_GameData.m_sString = m_sString;
	}
	
	/**
	 * Builds the "決定" confirm button at a fixed pixel size in the bottom-right corner and routes
	 * its clicks to onClick.
	 */
	private void CreateButton(FrameLayout flLayout, int layParamW, int layParamH) {
		// 「決定」ボタン生成
		m_Button = new Button(this);
		m_Button.setText("決定");
		m_Button.setTextSize(m_fButtonTextSize);
		m_Button.setOnClickListener(this);
			
		// ボタン設定
		FrameLayout.LayoutParams fParamsButton 
			= new FrameLayout.LayoutParams(m_iButtonSize[0], m_iButtonSize[1]);
		fParamsButton.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		fParamsButton.setMargins(m_iMarginButton[0], m_iMarginButton[1],
				m_iMarginButton[2], m_iMarginButton[3]);
		
		flLayout.addView(m_Button, fParamsButton);
	}
    
	/**
	 * Runs at most once, guarded by m_bFinish. Clearing focus first hides the keyboard through
	 * onFocusChange; the state is then stored and, when bData is set, the text is trimmed and
	 * published before finish.
	 */
	public void Release(int iState, boolean bData) {
		if (!m_bFinish) {
			// キーボードを隠す
			m_Text.clearFocus();
			
			m_iState = iState;
			m_GameData.m_iSWState = m_iState;
			
			if (bData)
				CheckData();
			
			finish();
			
			m_bFinish = true;
		}
	}
}
