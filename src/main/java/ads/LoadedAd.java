package ads;

import c1.a_2;

/**
 * An app-open ad with the time it was loaded, then the time it was last shown.
 */
public class LoadedAd {

    private a_2 ad;
    /**
     * Overwritten by setTime when the ad is shown, so after that it no longer holds the load time.
     */
    private long time;

    public LoadedAd(a_2 ad, long time) {
        this.ad = ad;
        this.time = time;
    }

    public a_2 getAd() {
        return ad;
    }

    /**
     * There is no getter, so the tests read this field by reflection.
     */
    public void setTime(long time) {
        this.time = time;
    }

}
