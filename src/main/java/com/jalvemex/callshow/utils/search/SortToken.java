/*
 * Both spellings start as empty text rather than null; the fixed serialVersionUID keeps serialized
 * forms compatible.
 */
package com.jalvemex.callshow.utils.search;

import java.io.Serializable;

/**
 * The spellings of a contact's sort key: first letters and the whole pinyin.
 */
public class SortToken implements Serializable {
    private static final long serialVersionUID = 1L;
    public String simpleSpell = "";
    public String wholeSpell = "";
}
