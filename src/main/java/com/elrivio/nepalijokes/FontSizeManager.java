/*
 * Lazily creates one shared holder of the reading font size, seeded from saved preferences, which
 * notifies registered observers whenever setFontSize changes the value.
 */
package com.elrivio.nepalijokes;

import android.content.Context;

import java.util.Observable;

public class FontSizeManager extends Observable {

    private static FontSizeManager instance;
    private static int fontSize;

    private FontSizeManager(Context context) {
        fontSize = Utils.getFontSize(context);
    }

    public static FontSizeManager getInstance(Context context) {
        // Only the first call's context is used to read the saved size; later calls return the
        // same instance.
        if (instance == null) {
            instance = new FontSizeManager(context);
        }
        return instance;
    }

    public void setFontSize(int value) {
        synchronized (this) {
            // Updates memory only; nothing is written to preferences here.
            fontSize = value;
            setChanged();
            notifyObservers();
        }
    }

    public int getFontSize() {
        return fontSize;
    }
}
