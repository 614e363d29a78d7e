/*
 * Reply for consumption records. It adds a data part to the inherited msg, and the data part's
 * expend list holds ConsumeModel entries.
 */
package com.jalvemex.callshow.bean;

import java.util.List;

/**
 * 消费记录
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
     * A non-static inner class, so each instance is tied to an enclosing HttpRespConsumeModel.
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
