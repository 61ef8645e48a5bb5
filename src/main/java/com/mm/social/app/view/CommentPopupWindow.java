/*
 * Builds a full-width popup with a comment input and a submit button from a layout resource. The
 * caller's click listener is attached to the submit button, so the caller handles submitting. The
 * height comes from a dimension resource, and the background is a semi-transparent black drawable.
 */
package com.mm.social.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.social.app.R;

public class CommentPopupWindow extends PopupWindow {

    private Button submitBtn;
    private EditText commentContent;
    private LinearLayout comment_lay;

    public CommentPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        // The layout is inflated with no parent, so the root's XML layout params are not applied.
        // For that reason, the width and height are set explicitly on the popup below.
        comment_lay = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.comment_page, null);
        // 实例化控件
        submitBtn = (Button) comment_lay.findViewById(R.id.commentSubmitBtn);
        commentContent = (EditText) comment_lay.findViewById(R.id.input_comment);
        // 监听按钮点击事件
        submitBtn.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        setContentView(comment_lay);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.comment_dialog_height));
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }
}
