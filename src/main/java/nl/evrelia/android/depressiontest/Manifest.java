package nl.evrelia.android.depressiontest;

/**
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="nl.evrelia.android.depressiontest.permission.C2D_MESSAGE";
    }
}
