package com.brilezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right while it has focus and text.
 */
public class ClearEditText extends EditText {

	private Drawable clearIcon;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		clearIcon = getResources().getDrawable(
				android.R.drawable.ic_menu_close_clear_cancel);
		clearIcon.setBounds(0, 0, size, size);
	}

	private void updateIcon(boolean focused) {
		// The super constructor may set text before clearIcon exists.
		if (clearIcon == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], focused && length() > 0 ? clearIcon
				: null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon(focused);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateIcon(isFocused());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

}
