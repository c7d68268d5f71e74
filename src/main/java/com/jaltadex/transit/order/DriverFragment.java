/*
 * Shows a read-only summary of a transfer from a RequestData passed in the fragment arguments,
 * reusing the transfer order layout. onCreate reads the data, onCreateView inflates the layout and
 * onViewCreated fills it, so the arguments must carry the data before the view is built. The type
 * ID picks the icon, header background and title, and the button hands the same data on to
 * MainActivity's phone screen.
 */
package com.jaltadex.transit.order;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.model.route.RequestData;

public class DriverFragment extends Fragment {
    private RequestData requestData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // onViewCreated reads requestData without a null check, so the arguments must hold it
            // under this key.
            requestData = arguments.getParcelable("request_date");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View bookingButton = view.findViewById(R.id.cancel_button);
        TextView time = (TextView) view.findViewById(R.id.time_requested);
        TextView airport = (TextView) view.findViewById(R.id.destination_airport);
        TextView address = (TextView) view.findViewById(R.id.destination_adress);
        ImageView typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        View transferTitle = view.findViewById(R.id.transfer_title);
        TextView title = (TextView) view.findViewById(R.id.title);

        airport.setText(requestData.getArrivalAirport());
        address.setText(requestData.getArrivalDestination());
        // The time_requested view is filled with the request's price string.
        time.setText(requestData.getPrice());

        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon acts as back navigation through the host activity.
                getActivity().onBackPressed();
            }
        });

        // Two known type IDs get their own icon, header colour and fixed title string; any other
        // ID falls back to the grey style with the request's own title.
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
        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is deactivated before the handover; the cast requires the host
                // activity to be MainActivity.
                bookingButton.setActivated(false);
                ((MainActivity) getActivity()).showPhoneFragment(requestData);
            }
        });
    }
}
