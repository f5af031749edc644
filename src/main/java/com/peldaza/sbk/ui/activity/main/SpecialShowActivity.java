/*
 * Opens one special sale from the item passed to start. It shows the sale's title, description and
 * end text, then has GoodsListActivity list the goods filtered to that sale.
 */
package com.peldaza.sbk.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.mvp.model.SpecialShowInfo;

import java.util.ArrayList;

/**
 * One special sale (专场): its description and time above the list of its goods.
 */
public class SpecialShowActivity extends GoodsListActivity {

    /**
     * The extra key shared by start and initContent.
     */
    private static final String EXTRA_ITEM = "special_show";

    public static void start(Context context, SpecialShowInfo.Item item) {
        Intent intent = new Intent(context, SpecialShowActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        context.startActivity(intent);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_special_show);
        // The item must have come through start; it is read back as a Parcelable under EXTRA_ITEM.
        SpecialShowInfo.Item item = getIntent().getParcelableExtra(EXTRA_ITEM);
        setTitleText(item.getTitle());
        TextView descText = findViewById(R.id.special_show_desc_txt);
        TextView timeText = findViewById(R.id.special_show_time_txt);
        descText.setText(item.getDescription());
        timeText.setText(item.getEnd_text());
        ArrayList<FilterKeyValue> filters = new ArrayList<>();
        // The special_id filter narrows the goods list to this sale's id.
        filters.add(new FilterKeyValue("special_id", item.getId()));
        showGoods(filters, false);
    }
}
