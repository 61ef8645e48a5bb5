/*
 * Background task that adds or cancels a praise ("like") through the remote fashion API, depending
 * on isAdd. It returns true only when the server reports success. Server-reported failures and
 * exceptions are logged with messages specific to adding or cancelling, and both give false.
 */
package com.mm.social.app.service;

import android.os.AsyncTask;

import com.mm.dto.PraiseDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

/**
 * 
 * 添加、取消喜欢的通用类型
 * <P>
 * isAdd true:添加喜欢 false:取消喜欢
 * </P>
 */
public class PraiseTask extends AsyncTask<Object, Integer, Boolean> {
    boolean isAdd;
    PraiseDTO praise;

    public PraiseTask(boolean isAdd, PraiseDTO praise) {
        this.isAdd = isAdd;
        this.praise = praise;
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        try {
            if (isAdd) {
                // Under NetWorkInterceptor, network and remote errors arrive as an unsuccessful
                // result, so they are logged here rather than in the catch block.
                RestResult result = UtilRMI.getFashionAPI().addPraise(praise);
                if (result.isSuccess()) {
                    UtilLog.i("PraiseTask", "添加喜欢成功");
                    return true;
                } else {
                    UtilLog.i("PraiseTask", "添加喜欢失败:" + result.getErrorMessage());
                }
            } else {
                RestResult result = UtilRMI.getFashionAPI().canclePraise(praise);
                if (result.isSuccess()) {
                    UtilLog.i("PraiseTask", "取消喜欢成功");
                    return true;
                } else {
                    UtilLog.i("PraiseTask", "取消喜欢失败:" + result.getErrorMessage());
                }
            }
        } catch (Exception e) {
            if (isAdd) {
                UtilLog.w("PraiseTask", "添加喜欢失败", e);
            } else {
                UtilLog.w("PraiseTask", "取消喜欢失败", e);
            }

        }
        // Covers both a failure reported by the server and an exception, so the caller learns only
        // that the action did not succeed.
        return false;
    }

}
