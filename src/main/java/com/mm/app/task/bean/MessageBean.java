/*
 * Turns a server JSON reply into a RestResult whose content is typed as SHContentDTO;
 * postSetResult then keeps its "latest_sh_content" entry as the message that getMessage returns.
 */
package com.mm.app.task.bean;

import com.mm.dto.RestResult;
import com.mm.dto.SHContentDTO;
import com.mm.json.JSONContext;

public class MessageBean extends BaseBean {

    private SHContentDTO message;
    public SHContentDTO getMessage() {
        return message;
    }

    @Override
    protected void postSetResult(RestResult result) {
        message = (SHContentDTO) result.getResults().get("latest_sh_content");
    }

    @Override
    public Object Convert(String str) throws Exception {
        JSONContext context = new JSONContext(SHContentDTO.class);
        RestResult rst = context.deserialize(str, RestResult.class);
        return rst;
    }
}
