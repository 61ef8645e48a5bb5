/*
 * Background task that fetches a brand's purchase options ("gogets") through the remote fashion
 * API and returns them as a list.
 */
package com.mm.social.app.service;

import android.os.AsyncTask;

import com.mm.dto.GoGetInfoDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取品牌的商家任务
 */
public class ContactTask extends AsyncTask<Object, Integer, List<GoGetInfoDTO>> {

    Long productId;

    public ContactTask(Long brandId) {
        this.productId = brandId;
    }

    @Override
    protected List<GoGetInfoDTO> doInBackground(Object... params) {
        // Starts as an empty list so that a failed request or an exception returns an empty list,
        // not null.
        List<GoGetInfoDTO> list = new ArrayList<GoGetInfoDTO>();
        try {
            RestResult result = UtilRMI.getFashionAPI().listAllBrandGets(productId);
            if (result.isSuccess()) {
                // Unchecked cast: whatever the result holds under "gogets" is returned as is.
                list = (List<GoGetInfoDTO>) result.getResult("gogets");
                UtilLog.i("ContactTask", "获取品牌购买方式成功");
            } else {
                UtilLog.w("ContactTask", "获取品牌购买方式失败:" + result.getErrorMessage());
            }

        } catch (Exception e) {
            UtilLog.w("ContactTask", "获取品牌购买方式失败", e);
        }
        return list;
    }

}
