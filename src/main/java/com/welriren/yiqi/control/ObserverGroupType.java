/*
 * Tags that sort notification observers into a home group and an activity group.
 */
package com.welriren.yiqi.control;

/**
 * 通知观察者分组标识
 */

public enum ObserverGroupType {

    /**
     * 通知观察者分组标识
     */
    HOME,

    ACTIVITY,

}
