/*
 * Looks up the views of a search-result row once, including price, duration, arrival time, tips
 * and up to four type icons, so the adapter can bind a row without repeated lookups.
 */
package com.jaltadex.transit.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public View background;
    public View preorder;
    public View plus;
    public TextView currency;
    public TextView priceCard;
    public TextView price;
    public TextView walk;
    public TextView noPrice;
    public TextView timeHour;
    public TextView timeMinute;
    public TextView timeTitleMinute;
    public TextView timeTitleHour;
    public View timeTitleHourDivider;
    public ImageView tips;
    public TextView title;
    public TextView arrival;
    public ImageView typeIcon2;
    public ImageView typeIcon3;
    public ImageView typeIcon4;

    /**
     * The class is public but the constructor is package-private, so code outside this package can
     * hold these holders but cannot create them.
     */
    SearchViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        // price reads R.id.time_requested and currency reads R.id.time_half, the same IDs that
        // StatusFragment fills with the requested time and half time. The field names describe
        // this row's use, not the IDs.
        price = (TextView) itemView.findViewById(R.id.time_requested);
        plus = itemView.findViewById(R.id.plus);
        priceCard = (TextView) itemView.findViewById(R.id.prices_card);
        currency = (TextView) itemView.findViewById(R.id.time_half);
        timeHour = (TextView) itemView.findViewById(R.id.time_hour);
        timeMinute = (TextView) itemView.findViewById(R.id.time_minute);
        timeTitleMinute = (TextView) itemView.findViewById(R.id.time_title);
        arrival = (TextView) itemView.findViewById(R.id.time_destination);
        timeTitleHour = (TextView) itemView.findViewById(R.id.time_title_hour);
        timeTitleHourDivider = itemView.findViewById(R.id.time_title_hour_divider);
        icon = (ImageView) itemView.findViewById(R.id.type_icon);
        background = itemView.findViewById(R.id.root_view);
        preorder = itemView.findViewById(R.id.preorder);
        // walk is cast to TextView here, while SearchOrderedViewHolder keeps the same ID as a
        // plain View, so the two row layouts may use different view types for it.
        walk = (TextView) itemView.findViewById(R.id.walk);
        noPrice = (TextView) itemView.findViewById(R.id.no_price);
        tips = (ImageView) itemView.findViewById(R.id.tips_icon);
        typeIcon2 = (ImageView) itemView.findViewById(R.id.type_icon2);
        typeIcon3 = (ImageView) itemView.findViewById(R.id.type_icon3);
        typeIcon4 = (ImageView) itemView.findViewById(R.id.type_icon4);
    }
}
