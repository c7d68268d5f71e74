/*
 * Collects a flight number, a flight date and a destination address, and marks the search button
 * active once all three are present. Choosing a date, or pressing done in the number field when a
 * date is already set, starts an asynchronous flight-status request. Its callback fills in the
 * route, the arrival airport and its coordinates, then opens the host activity's place picker if
 * no address is set. The picked address comes back through the static updateAddressButton, or
 * through preferences read in onResume. Several views, the address point and the callback are
 * static, and the flight number is mirrored to shared preferences under "flight_number", which the
 * button checks read.
 */
package com.jaltadex.transit;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.adapters.SavedRouteAdapter;
import com.jaltadex.transit.model.flightstats.FlightStatusResponse;
import com.jaltadex.transit.model.search.SearchData;
import com.jaltadex.transit.model.search.SearchGeometry;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Analytics;
import com.jaltadex.transit.utils.DateTimeUtils;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;
import java.util.Date;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Страница ввода информации о рейсе и адресе назначения
 */

public class MainFragment extends Fragment {

    /**
     * Static so the static updateAddressButton and updateDestination can hide it. It is shown
     * while the place picker is open, and its empty click listener makes it consume taps aimed at
     * the form beneath.
     */
    private static View progress;
    /**
     * An empty text here means no date has been chosen. updateDestination and the fly button parse
     * this text back with DateTimeUtils.parseDate, so it must stay in the display format.
     */
    private static TextView dateButton;
    private static TextView destination;
    private static EditText flightNumber;
    private TextView airportName;
    private TextView destinationAirport;
    /**
     * Arrival airport coordinates from the last successful status response, handed to the place
     * picker. Both are reset to null when the flight number is shortened.
     */
    private Double destinationAirportLat;
    private Double destinationAirportLon;
    /**
     * Coordinates of the chosen destination as text. Referral data builds it as "lon,lat". An
     * empty or null value means no destination, which keeps the fly button inactive and blocks the
     * search.
     */
    private static String addressPoint;
    private View rootView;
    private View editBlock;
    private View myTripsTitle;
    private View demo;
    private View background;
    private View flightDateBackground;
    private View flightBackground;
    private View flightIcon;
    private RecyclerView myTrips;
    private NestedScrollView scrollView;
    private SavedRouteAdapter tripAdapter;
    private TextView flyButton;
    /**
     * Flight number of the last successful status response. A later response for a different
     * number clears the saved address.
     */
    private String oldFlightNumber;
    private View dateClicker;
    private View addressClicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The local variable shadows the field. The whole inflated layout is returned, while the
        // field keeps only its root_view child, which the keyboard listener moves up and down.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        flightNumber = (EditText) rootView.findViewById(R.id.flight_number);
        destination = (TextView) rootView.findViewById(R.id.destination_adress);
        destinationAirport = (TextView) rootView.findViewById(R.id.destination_airport);
        airportName = (TextView) rootView.findViewById(R.id.airpor_title);
        dateButton = (TextView) rootView.findViewById(R.id.date);
        this.rootView = rootView.findViewById(R.id.root_view);
        editBlock = rootView.findViewById(R.id.edit_block);
        myTrips = (RecyclerView) rootView.findViewById(R.id.my_trips);
        myTripsTitle = rootView.findViewById(R.id.my_trip_title);
        demo = rootView.findViewById(R.id.demo_link);
        background = rootView.findViewById(R.id.image_background);
        flightBackground = rootView.findViewById(R.id.flight_background);
        flightDateBackground = rootView.findViewById(R.id.flight_date_background);
        flightIcon = rootView.findViewById(R.id.flight_number_icon);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.main_container);
        flyButton = (TextView) rootView.findViewById(R.id.fly_button);
        progress = rootView.findViewById(R.id.progress);
        dateClicker = rootView.findViewById(R.id.date_clicker);
        addressClicker = rootView.findViewById(R.id.address_clicker);

        // With no flight number, the number field takes focus and the keyboard opens. Otherwise
        // the tap is forwarded to the destination view's own click handling.
        addressClicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(flightNumber.getText().toString())) {
                    showSoftKeyboard(flightNumber);
                } else {
                    destination.callOnClick();
                }

            }
        });

        // The empty handler is still needed: a click listener makes the overlay clickable, so taps
        // land on it and not on the form.
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(flightNumber.getText().toString())) {
                    showSoftKeyboard(flightNumber);
                } else {
                    // Hidden again by updateAddressButton, updateDestination, hideProgress or
                    // onResume.
                    progress.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).showPlacePicker(destinationAirportLat, destinationAirportLon);
                }
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.count, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSavedTrips();
            }
        });

        rootView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSettingFragment();
            }
        });

        flightNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On done, updateDestination requests the status only if a date already exists.
                // With no date, the picker opens instead. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    updateDestination(getActivity());
                    if (TextUtils.isEmpty(dateButton.getText())) {
                        dateButton.callOnClick();
                    }
                }
                return false;
            }
        });

        flightNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newNumber = editable.toString();
                // The previous value is read before the new one is written, so the comparison
                // below sees the value from before this edit.
                String oldNumber = Preferences.getSharedPreferences(getActivity().getApplicationContext()).getString("flight_number", "");
                Preferences.getSharedPreferences(getActivity().getApplicationContext()).edit().putString("flight_number", newNumber).apply();
                // A deletion that leaves some text, such as "SU1234" to "SU123", drops everything
                // learned from the last lookup: route, airport name, coordinates and the
                // found-flight styling. Typing more characters, or clearing the field entirely,
                // leaves that state in place.
                if (newNumber.length() > 0 && newNumber.length() < oldNumber.length()) {
                    newNumber = newNumber.replace(" ", "").replace("-", "").replace("一", "").replace("(", "").replace(")", "");
                    airportName.setText("");
                    destinationAirport.setText(getString(R.string.airport_title));
                    destinationAirportLat = null;
                    destinationAirportLon = null;
                    flightBackground.setVisibility(View.GONE);
                    flightDateBackground.setVisibility(View.VISIBLE);
                    flightNumber.setTextColor(ContextCompat.getColor(getActivity(), R.color.first_page_blue));
                    flightIcon.setBackgroundResource(R.drawable.flight_empty_blue);
                }

                // Runs after the preference write because the check reads the saved number, not
                // the field.
                validateFlyButton();
            }
        });

        dateClicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(flightNumber.getText().toString())) {
                    showSoftKeyboard(flightNumber);
                } else {
                    dateButton.callOnClick();
                }
            }
        });

        // Captured once when the view is created, so the picker always opens on that day, not on a
        // date chosen earlier.
        final Calendar calendarDate = Calendar.getInstance();
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(flightNumber.getText().toString())) {
                    showSoftKeyboard(flightNumber);
                } else {
                    DatePickerDialog dialog = new DatePickerDialog(
                            getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The calendar starts at the current moment and only the date
                                    // fields are replaced. The request therefore carries today's
                                    // time of day on the picked date.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    dateButton.setText(DateTimeUtils.formatDate(calendar));
                                    // The raw field text is sent; getStatus strips the separators
                                    // itself.
                                    getStatus(getActivity(), flightNumber.getText().toString(), calendar);
                                    hideKeyboard();
                                    validateFlyButton();
                                }
                            },
                            calendarDate.get(Calendar.YEAR),
                            calendarDate.get(Calendar.MONTH),
                            calendarDate.get(Calendar.DAY_OF_MONTH)
                    );
                    dialog.show();
                }
            }
        });

        flyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button look is refreshed first. Then the checks run in the same order as
                // validateFlyButton: saved number of at least three characters, then date, then
                // destination. The first that fails shows its message.
                validateFlyButton();
                String savedNumber = Preferences.getSharedPreferences(getActivity()).getString("flight_number", "");
                if (savedNumber.length() < 3) {
                    Ts.show(getActivity(), R.string.error_empty_flight);
                } else if (TextUtils.isEmpty(dateButton.getText())) {
                    Ts.show(getActivity(), R.string.error_empty_date);
                } else if (TextUtils.isEmpty(addressPoint)) {
                    Ts.show(getActivity(), R.string.error_empty_destination);
                } else {
                    // The displayed date is parsed back and reformatted into the form the result
                    // page's request expects.
                    Date dTime =
                            DateTimeUtils.parseDate(dateButton.getText().toString());
                    String apiDate = DateTimeUtils.formatApiDate(dTime);
                    Analytics.sendFlightSearch(flightNumber.getText().toString());
                    ((MainActivity) getActivity()).showResultPage(flightNumber.getText().toString(), apiDate, addressPoint, destination.getText().toString());
                }
            }
        });

        // ---------------------------------------- Callback на поиск рейса -----------------------------------

        flightCallBack = new Callback<FlightStatusResponse>() {
            // Any exception, such as a null body or a missing airport, is caught and reported to
            // both crash services, and every step after the failing one is skipped.
            @Override
            public void onResponse(Call<FlightStatusResponse> call, Response<FlightStatusResponse> response) {
                FlightStatusResponse status = response.body();
                try {
                    String arrivalAirport = status.getArrivalAirport().getFs();
                    String departureAirport = status.getDepartureAirport().getFs();
                    airportName.setText(departureAirport + " - " + arrivalAirport);
                    destinationAirport.setText(status.getArrivalAirport().getName());
                    destinationAirportLat = status.getArrivalAirport().getLatitude();
                    destinationAirportLon = status.getArrivalAirport().getLongitude();

                    flightBackground.setVisibility(View.VISIBLE);
                    flightDateBackground.setVisibility(View.GONE);
                    flightNumber.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    flightIcon.setBackgroundResource(R.drawable.flight_color);

                    // The saved address is cleared only when an earlier lookup exists and was for
                    // another number. Looking up "SU100" first keeps the address; a later "SU200"
                    // clears it.
                    if (getActivity() != null && !TextUtils.isEmpty(oldFlightNumber)
                            && !oldFlightNumber.equals(flightNumber.getText().toString())) {
                        Preferences.getSharedPreferences(getActivity()).edit()
                                .putString("address_id", "")
                                .putString("address_name", "")
                                .putString("address_point", "")
                                .apply();
                        addressPoint = "";
                        destination.setText("");
                    }

                    oldFlightNumber = flightNumber.getText().toString();

                    // With no address yet, the place picker opens by itself, receiving the arrival
                    // coordinates stored just above.
                    if (TextUtils.isEmpty(addressPoint)) {
                        destination.callOnClick();
                    }

                    validateFlyButton();
                } catch (Exception e) {
                    e.printStackTrace();
                    YandexMetrica.reportError("", e);
                    Crashlytics.logException(e);
                }
            }

            // A failed request is only logged. The form is left unchanged and no message is shown.
            @Override
            public void onFailure(Call<FlightStatusResponse> call, Throwable t) {
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
            }
        };

        // Registered after the views are bound, because the listener reads rootView, editBlock and
        // scrollView.
        setListenerToRootView();

        myTrips.setHasFixedSize(true);
        myTrips.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        // A tapped saved trip opens the result page by its list position.
        tripAdapter = new SavedRouteAdapter(getActivity().getApplicationContext(), new SavedRouteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                ((MainActivity) getActivity()).showResultPage(pos);
            }
        });

        myTrips.setAdapter(tripAdapter);

        // Referral values, each read with an empty default, prefill the form once. All five keys
        // are cleared below, so a later onCreateView does not apply them again.
        String refNumber = Preferences.getSharedPreferences(getActivity()).getString("referal_number", "");
        String refDate = Preferences.getSharedPreferences(getActivity()).getString("date", "");
        String refLat = Preferences.getSharedPreferences(getActivity()).getString("referal_lat", "");
        String refLon = Preferences.getSharedPreferences(getActivity()).getString("referal_lon", "");
        String refDest = Preferences.getSharedPreferences(getActivity()).getString("referal_destination", "");

        flightNumber.setText(TextUtils.isEmpty(refNumber) ? "" : refNumber);
        if (!TextUtils.isEmpty(refDate)) {
            // Converts the referral date format to the display format. updateDestination then
            // requests the status if the prefilled number is longer than two characters.
            String date = DateTimeUtils.formatDate(DateTimeUtils.parseRefDate(refDate));
            dateButton.setText(TextUtils.isEmpty(date) ? "" : date);
            updateDestination(getActivity());
        }

        // Both coordinates must parse as doubles, or the referral destination is dropped and the
        // error is reported. With lat "55.75" and lon "37.61", addressPoint becomes "37.61,55.75".
        if (!TextUtils.isEmpty(refLat) && !TextUtils.isEmpty(refLon)) {
            boolean isValid = true;
            try {
                Double.valueOf(refLon);
                Double.valueOf(refLat);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                YandexMetrica.reportError("", e);
                isValid = false;
            }

            if (isValid) {
                destination.setText(TextUtils.isEmpty(refDest) ? "" : refDest);
                addressPoint = refLon.replace(",", ".") + "," + refLat.replace(",", ".");
            }
        }

        Preferences.getSharedPreferences(getActivity()).edit()
                .putString("referal_number", "")
                .putString("date", "")
                .putString("referal_lat", "")
                .putString("referal_lon", "")
                .putString("referal_destination", "")
                .apply();

        validateFlyButton();

        return rootView;
    }

    /**
     * Reassigned on each onCreateView. The static getStatus enqueues whichever callback was set
     * last, so responses update the views of the most recent fragment.
     */
    private static Callback<FlightStatusResponse> flightCallBack;

    /**
     * Requests flight status. The length check applies to the raw text. Separators are stripped,
     * then the first two chars are the airline and the rest is the flight: "SU-1234" gives "SU"
     * and "1234". Fewer than two chars left, as from "S--", send no request.
     */
    private static void getStatus(Context context, String flightNumber, Calendar date) {
        // A null context, as when getActivity() returns null, sends no request.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(flightNumber) && flightNumber.length() > 2) {
            flightNumber = flightNumber
                    .replace(" ", "")
                    .replace("-", "")
                    .replace("_", "")
                    .replace("#", "")
                    .replace("!", "");
            if (flightNumber.length() < 2) {
                return;
            }
            String airline = flightNumber.substring(0, 2);
            String flight = flightNumber.substring(2);
            // Joda reads the calendar's instant and renders it in UTC. toString gives ISO 8601
            // text with the time included.
            DateTime utcDate = new DateTime(date, DateTimeZone.UTC);
            String dateString = utcDate.toString();
            String latinAlphabet = "fake_valid_doc_token";
            // The service takes the authorization value as its first argument, with the "Bearer "
            // prefix added here.
            String token = "Bearer " + latinAlphabet;
            // The request runs asynchronously. Its response or failure is handed to
            // flightCallBack.
            RestFactory.getFlightService(context).getFlight(
                    token,
                    airline,
                    flight,
                    dateString).enqueue(flightCallBack);
        }
    }


    /**
     * Static so the host activity can deliver the picked place. A non-empty name sets the
     * destination text and point; an empty name clears both. Any exception, such as a null address
     * or views not yet created, is caught and reported.
     */
    public static void updateAddressButton(Context context, SearchData address) {
        try {
            progress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(address.getName())) {
                destination.setText(address.getName());
                addressPoint = address.getCoordinates();
                if (!address.getName().equals(destination.getText().toString())) {
                    updateDestination(context);
                }
            } else {
                destination.setText("");
                addressPoint = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportError("", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Hides the progress overlay first in every case. A request is sent only when the number is
     * longer than two characters and a date is set. The displayed date is parsed back into a
     * Calendar for getStatus.
     */
    private static void updateDestination(Context context) {
        String flightNumberS = flightNumber.getText().toString();
        progress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(flightNumberS)
                && flightNumberS.length() > 2 && !TextUtils.isEmpty((dateButton.getText()))) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateTimeUtils.parseDate(dateButton.getText().toString()).getTime());
            getStatus(context, flightNumberS, calendar);
        }
    }

    /**
     * While the keyboard is open, the content is shifted so the edit block sits near the root's
     * top. With the root at y=100 and the block at y=600, the shift is -500 plus offset plus the
     * current scroll. On close, the shift returns to 0.
     */
    public void setListenerToRootView() {
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {

                        // Gap of 8 dp kept above the edit block, converted to pixels for the
                        // screen density. At density 2.0 this gives 16 px.
                        DisplayMetrics displaymetrics = rootView.getResources().getDisplayMetrics();
                        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displaymetrics);

                        int[] rootLocation = {0, 0};
                        rootView.getLocationOnScreen(rootLocation);
                        int rootYpos = rootLocation[1];

                        int[] blockLocation = {0, 0};
                        editBlock.getLocationOnScreen(blockLocation);
                        int blockYpos = blockLocation[1];

                        // Shift the content so the edit block ends up near the top while the keyboard is open
                        int newTranslation = rootYpos + offset - blockYpos;

                        if (isOpen) {
                            rootView.animate()
                                    .translationY(newTranslation + scrollView.getScrollY())
                                    .setInterpolator(new DecelerateInterpolator())
                                    .setDuration(250).start();
                        } else {
                            rootView.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(250).start();
                        }
                        // The cursor in the number field is shown only while the keyboard is open.
                        flightNumber.setCursorVisible(isOpen);
                    }
                });
    }

    /**
     * Hiding the keyboard needs the window token of the focused view. If no view has focus,
     * nothing is done.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard is requested only if the view accepts focus. SHOW_IMPLICIT marks the request as
     * not explicitly asked for by the user.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    /**
     * When the fragment is attached and at least one trip is saved, the list and its title replace
     * the demo link and background image, and the adapter reloads its data. Otherwise the list is
     * hidden and the demo and background are shown.
     */
    public void showSavedTrips() {
        if (isAdded() && Preferences.getCountAllTrip(getActivity()) > 0) {
            myTrips.setVisibility(View.VISIBLE);
            myTripsTitle.setVisibility(View.VISIBLE);
            demo.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
            tripAdapter.refresh();
            tripAdapter.notifyDataSetChanged();
        } else {
            myTrips.setVisibility(View.GONE);
            myTripsTitle.setVisibility(View.GONE);
            demo.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the shared static overlay, the same view the static helpers hide.
     */
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * An address stored in preferences is applied once and its keys cleared. Both name and point
     * must be non-empty, and the point is wrapped in a SearchGeometry for updateAddressButton.
     */
    @Override
    public void onResume() {
        super.onResume();
        progress.setVisibility(View.GONE);
        showSavedTrips();
        SharedPreferences pref = Preferences.getSharedPreferences(getActivity().getApplicationContext());
        String id = pref.getString("address_id", "");
        String name = pref.getString("address_name", "");
        String point = pref.getString("address_point", "");

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(point)) {
            SearchData searchData = new SearchData(id, name, new SearchGeometry(point));
            updateAddressButton(getActivity(), searchData);
            pref.edit()
                    .putString("address_id", "")
                    .putString("address_name", "")
                    .putString("address_point", "")
                    .apply();
        }

        validateFlyButton();
    }

    /**
     * Changes only the button's look, using the same three checks in the same order as the click
     * handler. The button stays clickable either way; the handler checks again and shows a message
     * for the first missing field.
     */
    private void validateFlyButton() {
        String savedNumber = Preferences.getSharedPreferences(getActivity()).getString("flight_number", "");
        if (savedNumber.length() < 3) {
            flyButton.setBackgroundResource(R.drawable.rounded_corners_fly);
            flyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.fly_button_text_gray));
        } else if (TextUtils.isEmpty(dateButton.getText())) {
            flyButton.setBackgroundResource(R.drawable.rounded_corners_fly);
            flyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.fly_button_text_gray));
        } else if (TextUtils.isEmpty(addressPoint)) {
            flyButton.setBackgroundResource(R.drawable.rounded_corners_fly);
            flyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.fly_button_text_gray));
        } else {
            flyButton.setBackgroundResource(R.drawable.rounded_corners);
            flyButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
    }

}
