/*
 * Binds brand comments to list rows and turns a tap on a row's reply button into a message for the
 * handler given at construction. getView gets a row from handleView, which inflates a fresh layout
 * unless the recycled view already carries a Holder. It then either fills the face, author,
 * content and time, or shows only the content text for a lone comment with id -1. The reply
 * message carries a draft CommentDTO written by the logged-in user.
 */
package com.mm.social.app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBrandDetail;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilUrl;

import java.util.Date;

public class AdapterBrandComment extends AdapterBaseL<CommentDTO> {
	private Handler mHandler;//回复信息

	public AdapterBrandComment(Context context, Handler handler) {
		super(context);
		this.mHandler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = handleView(position, convertView, parent);
		Holder holder = (Holder) view.getTag();
		final CommentDTO commentDTO = getmData().get(position);
		// Example: a list holding just one comment whose id is -1 hides the face, name, time and
		// reply button and shows only the content. The same id in a longer list is bound as a
		// normal comment. The null check comes first because unboxing a null Long would throw.
		if (getmData().size() == 1 && commentDTO.getCommentId() !=null && commentDTO.getCommentId() == -1L) {
			holder.face.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.repley.setVisibility(View.GONE);
			holder.content.setText(UtilNotNull.notNull(commentDTO
					.getCommentContent()));
		} else {
			String path = UtilUrl.getFullImageUrlWithWidth2(commentDTO
					.getCustomer().getFacePath(), mContext.getResources()
					.getDimensionPixelSize(R.dimen.brand_branddetail_face_size));
			App.imageLoader.displayImage(path, holder.face);
			holder.name.setText(UtilNotNull.notNull(commentDTO.getCustomer()
					.getNickName()));
			holder.content.setText(UtilNotNull.notNull(commentDTO
					.getCommentContent()));
			// The time text comes from UtilDate.difference, applied to the comment date and the
			// current time at binding.
			holder.time.setText(UtilDate.difference(
					commentDTO.getCommentDate(), new Date()));
			holder.repley.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The draft's author is the current user, read from LoginManager at the moment
					// of the tap rather than when the row was bound.
					CommentDTO comment = new CommentDTO();
					CustomerDTO customer = new CustomerDTO(LoginManager.getCurrentUserId());
					customer.setNickName(LoginManager.user().getNickName());
					customer.setPortrait(LoginManager.user().getPortrait());
					comment.setCustomer(customer);
					
					Long id = commentDTO.getCommentId();
					// A comment without an id is answered without a quote. Otherwise the quoted
					// comment keeps only its id plus its author's id and nickname.
					if(id != null){
						CommentDTO replyComment = new CommentDTO(id);
						CustomerDTO localUser = new CustomerDTO();
						localUser.setCustomerId(commentDTO.getCustomer().getCustomerId());
						localUser.setNickName(commentDTO.getCustomer().getNickName());
						replyComment.setCustomer(localUser);
						comment.setQuoteComment(replyComment);
					}
					
					// The handler receives the draft as the message object under
					// PageBrandDetail.HANDLER_KEY_TO_SHOW_COMMENT_DIALOG.
					Message.obtain(mHandler, PageBrandDetail.HANDLER_KEY_TO_SHOW_COMMENT_DIALOG, comment).sendToTarget();
				}
			});
			// Visibility is restored on every normal bind because a recycled row may have been
			// hidden by the single-comment case.
			holder.face.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.repley.setVisibility(View.VISIBLE);
		}
		return view;
	}

	View handleView(int position, View convertView, ViewGroup parent) {

		if (convertView == null || !(convertView.getTag() instanceof Holder)) {
			// ViewHolder
			Holder holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.brand_branddetail_comment_item, null);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.name = (TextView) convertView
					.findViewById(R.id.comment_hostname);
			holder.time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.repley = (ImageButton) convertView
					.findViewById(R.id.btn_reply);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.replyLab = (TextView) convertView.findViewById(R.id.reply);
			holder.target = (TextView) convertView
					.findViewById(R.id.reply_target);

			convertView.setTag(holder);
		}
		return convertView;
	}

	class Holder {
		ImageView face;
		TextView name;
		TextView time;
		ImageButton repley;
		TextView content;
		TextView replyLab;
		TextView target;
	}
}
