package li.yapp.appEB5A04C2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
