/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import g1.b_2;
import g1.c_2;

public class MobileAds {

    /** Initialises the library and calls the listener back at once. */
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }

}
