/* Stand-in for the ads library, which no registry serves: only the names and members that the app calls. */
package c1;

import a1.f_2;
import a1.k_2;
import a1.l_2;

import android.app.Activity;
import android.content.Context;

/** An app-open ad. */
public class a_2 {

    private k_2 callback;

    /** Loads an ad and hands it to the callback. */
    public static void c(Context context, String adUnitId, f_2 request, a_3 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void d(k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity and reports it shown. */
    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
        }
    }

    /** Told when an ad loaded (b) or failed to load (a). */
    public abstract static class a_3 {

        public abstract void b(a_2 appOpenAd);

        public abstract void a(l_2 loadAdError);

    }

}
