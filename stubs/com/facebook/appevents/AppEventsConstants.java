// Stand-in for the Facebook SDK's AppEventsConstants: the event and parameter names the game
// logs, as plain strings.
package com.facebook.appevents;

public final class AppEventsConstants {
    private AppEventsConstants() {}

    public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
    public static final String EVENT_NAME_SPENT_CREDITS = "spent_credits";
    public static final String EVENT_NAME_ADDED_PAYMENT_INFO = "added_payment_info";

    public static final String EVENT_PARAM_LEVEL = "level";
    public static final String EVENT_PARAM_NUM_ITEMS = "num_items";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CURRENCY = "currency";
}
