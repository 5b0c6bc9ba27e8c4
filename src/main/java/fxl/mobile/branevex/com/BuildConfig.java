package fxl.mobile.branevex.com;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
