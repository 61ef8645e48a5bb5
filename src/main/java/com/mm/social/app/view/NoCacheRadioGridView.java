/*
 * A grid that expands to its full content height and behaves as a single-choice radio group. The
 * grid attaches itself as the checked-change listener through its RadioAdapter, and the adapter
 * hands that listener to each button it builds. Each button is tagged with its position. When a
 * button is checked, the grid unchecks the previous one and reports the new button and its
 * position. check() selects by position, and if no buttons exist yet, it defers the selection
 * through the adapter.
 */
package com.mm.social.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解决gridview高度无法撑开的问题
 */
public class NoCacheRadioGridView extends GridView implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * The currently checked button, or null before any check. It is used to uncheck the previous
     * choice.
     */
    private CompoundButton checked;

    OnGridRadioCheckedChange radioCheckedChange;

    public OnGridRadioCheckedChange getRadioCheckedChange() {
        return radioCheckedChange;
    }

    public void setRadioCheckedChange(
            OnGridRadioCheckedChange radioCheckedChange) {
        this.radioCheckedChange = radioCheckedChange;
    }

    public NoCacheRadioGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NoCacheRadioGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoCacheRadioGridView(Context context) {
        super(context);
        init();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a non-null RadioAdapter, because the cast and the listener hookup
        // run right after the superclass call.
        RadioAdapter a = (RadioAdapter) adapter;
        a.setOnCheckedChangedListener(this);
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by the largest AT_MOST size, so every row gets
        // measured.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button calls this method again with isChecked false, and that
		// call is ignored. The callback fires only when a different button becomes checked, and
		// the position comes from the tag set in getButton.
		if (isChecked) {
			if (checked != buttonView) {
				if (checked != null) {
					checked.setChecked(false);
					if (radioCheckedChange != null) {
						radioCheckedChange.onCheckedChanged(buttonView, (Integer)buttonView.getTag());
					}
				}else{
					if (radioCheckedChange != null) {
						radioCheckedChange.onCheckedChanged(buttonView, (Integer)buttonView.getTag());
					}
				}
			}
			checked = buttonView;
		}
	}
	
	/**
	 * 调用此方法前请先Set Adapter
	 * @param position
	 */
	public void check(int position){
		// If no buttons have been built yet, the position is stored in toCheck and the grid is
		// refreshed, so getButton checks that button when it creates it.
		RadioAdapter a = (RadioAdapter)getAdapter();
		if (a!=null) {
			if(a.radios.size() == 0){
				a.toCheck = position;
				a.notifyDataSetChanged();
				Log.i("check", "a.radios.size() == 0");
			}else{
				// A position with no registered button returns null from the map, and nothing
				// happens.
				RadioButton radioButton = (RadioButton) a.radios.get(position);
				if (radioButton != null) {
					radioButton.setChecked(true);
				}
				Log.i("check", "a.radios.size() != 0");
			}
		}
	}
    
    public static interface OnGridRadioCheckedChange{
    	/**
    	 * checked状态发生改变
    	 * 回调
    	 * @param radio 被checked的button
    	 * @param position radio的位置
    	 */
    	public void onCheckedChanged(CompoundButton radio,int position);
    }
    
    public static abstract class RadioAdapter<D> extends BaseAdapter{

    	protected Context mContext;
    	private ArrayList<D> datas;
    	CompoundButton.OnCheckedChangeListener l;
    	/**
    	 * Maps each position to the last button drawn there. When a recycled button is
    	 * re-registered under a new position, its old key still points to that same button.
    	 */
    	public HashMap<Integer, RadioButton> radios = new HashMap<Integer, RadioButton>();
    	
    	/**
    	 * A pending position to check. It is cleared after the matching button has been checked
    	 * once.
    	 */
    	public Integer toCheck;
    	
		public RadioAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return datas == null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			return getButton(position, convertView, parent);
		}

		public RadioButton getButton(int position, View convertView, ViewGroup parent) {
			RadioButton r;
			if (convertView == null) {
				r = obtainRadioButton();
			}else{
				r = (RadioButton)convertView;
			}
			// The tag and listener are set before setChecked, so the grid's listener runs and can
			// read the position when the pending check is applied.
			registerRadiobutton(r,position);
			r.setTag(position);
			r.setOnCheckedChangeListener(l);
			setContent(position, r);
			Log.i("getView", "toCheck;"+toCheck+" position:"+position);
			// The Integer is unboxed for the comparison, which is guarded by the null check. For
			// example, toCheck 2 checks the button at position 2 and then resets to null.
			if (toCheck != null && toCheck == position) {
				r.setChecked(true);
				Log.i("setChecked", "position:"+position);
				toCheck = null;
			}
			return r;
		}

		public ArrayList<D> getDatas() {
			return datas;
		}

		public void setDatas(ArrayList<D> datas) {
			this.datas = datas;
		}

		public abstract void setContent(int position , RadioButton radioButton);
		
		public abstract RadioButton obtainRadioButton();
		
		private void registerRadiobutton(RadioButton radio,int position){
			radios.put(position, radio);
		}
		
		public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener l){
			this.l = l;
		}
		
    }
}
