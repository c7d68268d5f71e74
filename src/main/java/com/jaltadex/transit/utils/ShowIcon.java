/*
 * Turns the transport types in a list of IconType items into drawables, placed in up to four icon
 * slots on a result row, plus a walk label and a tips marker. routeIcon supplies the drawables for
 * both show overloads, and routeIconWhite the light ones for showWhite, which also places walk and
 * tips as icons through setCaseIcon. A type with no map entry takes no slot. These methods only
 * make views visible and set their contents; apart from the walk label, which the show overloads
 * hide first, views they do not reach keep their visibility.
 */
package com.jaltadex.transit.utils;

import android.view.View;

import com.jaltadex.transit.R;
import com.jaltadex.transit.land.RouteLandAdapter;
import com.jaltadex.transit.model.new_flight.IconType;
import com.jaltadex.transit.result.SearchViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowIcon {

    /**
     * The light set used by showWhite; it has no uber or iway entry, so those types take no slot
     * there.
     */
    public static HashMap<String, Integer> routeIconWhite = new HashMap<String, Integer>() {{
        put("bus", R.drawable.bus_w);
        put("trolleybus", R.drawable.rail_w);
        put("tram", R.drawable.tram_w);
        put("shuttle_bus", R.drawable.bus_w);
        put("metro", R.drawable.train_w);
        put("suburban_train", R.drawable.train_w);
        put("funicular_railway", R.drawable.rail_w);
        put("monorail", R.drawable.train_w);
        put("river_transport", R.drawable.bus_w);
        put("cable_car", R.drawable.bus_w);
        put("light_rail", R.drawable.rail_w);
        put("premetro", R.drawable.train_w);
        put("light_metro", R.drawable.train_w);
        put("aeroexpress", R.drawable.rail_w);

        put("TRANSIT", R.drawable.train_w);
        put("train", R.drawable.train_w);

        put("subway", R.drawable.rail_w);

        put("rail", R.drawable.rail_w);

    }};

    public static HashMap<String, Integer> routeIcon = new HashMap<String, Integer>() {{
        put("bus", R.drawable.bus);
        put("trolleybus", R.drawable.rail);
        put("tram", R.drawable.tram);
        put("shuttle_bus", R.drawable.bus);
        put("metro", R.drawable.train);
        put("suburban_train", R.drawable.train);
        put("funicular_railway", R.drawable.rail);
        put("monorail", R.drawable.train);
        put("river_transport", R.drawable.bus);
        put("cable_car", R.drawable.bus);
        put("light_rail", R.drawable.rail);
        put("premetro", R.drawable.train);
        put("light_metro", R.drawable.train);
        put("aeroexpress", R.drawable.rail);

        put("TRANSIT", R.drawable.train);
        put("train", R.drawable.train);

        put("subway", R.drawable.rail);

        put("rail", R.drawable.rail);

        put("uber", R.drawable.uber);
        put("iway", R.drawable.transfer);

    }};

    /**
     * Goes through the items in order. A walk item with a duration sets the label to the duration
     * plus " min", and the last such item wins. A tips item makes the marker visible. Any other
     * type except "unknown" is looked up and fills the next slot. For example, [bus, walk 5, tram]
     * puts bus in icon and tram in typeIcon2, and sets the label to "5 min".
     */
    public static void show(ArrayList<IconType> data, SearchViewHolder holder) {
        if (data != null) {
            int count = 0;
            holder.walk.setVisibility(View.GONE);
            for (IconType icon : data) {
                // A walk item with a null duration falls through to the lookup, and since neither
                // map has a "walk" key it takes no slot.
                if ("walk".equals(icon.getType()) && icon.getDuration() != null) {
                    holder.walk.setVisibility(View.VISIBLE);
                    holder.walk.setText(icon.getDuration() + " min");
                } else if ("tips".equals(icon.getType())) {
                    holder.tips.setVisibility(View.VISIBLE);
                } else if (!"unknown".equals(icon.getType())) {
                    Integer res = routeIcon.get(icon.getType());
                    if (res != null) {
                        switch (count) {
                            case 0:
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.icon.setImageResource(res);
                                break;
                            case 1:
                                holder.typeIcon2.setVisibility(View.VISIBLE);
                                holder.typeIcon2.setImageResource(res);
                                break;
                            case 2:
                                holder.typeIcon3.setVisibility(View.VISIBLE);
                                holder.typeIcon3.setImageResource(res);
                                break;
                            case 3:
                                holder.typeIcon4.setVisibility(View.VISIBLE);
                                holder.typeIcon4.setImageResource(res);
                                break;
                        }
                        // Only mapped types raise the count, so the slots fill without gaps; from
                        // the fifth mapped type on, no case matches and the item is not shown.
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Same placement as the overload above, for the RouteLandAdapter holder. "unknown" is not
     * excluded before the lookup here, but it has no map entry, so it is skipped the same way.
     */
    public static void show(ArrayList<IconType> data, RouteLandAdapter.SearchRouteViewHolder holder) {
        if (data != null) {
            int count = 0;
            holder.walk.setVisibility(View.GONE);
            for (IconType icon : data) {
                if ("walk".equals(icon.getType()) && icon.getDuration() != null) {
                    holder.walk.setVisibility(View.VISIBLE);
                    holder.walk.setText(icon.getDuration() + " min");
                } else if ("tips".equals(icon.getType())) {
                    holder.tips.setVisibility(View.VISIBLE);
                } else {
                    Integer res = routeIcon.get(icon.getType());
                    if (res != null) {
                        switch (count) {
                            case 0:
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.icon.setImageResource(res);
                                break;
                            case 1:
                                holder.typeIcon2.setVisibility(View.VISIBLE);
                                holder.typeIcon2.setImageResource(res);
                                break;
                            case 2:
                                holder.typeIcon3.setVisibility(View.VISIBLE);
                                holder.typeIcon3.setImageResource(res);
                                break;
                            case 3:
                                holder.typeIcon4.setVisibility(View.VISIBLE);
                                holder.typeIcon4.setImageResource(res);
                                break;
                        }
                        count++;
                    }

                }
            }
        }
    }

    /**
     * Transport icons take the slots first, in list order, then the walk icon if any walk item had
     * a duration, then the tips icon. For example, [bus, walk 5, tram, tips] gives bus, tram,
     * walk_w and tips_white in slots 0 to 3. With four transport icons already placed, walk and
     * tips fall past slot 3 and are not shown. No text is set.
     */
    public static void showWhite(ArrayList<IconType> data, SearchViewHolder holder) {
        if (data != null) {
            boolean isTips = false;
            boolean isWalk = false;
            int count = 0;
            for (IconType icon : data) {
                if ("walk".equals(icon.getType()) && icon.getDuration() != null) {
                    isWalk = true;
                } else if ("tips".equals(icon.getType())) {
                    isTips = true;
                } else {
                    Integer res = routeIconWhite.get(icon.getType());
                    if (res != null) {
                        setCaseIcon(holder, count, res);
                        count++;
                    }
                }
            }

            if (isWalk) {
                setCaseIcon(holder, count, R.drawable.walk_w);
                count++;
            }
            if (isTips) {
                setCaseIcon(holder, count, R.drawable.tips_white);
            }
        }
    }

    /**
     * count picks slot 0 to 3; any other value changes nothing.
     */
    private static void setCaseIcon(SearchViewHolder holder, int count, Integer res) {
        switch (count) {
            case 0:
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(res);
                break;
            case 1:
                holder.typeIcon2.setVisibility(View.VISIBLE);
                holder.typeIcon2.setImageResource(res);
                break;
            case 2:
                holder.typeIcon3.setVisibility(View.VISIBLE);
                holder.typeIcon3.setImageResource(res);
                break;
            case 3:
                holder.typeIcon4.setVisibility(View.VISIBLE);
                holder.typeIcon4.setImageResource(res);
                break;
        }
    }
}
