/*
 * Lets the user type a first and second name and stores both in shared preferences together with
 * the profile_edit_name flag, which SettingsFragment.updateProfile checks before pushing the names
 * to Firebase. When the view is built, the two fields are prefilled from the signed-in user's
 * display name. Both the save button and the title hide the keyboard and then leave through the
 * activity's back handling.
 */
package com.jaltadex.transit.settings;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jaltadex.transit.R;
import com.jaltadex.transit.utils.Preferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class EditNameFragment extends Fragment {

    public EditNameFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_name, container, false);
        // Read once when the view is built; it is null when nobody is signed in, and then the
        // fields keep their layout text.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        final EditText firstName = (EditText) view.findViewById(R.id.first_name);
        final EditText secondName = (EditText) view.findViewById(R.id.second_name);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the raw field text, empty strings included, and raises the edit flag;
                // apply() updates the in-memory preferences at once, so a read made right after
                // leaving this screen already sees the new values.
                Preferences.getSharedPreferences(getActivity())
                        .edit()
                        .putString("profile_first_name", firstName.getText().toString())
                        .putString("profile_second_name", secondName.getText().toString())
                        .putBoolean("profile_edit_name", true)
                        .apply();
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.menu_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });

        // Prefill only when the display name contains a space. Only the first two space-separated
        // pieces are used: "Ann Mary Lee" gives "Ann" and "Mary", and "Mar " gives "Mar" and "".
        // The edit flag is not set here, so prefilling alone never triggers a profile update.
        if (user != null && !TextUtils.isEmpty(user.getDisplayName()) && user.getDisplayName().contains(" ")) {
            // The limit of -1 keeps a trailing empty piece, so index 1 exists whenever the
            // contains check passed: "Ann " splits to "Ann" and "".
            String first = user.getDisplayName().split(" ", -1)[0];
            String second = user.getDisplayName().split(" ", -1)[1];
            firstName.setText(first);
            secondName.setText(second);
            // Stores the prefilled pieces so the saved names match the fields even if the user
            // leaves without pressing save.
            Preferences.getSharedPreferences(getActivity())
                    .edit()
                    .putString("profile_first_name", first)
                    .putString("profile_second_name", second)
                    .apply();
        }

        return view;
    }

    private void hideKeyboard(){
        // getCurrentFocus is null when no view has focus, and then there is no keyboard window to
        // hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
