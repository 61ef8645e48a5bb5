/*
 * Lists knowledge articles with publish date, title, intro and cover image, and opens
 * PageKnowledgeDetail for the tapped article. Each bind formats the date and loads either the
 * cover or a fallback drawable. It also installs a click listener on the row layout that carries
 * the current KnowledgeDTO.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.dto.KnowledgeDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageKnowledgeDetail;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.ScaleImageView;

import java.text.SimpleDateFormat;

public class AdapterKnowledge extends AdapterBaseL<KnowledgeDTO>{

	public AdapterKnowledge(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.find_knowledge_item, null);
			holder.find_knowledeg_item_lay = (LinearLayout)convertView.findViewById(R.id.find_knowledeg_item_lay);
			holder.date_text = (TextView)convertView.findViewById(R.id.date_text);
			holder.media_name_txt = (TextView)convertView.findViewById(R.id.media_name_txt);
			holder.media_desc_txt = (TextView)convertView.findViewById(R.id.media_desc_txt);
			holder.media_image = (ScaleImageView)convertView.findViewById(R.id.media_image);
			convertView.setTag(holder);
		}
		holder = (Holder)convertView.getTag();
		final KnowledgeDTO knowledge = getmData().get(position);
		// The pattern gives month and day only, so a publish date of 5 March shows as 03月05日. A
		// new formatter is created on each bind and uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		holder.date_text.setText(""+sdf.format(knowledge.getPublishDate()));
		holder.media_name_txt.setText(""+knowledge.getTitle());
		holder.media_desc_txt.setText(""+knowledge.getIntro());
		if (!TextUtils.isEmpty(knowledge.getCover())) {
			// The cover is requested at dp2px of half the screen width; for example, screenWidth
			// 720 passes 360 to dp2px, and its result becomes the requested width.
			App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(knowledge.getCover(), UtilDimen.dp2px(App.screenWidth/2)), holder.media_image);
		} else {
			App.imageLoader.displayImage("drawable://2130837706", holder.media_image);
		}
		// The listener is reattached on each bind and captures the final knowledge for this
		// position, so a recycled row opens the article it now shows.
		holder.find_knowledeg_item_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, PageKnowledgeDetail.class);
				// The DTO is stored in the intent under the key knowledgeDTO, and a receiver has
				// to read that same key to get it back.
				it.putExtra("knowledgeDTO", knowledge);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	class Holder{
		LinearLayout find_knowledeg_item_lay;
		TextView date_text;//日期
		TextView media_name_txt;//媒体名称
		TextView media_desc_txt;//媒体描述
		ScaleImageView media_image;//媒体图片
	}

}
