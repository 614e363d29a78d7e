/*
 * One node of a selection tree, each with a name, a code and the next level's nodes. Walking it
 * means recursing through children.
 */
package com.jalvemex.callshow.model;

import java.util.List;

/**
 * 下拉选项（地区/行业），children 为下一级
 */
public class SpinnerModel {
    private String name;
    private String code;
    /**
     * The next level, of the same type; check it for null or empty before recursing, since this
     * class sets no default.
     */
    private List<SpinnerModel> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<SpinnerModel> getChildren() {
        return children;
    }

    public void setChildren(List<SpinnerModel> children) {
        this.children = children;
    }
}
