/*
 * Maps a recharge-service reply into a msg part, which holds a status code and a text, and a data
 * part, which holds two lists of pay options. Both lists use the same PaydhwxBean item type, so
 * entries from either list can be handled by the same code. Nothing here parses or validates.
 * Every field is filled through its setter, and a field absent from the reply keeps its Java
 * default of null, 0, 0.0 or false. Unlike most reply beans here, this class does not extend
 * HttpRespModel and declares its own MsgBean.
 */
package com.jalvemex.callshow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 充值服务子项
 */

public class HttpRespChargeServiceModel {

    private DataBean data;
    private MsgBean msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class MsgBean {

        private String desc;
        private int status;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Static nested like MsgBean. Either list stays null when the reply omits it, so callers must
     * check before iterating.
     */
    public static class DataBean {
        private List<PaydhwxBean> paydhwx;
        private List<PaydhwxBean> paydhcard;

        public List<PaydhwxBean> getPaydhwx() {
            return paydhwx;
        }

        public void setPaydhwx(List<PaydhwxBean> paydhwx) {
            this.paydhwx = paydhwx;
        }

        public List<PaydhwxBean> getPaydhcard() {
			return paydhcard;
		}

		public void setPaydhcard(List<PaydhwxBean> paydhcard) {
			this.paydhcard = paydhcard;
		}

		/**
		 * Only this nested item is Serializable. Neither DataBean nor the outer reply implements
		 * it, so a whole reply cannot go through default Java serialization.
		 */
		public static class PaydhwxBean implements Serializable {

            private int deletelogo;
            private String giveratio;
            /**
             * Whole-number sums here, unlike recordedsum, which is a double and can hold
             * fractions.
             */
            private int givesum;
            private int id;
            /**
             * A long here, while ChargeServiceModel keeps its insert time as an int.
             */
            private long inserttime;
            private String payname;
            private int paysum;
            private double recordedsum;

            /**
             * Selection state for the UI rather than reply data. It starts false and changes only
             * through setClik.
             */
            private boolean isClik; // 是否被点击，默认false
            private String payurl;
            private String remark;
            private String type;

            public boolean isClik() {
            	return isClik;
            }

            public void setClik(boolean isClik) {
            	this.isClik = isClik;
            }

            public int getDeletelogo() {
                return deletelogo;
            }

            public void setDeletelogo(int deletelogo) {
                this.deletelogo = deletelogo;
            }

            public String getGiveratio() {
                return giveratio;
            }

            public void setGiveratio(String giveratio) {
                this.giveratio = giveratio;
            }

            public int getGivesum() {
                return givesum;
            }

            public void setGivesum(int givesum) {
                this.givesum = givesum;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getInserttime() {
                return inserttime;
            }

            public void setInserttime(long inserttime) {
                this.inserttime = inserttime;
            }

            public String getPayname() {
                return payname;
            }

            public void setPayname(String payname) {
                this.payname = payname;
            }

            public int getPaysum() {
                return paysum;
            }

            public void setPaysum(int paysum) {
                this.paysum = paysum;
            }

            public String getPayurl() {
				return payurl;
			}

			public void setPayurl(String payurl) {
				this.payurl = payurl;
			}

			public double getRecordedsum() {
                return recordedsum;
            }

            public void setRecordedsum(double recordedsum) {
                this.recordedsum = recordedsum;
            }

            public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}
        }
    }
}
