/*
 * Background task that adds or cancels an attention record through the remote fashion API,
 * depending on isAdd. It returns true only when the server reports success. A reported failure and
 * a thrown exception are both logged and both give false.
 */
package com.mm.social.app.service;

import android.os.AsyncTask;

import com.mm.dto.AttentionDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

/**
 * 
 * 添加、取消关注的通用类型
 * <P>
 * isAdd true:添加关注 false:取消关注
 * </P>
 */
public class AttentionTask extends AsyncTask<Object, Integer, Boolean> {
    boolean isAdd;
    AttentionDTO attention;

    public AttentionTask(boolean isAdd, AttentionDTO attention) {
        this.isAdd = isAdd;
        this.attention = attention;
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        try {
            if (isAdd) {
                // Under NetWorkInterceptor, offline and remote errors come back as an unsuccessful
                // RestResult rather than as exceptions, so they take the else branch.
                RestResult result = UtilRMI.getFashionAPI().addAttention(attention);
                if (result.isSuccess()) {
                    UtilLog.i("AttentionTask", "添加关注成功");
                    return true;
                } else {
                    UtilLog.i("AttentionTask", "添加关注失败:" + result.getErrorMessage());
                }
            } else {
                RestResult result = UtilRMI.getFashionAPI().cancleAttention(attention);
                if (result.isSuccess()) {
                    UtilLog.i("AttentionTask", "取消关注成功");
                    return true;
                } else {
                    UtilLog.i("AttentionTask", "取消关注失败:" + result.getErrorMessage());
                }
            }
        } catch (Exception e) {
            if (isAdd) {
                UtilLog.w("AttentionTask", "添加关注失败", e);
            } else {
                UtilLog.w("AttentionTask", "取消关注失败", e);
            }

        }
        // Reached for both a rejected request and an exception, so a caller cannot tell the two
        // apart from this value.
        return false;
    }

}
