/*
 * Background task that records a VIEW action on one product for the current user by sending a
 * praise record through the remote fashion API.
 */
package com.mm.social.app.service;

import android.os.AsyncTask;

import com.mm.api.ActionType;
import com.mm.dto.CustomerDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.Date;

/**
 * 添加用户查看产品
 */
public class AddViewProductTask extends AsyncTask<Object, Integer, RestResult> {
    Long productId;

    public AddViewProductTask(Long brandId) {
        // The constructor argument is stored as the product id that becomes the praise target.
        this.productId = brandId;
    }

    @Override
    protected RestResult doInBackground(Object... params) {
        RestResult result = null;
        try {
            PraiseDTO praiseDto = new PraiseDTO();
            // When no user is logged in, getCurrentUserId returns 0, so the record is sent with
            // customer id 0.
            praiseDto.setCustomer(new CustomerDTO(Long.valueOf(LoginManager.getCurrentUserId())));
            praiseDto.setTarget(new ProductDTO(productId));
            praiseDto.setActionType(ActionType.VIEW);
            praiseDto.setExecuteTime(new Date());
            result = UtilRMI.getFashionAPI().addPraise(praiseDto);
        } catch (Exception e) {
            UtilLog.w("AddViewProductTask", "添加查看产品记录异常", e);
            e.printStackTrace();
        }
        // The result is null if building or sending the record threw an exception, so code
        // handling the task's result must allow for null.
        return result;
    }

}
