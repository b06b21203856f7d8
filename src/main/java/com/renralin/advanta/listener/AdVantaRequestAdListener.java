package com.renralin.advanta.listener;

import com.renralin.advanta.net.bean.AdvantaConfig;

/** The answer to an AdVanta config request, on the main thread. */
public interface AdVantaRequestAdListener {
    void onAdSuccess(AdvantaConfig advantaConfig);

    void onAdFailure(String msg);
}
