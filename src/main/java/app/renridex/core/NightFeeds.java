/*
 * Immutable result holding night-feed figures. It has counts of nights, wakings and wakings with a
 * feed, an average per night, and an optional first-feed offset and time label.
 */
package app.renridex.core;

public final class NightFeeds {
    private final int nights;
    private final double perNight;
    /**
     * Boxed Long so it can be null, and unboxing a null here throws NullPointerException. firstAt
     * is likewise a reference that may be null.
     */
    private final Long firstAfter;
    private final String firstAt;
    private final int wakings;
    private final int withFeed;

    public NightFeeds(int nights, double perNight, Long firstAfter, String firstAt, int wakings, int withFeed) {
        this.nights = nights;
        this.perNight = perNight;
        this.firstAfter = firstAfter;
        this.firstAt = firstAt;
        this.wakings = wakings;
        this.withFeed = withFeed;
    }

    public final Long getFirstAfter() {
        return firstAfter;
    }

    public final String getFirstAt() {
        return firstAt;
    }

    public final int getNights() {
        return nights;
    }

    public final double getPerNight() {
        return perNight;
    }

    public final int getWakings() {
        return wakings;
    }

    public final int getWithFeed() {
        return withFeed;
    }
}
