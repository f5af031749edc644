package com.peldaza.sbk.BO;

import java.util.List;

/**
 * Shipping progress of an order: the waybill number and the carrier's tracking result, newest
 * entry first.
 */
public class LogisticsBean {
    private String express_id;
    private FlowBean flow;

    public String getExpress_id() {
        return express_id;
    }

    public FlowBean getFlow() {
        return flow;
    }

    public static class FlowBean {
        private LastResultBean lastResult;

        public LastResultBean getLastResult() {
            return lastResult;
        }
    }

    public static class LastResultBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }
    }

    /**
     * One tracking step: its text and time.
     */
    public static class DataBean {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
