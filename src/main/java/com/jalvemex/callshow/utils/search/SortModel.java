/*
 * Serializable holder for one list entry's sorting data: the index-bar letter, the Chinese name,
 * the pinyin sort key and a SortToken. Each field has a plain getter and setter with no checks or
 * conversion. chName starts as "" while the other fields start as null.
 */
package com.jalvemex.callshow.utils.search;

import java.io.Serializable;

public class SortModel implements Serializable
{
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 5531808336077318930L;
    
    /**
     * 拼音首字母
     */
    private String sortLetters;
    
    /**
     * 中文名
     */
    private String chName = "";


    
    /**
     * 拼音
     */
    private String sortKey;
    
    /**
     * sortToken
     */
    private SortToken mSortToken;

    public String getSortLetters()
    {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters)
    {
        this.sortLetters = sortLetters;
    }

    public String getChName()
    {
        return chName;
    }

    public void setChName(String chName)
    {
        this.chName = chName;
    }
    
    public String getSortKey()
    {
        return sortKey;
    }

    public void setSortKey(String sortKey)
    {
        this.sortKey = sortKey;
    }

    /**
     * Returns null until setmSortToken is called.
     */
    public SortToken getmSortToken()
    {
        return mSortToken;
    }

    public void setmSortToken(SortToken mSortToken)
    {
        this.mSortToken = mSortToken;
    }
    


    
}
