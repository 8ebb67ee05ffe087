package com.galratix.games.ragst;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * SWActivity's text field. While the soft keyboard is up, Back reaches the field before the
 * activity: it closes the window as cancelled, leaving the text as the focus handler stored it.
 */
public class MyEditText extends EditText {
	public MyEditText(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// バックキーはキャンセル扱いで入力画面を閉じる
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((SWActivity)getContext()).Release(SWActivity.eSWState.eStateCancel.ordinal(), false);
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
