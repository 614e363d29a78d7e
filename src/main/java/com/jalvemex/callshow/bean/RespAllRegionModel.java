/*
 * Reply that lists every region as SpinnerModel items under data.region, with msg inherited from
 * HttpRespModel.
 */
package com.jalvemex.callshow.bean;

import java.util.List;

/**
 * 所有地区帖子
 */
public class RespAllRegionModel extends HttpRespModel {
    private AllRegion data;

    public AllRegion getData() {
        return data;
    }

    public void setData(AllRegion data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing RespAllRegionModel. The list
     * stays null if the reply omits it.
     */
    public class AllRegion {
        private List<SpinnerModel> region;

        public List<SpinnerModel> getRegion() {
            return region;
        }

        public void setRegion(List<SpinnerModel> region) {
            this.region = region;
        }
    }
}
