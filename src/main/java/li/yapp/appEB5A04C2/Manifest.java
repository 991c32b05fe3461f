/*
 * Permission name strings for map data and push delivery, kept as relative suffixes.
 */
package li.yapp.appEB5A04C2;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE=".permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
    }
}
