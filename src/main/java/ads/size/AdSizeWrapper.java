/*
 * Wraps an AdSize and offers a fixed set of preset sizes as shared constants. Equality, hashing
 * and text form all delegate to the wrapped AdSize, so two wrappers compare equal exactly when
 * their AdSize objects do.
 */
package ads.size;

import com.google.android.gms.ads.AdSize;

/**
 * Deprecated wrapper around {@link com.google.android.gms.ads.AdSize} that exposes a fixed set of banner sizes.
 */
@Deprecated
public final class AdSizeWrapper {

    public static final AdSizeWrapper FLUID = new AdSizeWrapper(-1, -2, "");
    public static final AdSizeWrapper BANNER = new AdSizeWrapper(320, 50, "");
    public static final AdSizeWrapper MEDIUM_RECTANGLE = new AdSizeWrapper(300, 250, "");
    public static final AdSizeWrapper LARGE_BANNER = new AdSizeWrapper(468, 60, "");
    public static final AdSizeWrapper LEADERBOARD = new AdSizeWrapper(728, 90, "");
    public static final AdSizeWrapper WIDE_SKYSCRAPER = new AdSizeWrapper(160, 600, "");

    private final AdSize adSize;

    private AdSizeWrapper(int width, int height, String hiddenTag) {
        this(new AdSize(width, height));
    }

    public AdSizeWrapper(AdSize adSize) {
        this.adSize = adSize;
    }

    public final int getWidth() {
        return adSize.b();
    }


    public final int getHeight() {
        return adSize.d();
    }

    @Override
    public final boolean equals(Object o) {
        // Only another AdSizeWrapper can be equal; any other type gives false, and so does null,
        // because instanceof is false for null.
        if (o instanceof AdSizeWrapper) {
            AdSizeWrapper other = (AdSizeWrapper) o;
            return adSize.equals(other.adSize);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the wrapped AdSize's hash so that it agrees with equals, which keeps wrappers
        // usable as keys in hash-based collections.
        return adSize.hashCode();
    }

    @Override
    public final String toString() {
        return adSize.toString();
    }
}
