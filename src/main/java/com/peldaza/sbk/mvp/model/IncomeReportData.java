/*
 * Holds an income report: a list of chart points, one per period, and one summary DataBean. Values
 * are longs in both nested classes. Nothing here checks that a total equals its parts. The two
 * nested classes name the commerce figure differently: commerce_value in ChartDataBean and
 * commerce_data in DataBean.
 */
package com.peldaza.sbk.mvp.model;

import java.util.List;

public class IncomeReportData {
    /**
     * One ChartDataBean per chart period, kept in the order it was set. It is null until
     * setChart_data is called.
     */
    private List<ChartDataBean> chart_data;
    private DataBean data;

    public List<ChartDataBean> getChart_data() {
        return chart_data;
    }

    public DataBean getData() {
        return data;
    }

    public void setChart_data(List<ChartDataBean> chart_data) {
        this.chart_data = chart_data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One chart period: a title, as in the sample 今日, with its total, commerce and self values.
     */
    public static class ChartDataBean {
        /**
         * title : 今日
         * total_value : 0
         * commerce_value : 0
         * self_value : 0
         */

        private String title;
        private long total_value;
        private long commerce_value;
        private long self_value;

        public long getCommerce_value() {
            return commerce_value;
        }

        public long getSelf_value() {
            return self_value;
        }

        public String getTitle() {
            return title;
        }

        public long getTotal_value() {
            return total_value;
        }

        public void setCommerce_value(long commerce_value) {
            this.commerce_value = commerce_value;
        }

        public void setSelf_value(long self_value) {
            this.self_value = self_value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_value(long total_value) {
            this.total_value = total_value;
        }
    }

    /**
     * Summary figures for the whole report.
     */
    public static class DataBean {
        /**
         * total_value : 604612394
         * commerce_data : 206600528
         * self_value : 1
         */

        private long total_value;
        /**
         * This field is named commerce_data, unlike commerce_value in ChartDataBean. Code that
         * matches fields by name must use the spelling each class has.
         */
        private long commerce_data;
        private long self_value;

        public long getCommerce_data() {
            return commerce_data;
        }

        public long getSelf_value() {
            return self_value;
        }

        public long getTotal_value() {
            return total_value;
        }

        public void setCommerce_data(long commerce_data) {
            this.commerce_data = commerce_data;
        }

        public void setSelf_value(long self_value) {
            this.self_value = self_value;
        }

        public void setTotal_value(long total_value) {
            this.total_value = total_value;
        }
    }
}
