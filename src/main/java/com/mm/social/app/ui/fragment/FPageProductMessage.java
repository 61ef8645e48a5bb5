/*
 * Lists a product's attributes as lines of the form key:value, with the key part coloured. The
 * attribute map set through setAttrs fills a container that findView locates. The map and minimum
 * height in place when displayContent runs are the ones shown; a null map leaves the container
 * untouched.
 */
package com.mm.social.app.ui.fragment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.util.UtilNotNull;

import java.util.Map;

public class FPageProductMessage extends FPageBase {
	/**
	 * 商品属性的容器
	 */
	LinearLayout attributes;

	@Override
	protected int getLayoutResource() {
		return R.layout.brand_productdetail_message;
	}

	/**
	 * 商品属性集合
	 */
	Map<String, String> attrs;

	public Map<String, String> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, String> attrs) {
		this.attrs = attrs;
	}

	int minHeight;

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	@Override
	protected void displayContent() {
		super.displayContent();
		rootView.setMinimumHeight(minHeight);

		if (attrs != null) {

			int color = Color.parseColor("#1E1C1D");

			// 清空属性容器
			attributes.removeAllViews();

			// 界面上显示产品属性
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				StringBuilder sb = new StringBuilder();
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(UtilNotNull.notNull(key)).append(":").append(UtilNotNull.notNull(value));
				// The span covers the key plus the colon. For example, key Size and value M give
				// Size:M, coloured from 0 to 5, which is Size:.
				CharSequence heightLightString = heightLight(sb.toString(), 0, key.length() + 1, color);
				TextView text = (TextView) View.inflate(getActivity().getApplicationContext(), R.layout.brand_productdetail_attrs_item, null);
				text.setText(heightLightString);
				text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				attributes.addView(text);
			}
		}
	}

	@Override
	protected void findView(View fpageRootView) {
		super.findView(fpageRootView);
		attributes = (LinearLayout) fpageRootView.findViewById(R.id.attributes);
	}

	/**
	 * Returns an empty string for null or empty text. Otherwise it colours the characters from
	 * start up to, but not including, keylen.
	 */
	private CharSequence heightLight(String text, int start, int keylen, int color) {
		CharSequence sequence;
		if (text == null || text.length() == 0) {
			sequence = "";
		} else {
			SpannableString spannable = new SpannableString(text);
			sequence = spannable;
			final ForegroundColorSpan span = new ForegroundColorSpan(color);
			spannable.setSpan(span, start, keylen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return sequence;
	}

}
