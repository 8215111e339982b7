/*
 * Holds one member's id, avatar, name and distance for a team ranking row, set once in the
 * constructor and exposed only through getters.
 */
package com.welriren.yiqi.model;

/**
 * 团队用户详情排名
 */

public class TeamUserBean {
    private String uid;
    private String headImg;
    private String name;
    /**
     * Float distance copied as given; no unit conversion happens here.
     */
    private float target;

    public TeamUserBean(String uid, String headImg, String name, float target) {
        this.uid = uid;
        this.headImg = headImg;
        this.name = name;
        this.target = target;
    }

    public String getUid() {
        return uid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public float getTarget() {
        return target;
    }
}
