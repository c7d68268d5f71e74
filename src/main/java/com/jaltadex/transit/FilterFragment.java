/*
 * A passenger and luggage filter screen for one route. onCreateView reads the route id from the
 * fragment arguments, loads each counter and toggle from Preferences using a key prefix with that
 * id, and binds the handlers. Each counter or toggle handler changes a field and then calls its
 * set method. That method clamps the value, swaps the background drawable, writes the value
 * straight back to Preferences and refreshes the label. Because every change is saved at once
 * there is no separate save step, but setAll must only run after the views have been looked up.
 */
package com.jaltadex.transit;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jaltadex.transit.utils.Preferences;
import com.yandex.metrica.YandexMetrica;

public class FilterFragment extends Fragment {

	/**
	 * Argument key for the route id. The id is passed with every preference prefix so that each
	 * route keeps its own filter values.
	 */
	public static final String FILTER_ROUTE_ID = "filter_route_id";

	private TextView adultTitle;
	private TextView infantsTitle;
	private TextView childrenTitle;
	private TextView luggageTitle;
	private ImageView adultButton;
	private ImageView childrenButton;
	private ImageView infantsButton;
	private ImageView luggageButton;
	private ImageView accessibleImage;
	private ImageView oversizeImage;

	/**
	 * In-memory copies of the stored filter values. routeId stays null when no arguments were
	 * supplied.
	 */
	private boolean oversize;
	private boolean accessible;
	private int adult;
	private int infants;
	private int children;
	private int luggage;
	private String routeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.filter_view_layout, container, false);
		Bundle args = getArguments();
		if (args != null) {
			routeId = args.getString(FILTER_ROUTE_ID);
		}

		// A missing or empty route id is only reported to both error services. The screen still
		// opens and reads and writes preferences with that id.
		if(TextUtils.isEmpty(routeId)){
			Crashlytics.logException(new NullPointerException("filter route null"));
			YandexMetrica.reportError("filter route null", new NullPointerException("filter route null"));
		}

		adultTitle = (TextView) view.findViewById(R.id.adult_title);
		infantsTitle = (TextView) view.findViewById(R.id.infants_title);
		childrenTitle = (TextView) view.findViewById(R.id.children_title);
		luggageTitle = (TextView) view.findViewById(R.id.luggage_count);
		adultButton = (ImageView) view.findViewById(R.id.adult_button);
		infantsButton = (ImageView) view.findViewById(R.id.infants_button);
		childrenButton = (ImageView) view.findViewById(R.id.children_button);
		luggageButton = (ImageView) view.findViewById(R.id.luggage_button);
		oversizeImage = (ImageView) view.findViewById(R.id.oversize_image);
		accessibleImage = (ImageView) view.findViewById(R.id.accessible_image);

		// The adult key prefix is spelled the same way here and in setAdult. Changing one without
		// the other would make saved adult counts unreadable.
		adult = Preferences.getFilter(getActivity(), "flilter_adult_", routeId);
		infants = Preferences.getFilter(getActivity(), "filter_infants_", routeId);
		children = Preferences.getFilter(getActivity(), "filter_children_", routeId);
		luggage = Preferences.getFilter(getActivity(), "filter_luggage_", routeId);
		accessible = Preferences.getFilterCheck(getActivity(), "filter_accessible_", routeId);
		oversize = Preferences.getFilterCheck(getActivity(), "filter_oversize_", routeId);

		// at least one adult is always selected
		adult = adult == 0 ? 1 : adult;
		// Besides drawing, setAll saves every value back. A stored adult count of 0 is therefore
		// saved as 1 as soon as the screen opens.
		setAll();

		// Restores the defaults of one adult and nothing else, and setAll persists them
		// immediately.
		view.findViewById(R.id.reset_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adult = 1;
				infants = 0;
				children = 0;
				luggage = 0;
				accessible = false;
				oversize = false;
				setAll();
			}
		});

		view.findViewById(R.id.menu_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves through the activity's back handling. Nothing needs saving because every
				// change was already stored.
				getActivity().onBackPressed();
			}
		});

		view.findViewById(R.id.adult_less).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Can reach 0 from 1, and setAdult then lifts it back to 1, so the adult count
					// never drops below one.
					adult--;
					setAdult();
				}
				// A tap counts once, on its first event. Returning false leaves the event
				// unconsumed, so the view's normal touch handling still runs.
				return false;
			}
		});

		view.findViewById(R.id.adult_more).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					adult++;
					setAdult();
				}
				return false;
			}
		});

		view.findViewById(R.id.infants_less).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// From 0 this gives -1, which setInfants turns back into 0. Only -1 needs
					// clamping because each tap moves the value by exactly one.
					infants--;
					setInfants();
				}
				return false;
			}
		});

		view.findViewById(R.id.infants_more).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					infants++;
					setInfants();
				}
				return false;
			}
		});

		view.findViewById(R.id.children_less).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					children--;
					setChildren();
				}
				return false;
			}
		});

		view.findViewById(R.id.children_more).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					children++;
					setChildren();
				}
				return false;
			}
		});

		view.findViewById(R.id.luggage_less).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					luggage--;
					setLuggage();
				}
				return false;
			}
		});

		view.findViewById(R.id.luggage_more).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// No upper limit is applied to any counter on increment.
					luggage++;
					setLuggage();
				}
				return false;
			}
		});


		view.findViewById(R.id.accessible).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles flip their field, then the set method redraws the checkbox and saves the
				// new state.
				accessible = !accessible;
				setAccessible();
			}
		});

		view.findViewById(R.id.oversize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oversize = !oversize;
				setOversize();
			}
		});

		return view;
	}

	/**
	 * Keeps at least one adult. The button turns blue only above one: for 2 it gets more_less_blue
	 * and the title reads "2 " followed by the adult string.
	 */
	private void setAdult(){
		adult = adult == 0 ? 1 : adult;
		adultButton.setBackgroundResource(adult == 1 ? R.drawable.more_less : R.drawable.more_less_blue);
		Preferences.saveFilter(getActivity(), "flilter_adult_", routeId, adult);
		adultTitle.setText(adult + " " + getString(R.string.adult));
	}

	public void setInfants(){
		// The count is left out of the title when it is zero, so 0 shows only the label and 3
		// shows "3 " before it.
		infants = infants == -1 ? 0 : infants;
		infantsButton.setBackgroundResource(infants == 0 ? R.drawable.more_less : R.drawable.more_less_blue);
		String s = infants == 0 ? "" : infants + " ";
		Preferences.saveFilter(getActivity(), "filter_infants_", routeId, infants);
		infantsTitle.setText(s + getString(R.string.infants));
	}

	public void setChildren(){
		children = children == -1 ? 0 : children;
		childrenButton.setBackgroundResource(children == 0 ? R.drawable.more_less : R.drawable.more_less_blue);
		String s = children == 0 ? "" : children + " ";
		Preferences.saveFilter(getActivity(), "filter_children_", routeId, children);
		childrenTitle.setText(s + getString(R.string.children));
	}

	public void setLuggage(){
		// Same clamp, drawable and label pattern as infants and children, stored under the luggage
		// prefix.
		luggage = luggage == -1 ? 0 : luggage;
		luggageButton.setBackgroundResource(luggage == 0 ? R.drawable.more_less : R.drawable.more_less_blue);
		String s = luggage == 0 ? "" : luggage + " ";
		Preferences.saveFilter(getActivity(), "filter_luggage_", routeId, luggage);
		luggageTitle.setText(s + getString(R.string.luggage));
	}

	public void setAccessible(){
		// On shows the shared checkbox drawable, while off shows this option's own off drawable.
		accessibleImage.setBackgroundResource(accessible ? R.drawable.checkbox : R.drawable.accessible_off);
		Preferences.saveFilterCheck(getActivity(), "filter_accessible_", routeId, accessible);
	}

	public void setOversize(){
		oversizeImage.setBackgroundResource(oversize ? R.drawable.checkbox : R.drawable.oversize_off);
		Preferences.saveFilterCheck(getActivity(), "filter_oversize_", routeId, oversize);
	}

	/**
	 * Called after the views are bound and again on reset. Each call redraws every control and
	 * rewrites all six preferences.
	 */
	private void setAll(){
		setAdult();
		setInfants();
		setChildren();
		setLuggage();
		setAccessible();
		setOversize();
	}
}
