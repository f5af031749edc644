/*
 * Bottom-sheet dialog that lists delivery methods fetched through OrderModel and marks the one
 * whose title matches selectedTitle. onCreateView creates an empty list and gives it to the
 * adapter, and the request callback fills that same list and refreshes the adapter. Tapping a row
 * shows its check mark, dismisses the dialog and sends the item and its position to the listener.
 * onDestroy cancels any request still pending, and onStart docks the window to the bottom at full
 * width.
 */
package com.peldaza.sbk.ui.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.DistributionModeInfo;
import com.peldaza.sbk.ui.activity.order.OrderModel;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DistributionModeDialogFragment extends BaseDialogFragment {

    public enum DistributeMode {
        SF,
        FREE_OF_CHARGED
    }

    /**
     * The same list object belongs to the adapter, so the callback clears and refills it in place
     * instead of replacing it.
     */
    private List<DistributionModeInfo> modes;
    private DistributionAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Compared by string equality with each row's title. An empty or null value leaves every check
     * mark hidden.
     */
    private String selectedTitle;

    private OnModeSelectedListener listener;
    /**
     * Created with the fragment, so each dialog instance has its own request holder, which
     * onDestroy cancels.
     */
    private OrderModel orderPresenter = new OrderModel();

    public static DistributionModeDialogFragment newInstance() {
        Bundle args = new Bundle();
        DistributionModeDialogFragment fragment = new DistributionModeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        View view = inflater.inflate(R.layout.dialog_distribution_mode, container, false);
        modes = new ArrayList<>();
        recyclerView = view.findViewById(R.id.distribution_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DistributionAdapter(modes);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.distribution_frame_layout).setOnClickListener(v -> dismiss());
        // A null response leaves the list as it was. An empty response clears it and shows no
        // rows.
        orderPresenter.getExpressMethods(new HttpCallback<List<DistributionModeInfo>>() {
            @Override
            public void onSuccess(List<DistributionModeInfo> distributionModeInfos) {
                if (distributionModeInfos != null) {
                    modes.clear();
                    modes.addAll(distributionModeInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        orderPresenter.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;      //对齐方式
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public interface OnModeSelectedListener {
        void onModeSelected(DistributionModeInfo mode, int position);
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    /**
     * The adapter is an inner class so it can read selectedTitle and listener and call dismiss on
     * the enclosing dialog.
     */
    class DistributionAdapter extends RecyclerView.Adapter<DistributionViewHolder> {

        private List<DistributionModeInfo> bankCards;

        DistributionAdapter(List<DistributionModeInfo> bankCards) {
            this.bankCards = bankCards;
        }

        @Override
        public int getItemCount() {
            return bankCards.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DistributionViewHolder holder, int position) {
            holder.titleText.setText(bankCards.get(position).getTitle());
            // Check marks are set in both branches because recycled holders may still show the
            // previous row's state.
            if (!TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(bankCards.get(position).getTitle())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            // The click handler uses the position captured at bind time for both the item lookup
            // and the callback argument.
            holder.itemLayout.setOnClickListener(v -> {
                holder.checkIcon.setVisibility(View.VISIBLE);
                dismiss();
                if (listener != null) {
                    listener.onModeSelected(bankCards.get(position), position);
                }
            });
        }

        @NonNull
        @Override
        public DistributionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DistributionViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_distribution_mode_adapter, parent, false));
        }


    }

    /**
     * Holds the row container, check icon and title text, found once when the row is created.
     */
    class DistributionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView checkIcon;
        TextView titleText;

        public DistributionViewHolder( View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.distribution_ll);
            checkIcon = itemView.findViewById(R.id.distribution_img);
            titleText = itemView.findViewById(R.id.distribution_tv);
        }
    }
}
