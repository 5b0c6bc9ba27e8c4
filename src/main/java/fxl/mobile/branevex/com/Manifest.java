/*
 * Holds the string name of the download manager access permission as a constant.
 */
package fxl.mobile.branevex.com;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
    }
}
