/*
 * Describes a site shown as a shortcut, with a display name, a start url and a drawable resource
 * for its icon.
 */
package com.ralrobex.moblie.clean.web;

import com.ralrobex.moblie.clean.R;

import java.util.ArrayList;
import java.util.List;

public class SafeSite {
    public String name;
    public String url;
    public int iconRes;

    public SafeSite(String name, String url, int iconRes) {
        this.name = name;
        this.url = url;
        this.iconRes = iconRes;
    }

    /**
     * Builds a fresh list of seven fixed sites on each call, in display order, so a caller may
     * change the returned list without affecting later calls.
     */
    public static final List<SafeSite> getSafeSites() {
        List<SafeSite> list = new ArrayList<>();
        list.add(new SafeSite("Facebook","https://www.facebook.com", R.drawable.browser_safe_facebook_icon));
        list.add(new SafeSite("Google","https://www.google.com", R.drawable.browser_safe_google_icon));
        list.add(new SafeSite("Amazon","https://www.amazon.com", R.drawable.browser_safe_amazon_icon));
        list.add(new SafeSite("Ebay","https://m.ebay.com", R.drawable.browser_safe_ebay_icon));
        list.add(new SafeSite("Twitter","https://mobile.twitter.com", R.drawable.browser_safe_twitter_icon));
        list.add(new SafeSite("Yahoo","https://www.yahoo.com", R.drawable.browser_safe_yahoo_icon));
        list.add(new SafeSite("Booking","https://www.booking.com", R.drawable.browser_safe_booking_icon));
        return list;
    }

}
