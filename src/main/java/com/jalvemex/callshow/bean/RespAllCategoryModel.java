/*
 * Reply that lists every post category as SpinnerModel items under data.category, with msg
 * inherited from HttpRespModel.
 */
package com.jalvemex.callshow.bean;

import java.util.List;

/**
 * 所有类型帖子
 */
public class RespAllCategoryModel extends HttpRespModel {
    private AllRegion data;

    public AllRegion getData() {
        return data;
    }

    public void setData(AllRegion data) {
        this.data = data;
    }

    /**
     * Separate from the AllRegion class in RespAllRegionModel; this one holds the category list.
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
