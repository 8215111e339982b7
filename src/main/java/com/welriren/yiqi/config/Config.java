package com.welriren.yiqi.config;

/**
 * 服务器地址配置和跑步进行中标志
 */

public class Config {

    /**
     * True while a run is going; DaemonService, the job service and LockReceiver read it.
     */
    private static volatile boolean serviceIsRun = false;

    /**
     * API host, from the System property "yiqi.api.host"; no trailing slash.
     */
    public static String getApiHost() {
        return System.getProperty("yiqi.api.host", "http://localhost:8686");
    }

    /**
     * H5 page host, from the System property "yiqi.h5.host"; defaults to the API host + "/h5".
     */
    public static String getH5ApiHost() {
        return System.getProperty("yiqi.h5.host", getApiHost() + "/h5");
    }

    public static void setServiceIsRun(boolean isRun) {
        serviceIsRun = isRun;
    }

    public static boolean isServiceIsRun() {
        return serviceIsRun;
    }
}
