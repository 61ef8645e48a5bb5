/*
 * Renders comments with the author's avatar, nickname, content and a relative posting time. The
 * time comes from UtilDate.difference measured against serviceDate, which callers set through
 * setServiceDate, so it should be set before rows are bound. Rows are recycled through a Holder
 * cached in the view tag.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.imageview.RoundImageView;

import java.util.Date;

public class AdapterComment extends AdapterBaseL<CommentDTO>{
	/**
	 * The reference time passed to UtilDate.difference for every row; it stays null until
	 * setServiceDate is called.
	 */
	private Date serviceDate;//当前日期
	
	public AdapterComment(Context context) {
		super(context);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.comment_item, null);
			holder.faceimg = (RoundImageView)convertView.findViewById(R.id.commentUserAvatar);
			holder.nickname = (TextView)convertView.findViewById(R.id.commentUserNickName);
			holder.content = (TextView)convertView.findViewById(R.id.commentContent);
			holder.postTime = (TextView)convertView.findViewById(R.id.commentTime);
			holder.replyBtn = (ImageView)convertView.findViewById(R.id.replyBtn);
			convertView.setTag(holder);
		}
		holder = (Holder)convertView.getTag();
		CommentDTO commDto = getmData().get(position);
		CustomerDTO custDto = commDto.getCustomer();
		// A comment without a customer shows the default avatar and no nickname.
		if(custDto != null){
			// An avatar path that is null or empty falls back to a fixed drawable resource URI.
			if(!TextUtils.isEmpty(custDto.getFacePath())){
				App.imageLoader.displayImage(UtilUrl.getFullImageUrl(custDto.getFacePath()), holder.faceimg);
			}else{//使用默认头像
				App.imageLoader.displayImage("drawable://2130837740", holder.faceimg);
			}
			holder.nickname.setText(custDto.getNickName());
			holder.content.setText(commDto.getCommentContent());
			// Every row measures its comment date against the same serviceDate, so changing that
			// date changes all shown times on the next bind.
			holder.postTime.setText(UtilDate.difference(commDto.getCommentDate(), serviceDate));
			// A new listener replaces the previous one on each bind, so a recycled row never keeps
			// a listener set for another comment.
			holder.replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			App.imageLoader.displayImage("drawable://2130837740", holder.faceimg);
			holder.nickname.setText("");
			holder.content.setText(commDto.getCommentContent());
			holder.postTime.setText(UtilDate.difference(commDto.getCommentDate(), serviceDate));
		}
		return convertView;
	}

	class Holder{
		RoundImageView faceimg;
		TextView nickname;
		TextView content;
		TextView postTime;
		ImageView replyBtn;
	}
	
	
	
	public Date getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(Date serviceDate) {
		this.serviceDate = serviceDate;
	}
	
	
}
