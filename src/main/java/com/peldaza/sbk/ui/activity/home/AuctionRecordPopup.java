/*
 * Shows AuctionRecord rows in a full-width popup below an anchor view. It reports shown and
 * dismissed events to one optional RecordPopupListener. show fills the adapter before opening the
 * drop-down, so the list appears already holding the given records.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.AuctionRecord;
import com.peldaza.sbk.ui.activity.home.adapter.AuctionRecordAdapter;

import java.util.List;

/**
 * Drop-down list of the bid records of an auction, shown under the bid count.
 */
public class AuctionRecordPopup extends PopupWindow {
    private final AuctionRecordAdapter adapter;
    private RecordPopupListener listener;

    public AuctionRecordPopup(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AuctionRecordAdapter(context);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside-touchable and focusable, lets a tap outside
        // or the Back key close the popup, and that close reaches onDismiss.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
        // Registered once, in the constructor. The listener field is read at dismiss time, so a
        // listener set later still hears it. A later outside call to setOnDismissListener would
        // replace this hook and stop the onDismiss calls.
        super.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setListener(RecordPopupListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, List<AuctionRecord> records) {
        adapter.setItems(records);
        showAsDropDown(anchor);
        // onShown runs after showAsDropDown, so the popup is already on screen when the listener
        // reacts.
        if (listener != null) {
            listener.onShown();
        }
    }

    public interface RecordPopupListener {
        void onShown();

        void onDismiss();
    }
}
