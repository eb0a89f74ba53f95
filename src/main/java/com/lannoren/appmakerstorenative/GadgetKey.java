/*
 * Groups the string keys naming gadget kinds, such as booking, blog and events, as constants
 * shared through an interface.
 */
package com.lannoren.appmakerstorenative;

public interface GadgetKey {
    String BOOKING = "booking";
    String ABOUT_US = "about_us";
    String STAMP = "stamp";
    String BLOG = "blog";
    String EVENTS = "events";
    String TAKE_AWAY = "take_away";
    String EMAIL = "email";
    String FB_LIKE = "fblike";
    String YOU_TUBE = "you_tube";
}
