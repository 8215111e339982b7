/*
 * Builds a contact entry from a friend record, derives its pinyin and an upper-case index letter,
 * and orders contacts by that letter and then by pinyin, with the "#" group last.
 */
package com.welriren.yiqi.model;

import com.welriren.yiqi.utils.CNToSpell;

public class User implements Comparable<User> {

    private String uId;
    private String mobile;
    private String name;
    private String pinyin;
    private String firstLetter;
    private String avatar;

    public User(FriendsResult.Data.MyFriends myFriends) {
        this.uId = myFriends.getuId();
        this.name = myFriends.getName();
        this.avatar = myFriends.getAvatar();
        this.mobile = myFriends.getMobile();
        // Needs getPinYin to return at least one character, since the next line takes its first
        // one.
        pinyin = CNToSpell.getPinYin(name);
        // For example, pinyin "zhangsan" gives "Z"; a leading digit or symbol fails the A–Z check
        // below and becomes "#".
        firstLetter = pinyin.substring(0, 1).toUpperCase();

        // 非字母开头的归入 "#" 分组
        if (!firstLetter.matches("[A-Z]")) {
            firstLetter = "#";
        }

    }

    public String getuId() {
        return uId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int compareTo(User another) {
        // Places "#" after every letter: "#" against "A" returns 1, and "A" against "#" returns
        // -1.
        if (firstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && another.getFirstLetter().equals("#")) {
            return -1;
        } else {
            // Both in the same group: pinyin decides, ignoring case, so "li" comes before "zhang".
            return pinyin.compareToIgnoreCase(another.getPinyin());
        }
    }

}
