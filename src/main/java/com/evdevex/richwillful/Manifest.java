/*
 * Holds the custom permission name strings the app declares or uses, one constant per permission.
 */
package com.evdevex.richwillful;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.evdevex.richwillful.permission.JPUSH_MESSAGE";
    }
}
