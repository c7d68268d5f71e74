/*
 * Shows the ground routes from a flight's arrival airport to a destination, and hands a chosen
 * route to MainActivity for booking or route search. Results come from one of three sources: a
 * saved trip read from preferences as versioned JSON, a bundled demo route, or a fresh search. A
 * fresh search posts the flight and destination, keeps the returned route id, then polls for the
 * route every second until it gets a 200 answer or gives up. A looping progress animation covers
 * the list until results reach NewResultAdapter. Tapping an item builds a RequestData whose step
 * timeline is worked out from the arrival time.
 */
package com.jaltadex.transit.result;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.model.flight.Destination;
import com.jaltadex.transit.model.flight.FlightPostResults;
import com.jaltadex.transit.model.flight.FlightResults;
import com.jaltadex.transit.model.flight.Order;
import com.jaltadex.transit.model.flight.RouteLand;
import com.jaltadex.transit.model.flight.Segment;
import com.jaltadex.transit.model.flight.order.Ticket;
import com.jaltadex.transit.model.new_flight.IconType;
import com.jaltadex.transit.model.new_flight.NewFlightResults;
import com.jaltadex.transit.model.new_flight.NewPrice;
import com.jaltadex.transit.model.new_flight.NewSegment;
import com.jaltadex.transit.model.new_flight.NewStep;
import com.jaltadex.transit.model.new_flight.Platform;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Analytics;
import com.jaltadex.transit.utils.DateTimeUtils;
import com.jaltadex.transit.utils.FileUtils;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.metrica.YandexMetrica;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The arguments decide the mode: saved trip (SAVED_KEY), demo (DEMO_KEY), or fresh search from the
 * flight, point, address and date keys. The mode fixes which results field is filled and whether
 * initFlight sends any request.
 */
public class ResultFragment extends Fragment {

    private String number;
    private String point;
    private String address;
    private String timeArrival;
    private ImageView spinProgress;

    public static final String TRIP_ID_KEY = "trip_id_key";
    public static final String SAVED_KEY = "saved_key";
    public static final String DEMO_KEY = "demo_key";
    public static final String FLIGHT_KEY = "flight_key";
    /**
     * Thirty minutes in milliseconds (1800 * 1000 = 1,800,000). newClickCallBack adds it to the
     * local arrival time to get the requested pickup time.
     */
    public static long TIME_REQUEST = 1800 * 1000;
    public static final String POINT_KEY = "point_key";
    public static final String ADDRESS_KEY = "address_key";
    public static final String DATE_KEY = "date_key";
    public static final String AEROEXPRESS_AGENT = "aeroexpress";
    public static final int MAX_TIMER = 20000;
    /**
     * Polling limit. retryCount is raised before it is compared with this, so the search gives up
     * on the 31st answer or failure that is not a 200.
     */
    public static final int RETRY_COUNT = 30;
    /**
     * Delay in milliseconds before each repeated getRoute call, so polling lasts at least about 30
     * seconds before giving up.
     */
    public static final int RETRY_TIMER = 1000;

    /**
     * Item types compared in openCard: an item of one of these route-search types opens the route
     * search screen rather than an order screen.
     */
    public static final String R2R_AGENT = "rome2rio";
    public static final String GIS_AGENT = "2gis";
    public static final String IWAY_AGENT = "iway";
    public static final String GOOGLE_AGENT = "google";
    public static final String UBER_AGENT = "uber";

    /**
     * Raw step types handled in newClickCallBack: head adds a starting entry, body adds a timed
     * leg, and bottom only moves the clock.
     */
    public static final String HEAD_TYPE = "head";
    public static final String BODY_TYPE = "body";
    public static final String BOTTOM_TYPE = "bottom";

    private RecyclerView recyclerView;
    private NewResultAdapter newResultAdapter;

    /**
     * Holds the current-format results for fresh searches, demo and up-to-date saved trips;
     * initFlight sends its requests only while this is null.
     */
    private NewFlightResults newFlightResults;
    /**
     * Filled only for saved trips whose stored version differs from Preferences.CURRENCY_API; such
     * trips are read in the older format.
     */
    private FlightResults flightResults;
    /**
     * List position of a saved trip. Inside the item click listener a parameter with the same name
     * hides this field.
     */
    private int position;
    private boolean isSaved;
    private boolean isDemo;
    private View progress;
    /**
     * Storage index of the saved trip, counted from the end. With 5 stored trips, position 0 gives
     * index 4 and position 4 gives index 0.
     */
    private int index;
    /**
     * Format version of the shown data. A fresh search sets 1.1F, which matches the version that
     * showResult saves under.
     */
    private float version;
    private View progressFill;
    private View progressStep1;
    private View progressStep2;
    private View progressStep3;
    private View progressStep4;
    /**
     * Counts polling responses and failures together, and is passed to the adapter once results
     * arrive.
     */
    private int retryCount = 0;
    /**
     * Route id returned by postRoute, which every repeated getRoute call uses.
     */
    private String currentId;
    /**
     * One callback object shared by the first getRoute call and every retry, so all of them update
     * the same counter and fields.
     */
    private Callback<NewFlightResults> flightCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSaved = bundle.getBoolean(SAVED_KEY, false);
            isDemo = bundle.getBoolean(DEMO_KEY, false);
            if (isSaved) {
                position = bundle.getInt(TRIP_ID_KEY);
                // Saved trips are shown newest first, so the list position is mirrored into the
                // storage order before the trip and its version are read.
                index = (Preferences.getSharedPreferences(getActivity()).getInt("trip_count_new", 0) - 1) - position;
                version = Preferences.getVersionByIndex(Preferences.getSharedPreferences(getActivity().getApplicationContext()), index);
                String route = Preferences.getTripByIndex(Preferences.getSharedPreferences(getActivity().getApplicationContext()), index);
                Analytics.sendSavedScreen(position);
                // Only a stored version equal to CURRENCY_API is parsed into the current model;
                // any other version falls back to FlightResults.
                if (Preferences.CURRENCY_API.compareTo(version) == 0) {
                    newFlightResults = new Gson().fromJson(route, NewFlightResults.class);
                    // Runs alongside the display and only refreshes stored ticket codes; the
                    // results on screen do not depend on it.
                    checkOrder(newFlightResults.getId());
                } else {
                    flightResults = new Gson().fromJson(route, FlightResults.class);
                    checkOrder(flightResults.getRouteId());
                }
            } else if (isDemo) {
                Analytics.sendDemoScreen();
                String route = FileUtils.loadDemoRoute(getActivity());
                newFlightResults = new Gson().fromJson(route, NewFlightResults.class);
            } else {
                // A fresh search has no data yet; initFlight fetches it using these argument
                // values.
                version = 1.1F;
                number = bundle.getString(FLIGHT_KEY);
                point = bundle.getString(POINT_KEY);
                address = bundle.getString(ADDRESS_KEY);
                timeArrival = bundle.getString(DATE_KEY);
            }
        }

        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.sidebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progress = view.findViewById(R.id.progress);
        progressFill = view.findViewById(R.id.progress_fill);
        progressStep1 = view.findViewById(R.id.progress_step_1);
        progressStep2 = view.findViewById(R.id.progress_step_2);
        progressStep3 = view.findViewById(R.id.progress_step_3);
        progressStep4 = view.findViewById(R.id.progress_step_4);
        spinProgress = (ImageView) view.findViewById(R.id.spin);

        // Starts the overlay animation before any data exists; it keeps cycling until results hide
        // the overlay or the screen is left.
        progressAnimate();
        // Swallow clicks so the list below the progress overlay stays untouchable
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // The id source follows the same version test as the branch that creates the adapter:
        // older saved trips use the route id, and everything else uses the new results' id.
        View.OnClickListener filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Preferences.CURRENCY_API.compareTo(version) != 0 && !isDemo) {
                    ((MainActivity) getActivity()).showFilterFragment(flightResults.getRouteId());
                } else {
                    ((MainActivity) getActivity()).showFilterFragment(newFlightResults.getId());
                }
            }
        };
        NewResultAdapter.OnItemClickListener newItemClickListener = new NewResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RouteData data) {

                newClickCallBack(data, position);
            }
        };

        // An outdated saved trip closes the screen at once, and no adapter is created for it.
        if (Preferences.CURRENCY_API.compareTo(version) != 0 && !isDemo) {
            Ts.show(getActivity(),"Route out of dateroute out of date");
            getActivity().onBackPressed();
        } else {
            newResultAdapter = new NewResultAdapter(getActivity().getApplicationContext(), filterClickListener, newItemClickListener);
            recyclerView.setAdapter(newResultAdapter);
        }
        // Sends network requests only in fresh-search mode, because saved and demo modes already
        // filled newFlightResults.
        initFlight();
        return view;
    }

    /**
     * Resets the overlay: all four step icons are hidden, then the fill animation runs. When it
     * starts, the four step animations start too, and the end of the fourth calls this method
     * again, so the cycle repeats.
     */
    public void progressAnimate() {
        progress.setVisibility(View.VISIBLE);
        progressStep1.setVisibility(View.INVISIBLE);
        progressStep2.setVisibility(View.INVISIBLE);
        progressStep3.setVisibility(View.INVISIBLE);
        progressStep4.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    scaleStep1();
                    scaleStep2();
                    scaleStep3();
                    scaleStep4();
                }
            });
            progressFill.startAnimation(animation);
    }

    /**
     * Each step icon is made visible just before its own scale animation so it appears as the
     * animation begins.
     */
    public void scaleStep1() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_flight);
        progressStep1.setVisibility(View.VISIBLE);
        progressStep1.startAnimation(animation);
    }
    public void scaleStep2() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_car);
        progressStep2.setVisibility(View.VISIBLE);
        progressStep2.startAnimation(animation);
    }
    public void scaleStep3() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_train);
        progressStep3.setVisibility(View.VISIBLE);
        progressStep3.startAnimation(animation);
    }
    /**
     * The only step whose end starts the next overlay cycle.
     */
    public void scaleStep4() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_home);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                progressAnimate();
            }
        });
        progressStep4.setVisibility(View.VISIBLE);
        progressStep4.startAnimation(animation);
    }

    /**
     * Empty listener so callers override only the callback they need.
     */
    class SimpleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Copies the item's price and timing and the flight's airport, destination and arrival data
     * into a RequestData. It then rebuilds the chosen segment's steps as a JSON list of RouteLand
     * entries. A clock starts at the local arrival time and moves forward by each step's duration,
     * which gives each leg its start and end times. The result goes to openCard.
     */
    private void newClickCallBack(RouteData data, int position) {
        RequestData requestData = new RequestData();
        requestData.setRouteID(newFlightResults.getId());
        requestData.setPriceID(data.getPriceId());
        requestData.setTypeID(data.getType());
        requestData.setPrice(data.getPrice());
        requestData.setMin(data.getTimeMinute());
        requestData.setEndPointArrival(data.getEndPointArrival());
        requestData.setHour(data.getTimeHour());
        requestData.setCurrency(data.getCurrency());
        requestData.setPaymentTitle(data.getPaymentTitle());
        requestData.setIsPriceFrom(data.getPriceFrom());
        requestData.setSegmentID(data.getSegmentId());

        requestData.setArrivalAirport(newFlightResults.getArrivalAirport().getName());
        requestData.setArrivalDestination(newFlightResults.getDestination().getAddress());
        requestData.setCity(newFlightResults.getArrivalAirport().getCity());

        requestData.setTitle(data.getTitle());
        requestData.setFlightNumber(newFlightResults.getAirlineCode() + " " + newFlightResults.getFlightNumber());
        requestData.setDateArrival(DateTimeUtils.convertToDate(newFlightResults.getArrivalDate().getLocal()));
        requestData.setTimeArrival(DateTimeUtils.convertToTime(newFlightResults.getArrivalDate().getLocal()));
        // Example: a local arrival at 14:10 plus TIME_REQUEST gives a requested time of 14:40,
        // shown both without AM/PM and in AM/PM form.
        Date date = DateTimeUtils.parseIsoTime(newFlightResults.getArrivalDate().getLocal());
        date.setTime(date.getTime() + TIME_REQUEST);
        requestData.setTimeRequested(DateTimeUtils.formatTimeWithoutAmPm(date));
        requestData.setHalfTime(DateTimeUtils.formatTimeAM(date));
        Type collectionType = new TypeToken<ArrayList<IconType>>() {
        }.getType();
        // Icon types are stored as a JSON string with an explicit list type so Gson keeps the
        // element type.
        requestData.setIconType(new Gson().toJson(data.getIconType(), collectionType));
        ArrayList<RouteLand> routeLands = new ArrayList<>();
        // The timeline clock starts at the flight's local arrival time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateTimeUtils.parseIsoTime(newFlightResults.getArrivalDate().getLocal()));
        NewSegment newSegment = null;
        if (newFlightResults != null && newFlightResults.getSegments() != null) {
            // No break: if several segments share the id, the last one wins.
            for (NewSegment segment : newFlightResults.getSegments()) {
                if (data.getSegmentId().equals(segment.getId())) {
                    newSegment = segment;
                }
            }
        }
        // Without a matching segment or steps, the card opens without a land-route timeline.
        if (newSegment != null && newSegment.getSteps() != null) {
                for (NewStep step : newSegment.getSteps()) {
                    // Durations arrive as strings that may hold fractions. An empty value counts
                    // as 0, and the int cast truncates, so "12.7" becomes 12. Any other non-numeric
                    // text throws NumberFormatException.
                    int duration = (int) Float.parseFloat(TextUtils.isEmpty(step.getDuration()) ? "0" : step.getDuration());
                    int durationWalk = (int) Float.parseFloat(TextUtils.isEmpty(step.getWalkDuration()) ? "0" : step.getWalkDuration());
                    int distance = (int) Float.parseFloat(TextUtils.isEmpty(step.getWalkDistance()) ? "0" : step.getWalkDistance());
                    // Walk text needs a non-zero walking time. Example: 5 and 400 give "5 min, 400
                    // m"; 5 and 0 give "5 min"; a walking time of 0 gives "" even when there is a
                    // distance.
                    String walk = "";
                    if (durationWalk != 0) {
                        if (distance != 0) {
                            walk = durationWalk + " min, " + distance + " m";
                        } else {
                            walk = durationWalk + " min";
                        }
                    }
                    String type = step.getRawType();
                    // Steps with an empty type, and body steps missing either platform, add
                    // nothing and are reported as errors. Head and bottom steps pass without this
                    // platform check.
                    if (!TextUtils.isEmpty(type) && !(BODY_TYPE.equals(type) && (step.getEndPlatform() == null || step.getStartPlatform() == null))) {
                        if (HEAD_TYPE.equals(type)) {
                            // A head step adds an entry without times, using its description as
                            // both stop text and stop list, and then moves the clock forward.
                            routeLands.add(new RouteLand(step.getStartPlatform().getTitle(), step.getDescription(), step.getDescription(), walk, step.getTips()));
                            calendar.add(Calendar.MINUTE, duration);
                        } else if (BOTTOM_TYPE.equals(type)) {
                            // A bottom step adds no entry but still moves the clock, so later
                            // times stay correct.
                            calendar.add(Calendar.MINUTE, duration);
                        } else {
                            // Body steps, and any other non-empty type, become a timed leg: the
                            // start time is read before the clock moves by the duration and the
                            // end time after it.
                            String startName = step.getStartPlatform() == null ? "" : step.getStartPlatform().getTitle();
                            String timeStartStation = DateTimeUtils.formatTime(calendar);
                            String stopsName = step.getDescription();
                            calendar.add(Calendar.MINUTE, duration);
                            String timeEndStation = DateTimeUtils.formatTime(calendar);
                            String endName = step.getEndPlatform() == null ? "" : step.getEndPlatform().getTitle();
                            int numStops = step.getPlatforms() != null ? step.getPlatforms().length : 0;
                            String stops = "";
                            String stopsList = "";
                            // The platform list counts both ends. Five platforms give "(3 stops)"
                            // and list the middle three; two give "(non-stop)"; one platform gives
                            // no stop text.
                            if (numStops > 1) {
                                stops = (numStops - 2) == 0 ? "(non-stop)" : "(" + (numStops - 2) + " stops)";
                                int stopNum = 1;
                                // List only the intermediate stations, skipping the first and the last
                                for (Platform platform : step.getPlatforms()) {
                                    if (stopNum != 1 && stopNum != numStops) {
                                        stopsList += "\u2022 " + platform.getTitle() + "\n";
                                    }
                                    stopNum++;
                                }
                            }
                            // With no platform list, the step's own stop count is used as it
                            // stands: 1 gives "(non-stop)" and 3 gives "(3 stops)". A count of 0
                            // or none leaves the text empty.
                            if (numStops == 0 && step.getNumStops() != null && step.getNumStops() == 1) {
                                stops = "(non-stop)";
                            } else if (numStops == 0 && step.getNumStops() != null && step.getNumStops() > 1) {
                                stops = "(" + step.getNumStops() + " stops)";
                            }
                            // Example: a 25-minute leg with three stops reads "25 min (3 stops)".
                            String timeStops = duration + " min " + stops;
                            RouteLand routeLand = new RouteLand(startName, stopsName, stopsList, endName, timeStartStation, timeEndStation, timeStops, type, step.getColor(), walk, step.getTips(), step.getIconType());
                            // Price is optional per step; without it the entry carries no price,
                            // currency or price id.
                            if (step.getPrice() != null) {
                                routeLand.setPrice(getPriceTitle(step.getPrice()));
                                routeLand.setCurrencySymbol(step.getPrice().getCurrencySymbol());
                                routeLand.setCurrencyCode(step.getPrice().getCurrency());
                                routeLand.setPriceId(step.getPrice().getId());
                            }
                            routeLands.add(routeLand);
                        }
                    } else {
                        YandexMetrica.reportError("", new NullPointerException("type is null"));
                        Crashlytics.logException(new NullPointerException("type is null"));
                    }
                }
            Type routeLandListType = new TypeToken<ArrayList<RouteLand>>() {
            }.getType();
            requestData.setLandRoute(new Gson().toJson(routeLands, routeLandListType));
            // The item type is passed both as the order lookup type and as the provider.
            openCard(requestData, data.getType(), position, data.getType());

        } else {
            openCard(requestData, data.getType(), position, data.getType());
        }


    }

    /**
     * Shows data that is already loaded when the screen is created or returned to, passing -1 in
     * place of the retry count. Empty or missing segments leave the overlay in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (newFlightResults != null) {
            if (newFlightResults.getSegments() != null && newFlightResults.getSegments().length > 0) {
                newResultAdapter.setData(newFlightResults, -1);
                newResultAdapter.notifyDataSetChanged();
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the next screen. Route-search types always go to route search labelled with the
     * aeroexpress agent. Otherwise a stored order for this route, price and type opens its status,
     * and with none the order screen opens.
     */
    public void openCard(final RequestData requestData, String type, int position, String provider) {

        String order = Preferences.getOrdersByIndex(getActivity(), requestData.getRouteID(), requestData.getPriceID(), type);
        requestData.setDemo(isDemo);
        if (GIS_AGENT.equals(type) || R2R_AGENT.equals(type) || GOOGLE_AGENT.equals(type)) {
            ((MainActivity) getActivity()).showSearchRoute(requestData, position, AEROEXPRESS_AGENT);
        } else if (!TextUtils.isEmpty(order)) {
            // Stored order values carry an "order_" prefix, so "order_123" becomes the id "123".
            requestData.setOrderID(order.replace("order_", ""));
            ((MainActivity) getActivity()).showStatusFragment(requestData);
        } else {
            ((MainActivity) getActivity()).showOrderFragment(requestData, position, provider, requestData.getPrice());
        }
    }

    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity, View sharedElement, String sharedElementName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity, sharedElement, sharedElementName);
            Intent intent = new Intent(activity, activity.getClass());
            ActivityCompat.startActivity(activity, intent, activityOptions.toBundle());
        }
        return null;
    }


    /**
     * Fresh-search pipeline: postRoute creates the route, its id is saved and kept, and getRoute
     * is polled with flightCallBack. Any non-200 answer or failure schedules a retry, until
     * RETRY_COUNT is passed and the screen closes with an error.
     */
    private void initFlight() {
        if (newFlightResults == null) {
            // Sets a process-wide system property that turns off HTTP keep-alive for connections
            // that read it.
            System.setProperty("http.keepAlive", "false");
            flightCallBack = new Callback<NewFlightResults>() {
                @Override
                public void onResponse(Call<NewFlightResults> call, Response<NewFlightResults> response) {
                    // An answer that arrives after the user has left the screen is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    retryCount++;
                    try {
                        // Retrofit gives a null body for non-2xx answers, so the field stays null
                        // until a 200 arrives.
                        newFlightResults = response.body();
                        if (response.code() == 200) {
                            showResult();
                        } else {
                            if (retryCount > RETRY_COUNT) {
                                YandexMetrica.reportError("", new NullPointerException("route not found retryCount" + retryCount));
                                Crashlytics.logException(new NullPointerException("route not found retryCount" + retryCount));
                                Ts.show(getActivity(), R.string.error_empty_route);
                                getActivity().onBackPressed();
                            } else {
                                retryRequest(currentId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YandexMetrica.reportError("", e);
                        Crashlytics.logException(e);
                        Ts.show(getActivity(), R.string.error_empty_route);
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<NewFlightResults> call, Throwable t) {
                    t.printStackTrace();
                    t.printStackTrace();
                    YandexMetrica.reportError("", t);
                    Crashlytics.logException(t);
                    // The failure is reported before this check, so it is logged even after the
                    // screen is gone.
                    if (getActivity() == null) {
                        return;
                    }
                    retryCount++;
                    if (retryCount > RETRY_COUNT) {
                        String msg = "18: route not found retryCount " + retryCount;
                        YandexMetrica.reportError("", new NullPointerException(msg));
                        Crashlytics.logException(new NullPointerException(msg));
                        Ts.show(getActivity(), R.string.error_empty_route);
                        getActivity().onBackPressed();
                    } else {
                        retryRequest(currentId);
                    }
                }
            };
            // The point must be two comma-separated numbers. The first part goes in as lon and the
            // second as lat, so "37.6,55.7" gives lon 37.6 and lat 55.7; non-numeric parts throw
            // NumberFormatException here.
            boolean isDestination = !TextUtils.isEmpty(point) && point.contains(",");
            // The first two characters are the airline code and the rest the flight number:
            // "SU1234" becomes "SU" and "1234". If the flight or point check fails, no request is
            // sent.
            if (isDestination && !TextUtils.isEmpty(number) && number.length() > 2) {
                String lon = point.split(",")[0];
                String lat = point.split(",")[1];
                Destination destination = new Destination(address, Double.valueOf(lon), Double.valueOf(lat));

                String authToken = "Bearer fake_valid_doc_token";
                RestFactory.getFlightService(getActivity().getApplicationContext()).postRoute(authToken, number.substring(0, 2), number.substring(2), timeArrival, null, new Gson().toJson(destination, Destination.class)).enqueue(new Callback<FlightPostResults>() {
                    @Override
                    public void onResponse(Call<FlightPostResults> call, Response<FlightPostResults> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Both 201 and 200 count as a created route.
                        if ((response != null && (response.code() == 201)) || response.code() == 200) {
                            currentId = response.body().getRouteId();
                            // The id is also stored in preferences before the first poll is sent.
                            Preferences.saveRouteId(getActivity(), currentId);
                            String authToken = "Bearer fake_valid_doc_token";
                            RestFactory.getFlightService(getActivity().getApplicationContext()).getRoute(authToken, currentId).enqueue(flightCallBack);
                        } else {
                            // The error message prefers the server's message text, then the HTTP
                            // code.
                            String message = (response != null && (response.body() != null) && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : String.valueOf(response != null ? response.code() : "nill");
                            Crashlytics.logException(new NullPointerException(message));
                            YandexMetrica.reportError("", new NullPointerException(message));
                            Ts.show(getActivity(), R.string.error_empty_route);
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<FlightPostResults> call, Throwable t) {
                        t.printStackTrace();
                        YandexMetrica.reportError("", t);
                        Crashlytics.logException(t);
                        if (getActivity() == null) {
                            return;
                        }
                        Ts.show(getActivity(), R.string.error_empty_route);
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Success path of polling: analytics are sent, the trip is saved as JSON under version 1.1F so
     * it later loads as a saved trip, and the list is shown. A route with no segments reports an
     * error and closes the screen instead.
     */
    private void showResult() {
        Analytics.sendResultScreen();
        if (newFlightResults.getSegments() != null && newFlightResults.getSegments().length > 0) {
            Preferences.saveNewTrip(getActivity().getApplicationContext(), new Gson().toJson(newFlightResults, NewFlightResults.class), 1.1F);
            newResultAdapter.setData(newFlightResults, retryCount);
            newResultAdapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
        } else {
            YandexMetrica.reportError("", new NullPointerException("forgot signed_out"));
            Crashlytics.logException(new NullPointerException("forgot signed_out"));
            Ts.show(getActivity(), R.string.error_empty_route);
            getActivity().onBackPressed();
        }
    }


    private Segment getSegment(String agentName) {
        Segment[] segments = flightResults.getSurfaceSegments();
        if (segments != null && segments.length > 0) {
            for (Segment segment : segments) {
                if (agentName.equals(segment.getProviderCode())) {
                    return segment;
                }
            }
        }
        return null;
    }


    /**
     * The Handler binds to the calling thread's looper, which for Retrofit's Android callbacks is
     * the main thread. isAdded stops a queued retry from firing after the fragment is detached.
     */
    private void retryRequest(final String id) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    String authToken = "Bearer fake_valid_doc_token";
                    RestFactory.getFlightService(getActivity().getApplicationContext()).getRoute(authToken, id).enqueue(flightCallBack);
                }
            }
        }, RETRY_TIMER);

    }

    /**
     * The demo flight cannot be deleted. A saved trip is removed by its list position. A fresh
     * search removes the last trip, the one showResult saved, and only once its results show.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        if (isDemo) {
                            Ts.show(getActivity(), R.string.demo_flight);
                            return true;
                        }
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete flight")
                                .setMessage(getString(R.string.remove_trip_question))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (isSaved) {
                                            Preferences.removeTrip(getActivity(), position);
                                        } else if (newResultAdapter.getItemCount() > 0) {
                                            Preferences.removeLastTrip(getActivity());
                                        }
                                        Ts.show(getActivity(), R.string.flight_removed);
                                        dialog.cancel();
                                        // Leaves the screen after either kind of deletion, because
                                        // the trip shown may no longer exist.
                                        getActivity().onBackPressed();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        return true;

                    default:
                        // Other menu items are not consumed here.
                        return false;
                }
            }
        });
        popup.inflate(R.menu.result);
        popup.show();
    }

    /**
     * Fetches the route again only to collect its orders. For each order with a provider code, a
     * JSON list holding that single ticket is stored under the order id. The list is cleared after
     * each save, so tickets never carry over between orders, and failures are only logged.
     */
    private void checkOrder(String route) {
        String authToken = "Bearer fake_valid_doc_token";
        RestFactory.getFlightService(getActivity()).getRoute(authToken, route).enqueue(new Callback<NewFlightResults>() {
            @Override
            public void onResponse(Call<NewFlightResults> call, Response<NewFlightResults> response) {
                if (response != null && response.code() == 200 && response.body() != null) {
                    if (response.body().getOrders() != null && response.body().getOrders().length > 0) {
                        Type collectionType = new TypeToken<List<Ticket>>() {
                        }.getType();
                        List<Ticket> ticketsList = new ArrayList<>();
                        for (Order order : response.body().getOrders()) {
                            // Orders without a provider code are skipped, as is everything once
                            // the fragment has no activity.
                            if (order.getProvider_order() != null && getActivity() != null && !TextUtils.isEmpty(order.getProvider_order().getCode())) {
                                ticketsList.add(new Ticket(order.getProvider_order().getCode()));
                                String tickets = new Gson().toJson(ticketsList, collectionType);
                                Preferences.saveTicketsByOrder(getActivity(), order.getId(), tickets);
                                ticketsList.clear();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NewFlightResults> call, Throwable t) {
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Builds the price text without the symbol. Both values empty, or no currency symbol, give "".
     * Min and max "10" and "10" give "10"; "10" and "20" give "10 — 20"; a single value is shown
     * alone.
     */
    private String getPriceTitle(NewPrice price) {
        if (TextUtils.isEmpty(price.getMin()) && TextUtils.isEmpty(price.getMax()) || TextUtils.isEmpty(price.getCurrencySymbol()))
            return "";
        return !TextUtils.isEmpty(price.getMin()) && !TextUtils.isEmpty(price.getMax()) ? price.getMin().equals(price.getMax()) ? price.getMax() : price.getMin() + " \u2014 " + price.getMax() : (!TextUtils.isEmpty(price.getMax())) ? price.getMax() : price.getMin();
    }

}
