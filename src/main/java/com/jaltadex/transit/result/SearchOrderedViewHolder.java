/*
 * Looks up the views of an ordered-route row once, when the holder is built, so the adapter
 * binding that row only sets text, images and visibility.
 */
package com.jaltadex.transit.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.R;

class SearchOrderedViewHolder extends RecyclerView.ViewHolder {
    public TextView timeRequested;
    public TextView timeRequestedAm;
    public TextView timeHour;
    public TextView timeTitleHour;
    public View timeTitleHourDivider;
    public TextView timeMinute;
    public TextView timeTitleMinute;
    public TextView title;
    public ImageView icon;
    public TextView flightNumber;
    public TextView flightArrival;
    public TextView flightDate;
    public View background;
    public View walk;

    SearchOrderedViewHolder(View itemView) {
        super(itemView);
        // Field names and view IDs do not always match: title reads R.id.title_requested, and
        // timeTitleMinute reads R.id.time_title.
        title = (TextView) itemView.findViewById(R.id.title_requested);
        timeRequested = (TextView) itemView.findViewById(R.id.time_requested);
        timeRequestedAm = (TextView) itemView.findViewById(R.id.time_requested_am);
        // findViewById returns null for an ID missing from the inflated layout, and each cast
        // throws ClassCastException if the ID names another view type. The row layout must
        // therefore contain all these IDs with these types.
        timeHour = (TextView) itemView.findViewById(R.id.time_hour);
        timeTitleHour = (TextView) itemView.findViewById(R.id.time_title_hour);
        timeTitleHourDivider = itemView.findViewById(R.id.time_title_hour_divider);
        timeMinute = (TextView) itemView.findViewById(R.id.time_minute);
        timeTitleMinute = (TextView) itemView.findViewById(R.id.time_title);
        icon = (ImageView) itemView.findViewById(R.id.type_icon);
        flightNumber = (TextView) itemView.findViewById(R.id.flight_number);
        flightArrival = (TextView) itemView.findViewById(R.id.flight_arrival);
        flightDate = (TextView) itemView.findViewById(R.id.flight_date);
        background = itemView.findViewById(R.id.root_view);
        walk = itemView.findViewById(R.id.walk);
    }
}
