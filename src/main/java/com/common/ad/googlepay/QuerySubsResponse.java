package com.common.ad.googlepay;

import androidx.annotation.Keep;

/**
 * The answer of the legacy subscription query (/PayServer/publish/querySubStatus.do): the envelope
 * alone, the subscription details come with the v3 query (QuerySubsResponseV3).
 */
@Keep
public class QuerySubsResponse extends NetResultBean {
}
