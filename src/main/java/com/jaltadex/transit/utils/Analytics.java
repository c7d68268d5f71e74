/*
 * Reports app analytics events to three backends in turn: YandexMetrica, Crashlytics Answers, and
 * the object returned by TransitApplication.getFirebase(). The plain screen methods send the
 * screen's own name as the event to the first two backends. To Firebase they send a shared
 * "screen" event, with the name in a screen_name parameter. Methods that carry data put the same
 * values into a Map for Yandex, custom attributes for Answers and a Bundle for Firebase. All
 * methods are static and use only the string constants, so they can be called in any order.
 */
package com.jaltadex.transit.utils;

import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jaltadex.transit.TransitApplication;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Firebase event name shared by the plain screen methods; which screen it was is carried in
     * the SCREEN_NAME parameter.
     */
    private static String SCREEN = "screen";
    private static String CLICK = "click";

    /**
     * Parameter keys: each string is used for the Yandex map, the Answers attribute and the
     * Firebase bundle alike, so editing one renames that attribute in all three reports.
     */
    private static String CODE = "code";
    private static String POSITION = "position";
    private static String PRICE = "price";
    private static String PROVIDER = "provider";
    private static String FLIGHT_NUMBER = "flight_number";
    private static String RESULT_COUNT = "result_count";
    private static String FULL_TYPE = "full_type";
    private static String RETRY_COUNT = "retry_count";

    private static String IATA_REPORT = "iata_report";

    /**
     * Key under which plain screen methods pass the screen's name inside Firebase's shared screen
     * event.
     */
    private static String SCREEN_NAME = "screen_name";
    private static String BUTTON_NAME = "button_name";

    //SCREENS
    private static String SEARCH_SCREEN = "search_screen";
    private static String RESULT_SCREEN = "result_screen";
    private static String DEMO_SCREEN = "demo_screen";
    private static String SAVED_SCREEN = "saved_screen";
    private static String AUTH_SCREEN = "auth_screen";
    private static String FILTER_SCREEN = "filter_screen";
    private static String WIZARD_SCREEN = "wizard_screen";
    private static String ORDER_SCREEN = "order_screen";
    private static String PHONE_SCREEN = "phone_screen";
    private static String STATUS_SCREEN = "status_screen";
    private static String SIGNUP_SCREEN = "signup_screen";
    private static String LOGIN_SCREEN = "login_screen";
    private static String SETTINGS_SCREEN = "settings_screen";
    private static String FORGOT_SCREEN = "forgot_screen";
    private static String EDIT_NAME_SCREEN = "edit_name_screen";
    private static String PLACE_SEARCH_SCREEN = "place_search_screen";
    private static String PLACE_PICKER_SCREEN = "place_picker_screen";
    private static String LAND_SCREEN = "land_screen";
    private static String QR_CODE_SCREEN = "qr_code_screen";

    //CLICKS
    private static String WIZARD_END_CLICK = "wizard_end_click";
    private static String AUTH_CLICK = "auth_click";
    private static String FLIGHT_CLICK = "flight_click";

    /**
     * Event name for flight search outcomes sent by sendFlightResult.
     */
    private static String FLIGHT_RESULT = "flight_result";

    /**
     * Wraps one string pair in a new Bundle, the form Firebase's logEvent takes; e.g.
     * getBundle(SCREEN_NAME, AUTH_SCREEN) yields a bundle mapping screen_name to auth_screen.
     */
    public static Bundle getBundle (String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The int overload uses putInt, so Firebase receives a number rather than text;
     * sendSavedScreen relies on it for position.
     */
    public static Bundle getBundle (String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    //SCREENS
    public static void sendAuthScreen() {
        YandexMetrica.reportEvent(AUTH_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(AUTH_SCREEN));
        // Firebase records this as event "screen" with screen_name=auth_screen, so plain screens
        // share one Firebase event, while Yandex and Answers each count auth_screen as its own
        // event.
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, AUTH_SCREEN));
    }

    public static void sendFilterScreen() {
        YandexMetrica.reportEvent(FILTER_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(FILTER_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, FILTER_SCREEN));
    }

    public static void sendSearchScreen() {
        YandexMetrica.reportEvent(SEARCH_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(SEARCH_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, SEARCH_SCREEN));
    }

    public static void sendResultScreen() {
        YandexMetrica.reportEvent(RESULT_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(RESULT_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, RESULT_SCREEN));
    }

    public static void sendDemoScreen() {
        YandexMetrica.reportEvent(DEMO_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(DEMO_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, DEMO_SCREEN));
    }

    /**
     * Unlike the plain screen methods, Firebase gets saved_screen as its own event with an int
     * position parameter, not the shared screen event, so it does not show up among screen_name
     * values.
     */
    public static void sendSavedScreen(int position) {
        Map<String, Object> eventAttributes = new HashMap<>();
        // position is boxed to an Integer in the map and goes to Answers as a Number attribute, so
        // it stays numeric on every backend.
        eventAttributes.put(POSITION, position);
        YandexMetrica.reportEvent(SAVED_SCREEN, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(SAVED_SCREEN)
                .putCustomAttribute(POSITION, position));
        TransitApplication.getFirebase().logEvent(SAVED_SCREEN, getBundle(POSITION, position));
    }

    /**
     * Reports the order screen twice on each backend: first as a plain screen view, then as an
     * order_screen event carrying position, provider and price. For example, a call with position
     * 2 sends Yandex and Answers order_screen once bare and once with the three attributes.
     * Firebase gets one screen event and one order_screen event.
     */
    public static void sendOrderScreen(int position, String provider, String price) {
        YandexMetrica.reportEvent(ORDER_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(ORDER_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, ORDER_SCREEN));

        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(POSITION, position);
        eventAttributes.put(PROVIDER, provider);
        // price arrives as a String, so all three backends store it as text, not as a number.
        eventAttributes.put(PRICE, price);
        YandexMetrica.reportEvent(ORDER_SCREEN, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(ORDER_SCREEN)
                .putCustomAttribute(POSITION, position)
                .putCustomAttribute(PROVIDER, provider)
                .putCustomAttribute(PRICE, price));
        // Built by hand because getBundle holds just one pair; position goes in with putInt while
        // provider and price are strings.
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(PROVIDER, provider);
        bundle.putString(PRICE, price);
        TransitApplication.getFirebase().logEvent(ORDER_SCREEN, bundle);
    }

    public static void sendPhoneScreen() {
        YandexMetrica.reportEvent(PHONE_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(PHONE_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, PHONE_SCREEN));
    }

    public static void sendStatusScreen() {
        YandexMetrica.reportEvent(STATUS_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(STATUS_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, STATUS_SCREEN));
    }

    public static void sendSignUpScreen() {
        YandexMetrica.reportEvent(SIGNUP_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(SIGNUP_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, SIGNUP_SCREEN));
    }

    public static void sendLoginScreen() {
        YandexMetrica.reportEvent(LOGIN_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(LOGIN_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, LOGIN_SCREEN));
    }

    public static void sendSettingsScreen() {
        YandexMetrica.reportEvent(SETTINGS_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(SETTINGS_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, SETTINGS_SCREEN));
    }

    public static void sendForgotScreen() {
        YandexMetrica.reportEvent(FORGOT_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(FORGOT_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, FORGOT_SCREEN));
    }

    public static void sendEditNameScreen() {
        YandexMetrica.reportEvent(EDIT_NAME_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(EDIT_NAME_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, EDIT_NAME_SCREEN));
    }

    public static void sendPlaceSearchScreen() {
        YandexMetrica.reportEvent(PLACE_SEARCH_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(PLACE_SEARCH_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, PLACE_SEARCH_SCREEN));
    }

    public static void sendPlacePickerScreen() {
        YandexMetrica.reportEvent(PLACE_PICKER_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(PLACE_PICKER_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, PLACE_PICKER_SCREEN));
    }

    public static void sendLandScreen() {
        YandexMetrica.reportEvent(LAND_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(LAND_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, LAND_SCREEN));
    }

    public static void sendQrCodeScreen() {
        YandexMetrica.reportEvent(QR_CODE_SCREEN);
        Answers.getInstance().logCustom(new CustomEvent(QR_CODE_SCREEN));
        TransitApplication.getFirebase().logEvent(SCREEN, getBundle(SCREEN_NAME, QR_CODE_SCREEN));
    }

    /**
     * Reports one code under the iata_report event on all three backends, and Firebase also gets
     * iata_report as the event name rather than the shared screen event.
     */
    public static void sendIata(String code) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(CODE, code);
        YandexMetrica.reportEvent(IATA_REPORT, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(IATA_REPORT)
                .putCustomAttribute(CODE, code));
        TransitApplication.getFirebase().logEvent(IATA_REPORT, getBundle(CODE, code));
    }

    /**
     * Here position is a String, so unlike sendSavedScreen it is stored as text everywhere and
     * picks the String overload of getBundle.
     */
    public static void sendWizardScreen(String position) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(POSITION, position);
        YandexMetrica.reportEvent(WIZARD_SCREEN, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(WIZARD_SCREEN)
                .putCustomAttribute(POSITION, position));
        TransitApplication.getFirebase().logEvent(WIZARD_SCREEN, getBundle(POSITION, position));
    }

    /**
     * Same shape as sendWizardScreen, but under the wizard_end_click event name on all three
     * backends.
     */
    public static void sendWizardEndClick(String position) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(POSITION, position);
        YandexMetrica.reportEvent(WIZARD_END_CLICK, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(WIZARD_END_CLICK)
                .putCustomAttribute(POSITION, position));
        TransitApplication.getFirebase().logEvent(WIZARD_END_CLICK, getBundle(POSITION, position));
    }

    /**
     * Uses the same provider key as sendOrderScreen, so both events share that attribute name in
     * reports.
     */
    public static void sendAuthClick(String provider) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(PROVIDER, provider);
        YandexMetrica.reportEvent(AUTH_CLICK, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(AUTH_CLICK)
                .putCustomAttribute(PROVIDER, provider));
        TransitApplication.getFirebase().logEvent(AUTH_CLICK, getBundle(PROVIDER, provider));
    }

    /**
     * The event sent is flight_click on every backend; the flight number travels as a string under
     * flight_number.
     */
    public static void sendFlightSearch(String flightNumber) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(FLIGHT_NUMBER, flightNumber);
        YandexMetrica.reportEvent(FLIGHT_CLICK, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(FLIGHT_CLICK)
                .putCustomAttribute(FLIGHT_NUMBER, flightNumber));
        TransitApplication.getFirebase().logEvent(FLIGHT_CLICK, getBundle(FLIGHT_NUMBER, flightNumber));
    }

    /**
     * The two counts go out as numbers and the type as text; e.g. resultCount 5, retryCount 1
     * gives Firebase a flight_result event with result_count=5, retry_count=1 and full_type as
     * passed.
     */
    public static void sendFlightResult(int resultCount, int retryCount, String fullType) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(RESULT_COUNT, resultCount);
        eventAttributes.put(RETRY_COUNT, retryCount);
        eventAttributes.put(FULL_TYPE, fullType);
        YandexMetrica.reportEvent(FLIGHT_RESULT, eventAttributes);
        Answers.getInstance().logCustom(new CustomEvent(FLIGHT_RESULT)
                .putCustomAttribute(RESULT_COUNT, resultCount)
                .putCustomAttribute(RETRY_COUNT, retryCount)
                .putCustomAttribute(FULL_TYPE, fullType));
        // A hand-built bundle mixes two ints with a string; putInt keeps the counts numeric on
        // Firebase, matching the boxed map values sent to Yandex.
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_COUNT, resultCount);
        bundle.putInt(RETRY_COUNT, retryCount);
        bundle.putString(FULL_TYPE, fullType);
        TransitApplication.getFirebase().logEvent(FLIGHT_RESULT, bundle);
    }
}
