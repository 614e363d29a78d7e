package com.jalvemex.callshow.model;

/** Show template list reply: the same shape as {@link CardTemplateBean}. */
public class ShowTemplateModel extends CardTemplateBean {
}
