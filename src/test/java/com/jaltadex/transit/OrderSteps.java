/*
 * Helpers for the order tests. They open a flight's result page and act on the screen on top of
 * MainActivity's container. resultPage takes MainActivity straight to the results. tapCard scrolls
 * the list card by card and taps the first one that shows the text. view, tap and text look ids up
 * through Screens.top, so the screens beneath, which use the same ids, are never hit.
 */
package com.jaltadex.transit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Steps of the order tests: the result page of a flight, a tap on one of its cards.
 */
final class OrderSteps {

    private OrderSteps() {
    }


    /** The search screen, then the result page of SU 1234 to Moscow as the fly button opens it. */
    static MainActivity resultPage() throws InterruptedException {
        final MainActivity main = Screens.launchSearchScreen();
        // The date goes as today's ISO text from LocalDate.toString, and the place as "lon,lat",
        // longitude first.
        main.showResultPage("SU1234", java.time.LocalDate.now().toString(), "37.62,55.75", "Red Square");
        // More than two items means the header and at least two cards have arrived. waitFor gives
        // up without failing, so a slow answer shows up in the caller's assertions.
        Screens.waitFor(() -> ((RecyclerView) view(main, R.id.list)).getAdapter().getItemCount() > 2);
        return main;
    }

    /** Taps the first card on the result page that shows the given text. */
    static void tapCard(MainActivity main, String text) throws InterruptedException {
        RecyclerView list = view(main, R.id.list);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // A RecyclerView only holds view holders for items it has laid out, so each position
            // is scrolled to first. waitFor with an always-true condition runs exactly one 20 ms
            // slice of the main thread so that layout happens.
            list.scrollToPosition(position);
            Screens.waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A position whose holder is still null is skipped, not retried.
            if (holder != null && shows(holder.itemView, text)) {
                holder.itemView.performClick();
                Screens.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    /** A view of the screen on top; the screens beneath stay in the layout, with the same ids. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(MainActivity main, int id) {
        // The cast is unchecked: a wrong T fails with a ClassCastException where the caller uses
        // the result.
        return (T) Screens.top(main).getView().findViewById(id);
    }

    /** Taps a view of the screen on top and lets the main thread run. */
    static void tap(MainActivity main, int id) throws InterruptedException {
        view(main, id).performClick();
        Screens.waitFor(() -> true);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters only, so styled text matches its plain string. A
        // hidden TextView never matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
