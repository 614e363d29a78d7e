/*
 * Category list response: the inherited msg plus data whose category list holds SpinnerModel
 * entries.
 */
package com.jalvemex.callshow.model;

import java.util.List;

public class RespAllCategoryModel extends HttpRespModel {
    private RespAllCategoryModel.AllRegion data;

    public RespAllCategoryModel.AllRegion getData() {
        return data;
    }

    public void setData(RespAllCategoryModel.AllRegion data) {
        this.data = data;
    }

    /**
     * Same name as the inner class in RespAllRegionModel but a separate type; its list is
     * category, not region.
     */
    public class AllRegion {
        private List<SpinnerModel> category;

        public List<SpinnerModel> getCategory() {
            return category;
        }

        public void setCategory(List<SpinnerModel> category) {
            this.category = category;
        }
    }
}
