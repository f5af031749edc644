/*
 * Shows search results as a list of names and reports taps to a SearchItemClickListener. It is
 * given the item and the position at the moment of the tap. The holder keeps no view references,
 * so the name view is looked up on each bind.
 */
package com.peldaza.sbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.SearchInfo;

public class SearchAdapter extends BaseRecyclerAdapter<SearchAdapter.SearchViewHolder, SearchInfo> {

    /**
     * Can be null; in that case taps are ignored.
     */
    private SearchItemClickListener listener;

    public SearchAdapter(Context context,SearchItemClickListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchViewHolder holder, int position) {
        // The lookup happens on every bind because SearchViewHolder keeps no view references.
        TextView tvNameTxt = holder.itemView.findViewById(R.id.name_txt);
        tvNameTxt.setText(getItem(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Reading the adapter position at tap time keeps the item and the position in
                    // step even when rows have moved since binding.
                    int adapterPosition=holder.getAdapterPosition();
                    listener.onItemClick(getItem(adapterPosition),adapterPosition);
                }
            }
        });
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the context passed to the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_item,parent,false);
        return new SearchViewHolder(view);
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder{

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SearchItemClickListener{
        void onItemClick(SearchInfo data, int position);
    }
}
