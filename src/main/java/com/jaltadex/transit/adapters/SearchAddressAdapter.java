/*
 * Shows search results as a list of names and passes a tapped item to the caller. setData swaps in
 * a new list and redraws every row; until then the list is empty. A tap on a row's text hands the
 * listener the SearchData object itself, not its position.
 */
package com.jaltadex.transit.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltadex.transit.R;
import com.jaltadex.transit.model.search.SearchData;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.SearchViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before the first setData.
     */
    private List<SearchData> data = new ArrayList<>();
    private OnItemClickListener clickListener;

    public SearchAddressAdapter(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final SearchData currentData = data.get(position);
        holder.textView.setText(currentData.getName());
        // The listener closes over the bound item, so a tap reports the data the row shows now.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(v, currentData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        SearchViewHolder(View itemView) {
            super(itemView);

            // The row layout's root must itself be a TextView, or this cast throws
            // ClassCastException.
            textView = (TextView) itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SearchData searchData);
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show only after
     * another notify.
     */
    public void setData(List<SearchData> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
