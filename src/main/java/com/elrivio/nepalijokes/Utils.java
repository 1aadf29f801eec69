/*
 * Static helpers that save and read the font size in the app's private shared preferences, check
 * network state, and hide the soft keyboard.
 */
package com.elrivio.nepalijokes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    public static void savePagerTextSize(Context context, int currentSize) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as a String, so getFontSize has to parse it back into an int.
        editor.putString(Constants.FONT_SIZE, String.valueOf(currentSize));
        editor.apply();
    }

    public static int getFontSize(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        // Falls back to "14" when nothing is saved; a stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        String fontSize = pref.getString(Constants.FONT_SIZE, "14");
        return Integer.parseInt(fontSize);
    }


    public static boolean  IsInternetConnected(Context con){
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True while a connection is still being set up as well as when it is up; false when there
        // is no active network.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
    public static boolean isDataConnectionEnabled(ConnectivityManager cManager, boolean isDataConnectionAvailable){
        NetworkInfo netInfo = cManager.getActiveNetworkInfo();
        // With no active network the caller's flag comes back unchanged; otherwise the result is
        // true only for a mobile connection, for example false on Wi-Fi.
        if (netInfo != null)
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                isDataConnectionAvailable = true;
            else
                isDataConnectionAvailable = false;
        return isDataConnectionAvailable;
    }

    public static void hideKeyBoardIfVisible(Activity activity){
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
