/*
 * Keeps app state in the default SharedPreferences as flat key/value pairs, and every method goes
 * through getSharedPreferences. Saved trips form a counted list: TRIP_COUNT holds n, and slots 0
 * to n-1 hold each trip's response and version, so the save, remove and read methods must keep the
 * count and the slots in step. Orders, tickets and per-route filters are stored under keys built
 * from caller ids, and saveRouteId keeps a ring of recent route ids with timestamps.
 */
package com.jaltadex.transit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.jaltadex.transit.model.search.SearchData;

import java.util.ArrayList;
import java.util.List;

public class Preferences {

    public static final String REFERAL_NUMBER = "referal_number";
    public static final String REFERAL_DESTINATION = "referal_destination";

    public static final String REFERAL_DATE = "date";
    public static final String REFERAL_LAT = "referal_lat";
    public static final String REFERAL_LON = "referal_lon";

    public static final String TRIP_COUNT = "trip_count_new";
    public static final String ROUTE_SAVE = "route_save_new";
    public static final String ORDER_SAVE = "order_save";
    public static final String TRIP_VERSION = "trip_version_new";
    public static final String PASSENGERS_COUNT = "passengers_count";
    public static final String BOOKING_ID = "booking_id";
    public static final String FLIGHT_NUMBER = "flight_number";
    public static final String ROUTE_ID = "route_id";
    public static final String ARRIVAL_TIME = "arrival_time";
    public static final String CURRENCY_DATE_KEY = "currency_date_key";
    public static final String CURRENCY_KEY = "currency_key";
    public static final String UBER_REFRESH_TOKEN = "uber_refresh_token";
    public static final String UBER_ACCESS_TOKEN = "uber_access_token";
    public static final String UBER_ACCESS_DATE = "uber_access_date";
    public static final String UBER_USER_NAME = "uber_user_name";
    public static final String PROFILE_FIRST_NAME = "profile_first_name";
    public static final String PROFILE_SECOND_NAME = "profile_second_name";
    public static final String PROFILE_PHONE_CODE = "profile_phone_code";
    public static final String PROFILE_PHONE = "profile_phone";
    public static final String PROFILE_EDIT_NAME = "profile_edit_name";

    public static final String TIPS_LANDROUTE_KEY = "tips_landroute";
    public static final String TIPS_UBER_KEY = "tips_uber";
    public static final String VOTED_KEY = "voted_";

    public static final String SAVE_ROUTE_ID_KEY = "save_route_id_key_new";
    public static final String SAVE_ROUTE_INDEX_KEY = "save_route_index_key_new";
    public static final String SAVE_ROUTE_TIME_KEY = "save_route_time_key_new";


    public static final String FILTER_ACCESSIBLE = "filter_accessible_";
    public static final String FILTER_ADULT = "flilter_adult_";
    public static final String FILTER_CHILDREN = "filter_children_";
    public static final String FILTER_INFANTS = "filter_infants_";
    public static final String FILTER_LUGGAGE = "filter_luggage_";
    public static final String FILTER_OVERSIZE = "filter_oversize_";

    public static final String ADDRESS_ID = "address_id";
    public static final String ADDRESS_NAME = "address_name";
    public static final String ADDRESS_POINT = "address_point";

    /**
     * Highest slot saveRouteId may write; the index resets only once it exceeds this value, so
     * slots 0 to 20 are used, 21 in all.
     */
    public static final Integer SAVE_COUNT_INDEX = 20;


    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Writes the trip into slot n, where n is the current count, and raises the count to n+1 in
     * the same edit. For example, with a count of 2 the response goes to route_save_new_2, the
     * version to trip_version_new_2, and the count becomes 3. apply() updates the in-memory store
     * at once, so a following call in a loop sees the new count.
     */
    public static void saveNewTrip(Context context, String response, float version) {
        SharedPreferences prefs = getSharedPreferences(context);
        int countTrip = prefs.getInt(TRIP_COUNT, 0);
        prefs.edit().putInt(TRIP_COUNT, countTrip + 1)
                .putFloat(attachID(TRIP_VERSION, countTrip), version)
                .putString(attachID(ROUTE_SAVE, countTrip), response).apply();
    }

    /**
     * Only lowers the count by one; the last slot's values stay stored, but getAllTrips stops
     * reading them and the next saveNewTrip overwrites them.
     */
    public static void removeLastTrip(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        int countTrip = prefs.getInt(TRIP_COUNT, 0);
        prefs.edit().putInt(TRIP_COUNT, countTrip - 1).apply();
    }

    /**
     * The index is a position in the newest-first list from getAllTrips, not a storage slot. For
     * example, slots A,B,C give [C,B,A]; removing index 1 leaves [C,A], which is saved back from
     * the end as A in slot 0 and C in slot 1, with a count of 2.
     */
    public static void removeTrip(Context context, int index) {
        List<Pair<String, Float>> trips = getAllTrips(context);
        trips.remove(index);
        SharedPreferences prefs = getSharedPreferences(context);
        // The count must be zero before the loop because each saveNewTrip writes at the current
        // count.
        prefs.edit().putInt(TRIP_COUNT, 0).apply();
        if (trips.size() != 0) {
            for (int i = trips.size() - 1; i >= 0; i--) {
                Pair<String, Float> pair = trips.get(i);
                saveNewTrip(context, pair.first, pair.second);
            }
        }
    }

    /**
     * Reads slots 0 to n-1 and inserts each at the front, so the list comes out newest first; a
     * count of 0 gives an empty list. A missing slot yields "" and version 0.
     */
    public static List<Pair<String, Float>> getAllTrips(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        final int countTrip = prefs.getInt(TRIP_COUNT, 0);
        List<Pair<String, Float>> datas = new ArrayList<>(countTrip);
        for (int i = 0; i < countTrip; i++) {
            datas.add(0, new Pair<>(getTripByIndex(prefs, i),
                    getVersionByIndex(prefs, i)));

        }
        return datas;
    }


    public static String getTripByIndex(SharedPreferences preferences, int index) {
        return preferences.getString(attachID(ROUTE_SAVE, index), "");
    }

    public static float getVersionByIndex(SharedPreferences preferences, int index) {
        return preferences.getFloat(attachID(TRIP_VERSION, index), 0);
    }

    public static void saveVersionByIndex(SharedPreferences preferences, int index, float version) {
        preferences.edit().putFloat(attachID(TRIP_VERSION, index), version).apply();
    }

    // Orders

    public static void saveOrderByIndex(Context context, String response, String idRoute, String idTrip, String index) {
        // The key is idRoute_index_idTrip, with the index between the two ids; the getter and the
        // remover build it the same way.
        String key = attachID(idRoute, index, idTrip);
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString(key, response).apply();
    }

    public static String getOrdersByIndex(Context context, String idRoute, String idTrip, String index) {
        String key = attachID(idRoute, index, idTrip);
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(key, "");
    }

    public static void removeOrdersByIndex(Context context, String idRoute, String idTrip, String index) {
        String key = attachID(idRoute, index, idTrip);
        SharedPreferences prefs = getSharedPreferences(context);
        // Stores "" instead of removing the key, which getOrdersByIndex returns just as it would
        // for a missing key.
        prefs.edit().putString(key, "").apply();
    }

    public static void saveTicketsByOrder(Context context, String orderID, String response) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putString(attachID("order", orderID), response).apply();
    }

    public static String getTicketsByOrder(Context context, String orderID) {
        // A null or empty id returns "" without reading the store.
        if (TextUtils.isEmpty(orderID)) return "";
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(attachID("order", orderID), "");
    }

    public static int getCountAllTrip(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt(TRIP_COUNT, 0);
    }

    /**
     * Each overload joins its parts with underscores; for example, attachID(ROUTE_SAVE, 3) gives
     * route_save_new_3.
     */
    private static String attachID(String key, int id) {
        return key + "_" + id;
    }

    private static String attachID(String key, String id) {
        return key + "_" + id;
    }

    private static String attachID(String key, String id, String id_trip) {
        return key + "_" + id + "_" + id_trip;
    }


    /**
     * Filter keys join the prefix and the route id with no separator, so FILTER_CHILDREN with
     * route 42 gives filter_children_42; the getters use the same key and default to 0 or false.
     */
    public static void saveFilter(Context context, String key, String route_id, int value) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putInt(key + route_id, value).apply();
    }

    public static void saveFilterCheck(Context context, String key, String route_id, boolean value) {
        SharedPreferences prefs = getSharedPreferences(context);
        prefs.edit().putBoolean(key + route_id, value).apply();
    }

    public static int getFilter(Context context, String key, String route_id) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getInt(key + route_id, 0);
    }

    public static boolean getFilterCheck(Context context, String key, String route_id) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getBoolean(key + route_id, false);
    }


    public static final Float CURRENCY_API = 1.1f;

    public static void saveResultToSharedPreferences(Context context, SearchData searchData) {
        // Overwrites the single stored address, writing its id, name and coordinates in one edit.
        getSharedPreferences(context.getApplicationContext()).edit()
                .putString(ADDRESS_ID, searchData.getId())
                .putString(ADDRESS_NAME, searchData.getName())
                .putString(ADDRESS_POINT, searchData.getCoordinates())
                .apply();
    }


    /**
     * Stores the id and the current time in milliseconds in the slot at the stored index, then
     * advances the index. For example, a stored index of 21 becomes 0, slot 0 is overwritten, and
     * 1 is stored. A null context does nothing.
     */
    public static void saveRouteId(Context context, String id) {
        if (context != null) {
            SharedPreferences prefs = getSharedPreferences(context.getApplicationContext());
            int index = prefs.getInt(SAVE_ROUTE_INDEX_KEY, 0);
            if (index > SAVE_COUNT_INDEX) index = 0;
            prefs.edit().putString(SAVE_ROUTE_ID_KEY + index, id)
                    .putString(SAVE_ROUTE_TIME_KEY + index, String.valueOf(System.currentTimeMillis()))
                    .putInt(SAVE_ROUTE_INDEX_KEY, index + 1).apply();
        }
    }

}
