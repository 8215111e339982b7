/*
 * Keys that name which piece of changed data a notification carries. CharityFragment posts
 * UNDERWAY_TITLE with its category list, and CharityFinishFragment listens for that key.
 */
package com.welriren.yiqi.control;

/**
 * Function:用此标志区分出不同的需要监听通知的数据
 */

public enum IssueKey {

    /**
     * 需要通知观察者的数据
     */
    TOKEN,
    UPLOAD,

    SMS_CODE,
    NET_ERROR,
    HOME_ITEM,

    USER_INFO,
    MD_USER_INFO,
    MD_NICK_NAME,
    MD_MOBILE,

    MY_INDEX,
    ADD_OK,
    DELETE_FRIEND,
    AGREE_ADD,

    UNDERWAY_TITLE,

    TEAM_CHANGE,
    CITY_INFO,

    TEAM_PAGE_CHANGE,
    PHOTO_CUT_OK,

    PAY_OVER,
    RUN_TEAM_BTN,//执行按钮
    INPUT_METHOD_OPENED,//键盘打开
    INPUT_METHOD_CLOSED,//键盘合闭

}
