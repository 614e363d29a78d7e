/*
 * Consume-record response: the msg inherited from HttpRespModel plus data, which wraps a list of
 * ConsumeModel records under expend.
 */
package com.jalvemex.callshow.model;

import java.util.List;

/**
 * 请求回来的消费记录
 */
public class HttpRespConsumeModel extends HttpRespModel {
    private ListConsumeModel data;

    public ListConsumeModel getData() {
        return data;
    }

    public void setData(ListConsumeModel data) {
        this.data = data;
    }

    /**
     * Inner, not static, so each instance is tied to an outer HttpRespConsumeModel and needs one
     * to be created.
     */
    public class ListConsumeModel {
        private List<ConsumeModel> expend;

        public List<ConsumeModel> getExpend() {
            return expend;
        }

        public void setExpend(List<ConsumeModel> expend) {
            this.expend = expend;
        }
    }
}
