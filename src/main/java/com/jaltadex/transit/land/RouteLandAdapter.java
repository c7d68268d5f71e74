/*
 * Shows one land-transport itinerary as a RecyclerView list: a destination row, a summary row, one
 * row per route leg, and a closing bottom row. setData must run before any row is bound. It stores
 * the RequestData that the fixed rows read, and it parses that object's JSON strings into the
 * RouteLand legs and the icon types. getItemViewType maps each position to a row kind, and
 * onBindViewHolder fills that kind of row. The two tip-capable row kinds share
 * SearchMainViewHolder, so hideTips, showTips, showImage and showImagePopup serve both of them.
 * Expanded or collapsed state is kept in the ImageView tags on each holder rather than in the
 * adapter.
 */
package com.jaltadex.transit.land;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.R;
import com.jaltadex.transit.model.flight.RouteLand;
import com.jaltadex.transit.model.new_flight.IconType;
import com.jaltadex.transit.model.new_flight.Image;
import com.jaltadex.transit.model.new_flight.Tip;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.utils.Analytics;
import com.jaltadex.transit.utils.ShowIcon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Row order is fixed: position 0 is the destination, 1 is the summary, 2 is the first leg, then
 * the remaining legs, and the last position is the bottom row. Leg rows read data at position
 * minus 2.
 */
public class RouteLandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are returned as view types and are also compared with raw positions in
     * getItemViewType. There, CENTER_TYPE (3) doubles as the first position that is not one of the
     * fixed leading rows.
     */
    private static int DESTINATION_TYPE = 0;
    private static int ROUTE_TYPE       = 1;
    private static int HEAD_TYPE        = 2;
    private static int CENTER_TYPE      = 3;
    private static int BOTTOM_TYPE      = 4;
    private OnItemClickListener clickListener;
    /**
     * An Activity rather than a plain Context is needed because showImagePopup reads its window
     * and its layout inflater.
     */
    private Activity context;
    private String code;
    /**
     * Each call to showImagePopup overwrites this field with the newest dialog, so only the most
     * recent popup is referenced here.
     */
    private Dialog imageDialog;

    /**
     * Starts empty so getItemCount can answer before setData. setData then replaces the list with
     * the parsed legs.
     */
    private ArrayList<RouteLand> data = new ArrayList<>();

    /**
     * Read by every fixed row and by the summary row's click handler, so it must be set through
     * setData before binding.
     */
    private RequestData requestData;
    /**
     * Parsed in setData and passed as a whole to ShowIcon.show for the summary row.
     */
    private ArrayList<IconType> iconTypes;

    /**
     * Only stores the two collaborators; no data is available until setData is called.
     */
    public RouteLandAdapter(Activity context, OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * The chained conditional falls through to the bottom layout for any view type other than 0 to
     * 3. Each branch inflates with attachToRoot false, as RecyclerView requires.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == DESTINATION_TYPE ? new SearchDestinationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_destination, parent, false)) :
                viewType == ROUTE_TYPE ? new SearchRouteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.result_big_layout, parent, false)) :
                viewType == HEAD_TYPE ? new SearchHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_head_list_item, parent, false)) :
                viewType == CENTER_TYPE ? new SearchCenterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_center_list_item, parent, false)) :
                        new SearchBottomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_bottom_list_item, parent, false));
    }

    /**
     * Dispatches on getItemViewType(position). Every branch sets each visibility it touches in
     * both directions, because recycled holders keep whatever state the previous row left.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {

        if (getItemViewType(position) == DESTINATION_TYPE) {
            final SearchDestinationViewHolder holder = (SearchDestinationViewHolder) h;
            holder.title.setText(requestData.getArrivalAirport());
            holder.destination.setText(requestData.getArrivalDestination());
        } else if (getItemViewType(position) == ROUTE_TYPE) {
            final SearchRouteViewHolder holder = (SearchRouteViewHolder) h;

            // The summary layout may not contain a title view, since findViewById returns null
            // when the id is absent. Only when the title is present is it hidden and the
            // top-rounded blue background applied.
            if (holder.title != null) {
                holder.title.setVisibility(View.GONE);
                holder.background.setBackgroundResource(R.drawable.rounded_top_corners_blue);
            }

            // Hands the icon types parsed in setData to ShowIcon together with this holder.
            ShowIcon.show(iconTypes, holder);

            String timeMinute;
            // Pads a single-digit minute, so "5" becomes "05". A longer or empty value passes
            // through unchanged.
            if (!TextUtils.isEmpty(requestData.getMin()) && requestData.getMin().length() == 1) {
                timeMinute = "0" + requestData.getMin();
            } else {
                timeMinute = requestData.getMin();
            }

            // An empty minute or "00" hides the minute value, its label and the divider before it.
            // For example, 2 h 00 min shows only the hour part.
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

            // Compares the hour as a string: "0" or empty clears the hour text and hides its
            // label. The hour text view itself stays visible but empty.
            if (TextUtils.isEmpty(requestData.getHour()) || "0".equals(requestData.getHour())) {
                holder.timeHour.setText("");
                holder.timeTitleHour.setVisibility(View.GONE);
            } else {
                holder.timeHour.setText(requestData.getHour());
                holder.timeTitleHour.setVisibility(View.VISIBLE);
            }

            String endTime;
            // The end-point arrival time takes priority; the plain arrival time is used only when
            // the end-point value is empty.
            if (TextUtils.isEmpty(requestData.getEndPointArrival())) {
                endTime = requestData.getTimeArrival();
            } else {
                endTime = requestData.getEndPointArrival();
            }

            holder.price.setText(requestData.getPrice());
            // The plus marker appears only for "price from" fares. The same flag on the next lines
            // swaps the card text to the not_full_price string instead of the payment title.
            holder.plus.setVisibility(requestData.getIsPriceFrom() ? View.VISIBLE : View.GONE);

            holder.timeDestination.setText("Arrival at " + endTime);

            holder.priceCard.setText(requestData.getIsPriceFrom() ? context.getString(R.string.not_full_price) : requestData.getPaymentTitle());

            // When the price is empty, the currency view is hidden and noPrice is shown instead.
            // When a price exists, the symbol is the HTML character entity for a "RUB" currency
            // and "$" for any other value.
            holder.currency.setVisibility(TextUtils.isEmpty(requestData.getPrice()) ? View.GONE : View.VISIBLE);
            holder.currency.setText("RUB".equals(requestData.getCurrency()) ? Html.fromHtml("&#8381;") : "$");

            holder.noPrice.setVisibility(TextUtils.isEmpty(requestData.getPrice()) ? View.VISIBLE : View.GONE);

            // Re-registered on every bind. It reports the clicked view and the request's type id
            // string to the listener passed to the constructor.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, requestData.getTypeID());
                }
            });

        } else if (getItemViewType(position) == HEAD_TYPE) {
            final SearchHeaderViewHolder holder = (SearchHeaderViewHolder) h;
            // The header is always at position 2, so this is always the first leg, data[0].
            final RouteLand route = data.get(position - 2);
            holder.title.setText(requestData.getArrivalAirport());
            holder.destination.setText(route.getDescription());

            // An empty walk value hides the walk icon, divider and text together. Otherwise the
            // text is prefixed with "Walk about ".
            if (TextUtils.isEmpty(route.getWalk())) {
                holder.walkIcon.setVisibility(View.GONE);
                holder.walkDivider.setVisibility(View.GONE);
                holder.walk.setVisibility(View.GONE);
            } else {
                holder.walkIcon.setVisibility(View.VISIBLE);
                holder.walkDivider.setVisibility(View.VISIBLE);
                holder.walk.setVisibility(View.VISIBLE);
                holder.walk.setText("Walk about " + route.getWalk());
            }

            // Without a usable first tip the whole tip block is hidden and the title divider takes
            // its place. With one, the divider is made INVISIBLE so it keeps its space.
            if (!hasFirstTip(route)) {
                holder.tipsContent.setVisibility(View.GONE);
                holder.dividerTitle.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTitle.setVisibility(View.INVISIBLE);
                holder.tipsContent.setVisibility(View.VISIBLE);
                holder.tipTitle1.setText(route.getTips()[0].getTitle() + " " + route.getTips()[0].getIcon());
                holder.tips.setText(TextUtils.isEmpty(route.getTips()[0].getText()) ? "" : Html.fromHtml(route.getTips()[0].getText()));
                // A recycled row may still show another route's tips expanded.
                hideTips(holder);

                // The expand arrow appears only when the first tip's text is longer than 50
                // characters. INVISIBLE rather than GONE keeps the row's layout stable.
                if (route.getTips()[0] != null && !TextUtils.isEmpty(route.getTips()[0].getText()) && route.getTips()[0].getText().length() > 50) {
                    holder.tipsBird.setVisibility(View.VISIBLE);
                } else {
                    holder.tipsBird.setVisibility(View.INVISIBLE);
                }

                // A tag of false means expanded, so a tap collapses the tips. A tag of true or
                // null expands them through showTips with this leg's full tip array.
                holder.tipsContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object upDown = holder.tipsBird.getTag();
                        if  (upDown != null && !((Boolean)upDown)) {
                            hideTips(holder);
                        } else {
                            showTips(route.getTips(), holder);
                        }
                    }
                });
            }

        } else if (getItemViewType(position) == BOTTOM_TYPE) {
            // Uses only requestData, so this row does not depend on the leg list.
            SearchBottomViewHolder holder = (SearchBottomViewHolder) h;
            holder.title.setText(requestData.getArrivalDestination());
            holder.description.setText(requestData.getCity());
        } else {
            final SearchCenterViewHolder holder = (SearchCenterViewHolder) h;
            // Center rows start at position 3, so position 3 reads data[1] and so on, up to the
            // second-to-last position.
            final RouteLand route = data.get(position - 2);
            holder.title.setText(route.getTitle());
            holder.description.setText(route.getDescription());
            holder.endStation.setText(route.getEndName());
            holder.stops.setText(route.getStops());
            // Every bind starts the stops section collapsed (down arrow, tag true), whatever state
            // the recycled holder had.
            holder.stopsBird.setImageResource(R.drawable.bird_down);
            holder.stopsBird.setTag(true);

            if (!hasFirstTip(route)) {
                holder.tipsContent.setVisibility(View.GONE);
                holder.dividerTitle.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTitle.setVisibility(View.INVISIBLE);
                holder.tipsContent.setVisibility(View.VISIBLE);
                holder.tipTitle1.setText(route.getTips()[0].getTitle() + " " + route.getTips()[0].getIcon());
                holder.tips.setText(TextUtils.isEmpty(route.getTips()[0].getText()) ? "" : Html.fromHtml(route.getTips()[0].getText()));
                // A recycled row may still show another route's tips expanded.
                hideTips(holder);

                if (route.getTips()[0] != null && !TextUtils.isEmpty(route.getTips()[0].getText()) && route.getTips()[0].getText().length() > 50) {
                    holder.tipsBird.setVisibility(View.VISIBLE);
                } else {
                    holder.tipsBird.setVisibility(View.INVISIBLE);
                }
            }

            holder.time.setText(route.getTime());
            holder.timeEndStation.setText(route.getTimeEndStation());

            // The stops toggle mirrors the tips toggle. A tag of false collapses back to the stop
            // summary, while true or null expands to the full stops list with the up arrow and
            // sets the tag to false.
            holder.stopsBird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object upDown = holder.stopsBird.getTag();
                    if  (upDown != null && !((Boolean)upDown)) {
                        holder.stops.setText(route.getStops());

                        holder.stopsBird.setImageResource(R.drawable.bird_down);
                        holder.stopsBird.setTag(true);
                        // Collapsing rebuilds the price suffix the same way as the bind below.
                        // Without this, the summary text would lose the fare after one expand and
                        // collapse cycle.
                        if(!TextUtils.isEmpty(route.getPrice())) {
                            String s = TextUtils.isEmpty(route.getCurrencySymbol()) ? "" : route.getCurrencySymbol();
                            holder.stops.setText(route.getStops() + " • " + s + route.getPrice());
                        }
                    } else {
                        holder.stops.setText(route.getStopsList());
                        holder.stopsBird.setImageResource(R.drawable.bird_up);
                        holder.stopsBird.setTag(false);
                    }
                }
            });

            // Same toggle as in the header row; the tip views come from the shared
            // SearchMainViewHolder.
            holder.tipsContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object upDown = holder.tipsBird.getTag();
                    if  (upDown != null && !((Boolean)upDown)) {
                        hideTips(holder);
                    } else {
                        showTips(route.getTips(), holder);
                    }
                }
            });

            // Appends the fare to the stop summary. For example, stops "5 stops", symbol "$" and
            // price "30" give "5 stops • $30"; a missing symbol gives "5 stops • 30".
            if(!TextUtils.isEmpty(route.getPrice())) {
                String s = TextUtils.isEmpty(route.getCurrencySymbol()) ? "" : route.getCurrencySymbol();
                holder.stops.setText(route.getStops() + " • " + s + route.getPrice());
            }

            // Both views are hidden unconditionally on every bind of a leg row.
            holder.buyButton.setVisibility(View.GONE);
            holder.qrCodeImage.setVisibility(View.GONE);

            // The stops arrow is offered only when there is an expanded stops list to switch to.
            if (!TextUtils.isEmpty(route.getStopsList())) {
                holder.stopsBird.setVisibility(View.VISIBLE);
            } else {
                holder.stopsBird.setVisibility(View.GONE);
            }

            String routeColor = route.getColor();

            // Only an empty or one-character color falls back to the default blue. Every other
            // value goes to Color.parseColor, which accepts forms such as #RRGGBB and #AARRGGBB.
            if (TextUtils.isEmpty(routeColor) || routeColor.length() < 2) {
                routeColor = "#6EBFF8";
            }

            // The single parsed color drives the vertical line, the round icon background and the
            // end-station marker, so all three always match.
            Integer color = Color.parseColor(routeColor);
            holder.verticalLine.setBackgroundColor(color);

            // Tint the round icon background with the route color
            Drawable drawableIcon = context.getResources().getDrawable(R.drawable.round_36);
            if (drawableIcon != null) {
                drawableIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setBackgroundDrawable(drawableIcon);
            }

            // Looks up the white icon for the leg's icon type; an unknown type or a missing
            // mapping falls back to the rail icon.
            Integer icon = ShowIcon.routeIconWhite.get(route.getIconType());

            if (icon == null) {
                icon = R.drawable.rail_w;
            }

            holder.icon.setImageResource(icon);
            // The end-station marker gets the route color as its background, with the small round
            // drawable drawn over it.
            holder.iconEndStation.setBackgroundColor(color);
            holder.iconEndStation.setImageResource(R.drawable.round_7);

            if (TextUtils.isEmpty(route.getWalk())) {
                holder.walkIcon.setVisibility(View.GONE);
                holder.walkDivider.setVisibility(View.GONE);
                holder.walk.setVisibility(View.GONE);
            } else {
                holder.walkIcon.setVisibility(View.VISIBLE);
                holder.walk.setVisibility(View.VISIBLE);
                holder.walkDivider.setVisibility(View.VISIBLE);
                // Reads the same element as route, fetched again by index.
                holder.walk.setText("Walk about " + data.get(position - 2).getWalk());
            }
        }
    }

    /**
     * Loads a tip image inline, preferring the thumbnail URL and falling back to the full URL. A
     * null image leaves the view untouched. hideTips has already set these views to GONE, so they
     * appear only once a URL loads.
     */
    private void showImage(ImageView imageView, final Image image) {
        if (image != null) {
            String url;

            if (!TextUtils.isEmpty(image.getThumb_url())) {
                url = image.getThumb_url();
            } else {
                url = image.getUrl();
            }

            // With no URL in either field the view is not made visible, although the click
            // listener below is still attached.
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(url).into(imageView);
            }

            // A tap opens the popup, which makes its own URL choice and prefers the full-size URL.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImagePopup(image);
                }
            });

        }
    }

    /**
     * Opens a dialog showing the full-size image, falling back to the thumbnail URL. When both
     * URLs are empty, nothing happens and no analytics event is sent.
     */
    private void showImagePopup(Image image) {
        String url;
        if (!TextUtils.isEmpty(image.getUrl())) {
            url = image.getUrl();
        } else {
            url = image.getThumb_url();
        }

        if (!TextUtils.isEmpty(url)) {
            // The analytics event is sent only when a popup is actually about to be shown.
            Analytics.sendQrCodeScreen();
            imageDialog = new Dialog(context);
            // On cancel, the Activity's current window attributes are read and written back
            // unchanged.
            imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    WindowManager.LayoutParams layout = context.getWindow().getAttributes();
                    context.getWindow().setAttributes(layout);
                }
            });

            // Inflated with a null root because the dialog becomes the parent through
            // setContentView.
            View view = context.getLayoutInflater().inflate(R.layout.image_popup_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            Picasso.with(context).load(url).into(imageView);
            // The no-title feature must be requested before setContentView; Android rejects
            // requestWindowFeature after the content is set.
            imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            imageDialog.setContentView(view);
            imageDialog.show();
        }
    }

    /**
     * Three rows are added to the legs: destination, summary and bottom. The header leg is part of
     * the data count. With 2 legs this gives 5 rows: 0, 1, 2 (data[0]), 3 (data[1]) and 4
     * (bottom).
     */
    @Override
    public int getItemCount() {
        return data.size() + 3;
    }

    /**
     * Stores the request, then deserializes its two JSON string fields with Gson. A TypeToken is
     * used so the generic ArrayList element types survive erasure. It does not call
     * notifyDataSetChanged, so the caller must refresh the list.
     */
    public void setData(final RequestData requestData) {
        this.requestData = requestData;
        Type routeLandListType = new TypeToken<ArrayList<RouteLand>>(){}.getType();
        data = new Gson().fromJson(requestData.getLandRoute(), routeLandListType);

        Type iconTypeListType = new TypeToken<ArrayList<IconType>>(){}.getType();
        iconTypes = new Gson().fromJson(requestData.getIconType(), iconTypeListType);
    }

    /**
     * An empty or null code is ignored, so an earlier non-empty code is kept.
     */
    public void setCode(final String code) {
        if (!TextUtils.isEmpty(code)) {
            this.code = code;
        }
    }

    /**
     * Positions 0, 1 and 2 return themselves as DESTINATION, ROUTE and HEAD. From 3 on, the last
     * position becomes BOTTOM and the rest become CENTER. For example, with a count of 5, position
     * 3 is CENTER and position 4 is BOTTOM; with a count of 4, position 3 is BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= CENTER_TYPE) {
            if (position == getItemCount() - 1) {
                position = BOTTOM_TYPE;
            } else {
                position = CENTER_TYPE;
            }
        }

        return position;
    }

    private class SearchDestinationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView destination;

        SearchDestinationViewHolder(View v) {
            super(v);

            this.title = (TextView) v.findViewById(R.id.destination_airport);
            this.destination = (TextView) v.findViewById(R.id.destination_adress);
        }
    }

    /**
     * Static and public, unlike the other holders, so it can be passed to ShowIcon.show outside
     * this adapter.
     */
    public static class SearchRouteViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView  title;
        public TextView  noPrice;
        public TextView  price;
        public View      plus;
        public TextView  priceCard;
        public TextView  currency;
        public TextView  timeHour;
        public TextView  timeTitleHour;
        public View      timeTitleHourDivider;
        public TextView  timeMinute;
        public TextView  timeTitleMinute;
        public View      background;
        public TextView  timeDestination;
        public TextView  walk;
        public View      preorder;
        /**
         * In this holder, tips is the tips icon, not the tip text view used by
         * SearchMainViewHolder.
         */
        public ImageView tips;
        public ImageView typeIcon2;
        public ImageView typeIcon3;
        public ImageView typeIcon4;

        SearchRouteViewHolder(View v) {
            super(v);

            this.icon = (ImageView) v.findViewById(R.id.type_icon);
            this.title = (TextView) v.findViewById(R.id.title);
            this.noPrice = (TextView) v.findViewById(R.id.no_price);
            // The price text is bound to the view with id time_requested, and the currency symbol
            // to time_half.
            this.price = (TextView) v.findViewById(R.id.time_requested);
            this.plus = v.findViewById(R.id.plus);
            this.priceCard = (TextView) v.findViewById(R.id.prices_card);
            this.currency = (TextView) v.findViewById(R.id.time_half);
            this.timeHour = (TextView) v.findViewById(R.id.time_hour);
            this.timeTitleHour = (TextView) v.findViewById(R.id.time_title_hour);
            this.timeTitleHourDivider = v.findViewById(R.id.time_title_hour_divider);
            this.timeMinute = (TextView) v.findViewById(R.id.time_minute);
            this.timeTitleMinute = (TextView) v.findViewById(R.id.time_title);
            this.background = v.findViewById(R.id.root_view);
            this.timeDestination = (TextView) v.findViewById(R.id.time_destination);
            this.walk = (TextView) v.findViewById(R.id.walk);
            this.preorder = v.findViewById(R.id.preorder);
            this.tips = (ImageView) v.findViewById(R.id.tips_icon);

            this.typeIcon2 = (ImageView) v.findViewById(R.id.type_icon2);
            this.typeIcon3 = (ImageView) v.findViewById(R.id.type_icon3);
            this.typeIcon4 = (ImageView) v.findViewById(R.id.type_icon4);
        }
    }

    /**
     * Adds the header texts and walk views on top of the shared tip views.
     */
    private class SearchHeaderViewHolder extends SearchMainViewHolder {
        public TextView  title;
        public TextView  destination;
        public TextView  walk;
        public ImageView walkIcon;
        public View      walkDivider;

        SearchHeaderViewHolder(View v) {
            super(v);

            this.title         = (TextView) v.findViewById(R.id.title);
            this.destination   = (TextView) v.findViewById(R.id.description);
            this.walk          = (TextView) v.findViewById(R.id.walk);
            this.walkIcon      = (ImageView) v.findViewById(R.id.walk_icon);
            this.walkDivider   = v.findViewById(R.id.walk_divider);
        }
    }

    /**
     * Leg row with timeline visuals (vertical line, icon, end-station marker) and the expandable
     * stops list, on top of the shared tip views.
     */
    public class SearchCenterViewHolder extends SearchMainViewHolder {
        public TextView  title;
        public TextView  time;
        public TextView  stops;
        public View      stopsContent;
        public TextView  description;
        public TextView  endStation;
        public TextView  timeEndStation;
        public ImageView iconEndStation;
        public ImageView icon;
        public TextView  walk;
        public ImageView walkIcon;
        public View      walkDivider;
        public ImageView verticalLine;
        public ImageView stopsBird;
        public View      buyButton;
        public ImageView qrCodeImage;

        public ImageView typeIcon2;
        public ImageView typeIcon3;
        public ImageView typeIcon4;

        SearchCenterViewHolder(View v) {
            super(v);

            this.title = (TextView) v.findViewById(R.id.title);
            this.time = (TextView) v.findViewById(R.id.time);
            this.stops = (TextView) v.findViewById(R.id.stops);
            this.stopsContent = v.findViewById(R.id.stops_content);
            this.description = (TextView) v.findViewById(R.id.description);
            this.endStation = (TextView) v.findViewById(R.id.end_station);
            this.timeEndStation = (TextView) v.findViewById(R.id.time_end_station);
            this.iconEndStation = (ImageView) v.findViewById(R.id.icon_end_station);
            this.icon = (ImageView) v.findViewById(R.id.icon);
            this.walk = (TextView) v.findViewById(R.id.walk);
            this.walkIcon = (ImageView) v.findViewById(R.id.walk_icon);
            this.walkDivider = v.findViewById(R.id.walk_divider);
            this.verticalLine = (ImageView) v.findViewById(R.id.vertical_line);
            this.stopsBird = (ImageView) v.findViewById(R.id.stops_bird);
            this.buyButton = v.findViewById(R.id.buy_button);
            this.qrCodeImage = (ImageView) v.findViewById(R.id.qr_code);
        }
    }

    /**
     * Bound with the arrival destination and city from requestData only.
     */
    private class SearchBottomViewHolder extends RecyclerView.ViewHolder {
        public TextView  title;
        public TextView  description;
        public TextView  walk;
        public ImageView walkIcon;

        SearchBottomViewHolder(View v) {
            super(v);

            this.title = (TextView) v.findViewById(R.id.title);
            this.description = (TextView) v.findViewById(R.id.description);
            this.walk = (TextView) v.findViewById(R.id.walk);
            this.walkIcon = (ImageView) v.findViewById(R.id.walk_icon);
        }
    }

    /**
     * Tip views shared by header and leg rows. The first tip's text lives in tips and its title in
     * tipTitle1, while tips two to four have their own title, text and image views.
     */
    private class SearchMainViewHolder extends RecyclerView.ViewHolder {

        public View dividerTitle;
        public TextView tips;
        public View tipsContent;
        public ImageView tipsBird;

        public TextView tipTitle1;
        public TextView tipTitle2;
        public TextView tipTitle3;
        public TextView tipTitle4;

        public TextView tipText2;
        public TextView tipText3;
        public TextView tipText4;
        public ImageView tipImage1;
        public ImageView tipImage2;
        public ImageView tipImage3;
        public ImageView tipImage4;

        SearchMainViewHolder(View v) {
            super(v);
            this.dividerTitle  = v.findViewById(R.id.divider_title);
            this.tips = (TextView) v.findViewById(R.id.tips);
            this.tipsContent = v.findViewById(R.id.tips_content);
            this.tipsBird = (ImageView) v.findViewById(R.id.tips_bird);
            this.tipText2 = (TextView) v.findViewById(R.id.tips_text_2);
            this.tipText3 = (TextView) v.findViewById(R.id.tips_text_3);
            this.tipText4 = (TextView) v.findViewById(R.id.tips_text_4);
            this.tipImage1 = (ImageView) v.findViewById(R.id.tips_image_1);
            this.tipImage2 = (ImageView) v.findViewById(R.id.tips_image_2);
            this.tipImage3 = (ImageView) v.findViewById(R.id.tips_image_3);
            this.tipImage4 = (ImageView) v.findViewById(R.id.tips_image_4);

            this.tipTitle1  = (TextView) v.findViewById(R.id.title_tips);
            this.tipTitle2  = (TextView) v.findViewById(R.id.title_tips_2);
            this.tipTitle3  = (TextView) v.findViewById(R.id.title_tips_3);
            this.tipTitle4  = (TextView) v.findViewById(R.id.title_tips_4);

        }
    }

    /**
     * Receives the clicked view and the request's type id string when the summary row is tapped.
     */
    public interface OnItemClickListener {

        public void onItemClick(View view, String type);
    }

    /** An empty tip list, or one whose first tip is null, counts as no tips. */
    private static boolean hasFirstTip(RouteLand route) {
        return route.getTips() != null && route.getTips().length != 0 && route.getTips()[0] != null;
    }

    /**
     * Collapses tips to two ellipsized lines, sets the down arrow with tag true, and hides every
     * view belonging to tips two to four as well as all four images. Binding calls it so recycled
     * rows start collapsed.
     */
    private void hideTips(SearchMainViewHolder holder) {
        holder.tips.setMaxLines(2);
        holder.tips.setEllipsize(TextUtils.TruncateAt.END);
        holder.tipsBird.setImageResource(R.drawable.bird_down);
        holder.tipsBird.setTag(true);

        holder.tipText2.setVisibility(View.GONE);
        holder.tipText3.setVisibility(View.GONE);
        holder.tipText4.setVisibility(View.GONE);

        holder.tipImage1.setVisibility(View.GONE);
        holder.tipImage2.setVisibility(View.GONE);
        holder.tipImage3.setVisibility(View.GONE);
        holder.tipImage4.setVisibility(View.GONE);
        holder.tipTitle2.setVisibility(View.GONE);
        holder.tipTitle3.setVisibility(View.GONE);
        holder.tipTitle4.setVisibility(View.GONE);
    }

    /**
     * Expands the tip block by filling up to four slots in array order. Tips past the fourth are
     * skipped because the switch has no matching case. A null or empty array does nothing.
     */
    private void showTips(Tip[] tips, SearchMainViewHolder holder) {
        if (tips != null && tips.length != 0) {

            int i = 0;
            for (Tip tip : tips) {
                switch (i) {
                    case 0: {
                        // The up arrow and tag false are set only when the first tip has text. If
                        // that text is empty, the tag stays true, so the next tap expands again
                        // instead of collapsing.
                        if (!TextUtils.isEmpty(tip.getText())) {
                            holder.tipTitle1.setText(tip.getTitle() + " " + tip.getIcon());
                            holder.tips.setText(Html.fromHtml(tip.getText()));
                            // A large line limit effectively removes the two-line cap that
                            // hideTips applied.
                            holder.tips.setMaxLines(1000);
                            holder.tips.setEllipsize(TextUtils.TruncateAt.END);
                            holder.tipsBird.setImageResource(R.drawable.bird_up);
                            holder.tipsBird.setTag(false);
                        }
                        showImage(holder.tipImage1, tip.getImage());
                    } break;
                    case 1:  {

                        // For tips two to four, the title and the text are each made visible only
                        // when non-empty, so a tip can show its title without any text.
                        if (!TextUtils.isEmpty(tip.getTitle())) {
                            holder.tipTitle2.setVisibility(View.VISIBLE);
                            holder.tipTitle2.setText(tip.getTitle() + " " + tip.getIcon());
                        }
                        if (!TextUtils.isEmpty(tip.getText())) {
                            holder.tipText2.setVisibility(View.VISIBLE);
                            holder.tipText2.setText(tip.getText());
                        }
                        showImage(holder.tipImage2, tip.getImage());

                    } break;
                    case 2: {

                        if (!TextUtils.isEmpty(tip.getTitle())) {
                            holder.tipTitle3.setVisibility(View.VISIBLE);
                            holder.tipTitle3.setText(tip.getTitle() + " " + tip.getIcon());
                        }
                        if (!TextUtils.isEmpty(tip.getText())) {
                            holder.tipText3.setVisibility(View.VISIBLE);
                            holder.tipText3.setText(tip.getText());
                        }
                        showImage(holder.tipImage3, tip.getImage());
                    } break;
                    case 3: {

                        if (!TextUtils.isEmpty(tip.getTitle())) {
                            holder.tipTitle4.setVisibility(View.VISIBLE);
                            holder.tipTitle4.setText(tip.getTitle() + " " + tip.getIcon());
                        }
                        if (!TextUtils.isEmpty(tip.getText())) {
                            holder.tipText4.setVisibility(View.VISIBLE);
                            holder.tipText4.setText(tip.getText());
                        }
                        showImage(holder.tipImage4, tip.getImage());
                    } break;
                }
                // The counter advances for every element, so position in the array, not content,
                // decides which slot a tip fills.
                i++;
            }
        }
    }
}
