/*
 * Single-choice group laid out as a grid. Each RadioButton child gets a shared listener when it is
 * added. Checking any button, whether by tap, check(id) or a button already checked when added,
 * goes through setChecked, which sets every button's state and then notifies the listener with the
 * id.
 */
package com.mm.social.app.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 按网格排列的单选组：子 View 为 RadioButton，同一时间只有一个被选中，每次选中都回调监听器（参数为其 id）。
 */
public class GridRadioGroup extends GridLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(GridRadioGroup group, int checkedId);
	}

	/**
	 * True while setChecked is changing buttons; those changes fire childListener again and must
	 * be ignored.
	 */
	private boolean updating;
	private OnCheckedChangeListener onCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecks and changes made by setChecked itself are ignored, so only a new check
			// selects.
			if (updating || !isChecked) {
				return;
			}
			setChecked(button.getId());
		}
	};

	public GridRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			button.setOnCheckedChangeListener(childListener);
			// Example: A checked and then B checked are added; adding B calls setChecked with B's
			// id, which unchecks A. B is not yet a child, but it stays checked.
			if (button.isChecked()) {
				setChecked(button.getId());
			}
		}
		super.addView(child, index, params);
	}

	public void check(int id) {
		setChecked(id);
	}

	public void clearCheck() {
		// NO_ID unchecks every button and does not call the listener.
		setChecked(View.NO_ID);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	private void setChecked(int id) {
		updating = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(id != View.NO_ID && child.getId() == id);
			}
		}
		updating = false;
		// Called on every check, even when the id was already checked.
		if (id != View.NO_ID && onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, id);
		}
	}
}
