/*
 * A PopupWindow wrapping a vertical RecyclerView of users, fed through setData. One listener
 * learns of both showing and dismissal. show reports onShown after dropping the popup under its
 * anchor. The dismiss listener installed in the constructor reports onDismiss.
 */
package com.peldaza.sbk.ui.activity.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.ui.activity.home.adapter.AuctionPeopleAdapter;

import java.util.List;

/**
 * Drop-down list of the users online in the auction room, shown under the online count.
 */
public class UserMsgPopup extends PopupWindow {
    private final AuctionPeopleAdapter adapter;
    private UserPopupListener listener;

    public UserMsgPopup(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AuctionPeopleAdapter(context);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set together with outside touch and focus so that a tap outside the popup, or Back,
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
        // The field is read at dismiss time, so a listener set after construction still hears the
        // dismissal.
        super.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setData(List<UserMsg.FromUser> users) {
        adapter.setItems(users);
    }

    public void setListener(UserPopupListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
        // Reported only after the popup has been shown under the anchor.
        if (listener != null) {
            listener.onShown();
        }
    }

    public interface UserPopupListener {
        void onShown();

        void onDismiss();
    }
}
