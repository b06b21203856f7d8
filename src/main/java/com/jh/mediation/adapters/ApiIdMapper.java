package com.jh.mediation.adapters;

/**
 * The self-hosted Api platforms by platform id (as ApiInterstitialAdapter names them): the adapter
 * id the waterfall runs them with (ApiInterstitialAdapter.ADPLAT_ID) and the api type, the id's last
 * two digits (521 is type 21).
 */
public class ApiIdMapper {
    private static final int[] API_PLAT_IDS = {521, 523, 528, 532};

    /** {adapter id, api type} of an Api platform id, null for any other id. */
    public static int[] getApiIds(int platId) {
        for (int id : API_PLAT_IDS) {
            if (id == platId) {
                // 528 gives {ApiInterstitialAdapter.ADPLAT_ID, 28}.
                return new int[]{ApiInterstitialAdapter.ADPLAT_ID, platId % 100};
            }
        }
        // Callers must handle null for ids that are not Api platforms.
        return null;
    }
}
