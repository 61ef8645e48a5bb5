/*
 * Shows a product's comments as a paged list inside a pull-to-refresh scroll view that the host
 * supplies, along with the product id, minimum height and a Handler. Each pull starts one
 * background load, as does the first display while nothing is loaded. The load passes the id of
 * the last loaded comment as the paging cursor, and the results are appended below the existing
 * rows. Tapping reply posts a draft reply to the Handler. Tapping an avatar fetches that user's
 * profile and opens the person detail screen.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.api.APIExtraInfo;
import com.mm.api.CommentTargetType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBrandProductDetail;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class FPageProductComment extends FPageBase implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	/**
	 * 用户点击评论头像后启动线程
	 */
	AsyncTask<Object, Integer, RestResult> RefreshTask;

	/**
	 * 加载评论的任务
	 */
	loadProductCommentTaskUI task;

	/**
	 * 评论外部容器
	 */
	LinearLayout commentGroup;

	/** 下拉列表的适配器 */
	PullToRefreshScrollView pull2refresh;

	/** 一个空的下拉刷新回调引用.在Fragment销毁的时候赋值给适配器,用于释放对该内部类的引用 */
	PullToRefreshBase.OnRefreshListener<ScrollView> empty = null;

	/**
	 * 评论数据列表
	 */
	LinkedList<CommentDTO> comments = new LinkedList<CommentDTO>();

	@Override
	protected int getLayoutResource() {
		return R.layout.brand_productdetail_comment;
	}

	@Override
	protected void findView(View fpageRootView) {
		super.findView(fpageRootView);
		commentGroup = (LinearLayout) fpageRootView.findViewById(R.id.comments_group);
	}

	/** handler从Activity中获取，用于将回复动作发往Activity响应处理 */
	Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	Long productId;

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	int minHeight;

	@Override
	protected void displayContent() {
		super.displayContent();
		// minHeight must be set before the page is displayed; if it is not set, it stays 0.
		rootView.setMinimumHeight(minHeight);
		if (pull2refresh != null) {
			pull2refresh.setOnRefreshListener(this);
			// 如果第一次显示，添加一个假刷新显示，提示用户刷新。当然也可以是自动刷新
			if (comments.size() == 0) {
				pull2refresh.setRefreshing(true);
				// The served PullToRefresh (2.1.1) does not call the listener for it.
				onRefresh(pull2refresh);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// 正在加载就直接退出
		if (isTaskFinish(task)) {

			// 否则开始加载
			task = registerTask(new loadProductCommentTaskUI(false));
			// 执行获取评论列表任务 (启动异步任务获取评论)
			task.execute(comments.size() == 0 ? null : comments.getLast().getCommentId(), productId);
		}
	}

	public void setPullToRefreshView(PullToRefreshScrollView pullToRefreshView) {
		this.pull2refresh = pullToRefreshView;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pull2refresh != null) {
			pull2refresh.onRefreshComplete();
			// empty is null here, so the view drops its reference to this page. Nulling
			// pull2refresh makes a load that finishes later skip onRefreshComplete.
			pull2refresh.setOnRefreshListener(empty);
			pull2refresh = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void cancelTask(AsyncTask task) {
		// 取消任务
		if (null != task && task.getStatus() != AsyncTask.Status.FINISHED) {
			// Passing true lets the running doInBackground be interrupted, not just have its
			// result discarded.
			task.cancel(true);
		}
	}

	/**
	 * 新增加的评论只会加到列表最上面
	 * 
	 * @param comment
	 */
	public void addNewItem2UI(CommentDTO comment) {
		if (comment != null) {
			// Removes the placeholder view only when no comments are loaded and it is the
			// container's sole child. The new comment goes into the views only and not into
			// comments, so the paging cursor is unchanged.
			if (comments.size() == 0 && commentGroup.getChildCount() == 1 && commentGroup.getChildAt(0).getId() == R.id.emptycomment) {
				commentGroup.removeAllViews();
			}
			View createCommentItem = createCommentItem(comment);
			commentGroup.addView(createCommentItem, 0);
		}
	}

	class loadProductCommentTaskUI extends loadProductCommentTask {
		public loadProductCommentTaskUI(boolean isRefresh) {
			super(isRefresh);
		}

		@Override
		protected void onPostExecute(List<CommentDTO> result) {
			if (pull2refresh != null) {
				pull2refresh.onRefreshComplete();
			}

			// doInBackground returns null on a server error or an exception as well as when
			// nothing is returned, so all of these show the same toast. An empty list adds nothing
			// and shows no toast.
			if (result == null) {
				UtilDialog.showToast("找不到更多评论了~");
			} else
				addComment2UI(result);
		}

		@Override
		protected void onCancelled() {
			// Stops the refresh indicator when the load is cancelled, since onPostExecute is not
			// called then.
			super.onCancelled();
			if (pull2refresh != null) {
				pull2refresh.onRefreshComplete();
			}
		}
	}

	private boolean isTaskFinish(AsyncTask task) {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	private void addComment2UI(List<CommentDTO> dtos) {

		if (dtos == null || dtos.size() == 0)
			return;

		// The first non-empty page clears whatever the layout held, such as the empty placeholder,
		// before the rows are added.
		if (comments.size() == 0 && dtos.size() > 0) {
			commentGroup.removeAllViews();
		}

		comments.addAll(dtos);

		for (int i = 0; i < dtos.size(); i++) {
			CommentDTO c = dtos.get(i);
			View convertView = createCommentItem(c);
			commentGroup.addView(convertView);
		}
	}

	public View createCommentItem(final CommentDTO c) {

		View convertView = View.inflate(getActivity(), R.layout.brand_branddetail_comment_item, null);

		ImageView face = (ImageView) convertView.findViewById(R.id.face);

		TextView hostname = (TextView) convertView.findViewById(R.id.comment_hostname);

		TextView time = (TextView) convertView.findViewById(R.id.comment_time);

		ImageButton btn_reply = (ImageButton) convertView.findViewById(R.id.btn_reply);

		TextView content = (TextView) convertView.findViewById(R.id.comment_content);

		// 头像位图的宽高
		int width = App.appContext.getResources().getDimensionPixelSize(R.dimen.brand_branddetail_face_size);

		// 加载评论头像图片
		String path = UtilUrl.getFullImageUrlWithWidth2(c.getCustomer().getFacePath(), width);

		App.imageLoader.displayImage(path, face);

		hostname.setText(UtilNotNull.notNull(c.getCustomer().getNickName()));

		content.setText(UtilNotNull.notNull(c.getCommentContent()));

		// Shows the elapsed time between the comment date and the moment the row is built; it is
		// not refreshed afterwards.
		time.setText(UtilDate.difference(c.getCommentDate(), new Date()));

		// 点击回复按钮
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilDialog.showToast("回复~");

				CommentDTO c2 = new CommentDTO(); // 新的评论对象

				// 设置评论发送人
				CustomerDTO sender = new CustomerDTO(Long.valueOf(LoginManager.getCurrentUserId()));

				sender.setNickName(LoginManager.user().getNickName());
				sender.setPortrait(LoginManager.user().getPortrait());

				c2.setCustomer(sender);

				// 添加被回复的评论
				CustomerDTO receiver = null;

				// 原评论ID
				Long commentId = c.getCommentId();

				// A quoted comment and its receiver are attached only when the original has an id.
				// Otherwise the draft carries no quote and the Activity gets a plain comment.
				if (commentId != null) {

					CommentDTO quoteComment = new CommentDTO(commentId);

					receiver = new CustomerDTO(); // 接收人

					receiver.setCustomerId(c.getCustomer().getCustomerId());
					receiver.setNickName(c.getCustomer().getNickName());

					// 接收人放入评论类,发布评论前从此变量取出接收人昵称
					quoteComment.setCustomer(receiver);
					c2.setQuoteComment(quoteComment);
				}

				// 消息码17：交给Activity处理回复
				Message.obtain(handler, PageBrandProductDetail.HANDLER_KEY_TO_SHOW_COMMENT_DIALOG, c2).sendToTarget();
			}

		});

		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click while a profile fetch runs is ignored. The fetch is cancelled when the
				// page is destroyed.
				if (isTaskFinish(RefreshTask)) {
					RefreshTask = registerTask(new RefreshTask(c.getCustomer().getCustomerId()));
					RefreshTask.execute();
				}
			}
		});

		return convertView;
	}

	/**
	 * 加载更多旧的评论数据
	 */
	public static class loadProductCommentTask extends AsyncTask<Object, Integer, List<CommentDTO>> {
		boolean isRefresh;

		public loadProductCommentTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected ArrayList<CommentDTO> doInBackground(Object... params) {

			ArrayList<CommentDTO> comments = null;

			Long commentId = null; // 老评论最后一个评论ID
			Long productId = null; // 所属产品

			// Any non-empty params array must hold at least two Longs, because both index 0 and
			// index 1 are read.
			if (params.length > 0) {
				commentId = (Long) params[0];
				productId = (Long) params[1];
			}

			try {

				RestResult listCommentsOfTarget = UtilRMI.getFashionAPI().listCommentsOfTarget(productId, CommentTargetType.PRODUCT, commentId);

				if (listCommentsOfTarget.isSuccess()) {
					// On a failed result comments stays null, which the caller reports as no more
					// comments.
					comments = (ArrayList<CommentDTO>) listCommentsOfTarget.getResult("comments");
				} else
					UtilLog.w("loadCommentTask", "加载评论失败:" + listCommentsOfTarget.getErrorMessage());

			} catch (Exception e) {
				UtilLog.w("loadCommentTask", "加载评论失败", e);
			}
			return comments;
		}
	}

	class RefreshTask extends AsyncTask<Object, Integer, RestResult> {
		/**
		 * 被点击头像的用户Id
		 * */
		long customerId;

		public RefreshTask(long customerId) {
			super();
			this.customerId = customerId;
		}

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				UtilLog.i("PersonSetInfo", "customerId ==> " + customerId);

				result = UtilRMI.getFashionAPI().getCustomerById(customerId);
			} catch (Exception e) {
				UtilLog.w("PersonSetInfo", "统计用户各项目数量时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// On a network failure or a failed result nothing happens, and the tap has no visible
			// effect.
			if (result == null || !result.isSuccess()) {
			} else {
				CustomerDTO custDto = (CustomerDTO) result.getResult("customer");
				AttentionDTO attDto = new AttentionDTO();
				APIExtraInfo extraInfo = custDto.getApiExtraInfo();
				attDto.setAttented(extraInfo.isAttented());
				attDto.setShowCount(extraInfo.getShowCount());
				// The fan count is taken from the extra info's attent count, and the attention
				// count from its idol count.
				attDto.setFanCount(extraInfo.getAttentCount());
				attDto.setAttentCount(extraInfo.getIdolCount());
				Intent intent = new Intent(getActivity(), PersonDetail.class);
				intent.putExtra("title", custDto.getNickName());
				intent.putExtra("attnDto", attDto);
				intent.putExtra("custDto", custDto);
				startActivity(intent);
			}
		}
	}
}
