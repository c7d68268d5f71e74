/*
 * Shows one land route in a list and links it to any ticket already stored for that route.
 * onCreate reads the RequestData, a position and a provider string from the arguments. getQrCode
 * finds the saved order for the route, price and type ids, parses that order's tickets with Gson
 * and takes the first ticket's code. Tapping an item opens the order screen when there is no code,
 * and the QR screen otherwise. A tips dialog is shown once, guarded by a saved preference flag.
 */
package com.jaltadex.transit.land;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.transit.MainActivity;
import com.jaltadex.transit.R;
import com.jaltadex.transit.model.flight.order.Ticket;
import com.jaltadex.transit.model.route.RequestData;
import com.jaltadex.transit.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RouteLandFragment extends Fragment {

    /**
     * Set from the arguments in onCreate; getQrCode and the click handler dereference it, so the
     * arguments must carry it.
     */
    private RequestData requestData;
    private RouteLandAdapter routeLandAdapter;
    /**
     * Passed unchanged to showOrderFragment when an item is tapped and no ticket code exists.
     */
    private int position;
    private String provider;
    /**
     * Kept in a field so the OK listener built in showTipsDialog can dismiss this same dialog.
     */
    private Dialog tipsDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.requestData = bundle.getParcelable("request_date");
            this.position = bundle.getInt("position");
            this.provider = bundle.getString("provider_date");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.recycler_view_layout, container, false);
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));
        this.routeLandAdapter = new RouteLandAdapter(this.getActivity(), new RouteLandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The code is looked up again when the item is tapped, not reused from
                // onCreateView, so a ticket stored since then is found.
                String code = getQrCode();
                // isEmpty is true for both null and "", so a missing ticket and an empty code both
                // lead to the order flow.
                if (TextUtils.isEmpty(code)) {
                    ((MainActivity)getActivity()).showOrderFragment(requestData, position, "aeroexpress", requestData.getPrice());
                } else {
                    String newData = Preferences.getOrdersByIndex(getActivity(), requestData.getRouteID(), requestData.getPriceID(), requestData.getTypeID());
                    ((MainActivity)getActivity()).showQrCode(code, requestData.routeID, newData);
                }
            }
        });
        rootView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The code and data are given to the adapter before it is attached, and
        // notifyDataSetChanged then redraws with both.
        this.routeLandAdapter.setCode(this.getQrCode());
        this.routeLandAdapter.setData(this.requestData);
        recyclerView.setAdapter(this.routeLandAdapter);
        this.routeLandAdapter.notifyDataSetChanged();
        SharedPreferences sharedPreferences = Preferences.getSharedPreferences(this.getActivity());
        boolean isTipsShown = sharedPreferences.getBoolean("tips_landroute", false);
        if (!isTipsShown) {
            this.showTipsDialog();
            // The flag is saved as soon as the dialog is shown, so it appears only on the first
            // visit, however it is closed.
            sharedPreferences.edit().putBoolean("tips_landroute", true).apply();
        }
        return rootView;
    }

    /**
     * Replaces the code held by the adapter and redraws the list without rebuilding the view.
     */
    public void showQrCode(final String code) {
        this.routeLandAdapter.setCode(code);
        this.routeLandAdapter.notifyDataSetChanged();
    }

    public String getQrCode() {
        // The route, price and type ids select the stored order data, which then serves as the key
        // for the ticket lookup.
        String data = Preferences.getOrdersByIndex(this.getActivity(), this.requestData.getRouteID(), this.requestData.getPriceID(), this.requestData.getTypeID());
        String ticket = Preferences.getTicketsByOrder(this.getActivity(), data);
        // An anonymous TypeToken subclass keeps the List<Ticket> element type, which erasure would
        // otherwise drop.
        Type ticketListType = new TypeToken<List<Ticket>>() {
        }.getType();
        Gson gson = new Gson();
        List<Ticket> tickets = gson.fromJson(ticket, ticketListType);
        String code = null;
        // Gson returns null for null or empty JSON, so both that case and an empty list give a
        // null code; only the first ticket counts.
        if ((tickets != null) && (tickets.size() > 0)) {
            code = tickets.get(0).getCode();
        }
        return code;
    }

    public void showTipsDialog() {
        this.tipsDialog = new Dialog(this.getActivity());
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.popup_layout, null);
        ((ImageView)view.findViewById(R.id.icon)).setImageResource(R.drawable.popup_tips);
        ((TextView)view.findViewById(R.id.title)).setText(this.getString(R.string.promo_title_tips));
        ((TextView)view.findViewById(R.id.content)).setText(this.getString(R.string.promo_content_tips));
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tipsDialog.dismiss();
            }
        });
        // Window features must be requested before setContentView is called, so these two calls
        // cannot be swapped.
        this.tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.tipsDialog.setContentView(view);
        this.tipsDialog.show();
    }
}
