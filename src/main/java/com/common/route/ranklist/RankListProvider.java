/*
 * Contract for rank lists: add an entry, query a list, a user's entries or a rank, each answering
 * through an IRanklistCallback instead of a return value.
 */
package com.common.route.ranklist;

/**
 * Rank lists: looked up by app.ranklist.RankListApi.
 */
public interface RankListProvider {
    void addRankData(String reward, String number, String rewardType, String from, String to, String total, int step, IRanklistCallback callback);

    void queryRankList(String mid, String gameid, String rewardType, int num, int step, int from, String to, String total, IRanklistCallback callback);

    void queryUserRankList(String mid, String gameid, String rewardType, int from, String to, String total, IRanklistCallback callback);

    void queryRank(String mid, String rewardType, IRanklistCallback callback);
}
