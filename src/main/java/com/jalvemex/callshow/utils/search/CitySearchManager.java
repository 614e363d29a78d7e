/*
 * Static helpers for a city list with a letter index bar. search keeps the beans whose name or
 * space-free pinyin contains the keyword, ignoring case. The sort-letter methods reduce a string
 * to one capital A–Z letter or "#". The parse methods build a SortToken of initials and full
 * spelling from a sort key. Only the chReg pattern is shared between them.
 */
package com.jalvemex.callshow.utils.search;

import android.os.Build;
import android.text.TextUtils;

import com.jalvemex.callshow.model.CityListGetBean.DataBean.ListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索类
 *
 */

public class CitySearchManager
{
	
    //判断字符串是否是汉字
    private static String chReg = "[\\u4E00-\\u9FA5]+";
    
    private CitySearchManager()
    {
        
    }
    
    /**
     * 根据输入的值来过滤数据，名称或拼音包含输入值的城市被保留
     *
     * @param sourceData
     * 源数据集合
     * @param keyword
     * 过滤内容
     */
    public static List<ListBean> search(List<ListBean> sourceData, String keyword)
    {
        // Returns a new list and leaves sourceData as it is. A bean with a null name or a null
        // pinyin is never kept.
        List<ListBean> filterList = new ArrayList<ListBean>();
        for (ListBean node : sourceData)
        {
            if (node.getName() != null && node.getPinyin() != null)
            {
            	String mName = node.getName().toLowerCase(Locale.CHINESE);
            	
            	boolean isName = mName.contains(keyword.toLowerCase(Locale.CHINESE));
            	// Spaces are removed from the pinyin only, so the keyword "jing" matches the
            	// pinyin "Bei Jing" through "beijing".
            	boolean isPinYin = node.getPinyin().toLowerCase(Locale.CHINESE).replace(" ", "").
            				contains(keyword.toLowerCase(Locale.CHINESE));
                // Skips a bean that is already in the list, as judged by its equals method.
                if ((isName || isPinYin) && !filterList.contains(node))
                {
                    filterList.add(node);
                }
            }
        }
        return filterList;
    }
    
    /**
     * 工具方法,获取拼音获取拼音首字母作为侧栏列表的indexBar
     *
     * @param str
     *            传入的字符串
     * @return 中文字符串对应的拼音首字母，英文字符串直接返回对应的大写字母，其他返回"#"
     */
    
    public static String getSortLetter(String str)
    {
        String letter = "#";
        if (null != str)
        {
            String pinyin = CharacterParser.getInstance().
            		getSelling(str);
            // Only the first character of the spelling decides the letter; anything that is not
            // A–Z after upper-casing, such as a digit, leaves "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
            if (sortString.matches("[A-Z]"))
            {
                letter = sortString.toUpperCase(Locale.CHINESE);
            }
        }
        return letter;
    }
    
    /**
     * 工具方法:获取拼音获取拼音首字母作为侧栏列表的indexBar
     *
     * @param sortKey 拼音字符串
     * @return 英文字符串直接返回对应的大写字母
     */
    public static String getSortLetterBySortKey(String sortKey)
    {
        // A null or empty key gives null rather than "#".
        if (TextUtils.isEmpty(sortKey))
        {
            return null;
        }
        String letter = "#";
        String sortKeyTrim = sortKey.trim();
        // Leading spaces are trimmed first, so "  beijing" gives "B".
        String sortString = sortKeyTrim.substring(0, 1).toUpperCase(Locale.CHINESE);
        // A leading Chinese character is converted through getSortLetter only below Lollipop; from
        // Lollipop on it gives "#".
        if (sortString.matches("[A-Z]"))
        {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && sortString.matches("^[\u4e00-\u9fff]+$"))
        {
            //chinese
            letter = CitySearchManager.getSortLetter(sortString.toUpperCase
            		(Locale.CHINESE));
        }
        return letter;
    }
    
    /**
     * 返回SortToken对象
     *
     * @param sortKey 需要解析的sortkey
     * @return SortToken
     */
    public static SortToken parseSortKey(String sortKey)
    {
        SortToken token = new SortToken();
        if ((null != sortKey) && (sortKey.length() > 0))
        {
        	
            // Spaces are dropped and runs of Chinese characters act as separators: "北 BEI 京 JING"
            // becomes "北BEI京JING" and splits into "", "BEI" and "JING", giving simpleSpell "BJ"
            // and wholeSpell "BEIJING".
            String[] enStrs = sortKey.replace(" ", "").split(chReg);
            for (String pinyin : enStrs)
            {
                if (pinyin.length() > 0)
                {
                    token.simpleSpell += pinyin.charAt(0);
                    token.wholeSpell +=  pinyin;
                }
            }
        }
        return token;
    }
    
    /**
     * 通过拼音转换解析sortKey
     *
     * @param sortKey 需要解析的sortkey
     * @return SortToken
     */
    public static SortToken parseSortKeyLollipop(String sortKey)
    {
        SortToken token = new SortToken();
        if ((null != sortKey) && (sortKey.length() > 0))
        {
        	
            // An all-Chinese key is cut into single characters; any other key is cut before each
            // capital letter and at whitespace, so "BeiJing" gives "Bei" and "Jing".
            String[] enStrs = sortKey.matches(chReg) ? sortKey.split("") : sortKey.split("(?=[A-Z])|\\s");
            for (String en : enStrs)
            {
                //Get first letter
                if (en.length() > 0)
                {
                    token.simpleSpell += getSortLetter(String.valueOf(en.charAt(0)));
                    token.wholeSpell +=CharacterParser.getInstance().getSelling(en);
                }
            }
            
        }
        return token;
    }
}
