/*
 * Shows the status of one placed transfer order and lets the user cancel it. The RequestData read
 * from the fragment arguments in onCreate fills every label in onViewCreated, and its type ID also
 * picks the icon, header background and title. Cancelling goes through a confirmation dialog into
 * cancelOrder, which enqueues a cancel request on FlightService. On a 204 reply it calls
 * Preferences.removeOrdersByIndex and leaves the screen; any other outcome is logged to both error
 * reporters and shown as not saved.
 */
package com.jaltadex.transit.order;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.R;
import com.jaltadex.transit.model.flight.order.OrderCheckoutResults;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.rest.RestFactory;
import com.jaltadex.transit.utils.Preferences;
import com.jaltadex.transit.utils.Ts;
import com.yandex.metrica.YandexMetrica;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusFragment extends Fragment{
    /**
     * Set only from the arguments in onCreate, and onViewCreated and cancelOrder read it without a
     * null check, so the fragment must be created with a RequestData parcel under the
     * "request_date" key.
     */
    private RequestData requestData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null){
            requestData = bundle.getParcelable("request_date");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View cancelButton = view.findViewById(R.id.cancel_button);

        TextView titleFrom = (TextView) view.findViewById(R.id.destination_airport);
        TextView cityFrom = (TextView)view.findViewById(R.id.destination_adress);
        ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        View transferTitle = view.findViewById(R.id.transfer_title);
        TextView title = (TextView) view.findViewById(R.id.title);

        titleFrom.setText(requestData.getArrivalAirport());
        cityFrom.setText(requestData.getArrivalDestination());

        TextView flightNumberText = (TextView) view.findViewById(R.id.flight_number);
        TextView timeArrivalText = (TextView) view.findViewById(R.id.arrival_time);
        TextView dateArrivalText = (TextView) view.findViewById(R.id.arrival_date);

        TextView timeRequestedText = (TextView) view.findViewById(R.id.time_requested);
        TextView timeHalfText = (TextView) view.findViewById(R.id.time_half);

        TextView notify = (TextView) view.findViewById(R.id.description_notify);

        flightNumberText.setText(requestData.getFlightNumber());
        timeArrivalText.setText(requestData.getTimeArrival());
        dateArrivalText.setText(requestData.getDateArrival());
        timeRequestedText.setText(requestData.getTimeRequested());
        timeHalfText.setText(requestData.getHalfTime());

        // Both lookups default to an empty string, so with no saved profile phone the message
        // simply ends after "to ".
        String phoneCode = Preferences.getSharedPreferences(getActivity()).getString("profile_phone_code", "");
        String phone = Preferences.getSharedPreferences(getActivity()).getString("profile_phone", "");

        notify.setText("You will be notified by SMS \n to " + phoneCode + phone);

        // The menu control works as back navigation by handing off to the activity's back
        // handling.
        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Putting the literal first keeps a null type ID from throwing. A null or unknown ID falls
        // to the last branch, which takes its title from the request data instead of a fixed
        // string resource.
        if ("aeroexpress".equals(requestData.getTypeID())) {
            typeIcon.setImageResource(R.drawable.rail);
            transferTitle.setBackgroundResource(R.drawable.rounded_top_corners_blue_order);
            title.setText(R.string.public_transport);
        } else if ("iway".equals(requestData.getTypeID())) {
            typeIcon.setImageResource(R.drawable.transfer);
            transferTitle.setBackgroundResource(R.drawable.rounded_top_corners_green_order);
            title.setText(R.string.personal_transport);
        } else {
            typeIcon.setImageResource(R.drawable.uber_color);
            transferTitle.setBackgroundResource(R.drawable.rounded_top_corners_gray_order);
            title.setText(requestData.getTitle());

        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms in this dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.cancel_preorder_title))
                        .setMessage(getString(R.string.cancel_preorder_question))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // cancelOrder only enqueues the request, so the dialog closes at
                                // once and the result arrives later on the Retrofit callback.
                                cancelOrder();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }


    /**
     * Both callbacks call PhoneFragment.hideProgress(), so the progress indicator is cleared on
     * every outcome. They use the application context, so an answer that arrives after the user
     * has left the screen is still stored and shown.
     */
    private void cancelOrder() {
        final String auth = "Bearer YOUR_API_TOKEN";
        // Taken while the dialog callback runs with the fragment still attached, because
        // getActivity() may be null by the time the network callbacks fire.
        final Context context = getActivity().getApplicationContext();

        // The server gets the route and order IDs. On Android, enqueue runs the call off the main
        // thread and delivers both callbacks back on it.
        RestFactory.getFlightService(context).postOrderCancel(auth, requestData.getRouteID(), requestData.getOrderID()).enqueue(new Callback<OrderCheckoutResults>() {
            @Override
            public void onResponse(Call<OrderCheckoutResults> call, Response<OrderCheckoutResults> response) {
                PhoneFragment.hideProgress();
                // Only 204 counts as success; any other status, including a 200 with a body, takes
                // the error branch.
                if (response != null && response.code() == 204) {

                    Ts.show(context, R.string.change_saved);
                    // The local removal is keyed by route, price and type IDs, not by the order ID
                    // sent to the server.
                    Preferences.removeOrdersByIndex(context,
                            requestData.getRouteID(),
                            requestData.getPriceID(),
                            requestData.getTypeID()
                    );
                    // The fragment may have been detached while the request was in flight, so
                    // leaving the screen is skipped then, while the stored change above still
                    // happens.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else {
                    String error;
                    // Retrofit leaves body() null for non-2xx replies, so a 500 gives the error
                    // text "500". A server message is used only when a non-204 success body
                    // carries a non-empty one.
                    if (response == null || response.body() == null || TextUtils.isEmpty(response.body().getMessage())) {
                        error = String.valueOf(response != null ? response.code() : "nill");
                    } else {
                        error = response.body().getMessage();
                    }
                    // Wrapping the text in an exception lets both reporters record it as a
                    // non-fatal error.
                    Crashlytics.logException(new NullPointerException(error));
                    YandexMetrica.reportError("", new NullPointerException(error));
                    Ts.show(context, R.string.change_not_saved);

                }

            }

            @Override
            public void onFailure(Call<OrderCheckoutResults> call, Throwable t) {
                // Reached for transport or conversion failures such as no connection, never for
                // HTTP error codes. Unlike in onResponse, the progress indicator is hidden last
                // here.
                t.printStackTrace();
                YandexMetrica.reportError("", t);
                Crashlytics.logException(t);
                Ts.show(context, R.string.change_not_saved);
                PhoneFragment.hideProgress();
            }
        });
    }
}
