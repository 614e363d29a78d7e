/*
 * Holds one sent-SMS record. CallShowService creates one each time a delivery report arrives, and
 * its throttle check reads the target number and send time back from these records.
 */
package com.jalvemex.callshow.model;

/**
 * 短信发送统计（msg_statistics表的一条记录）
 */
public class SmsStatModel {
    private int id;
    /**
     * The login user's name when the record was made, or "" when nobody was logged in.
     */
    private String source_number;
    private String target_number;
    private String sms_content;
    /**
     * Text from TimeConvert.convert2String. The throttle check compares it as a string against a
     * date prefix, so that format must sort in time order.
     */
    private String send_time;
    /**
     * Set to 0 when CallShowService inserts the record.
     */
    private int is_updated;
    /**
     * The int send_type extra from the delivery intent, stored as a string, with "0" when the
     * extra is missing.
     */
    private String sendType;
    /**
     * A random UUID string given at creation, so each record has its own id even when the other
     * fields repeat.
     */
    private String uuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource_number() {
        return source_number;
    }

    public void setSource_number(String source_number) {
        this.source_number = source_number;
    }

    public String getTarget_number() {
        return target_number;
    }

    public void setTarget_number(String target_number) {
        this.target_number = target_number;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public int getIs_updated() {
        return is_updated;
    }

    public void setIs_updated(int is_updated) {
        this.is_updated = is_updated;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
