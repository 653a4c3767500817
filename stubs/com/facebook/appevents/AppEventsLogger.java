// Stand-in for the Facebook SDK's AppEventsLogger: events and purchases are only written to
// the debug log; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.d(TAG, eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.d(TAG, "purchase " + amount + " " + currency + " " + parameters);
    }

    /**
     * Does nothing here, unlike the Facebook SDK, where flush sends the queued events to Facebook.
     */
    public void flush() {
    }
}
