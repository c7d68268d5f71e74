/*
 * Looks up the header row's title, destination and filter labels once, so a RecyclerView adapter
 * can bind them without repeated lookups.
 */
package com.jaltadex.transit.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltadex.transit.R;

class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView destination;
    public TextView filter;

    /**
     * The constructor is package-private, so only this package can create these holders.
     */
    SearchHeaderViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.destination_airport);
        destination = (TextView) itemView.findViewById(R.id.destination_adress);
        filter = (TextView) itemView.findViewById(R.id.filter);
    }

}
