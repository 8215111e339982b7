/*
 * Parses the friend list reply and prepares each friend for letter-grouped sorting.
 * parseNetworkResponse logs the raw body with Log.e and has Gson build a new FriendsResult for
 * onResponse; onError logs the request id with a net_error prefix. Each friend carries its
 * achievements. Its sort keys pinyin and firstLetter are not in the JSON but are computed on
 * demand by getName(), so they exist only after getName() or getFirstLetter() has run on that
 * object.
 */
package com.welriren.yiqi.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welriren.yiqi.utils.CNToSpell;
import com.zhy.http.okhttp.callback.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取我的好友列表
 */
public class FriendsResult extends Callback<FriendsResult> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public FriendsResult() {
    }

    @Override
    public FriendsResult parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        // The whole body goes to logcat at error level on every call.
        Log.e("FriendsResult",string);
        return new Gson().fromJson(string, FriendsResult.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.e("FriendsResult","net_error"+String.valueOf(id));
    }

    @Override
    public void onResponse(FriendsResult friendsResult, int id) {
        Log.e("FriendsResult","Code = "+friendsResult.getCode()+"; Msg = "+friendsResult.getMsg());
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("isMessage")
        private int isMessage;
        @SerializedName("myFriend")
        private List<MyFriends> myFriends;

        public int getIsMessage() {
            return isMessage;
        }

        /**
         * A missing myFriend array gives a fresh empty list on each call rather than null, and
         * additions to that list are not kept.
         */
        public List<MyFriends> getMyFriends() {
            return myFriends == null ? new ArrayList<MyFriends>() : myFriends;
        }

        public static class MyFriends implements Serializable {
            @SerializedName("name")
            private String name;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("mobile")
            private String mobile;
            @SerializedName("uid")
            private String uId;
            @SerializedName("achievement_list")
            public List<AchievementList> achievementLists;

            // 排序使用到的数据，由getName()填充
            private String pinyin;
            /** Filled by getName(), which getFirstLetter() calls. */
            private String firstLetter;

            public String getuId() {
                return uId;
            }

            /**
             * Besides returning name, this refreshes pinyin from CNToSpell.getPinYin(name) and
             * sets firstLetter to its first character upper-cased, so getPinyin() stays null until
             * this runs. The pinyin must have at least one character for substring(0, 1). matches
             * needs the whole string to be one letter from A to Z, so a pinyin such as "zhang"
             * gives "Z" while one starting with a digit gives "#".
             */
            public String getName() {
                pinyin = CNToSpell.getPinYin(name);
                firstLetter = pinyin.substring(0, 1).toUpperCase();
                if (!firstLetter.matches("[A-Z]")) {
                    firstLetter = "#";
                }
                return name;
            }

            public String getPinyin() {
                return pinyin;
            }


            public String getFirstLetter() {
                // Called only for its side effect, so firstLetter always reflects the current name
                // even if getName() was never called before.
                getName();
                return firstLetter;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMobile() {
                return mobile;
            }

            public List<AchievementList> getAchievementLists() {
                return achievementLists == null ? new ArrayList<AchievementList>() : achievementLists;
            }

            public static class AchievementList implements Serializable {

                @SerializedName("a_id")
                private int aId;
                @SerializedName("name")
                private String name;
                @SerializedName("img")
                private String img;
                @SerializedName("type")
                private int type;
                @SerializedName("has_num")
                private int hasNum;

                public int getaId() {
                    return aId;
                }

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }

                public int getType() {
                    return type;
                }

                public int getHasNum() {
                    return hasNum;
                }
            }
        }
    }
}
