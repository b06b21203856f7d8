/*
 * Forwards rank-list calls to the RankListProvider found in ProviderRegistry, looking it up again
 * on every call. When no provider is registered the call is dropped and the callback is never
 * invoked, so callers must not wait on it.
 */
package app.ranklist;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import router.ProviderRegistry;

/**
 * 类说明 - 排行榜的api收口
 *
 */
public class RankListApi {

    /**
     * Arguments are passed to addRankData unchanged and in the same order; nothing is validated
     * here.
     */
    public static void addRank(String reward, String number, String reward_type, String from,
                               String to, String total,
                               int step, final IRanklistCallback callback) {

        RankListProvider payApi = ProviderRegistry.getInstance().getProvider(RankListProvider.class);
        if (payApi != null) {
            payApi.addRankData(reward, number, reward_type, from, to, total, step, callback);
        }
    }

    /**
     * Unlike queryUserRank, this also passes a count and a step; from is an int, while to and
     * total are strings.
     */
    public static void queryRankList(final String mid, final String gameid, String reward_type, final int num, final int step,
                                     final int from, final String to, final String total,
                                     final IRanklistCallback callback) {
        RankListProvider payApi = ProviderRegistry.getInstance().getProvider(RankListProvider.class);
        if (payApi != null) {
            payApi.queryRankList(mid, gameid, reward_type, num, step, from, to, total, callback);
        }
    }

    /**
     * Passes the same arguments as queryRankList except num and step, so the provider receives no
     * count or step size.
     */
    public static void queryUserRank(final String mid, final String gameid, String reward_type, final int from,
                                     final String to, final String total,
                                     final IRanklistCallback callback) {
        RankListProvider payApi = ProviderRegistry.getInstance().getProvider(RankListProvider.class);
        if (payApi != null) {
            payApi.queryUserRankList(mid, gameid, reward_type, from, to, total, callback);
        }
    }

    /**
     * The narrowest query: only mid and the reward type reach the provider.
     */
    public static void queryRank(final String mid, final String reward_type,
                                 final IRanklistCallback callback) {
        RankListProvider payApi = ProviderRegistry.getInstance().getProvider(RankListProvider.class);
        if (payApi != null) {
            payApi.queryRank(mid, reward_type, callback);
        }
    }
}
