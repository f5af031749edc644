/*
 * Carries a sales report in two parts: a DataBean with total amount, average amount and total
 * count, and a list of ChartDataBean points, each a title paired with a long value. The outer
 * getters return the stored objects directly, so either may be null if it was never set.
 */
package com.peldaza.sbk.mvp.model;

import java.util.List;

public class SaleReportData {

    private DataBean data;
    private List<ChartDataBean> chart_data;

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

    public static class DataBean {

        private long total_amount;
        /**
         * The average is a double while the total and the count are longs. Nothing here computes
         * the average from them, so it holds whatever value was set.
         */
        private double avg_amount;
        private long total_num;

        public double getAvg_amount() {
            return avg_amount;
        }

        public long getTotal_amount() {
            return total_amount;
        }

        public long getTotal_num() {
            return total_num;
        }

        public void setAvg_amount(double avg_amount) {
            this.avg_amount = avg_amount;
        }

        public void setTotal_amount(long total_amount) {
            this.total_amount = total_amount;
        }

        public void setTotal_num(long total_num) {
            this.total_num = total_num;
        }
    }

    public static class ChartDataBean {

        private String title;
        private long value;

        public String getTitle() {
            return title;
        }

        public long getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
