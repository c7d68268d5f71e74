/*
 * Backs a RecyclerView that lists ground-transport routes for one flight's arrival, with a header
 * card first, then an optional vote card, then one card per route. Nothing is shown until setData
 * is called: it stores the flight, drops segments that fail the per-flight passenger, luggage and
 * vehicle filters kept in Preferences, and turns each remaining segment into a RouteData. Routes
 * with a stored order are moved to the front. getItemViewType maps each adapter position to a card
 * type and a data index using the head count, and onCreateViewHolder and onBindViewHolder inflate
 * and fill the matching holder. The distinct provider codes and the stored vote decide whether the
 * vote card takes position 1.
 */
package com.jaltadex.transit.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltadex.transit.R;
import com.jaltadex.transit.currency.CurrencyResponse;
import com.jaltadex.transit.model.new_flight.NewFlightResults;
import com.jaltadex.transit.model.new_flight.NewPrice;
import com.jaltadex.transit.model.new_flight.NewSegment;
import com.jaltadex.transit.model.new_flight.NewStep;
import com.jaltadex.transit.utils.Analytics;
import com.jaltadex.transit.utils.DateTimeUtils;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.ShowIcon;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class NewResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and dispatched on in onCreateViewHolder and
     * onBindViewHolder; SMALL_CARD has no layout branch of its own and falls to the default small
     * layout.
     */
    public static int DESTINATION_TYPE = 0;
    public static int BIG_CARD = 1;
    public static int SMALL_CARD = 2;
    public static int BIG_ORDERED_CARD = 3;
    public static int VOTE_CARD = 4;
    public static int SMALL_END_CARD = 5;
    public static int SMALL_HEAD_CARD = 6;
    public static int SMALL_HEAD_END_CARD = 7;

    /**
     * Number of distinct provider codes at which isFull becomes true, which removes the vote card
     * and drops the head count from 2 to 1.
     */
    public static int FULL_SIZE = 2;

    /**
     * Called from a route card tap with the route's index in data, which is the adapter position
     * minus the head count, and the bound RouteData.
     */
    public static interface OnItemClickListener {
        void onItemClick(int position, RouteData data);
    }

    private NewFlightResults flightResults;
    private Context context;
    private CurrencyResponse currencyResponse;

    /**
     * Routes built by setData, in display order; adapter position p maps to data index p minus
     * getHeadCount().
     */
    private ArrayList<RouteData> data = new ArrayList<>();

    private OnItemClickListener clickListener;
    private View.OnClickListener filterClickListener;

    private boolean isVoted;

    /**
     * One entry per route that has a stored order; only its size is read, and after sorting it
     * equals the number of saved routes at the front of data.
     */
    private ArrayList<Object> savedOrders = new ArrayList<>();

    /**
     * Distinct provider codes of every segment, collected before the filters run, so a provider
     * whose segments are all filtered out still counts toward isFull.
     */
    private Set<String> providerCodes = new HashSet<>();

    /**
     * The context is used for layout inflation, Preferences lookups and string resources; the
     * filter listener is forwarded from the header's filter view.
     */
    public NewResultAdapter(Context context,
                            View.OnClickListener filterClickListener,
                            OnItemClickListener clickListener) {
        this.context = context;
        this.filterClickListener = filterClickListener;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Big, ordered and vote cards have their own holders; every small variant and BIG_CARD
        // share SearchViewHolder and differ only in the inflated layout.
        if (viewType == DESTINATION_TYPE) {
            return new SearchHeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_header_layout, parent, false));
        }
        if (viewType == BIG_CARD) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_big_layout, parent, false));
        }
        if (viewType == BIG_ORDERED_CARD) {
            return new SearchOrderedViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_big_save_layout, parent, false));
        }
        if (viewType == VOTE_CARD) {
            return new VoteViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_vote_layout, parent, false));
        }
        if (viewType == SMALL_END_CARD) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_small_end_layout, parent, false));
        }
        if (viewType == SMALL_HEAD_CARD) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_small_head_layout, parent, false));
        }
        if (viewType == SMALL_HEAD_END_CARD) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_small_head_end_layout, parent, false));
        } else {
            // Reached for SMALL_CARD and any id not matched above.
            return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_small_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderView, final int position) {

        // The header shows the arrival airport name, the destination address and a summary of the
        // passenger and luggage filters.
        if (getItemViewType(position) == DESTINATION_TYPE) {
            final SearchHeaderViewHolder holder = (SearchHeaderViewHolder) holderView;

            holder.title.setText(flightResults.getArrivalAirport().getName());
            holder.destination.setText(flightResults.getDestination().getAddress());


            // The header only forwards the tap; opening and applying the filters is left to the
            // listener given to the constructor.
            holder.filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterClickListener.onClick(view);
                }
            });

            // Filter values are stored per flight, keyed by the prefix plus the flight id; the
            // keys must match the ones read in setData.
            int adult = Preferences.getFilter(context, "flilter_adult_", flightResults.getId());
            int infant = Preferences.getFilter(context, "filter_infants_", flightResults.getId());
            int children = Preferences.getFilter(context, "filter_children_", flightResults.getId());
            int luggage = Preferences.getFilter(context, "filter_luggage_", flightResults.getId());

            // A stored adult count of 0 is shown as 1 adult, so the summary never starts with zero
            // passengers.
            adult = adult == 0 ? 1 : adult;

            // With adult 2, infant 1, children 0 and luggage 1 the text becomes "2 + 1 adults  •
            // 1 bag  |   EDIT"; the plural suffix depends on the total passenger count, not on
            // adults alone.
            String pass = adult + (infant + children > 0 ? " + " + (infant + children) : "");
            String adultSuffix = (adult + infant + children) > 1 ? "s" : "";
            String bagSuffix = luggage > 1 ? "s" : "";

            holder.filter.setText(pass + " adult" + adultSuffix + "  •  " + luggage + " bag" + bagSuffix + "  |   EDIT");

        } else if (getItemViewType(position) == VOTE_CARD) {
            final VoteViewHolder holder = (VoteViewHolder) holderView;
            // isVoted is read only in setData. A tap below stores the vote and restyles this
            // holder in place, but the field and the list layout stay the same until the next
            // setData, so a bind reads the stored vote that isVoted was set from.
            if (isVoteStored()) {
                holder.root.setBackgroundResource(R.drawable.rounded_top_corners_blue);
                holder.thankText.setVisibility(View.VISIBLE);
                holder.voteText.setVisibility(View.GONE);
                holder.voteButton.setVisibility(View.GONE);
                holder.doneButton.setVisibility(View.VISIBLE);
            } else {
                holder.root.setBackgroundResource(R.drawable.rounded_top_corners_white);
                holder.thankText.setVisibility(View.GONE);
                holder.voteText.setVisibility(View.VISIBLE);
                holder.voteButton.setVisibility(View.VISIBLE);
                holder.doneButton.setVisibility(View.GONE);
                // The tap restyles this holder to the thank-you state, stores the vote under the
                // flight-id key that isVoteStored reads, and sends the arrival airport IATA code
                // to analytics.
                holder.voteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.root.setBackgroundResource(R.drawable.rounded_top_corners_blue);
                        holder.thankText.setVisibility(View.VISIBLE);
                        holder.voteText.setVisibility(View.GONE);
                        holder.voteButton.setVisibility(View.GONE);
                        holder.doneButton.setVisibility(View.VISIBLE);
                        Preferences.getSharedPreferences(context).edit().putBoolean("voted_" + flightResults.getId(), true).apply();
                        Analytics.sendIata(flightResults.getArrivalAirport().getIata());
                    }
                });
            }

        } else if (getItemViewType(position) == BIG_ORDERED_CARD) {

            final SearchOrderedViewHolder holder = (SearchOrderedViewHolder) holderView;

            // Saved routes sit at the front of data after setData sorts them, so this index lands
            // on a route with a stored order.
            final RouteData data = this.data.get(getPosition(position));

            holder.title.setVisibility(View.VISIBLE);

            String timeMinute = "";

            // Pads a single-digit minute, so 5 becomes "05"; an empty minute value is passed on
            // unchanged.
            if (!TextUtils.isEmpty(data.getTimeMinute()) && data.getTimeMinute().length() == 1) {
                timeMinute = "0" + data.getTimeMinute();
            } else {
                timeMinute = data.getTimeMinute();
            }

            // Minutes are hidden when empty or "00", so a 120-minute trip shows only "2" hours.
            if (TextUtils.isEmpty(timeMinute) || timeMinute.equals("00")) {
                holder.timeMinute.setVisibility(View.GONE);
                holder.timeTitleMinute.setVisibility(View.GONE);
                holder.timeTitleHourDivider.setVisibility(View.GONE);
            } else {
                holder.timeTitleHourDivider.setVisibility(View.VISIBLE);
                holder.timeTitleMinute.setVisibility(View.VISIBLE);
                holder.timeMinute.setVisibility(View.VISIBLE);

                holder.timeMinute.setText(timeMinute);
            }

            // An hour value of "0" blanks the hour text, so a 45-minute trip shows only the
            // minutes.
            if (TextUtils.isEmpty(data.getTimeHour()) || "0".equals(data.getTimeHour())) {
                holder.timeHour.setText("");
                holder.timeTitleHour.setVisibility(View.GONE);
            } else {
                holder.timeHour.setText(data.getTimeHour());
                holder.timeTitleHour.setVisibility(View.VISIBLE);
            }

            holder.flightNumber.setText(data.getFlightNumber());
            holder.flightArrival.setText(data.getFlightArrival());
            holder.flightDate.setText(data.getFlightDate());

            // These three provider codes share the blue rail styling with a fixed interval of 30
            // min in place of a request time.
            if ("2gis".equals(data.getType()) || "google".equals(data.getType())
                    || "rome2rio".equals(data.getType())) {

                holder.title.setVisibility(View.GONE);
                holder.background.setBackgroundResource(R.drawable.rounded_top_corners_blue);
                holder.icon.setBackgroundResource(R.drawable.round_20_blue);
                holder.icon.setImageResource(R.drawable.rail_w);

                if (!TextUtils.isEmpty(data.getPriceId())) {
                    holder.title.setText("\u0410eroexpress every");
                }

                holder.timeRequested.setText("30");
                holder.timeRequestedAm.setText("min");

            } else if ("uber".equals(data.getType())) {
                holder.background.setBackgroundResource(R.drawable.rounded_top_corners_gray);
                holder.icon.setImageResource(R.drawable.uber_color);
                holder.title.setText("Car requested on");

                if (flightResults.getRequestDate() != null && !TextUtils.isEmpty(flightResults.getRequestDate().getLocal())) {
                    Date date = DateTimeUtils.parseIsoTime(this.flightResults.getRequestDate().getLocal());
                    holder.timeRequested.setText(DateTimeUtils.formatTimeWithoutAmPm(date));
                    holder.timeRequestedAm.setText(DateTimeUtils.formatTimeAM(date));
                } else {
                    Date date = DateTimeUtils.parseIsoTime(this.flightResults.getArrivalDate().getLocal());
                    date.setTime(date.getTime() + ResultFragment.TIME_REQUEST);
                    holder.timeRequested.setText(DateTimeUtils.formatTimeWithoutAmPm(date));
                    holder.timeRequestedAm.setText(DateTimeUtils.formatTimeAM(date));
                }
            } else if ("iway".equals(data.getType())) {
                holder.background.setBackgroundResource(R.drawable.rounded_top_corners_green);
                holder.icon.setImageResource(R.drawable.transfer_green);
                holder.title.setText("Car requested on");

                if (flightResults.getRequestDate() != null && !TextUtils.isEmpty(flightResults.getRequestDate().getLocal())) {
                    Date date = DateTimeUtils.parseIsoTime(this.flightResults.getRequestDate().getLocal());
                    holder.timeRequested.setText(DateTimeUtils.formatTimeWithoutAmPm(date));
                    holder.timeRequestedAm.setText(DateTimeUtils.formatTimeAM(date));
                } else {
                    Date date = DateTimeUtils.parseIsoTime(this.flightResults.getArrivalDate().getLocal());
                    date.setTime(date.getTime() + ResultFragment.TIME_REQUEST);
                    holder.timeRequested.setText(DateTimeUtils.formatTimeWithoutAmPm(date));
                    holder.timeRequestedAm.setText(DateTimeUtils.formatTimeAM(date));
                }
            }

            // The listener captures the data index computed from the position at bind time
            // together with the bound route.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getPosition(position), data);
                }
            });

        } else {
            final SearchViewHolder holder = (SearchViewHolder) holderView;

            final RouteData data = this.data.get(getPosition(position));

            // Price, plus sign, currency and no-price label are set for every route type before
            // the type-specific styling; the plus sign marks a minimum-only price from
            // getPriceFromCurrency.
            holder.price.setText(data.getPrice());
            holder.plus.setVisibility(data.getPriceFrom() ? View.VISIBLE : View.GONE);
            holder.currency.setVisibility(TextUtils.isEmpty(data.getPrice()) ? View.GONE : View.VISIBLE);
            // A currency code of RUB shows the ruble sign from its HTML character reference; any
            // other code shows a dollar sign.
            holder.currency.setText("RUB".equals(data.getCurrency()) ? Html.fromHtml("&#8381;") : "$");
            holder.noPrice.setVisibility(TextUtils.isEmpty(data.getPrice()) ? View.VISIBLE : View.GONE);
            // Some layouts bound here have no title view, so title is null-checked, and a null
            // title selects the compact icon styling in the branches below.
            if (holder.title != null) {
                holder.title.setVisibility(View.VISIBLE);
            }


            String timeMinute = "";

            if (!TextUtils.isEmpty(data.getTimeMinute()) && data.getTimeMinute().length() == 1) {
                timeMinute = "0" + data.getTimeMinute();
            } else {
                timeMinute = data.getTimeMinute();
            }

            if (TextUtils.isEmpty(timeMinute) || timeMinute.equals("00")) {
                holder.timeTitleMinute.setVisibility(View.GONE);
                holder.timeMinute.setVisibility(View.GONE);
                holder.timeTitleHourDivider.setVisibility(View.GONE);
            } else {
                holder.timeTitleHourDivider.setVisibility(View.VISIBLE);
                holder.timeTitleMinute.setVisibility(View.VISIBLE);
                holder.timeMinute.setVisibility(View.VISIBLE);

                holder.timeMinute.setText(timeMinute);
            }

            if (TextUtils.isEmpty(data.getTimeHour()) || "0".equals(data.getTimeHour())) {
                holder.timeHour.setText("");
                holder.timeTitleHour.setVisibility(View.GONE);
            } else {
                holder.timeHour.setText(data.getTimeHour());
                holder.timeTitleHour.setVisibility(View.VISIBLE);
            }

            // Public-transport providers share one styling branch; the price fields are set again
            // inside it with the same values as above.
            if ("2gis".equals(data.getType()) || "google".equals(data.getType())
                    || "rome2rio".equals(data.getType())) {

                // Only the BIG_CARD layout has the preorder view and shows the route's icon types
                // through ShowIcon.
                if (getItemViewType(position) == BIG_CARD) {
                    holder.preorder.setVisibility(View.GONE);
                    ShowIcon.show(data.getIconType(), holder);
                }


                if (holder.title != null) {
                    holder.title.setVisibility(View.GONE);
                    holder.background.setBackgroundResource(R.drawable.rounded_top_corners_blue);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.round_20_blue);
                    ShowIcon.showWhite(data.getIconType(), holder);
                }

                holder.currency.setVisibility(TextUtils.isEmpty(data.getPrice()) ? View.GONE : View.VISIBLE);
                holder.currency.setText("RUB".equals(data.getCurrency()) ? Html.fromHtml("&#8381;") : "$");
                holder.price.setText(data.getPrice());
                holder.noPrice.setVisibility(TextUtils.isEmpty(data.getPrice()) ? View.VISIBLE : View.GONE);

                if (getItemViewType(position) == BIG_CARD || getItemViewType(position) == BIG_ORDERED_CARD) {
                    // Big cards show the not_full_price string when only a minimum price is known,
                    // otherwise the provider's payment title; with a range such as "100 — 200" the
                    // payment title is shown.
                    holder.priceCard.setText(data.getPriceFrom() ? context.getString(R.string.not_full_price) : data.getPaymentTitle());
                } else if (getItemViewType(position) == SMALL_CARD || getItemViewType(position) >= SMALL_END_CARD) {
                    holder.priceCard.setText("PUBLIC TRANSPORT");
                }

            } else if ("uber".equals(data.getType())) {

                if (getItemViewType(position) == BIG_CARD) {
                    holder.preorder.setVisibility(View.VISIBLE);
                    holder.walk.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                }

                // Holders are recycled between route types, so the extra type icons that a transit
                // route may have shown are hidden for car routes.
                holder.typeIcon2.setVisibility(View.GONE);
                holder.typeIcon3.setVisibility(View.GONE);
                holder.typeIcon4.setVisibility(View.GONE);

                if (holder.title != null) {
                    holder.title.setText(data.getTitle());
                    holder.background.setBackgroundResource(R.drawable.rounded_top_corners_gray);
                    holder.icon.setImageResource(R.drawable.uber);
                } else {
                    // Clears the round blue background that a recycled compact holder may still
                    // carry from a public-transport route.
                    holder.icon.setBackgroundResource(0);
                    holder.icon.setImageResource(R.drawable.uber_color);
                }


                if (getItemViewType(position) == BIG_CARD || getItemViewType(position) == BIG_ORDERED_CARD) {
                    holder.priceCard.setText(data.getPriceFrom() ? context.getString(R.string.not_full_price) : data.getPaymentTitle());
                } else {
                    holder.priceCard.setText(data.getTitle());
                }

            } else if ("iway".equals(data.getType())) {
                if (getItemViewType(position) == BIG_CARD) {
                    holder.walk.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                }

                holder.typeIcon2.setVisibility(View.GONE);
                holder.typeIcon3.setVisibility(View.GONE);
                holder.typeIcon4.setVisibility(View.GONE);

                if (holder.title != null) {
                    holder.title.setText(data.getTitle());
                    holder.background.setBackgroundResource(R.drawable.rounded_top_corners_green);
                    holder.icon.setImageResource(R.drawable.transfer);
                } else {
                    holder.icon.setBackgroundResource(0);
                    holder.icon.setImageResource(R.drawable.transfer_green);
                }

                if (getItemViewType(position) == BIG_CARD || getItemViewType(position) == BIG_ORDERED_CARD) {
                    holder.priceCard.setText(data.getPriceFrom() ? context.getString(R.string.not_full_price) : data.getPaymentTitle());
                } else {
                    holder.priceCard.setText(data.getTitle());
                }
            }

            // The end-point arrival is the segment's arrival time converted in setData, not the
            // flight's arrival.
            holder.arrival.setText("ARRIVES AT " + data.getEndPointArrival());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getPosition(position), data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Before setData there is no flight, so the list is empty.
        if (flightResults == null || data == null) {
            return 0;
        }
        // With a flight but no routes, only the header is shown; the vote card and route cards
        // need at least one route.
        if (data == null || data.size() == 0) {
            return 1;
        }
        // For 3 routes and 1 distinct provider not voted, the head count is 2 and the count is 5:
        // header, vote card, three routes.
        return data.size() + getHeadCount();
    }

    /** Whether a vote is stored for the current flight, as the vote card's tap stores it. */
    private boolean isVoteStored() {
        // Reads the same flight-id key the vote card's tap writes; false until a vote is stored.
        return Preferences.getSharedPreferences(context).getBoolean("voted_" + flightResults.getId(), false);
    }

    /**
     * Rebuilds data, savedOrders and providerCodes from the segments and the per-flight filters
     * stored in Preferences. When there are no segments it returns right after replacing
     * flightResults and emptying the three lists.
     */
    public void setData(NewFlightResults flightResults, int attempts) {
        this.flightResults = flightResults;

        if (flightResults.getSegments() == null || flightResults.getSegments().length == 0) {
            data.clear();
            savedOrders.clear();
            providerCodes.clear();
            return;
        }

        // The currency JSON is read from shared preferences and parsed with Gson into
        // currencyResponse each time routes are rebuilt.
        String json = Preferences.getSharedPreferences(context).getString("currency_key", "");
        currencyResponse = new Gson().fromJson(json, CurrencyResponse.class);

        String id = flightResults.getId();

        int adult = Preferences.getFilter(context, "flilter_adult_", id);
        int infants = Preferences.getFilter(context, "filter_infants_", id);
        int children = Preferences.getFilter(context, "filter_children_", id);
        int luggage = Preferences.getFilter(context, "filter_luggage_", id);

        boolean accessible = Preferences.getFilterCheck(context, "filter_accessible_", id);
        boolean oversize = Preferences.getFilterCheck(context, "filter_oversize_", id);

        // isVoted is captured once here, and isFull, the head count and the vote card all read
        // this field rather than the stored value.
        this.isVoted = isVoteStored();

        // The three lists are rebuilt from scratch, so calling setData again replaces the previous
        // routes rather than appending.
        data.clear();
        savedOrders.clear();
        providerCodes.clear();

        for (NewSegment segment : flightResults.getSegments()) {
            // Added before any filter check, so a filtered-out segment still counts toward isFull.
            providerCodes.add(segment.getProvider().getCode());
            // With vehicle data, a null flag or limit never excludes a segment; only a known false
            // flag or a known limit that is exceeded does.
            if (segment.getVehicle() != null) {
                if (accessible) {
                    if (segment.getVehicle().getAccessible() != null) {
                        if (!segment.getVehicle().getAccessible()) {
                            continue;
                        }
                    }
                }
                if (oversize) {
                    if (segment.getVehicle().getOversize() != null) {
                        if (!segment.getVehicle().getOversize()) {
                            continue;
                        }
                    }
                }
                // Unlike the header, adults are not defaulted to 1 here: with 2 adults, 1 child
                // and 1 infant, passengers is 4 and a vehicle with capacity 3 is skipped.
                int passengers = adult + children + infants;
                if (segment.getVehicle().getCapacity() != null) {
                    if (passengers > segment.getVehicle().getCapacity()) {
                        continue;
                    }
                }
                if (segment.getVehicle().getBaggage() != null) {
                    if (luggage > segment.getVehicle().getBaggage()) {
                        continue;
                    }
                }
            } else {
                // Without vehicle data the segment only fits one passenger with at most one bag and no special needs
                if (accessible) {
                    continue;
                }
                if (oversize) {
                    continue;
                }
                // With a stored adult count of 0 and no children or infants, passengers is 0 and
                // the segment passes this check.
                int passengers = adult + children + infants;

                if (passengers > 1) {
                    continue;
                }
                if (luggage > 1) {
                    continue;
                }
            }
            RouteData routeData = new RouteData();
            String arrivedDateTime = flightResults.getArrivalDate().getLocal();
            routeData.setFlightNumber(flightResults.getAirlineCode() + " " + flightResults.getFlightNumber());
            routeData.setFlightArrival(DateTimeUtils.convertToTime(arrivedDateTime));
            routeData.setEndPointArrival(DateTimeUtils.convertToTime(segment.getArrivalAt().getLocal()));
            routeData.setFlightDate(DateTimeUtils.convertToDate(arrivedDateTime));
            routeData.setTitle(segment.getTitle());
            // The total duration is split by 60, so 95 gives hour "1" and minute "35", and 65
            // gives "1" and "5", which the bind pads to "05".
            routeData.setTimeHour(String.valueOf(segment.getTotalDuration().intValue() / 60));
            routeData.setTimeMinute(String.valueOf(segment.getTotalDuration().intValue() % 60));
            routeData.setType(segment.getProvider().getCode());
            routeData.setPaymentTitle(segment.getProvider().getPaymentTitle());
            routeData.setIconType(segment.getIconTypes());
            routeData.setSegmentId(segment.getId());
            routeData.setGeneral(segment.isGeneral());

            // A segment-level price with a min or max wins over step prices; step prices are only
            // read when the segment has no usable min or max.
            if (segment.getPrices() != null && (!TextUtils.isEmpty(segment.getPrices().getMin())
                    || !TextUtils.isEmpty(segment.getPrices().getMax()))) {
                ParsedPrice parsedPrice = getPriceFromCurrency(segment.getPrices());

                // getPriceFromCurrency returns null when the currency is empty, leaving the route
                // without a price, though the stored-order lookup below still runs.
                if (parsedPrice != null) {
                    routeData.setPrice(parsedPrice.price);
                    routeData.setCurrency(parsedPrice.currency);
                    routeData.setPriceFrom(parsedPrice.isPriceFrom);
                    routeData.setPriceId(segment.getPrices().getId());
                }

                String priceId = segment.getPrices().getId();
                String providerId = segment.getProvider().getCode();
                // Looks up a stored order by flight id, price id and provider code; a non-empty
                // result marks the route as saved and adds one savedOrders entry.
                String orderExist = Preferences.getOrdersByIndex(context, id, priceId, providerId);

                Preferences.getTicketsByOrder(context, orderExist);

                if (!TextUtils.isEmpty(orderExist)) {
                    savedOrders.add(orderExist);
                    routeData.setSaved(true);
                }

            } else if (segment.getSteps() != null) {

                // Each priced step overwrites the previous one, so the route shows the price of
                // the last step that has a usable price.
                for (NewStep step : segment.getSteps()) {

                    if (step.getPrice() != null) {
                        ParsedPrice parsedPrice = getPriceFromCurrency(step.getPrice());

                        if (parsedPrice != null) {
                            routeData.setPrice(parsedPrice.price);
                            routeData.setCurrency(parsedPrice.currency);
                            routeData.setPriceFrom(parsedPrice.isPriceFrom);
                            routeData.setPriceId(step.getPrice().getId());
                        }
                    }
                }
            }

            data.add(routeData);
        }

        // Collections.sort is stable, so saved routes move to the front keeping their relative
        // order, and the rest keep theirs; getItemViewType relies on the first savedOrders.size()
        // routes being the saved ones.
        if (savedOrders.size() > 0) {
            Collections.sort(data, new RouteComparator());
        }

        // Analytics is sent only when attempts is positive, with the route count and a label for
        // the full, voted or small layout.
        if (attempts > 0) {
            String result = isFull() ? "full" : isVoted ? "voited" : "small";
            Analytics.sendFlightResult(data.size(), attempts, result);
        }
    }

    /**
     * Builds the display price from min and max: min 100 and max 200 gives "100 — 200", equal
     * values give the single value, and only a max gives the max, all with isPriceFrom false; only
     * a min gives the min with isPriceFrom true.
     */
    private ParsedPrice getPriceFromCurrency(NewPrice newPrice) {
        boolean isPriceFrom;
        String price;

        // Returns null when both bounds are empty or the currency is empty.
        if ((!TextUtils.isEmpty(newPrice.getMin()) || !TextUtils.isEmpty(newPrice.getMax())) && !TextUtils.isEmpty(newPrice.getCurrency())) {

            if (!TextUtils.isEmpty(newPrice.getMin()) && !TextUtils.isEmpty(newPrice.getMax())) {
                price = newPrice.getMin().equals(newPrice.getMax()) ? newPrice.getMax() : newPrice.getMin() + " — " + newPrice.getMax();
                isPriceFrom = false;
            } else if (!TextUtils.isEmpty(newPrice.getMax())) {
                price = newPrice.getMax();
                isPriceFrom = false;
            } else {
                price = newPrice.getMin();
                isPriceFrom = true;
            }

            return new ParsedPrice(price, newPrice.getCurrency(), isPriceFrom);
        }

        return null;
    }

    /**
     * Display price text, currency code and the minimum-only flag produced by
     * getPriceFromCurrency.
     */
    public class ParsedPrice {

        public String currency;
        public boolean isPriceFrom;
        public String price;

        public ParsedPrice(String price, String currency, boolean isPriceFrom) {
            this.price = price;
            this.currency = currency;
            this.isPriceFrom = isPriceFrom;
        }
    }

    /**
     * The order of these checks matters. The header and vote card are decided before any data
     * lookup. The branches that check for saved orders return before any isGeneral() lookup, so
     * with saved orders the layout depends only on position. Without saved orders, a non-general
     * route that is first or whose preceding route is general starts a small-card group
     * (SMALL_HEAD_*), and the last position gets an *_END variant.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return DESTINATION_TYPE;
        } else if (position == 1 && !isFull()) {
            return VOTE_CARD;
        } else if (savedOrders.size() > 0 && position < savedOrders.size() + getHeadCount()) {
            return BIG_ORDERED_CARD;
        } else if (savedOrders.size() > 0 && position == savedOrders.size() + getHeadCount() && position == getItemCount() - 1) {
            return SMALL_HEAD_END_CARD;
        } else if (savedOrders.size() > 0 && position == savedOrders.size() + getHeadCount()) {
            return SMALL_HEAD_CARD;
        } else if (savedOrders.size() > 0 && position == getItemCount() - 1) {
            return SMALL_END_CARD;
        } else if (savedOrders.size() > 0) {
            return SMALL_CARD;
        } else if (data.get(getPosition(position)).isGeneral()) {
            return BIG_CARD;
        } else if (!data.get(getPosition(position)).isGeneral() && (getPosition(position) == 0 || data.get(getPosition(position - 1)).isGeneral()) && position == getItemCount() - 1) {
            return SMALL_HEAD_END_CARD;
        } else if (!data.get(getPosition(position)).isGeneral() && (getPosition(position) == 0 || data.get(getPosition(position - 1)).isGeneral())) {
            return SMALL_HEAD_CARD;
        } else if (position == getItemCount() - 1) {
            return SMALL_END_CARD;
        } else {
            return SMALL_CARD;
        }
    }

    /**
     * Either two or more distinct providers or a vote captured in setData hides the vote card.
     */
    private boolean isFull() {
        return providerCodes.size() >= FULL_SIZE || isVoted;
    }

    /**
     * Turns an adapter position into a data index: with the vote card shown, position 2 maps to
     * index 0.
     */
    private int getPosition(int pos) {
        return pos - getHeadCount();
    }

    /**
     * The header always takes one slot, and the vote card a second one while isFull is false.
     */
    private int getHeadCount() {
        if (isFull()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Saved routes compare as smaller than unsaved ones; two saved or two unsaved routes compare
     * equal, so the stable sort keeps their order.
     */
    class RouteComparator implements Comparator<RouteData> {
        @Override
        public int compare(RouteData routeData, RouteData other) {
            if (routeData.isSaved() && other.isSaved()) {
                return 0;
            } else if (!routeData.isSaved() && other.isSaved()) {
                return 1;
            } else if (routeData.isSaved() && !other.isSaved()) {
                return -1;
            }
            return 0;
        }
    }
}
