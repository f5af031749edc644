/*
 * Shows a shop's sales or income report as three summary values above a line chart, with a
 * horizontal row of duration choices. newInstance stores a tab title, and setupArguments compares
 * it with the sale and income tab strings to set type to 1 or 2. That type picks the labels, the
 * legend, the help dialog text and which ShopRepository report loadReport requests. Choosing a
 * duration, or a month from the picker, updates selectedDuration and selectedDate and calls
 * loadReport again. Each successful response fills the three values and replaces the chart's data
 * sets, with chart amounts divided by 100.
 */
package com.peldaza.sbk.ui.activity.shop.commerce;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.IncomeReportData;
import com.peldaza.sbk.mvp.model.ItemData;
import com.peldaza.sbk.mvp.model.LineDataModel;
import com.peldaza.sbk.mvp.model.SaleReportData;
import com.peldaza.sbk.ui.activity.shop.DataCenterActivity;
import com.peldaza.sbk.ui.activity.shop.ShopRepository;
import com.peldaza.sbk.ui.activity.shop.adapter.DurationAdapter;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.LinearLayoutManagerWrapper;
import com.peldaza.sbk.ui.widget.dialog.BottomInformationDialog;
import com.peldaza.sbk.util.DateUtil;
import com.peldaza.sbk.util.MoneyFormatter;
import com.peldaza.sbk.util.ValidateDialogHelper;

import com.github.mikephil.charting.formatter.ValueFormatter;

import lib.wheel.picker.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataCenterFragment extends BaseFragment<DataCenterActivity> implements View.OnClickListener {
    private static final String ARG_TYPE = "TYPE";
    private static final int UNSET_TYPE = 0;
    private TextView title, firstTitle, secondTitle, thirdTitle, firstValue, secondValue, thirdValue;
    private LineChart chart;
    private ShopRepository repository = new ShopRepository();
    /**
     * Stays -1 when the title argument matches neither tab string; loadReport then sends no
     * request and the help icon does nothing.
     */
    private int type = -1;
    private DurationAdapter durationAdapter;
    /**
     * Id of the chosen duration item, sent as the first report parameter. buildDurationItems sets
     * it to the first id, and each tap on an item sets it to that item's id.
     */
    private String selectedDuration = "";
    /**
     * Month picked in the date dialog. It is null for every other duration, and loadReport then
     * sends empty start and end times.
     */
    private Date selectedDate;
    /**
     * Colour legend row. It is shown only for the income report, which draws three lines, because
     * the chart's own legend is turned off.
     */
    private LinearLayout legendLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The title also selects the report: setupArguments compares it with the sale and income tab
     * strings, so it must equal one of them exactly.
     */
    public static DataCenterFragment newInstance(String title) {
        DataCenterFragment fragment = new DataCenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        legendLayout = view.findViewById(R.id.legend_ll);

        // init chart views
        chart = view.findViewById(R.id.lineChart);

        RecyclerView rv = view.findViewById(R.id.data_center_duration_rv);
        rv.setLayoutManager(new LinearLayoutManagerWrapper(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        durationAdapter = new DurationAdapter(getContext());
        durationAdapter.setDurationListener(new DurationAdapter.DurationListener() {
            @Override
            public void onDurationSelected(int position, String id) {
                selectedDuration = id;
                // The "month" id needs a concrete month, so it opens the time picker starting at
                // the current time and reloads only after a date is picked. If no date is picked,
                // nothing reloads, though selectedDuration already holds "month".
                if ("month".equals(selectedDuration)) {
                    ValidateDialogHelper.showValidateDialog(getContext(), "", 3, new Date().getTime(), new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(TimePickerView timePickerView, Date date) {
                            onDateSelected(date);
                        }
                    });

                } else {
                    // Clearing the month makes loadReport send empty start and end times for the
                    // other durations.
                    selectedDate = null;
                    loadReport();
                }
            }
        });
        rv.setAdapter(durationAdapter);
        // Building the items also sets selectedDuration to the first id, which has to happen
        // before setupArguments triggers the first loadReport.
        durationAdapter.setItems(buildDurationItems());
        view.findViewById(R.id.data_center_question_iv).setOnClickListener(this);

        title = view.findViewById(R.id.data_center_title);
        firstTitle = view.findViewById(R.id.first_title);
        firstValue = view.findViewById(R.id.shop_first_tv);
        secondTitle = view.findViewById(R.id.second_title);
        secondValue = view.findViewById(R.id.shop_second_tv);
        thirdTitle = view.findViewById(R.id.third_title);
        thirdValue = view.findViewById(R.id.shop_third_tv);

        // setupChart and the view lookups above come before setupArguments, because the first
        // loadReport leads to a callback that writes to the chart and the value views.
        setupChart();

        setupArguments();
    }

    private void showChartData(final List<LineDataModel> dataList) {
        // Stops any running fling so it does not keep panning the viewport after the reset below.
        ChartTouchListener lineChartTouchListener = chart.getOnTouchListener();
        if (lineChartTouchListener instanceof BarLineChartTouchListener) {
            BarLineChartTouchListener listener = (BarLineChartTouchListener) lineChartTouchListener;
            listener.stopDeceleration();
        }

        // Clears the zoom from the previous data before the new zoom is applied; zoom() scales
        // relative to the current scale, so leftover zoom would compound.
        chart.fitScreen();
        chart.resetZoom();

        final int count = dataList.size();
        // With more than five points, dragging is enabled and zoom() gets count / 5 as a float. For
        // example, 12 points pass 2.4. With five or fewer points, dragging stays off.
        float visibleNum = 5f;
        if (count > visibleNum) {
            chart.zoom(count / visibleNum, 1f, 0f, 0f);
            chart.setDragEnabled(true);
        } else {
            chart.setDragEnabled(false);
        }

        // Entries sit at x = 0 to count-1 (see toEntries) and the axis runs from 0 to count, so
        // the extra slot at count gets an empty label from the formatter below.
        chart.getXAxis().setAxisMaximum((float) count);
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Axis values are truncated to an index into dataList, and values out of range get
                // no label. A title in yyyy-MM-dd form is shown as MM-dd. When the conversion
                // returns empty, the raw title is shown.
                int index = (int) value;
                if (index >= count || index < 0) {
                    return "";
                }

                String rawData = dataList.get(index).x;
                String date = DateUtil.convertDateFormat(rawData, "yyyy-MM-dd", "MM-dd");
                return TextUtils.isEmpty(date) ? rawData : date;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_center_question_iv:
                // Help text depends on the report type; with type -1 the tap is ignored.
                if (type==1) {
                    BottomInformationDialog dialog = BottomInformationDialog.newInstance();
                    dialog.firstText = getString(R.string.data_center_sale_first_info);
                    dialog.secondText = getString(R.string.data_center_sale_second_info);
                    dialog.show(getParentFragmentManager(), "bottomInformationDialog");
                } else if (type == 2){
                    BottomInformationDialog dialog = BottomInformationDialog.newInstance();
                    dialog.firstText = getString(R.string.data_center_income_first_info);
                    dialog.secondText = getString(R.string.data_center_income_second_info);
                    dialog.show(getParentFragmentManager(), "bottomInformationDialog");
                }
                break;
            default:
                break;
        }
    }

    private List<ItemData> buildDurationItems() {
        // The id and title arrays are paired by index, so the title array needs at least as many
        // entries as the id array. The first item starts selected and its id becomes
        // selectedDuration; empty arrays leave selectedDuration as the empty string.
        String[] idArray = getResources().getStringArray(R.array.data_center_duration_id_array);
        String[] titleArray = getResources().getStringArray(R.array.data_center_duration_array);
        List<ItemData> itemDataList = new ArrayList<>();
        for (int i = 0, size = idArray.length; i < size; i++) {
            ItemData itemData = new ItemData(idArray[i], titleArray[i]);
            if (i == 0) {
                itemData.isSelected = true;
                selectedDuration = idArray[i];
            }
            itemDataList.add(itemData);
        }
        return itemDataList;
    }

    private void setupArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String titleStr = arguments.getString(ARG_TYPE);
            title.setText(getString(R.string.data_center_sale_title_format, titleStr));

            // Only these two titles set a type; any other title leaves type at -1, so the
            // loadReport below sends nothing.
            if (getString(R.string.data_center_tab_item_sale).equals(titleStr)) {
                type = 1;
                bindSaleLabels();
                legendLayout.setVisibility(View.GONE);
            } else if (getString(R.string.data_center_tab_item_income).equals(titleStr)) {
                type = 2;
                bindIncomeLabels();
                legendLayout.setVisibility(View.VISIBLE);
            }
        }

        loadReport();
    }

    private void loadReport() {
        String startTime = "";
        String endTime = "";
        // For a picked month the range is its first and last day. Setting DAY_OF_MONTH to 1 gives
        // the start, and rolling that day by -1 wraps to the month's last day without changing the
        // month; for example, any day in a 30-day month gives day 1 and day 30. Without a month,
        // both times stay empty.
        if (selectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat startFormatter = new SimpleDateFormat("yyyy-MM-dd");
            startTime = startFormatter.format(calendar.getTime());
            calendar.roll(Calendar.DAY_OF_MONTH, -1);
            SimpleDateFormat endFormatter = new SimpleDateFormat("yyyy-MM-dd");
            endTime = endFormatter.format(calendar.getTime());
        }
        if (type == 1) {
            repository.getSaleReport(selectedDuration, startTime, endTime, new HttpLoadCallback<SaleReportData>(getContentLayout()) {
                @Override
                public void onSuccess(SaleReportData data) {
                    // The total amount and the average go through MoneyFormatter, and the order
                    // count is shown as plain text.
                    firstValue.setText(MoneyFormatter.formatAutoCents(data.getData().getTotal_amount()));
                    secondValue.setText(data.getData().getTotal_num() + "");
                    thirdValue.setText(MoneyFormatter.formatAuto(data.getData().getAvg_amount()));

                    List<SaleReportData.ChartDataBean> chartDataList = data.getChart_data();
                    // A null or empty chart list leaves the previous chart data on screen.
                    if (chartDataList != null && !chartDataList.isEmpty()) {
                        List<LineDataModel> dataList = new ArrayList<>();
                        for (SaleReportData.ChartDataBean chartDataBean : chartDataList) {
                            LineDataModel m = new LineDataModel();
                            m.x = chartDataBean.getTitle();
                            // The float cast comes before the division, so 150 becomes 1.5 rather
                            // than 1.
                            m.y = (float) chartDataBean.getValue() / 100;
                            dataList.add(m);
                        }
                        // showChartData only resets zoom, drag and axis labels; the line itself
                        // comes from the data set built next.
                        showChartData(dataList);

                        LineDataSet ds1 = createLineDataSet("lineChart", dataList, ContextCompat.getColor(getContext(), R.color.dialog_validate_btn));
                        LineData lineData = new LineData(ds1);
                        chart.setData(lineData);
                    }
                }
            });
        } else if (type == 2) {
            repository.getIncomeReport(selectedDuration, startTime, endTime, new HttpLoadCallback<IncomeReportData>(getContentLayout()) {
                @Override
                public void onSuccess(IncomeReportData data) {
                    firstValue.setText(MoneyFormatter.formatCents(data.getData().getTotal_value()));
                    secondValue.setText(MoneyFormatter.formatCents(data.getData().getSelf_value()));
                    thirdValue.setText(MoneyFormatter.formatCents(data.getData().getCommerce_data()));

                    List<IncomeReportData.ChartDataBean> chartDataList = data.getChart_data();
                    // Each chart point produces three parallel series (total, self, commerce) with
                    // the same titles, so index i in every list refers to the same x label.
                    if (chartDataList != null && !chartDataList.isEmpty()) {
                        List<LineDataModel> dataList = new ArrayList<>();
                        List<LineDataModel> selfDataList = new ArrayList<>();
                        List<LineDataModel> commerceDataList = new ArrayList<>();
                        for (IncomeReportData.ChartDataBean chartDataBean : chartDataList) {
                            LineDataModel m = new LineDataModel();
                            m.x = chartDataBean.getTitle();
                            m.y = (float) chartDataBean.getTotal_value() / 100;
                            dataList.add(m);

                            LineDataModel m1 = new LineDataModel();
                            m1.x = chartDataBean.getTitle();
                            m1.y = (float) chartDataBean.getSelf_value() / 100;
                            selfDataList.add(m1);

                            LineDataModel m2 = new LineDataModel();
                            m2.x = chartDataBean.getTitle();
                            m2.y = (float) chartDataBean.getCommerce_value() / 100;
                            commerceDataList.add(m2);
                        }
                        // Zoom and labels are based on the total series, which has the same length
                        // as the other two.
                        showChartData(dataList);

                        LineDataSet ds1 = createLineDataSet("totalLineChart", dataList, ContextCompat.getColor(getContext(), R.color.dialog_validate_btn));
                        LineDataSet ds2 = createLineDataSet("selfLineChart", selfDataList, ContextCompat.getColor(getContext(), R.color.color_income_self));
                        LineDataSet ds3 = createLineDataSet("commerceLineChart", commerceDataList, ContextCompat.getColor(getContext(), R.color.color_income_commerce));
                        LineData lineData = new LineData(ds1, ds2, ds3);
                        chart.setData(lineData);
                    }
                }
            });
        }
    }

    private void bindIncomeLabels() {
        firstTitle.setText(getString(R.string.data_center_income_all));
        secondTitle.setText(getString(R.string.data_center_income_self));
        thirdTitle.setText(getString(R.string.data_center_income_commerce));
    }

    private void bindSaleLabels() {
        firstTitle.setText(getString(R.string.data_center_sale_num));
        secondTitle.setText(getString(R.string.data_center_order_num));
        thirdTitle.setText(getString(R.string.data_center_average_price_num));
    }

    /**
     * Treats the last duration item as the month choice: it is relabelled with the picked month as
     * yyyy.MM and marked selected, and every earlier item is cleared before the reload.
     */
    private void onDateSelected(Date date) {
        this.selectedDate = date;
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
        String dateString = format.format(date);
        List<ItemData> items = durationAdapter.getItems();
        int selectedPos = items.size() - 1;
        ItemData selectedItemData = items.get(selectedPos);
        selectedItemData.isSelected = true;
        selectedItemData.title = dateString;
        for (int i = 0; i < selectedPos; i++) {
            items.get(i).isSelected = false;
        }
        // Redraws every item, because both the new title and the selection flags changed.
        durationAdapter.notifyDataSetChanged();

        loadReport();
    }

    private LineDataSet createLineDataSet(String name, List<LineDataModel> dataList, int color) {
        LineDataSet set1 = new LineDataSet(toEntries(dataList), name);
        set1.setDrawValues(false);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setColor(color);
        set1.setLineWidth(2f);
        set1.setHighlightEnabled(false);
        set1.setDrawCircles(false);
        return set1;
    }

    /**
     * X is the list index, not the title, which is why the axis formatter maps the index back to
     * dataList.
     */
    private List<Entry> toEntries(List<LineDataModel> dataList) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            Entry entry = new Entry();
            LineDataModel m = dataList.get(i);
            entry.setX(i);
            entry.setY(m.y);
            entries.add(entry);
        }
        return entries;
    }

    private void setupChart() {
        chart.setExtraTopOffset(16);
        chart.setExtraBottomOffset(16);
        chart.setExtraLeftOffset(8);
        chart.setExtraRightOffset(8);
        chart.setNoDataText("No chart data available.");
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        // Touch stays on while drag and scale start off; showChartData turns drag on only when
        // there are more than five points.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.animateY(1000);
        chart.animateX(1000);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#CCCCCC"));
        xAxis.setTextSize(11f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setYOffset(11f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(Color.parseColor("#CCCCCC"));
        leftAxis.setTextSize(11f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.parseColor("#F3F3F3"));
        // Both axes start at 0 with a granularity of 1, so axis labels step by at least one unit.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setXOffset(11f);

        // disable right yAxis
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // disable legend
        chart.getLegend().setEnabled(false);
    }
}
