package com.common.route.ranklist;

/**
 * Handed to RankListProvider's calls.
 */
public interface IRanklistCallback {
}
