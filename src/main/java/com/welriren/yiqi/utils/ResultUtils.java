package com.welriren.yiqi.utils;

import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.model.NewFriendsResult;
import com.welriren.yiqi.model.RunHistoryList;
import com.welriren.yiqi.model.RunTeamListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a newly loaded page into the result loaded so far (load-more).
 */
public class ResultUtils {

    /** 首页列表：把 page 的列表接在 result 后面；result 为 null 时返回 page */
    public static HomeResult combineResult(HomeResult result, HomeResult page) {
        if (result == null) {
            return page;
        }
        result.getData().setDataList(join(result.getData().getListDatas(), page.getData().getListDatas()));
        return result;
    }

    /** 新的朋友 */
    public static NewFriendsResult combineResult(NewFriendsResult result, NewFriendsResult page) {
        if (result == null) {
            return page;
        }
        result.getData().setDataList(join(result.getData().getList(), page.getData().getList()));
        return result;
    }

    /** 跑团列表 */
    public static RunTeamListResult combineResult(RunTeamListResult result, RunTeamListResult page) {
        if (result == null) {
            return page;
        }
        result.getData().setDataList(join(result.getData().getLists(), page.getData().getLists()));
        return result;
    }

    /** 跑步记录 */
    public static RunHistoryList combineResult(RunHistoryList result, RunHistoryList page) {
        if (result == null) {
            return page;
        }
        result.setDataList(join(result.getData(), page.getData()));
        return result;
    }

    /** A new list (so no adapter sharing the old one sees it change) holding a then b; nulls count as empty. */
    private static <T> List<T> join(List<T> a, List<T> b) {
        List<T> list = new ArrayList<>();
        if (a != null) {
            list.addAll(a);
        }
        if (b != null) {
            list.addAll(b);
        }
        return list;
    }
}
