/*
 * Region list response: the inherited msg plus data holding a SpinnerModel list under region.
 */
package com.jalvemex.callshow.model;

import java.util.List;

public class RespAllRegionModel extends HttpRespModel{

    private AllRegion data;

    public AllRegion getData() {
        return data;
    }

    public void setData(AllRegion data) {
        this.data = data;
    }

    /**
     * Inner, not static, so an instance belongs to an enclosing response object.
     */
    public class AllRegion{
        private List<SpinnerModel> region;

        public List<SpinnerModel> getRegion() {
            return region;
        }

        public void setRegion(List<SpinnerModel> region) {
            this.region = region;
        }
    }
}
