package alnezo.blockkoala;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
