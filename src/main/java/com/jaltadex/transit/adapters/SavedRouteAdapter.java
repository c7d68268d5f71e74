/*
 * Shows the saved trips kept in Preferences as a list of destination rows. refresh() reads every
 * stored trip as a JSON string paired with a Float tag, and Gson turns each into NewFlightResults
 * when the tag equals Preferences.CURRENCY_API, else into FlightResults. onBindViewHolder repeats
 * that tag test to cast the item and choose the getters for airport, address and arrival date.
 * Clicks report the row position to the listener. refresh() does not call notifyDataSetChanged, so
 * after construction the caller must notify.
 */
package com.jaltadex.transit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltadex.transit.R;
import com.jaltadex.transit.model.flight.FlightResults;
import com.jaltadex.transit.model.new_flight.NewFlightResults;
import com.jaltadex.transit.utils.DateTimeUtils;
import com.jaltadex.transit.utils.Preferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SavedRouteAdapter extends RecyclerView.Adapter<SavedRouteAdapter.TripViewHolder> {

    /**
     * The first element is Object because the list mixes two result types; the second is the
     * stored tag that says which type it is.
     */
    private List<Pair<Object, Float>> data;
    private Context context;
    private OnItemClickListener onClickListener;

    public SavedRouteAdapter(Context context, OnItemClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        data = new ArrayList<>();
        refresh();
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TripViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.save_trip_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TripViewHolder holder, final int position) {
        final Pair<Object, Float> route = data.get(position);

        // Same test as in refresh(), so the cast always matches the type Gson produced for this
        // entry.
        if (Preferences.CURRENCY_API.compareTo(route.second) == 0) {
            final NewFlightResults currentData = (NewFlightResults) route.first;

            holder.airport.setText(currentData.getArrivalAirport().getName());
            holder.address.setText(currentData.getDestination().getAddress());

            // The new format keeps the local arrival time in a nested object, while the old one
            // stores the date string directly; both go through the same formatter.
            String date = currentData.getArrivalDate().getLocal();
            holder.date.setText(DateTimeUtils.convertToSaveTripsDate(date));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, an index into data as of the last
                    // bind.
                    if (onClickListener != null)
                        onClickListener.onItemClick(v, position);
                }
            });
        } else {
            final FlightResults currentData = (FlightResults) route.first;

            holder.airport.setText(currentData.getArrAirport().getName());
            holder.address.setText(currentData.getDestinationPlace().getAddress());

            String date = currentData.getArrDate();
            holder.date.setText(DateTimeUtils.convertToSaveTripsDate(date));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * The list is emptied and rebuilt in the order Preferences returns, so positions given to the
     * listener follow that order.
     */
    public void refresh() {
        data.clear();
        for (final Pair<String, Float> route : Preferences.getAllTrips(context)) {
            if (Preferences.CURRENCY_API.compareTo(route.second) == 0) {
                // The tag is kept next to the parsed object so onBindViewHolder can choose the
                // cast without parsing again.
                data.add(new Pair<>(new Gson().fromJson(route.first, NewFlightResults.class), route.second));
            } else {
                data.add(new Pair<>(new Gson().fromJson(route.first, FlightResults.class), route.second));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TripViewHolder extends RecyclerView.ViewHolder {

        public TextView airport;
        public TextView address;
        public TextView date;

        /**
         * Looks up the three text views once per inflated row so binding only sets text.
         */
        TripViewHolder(View itemView) {
            super(itemView);
            airport = (TextView) itemView.findViewById(R.id.destination_airport);
            address = (TextView) itemView.findViewById(R.id.destination_adress);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * position is an index into this adapter's list as of the most recent refresh and bind.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
