package com.welriren.yiqi;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name in this package's namespace, named for JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.welriren.yiqi.permission.JPUSH_MESSAGE";
    }
}
