/*
 * Callbacks from a MediationController to its owner for load success, load failure with an error
 * text, close and show, plus onVideoStateCallBack; getOtherSecondPriceMap returns a
 * String-to-Double map for a given controller and adapter.
 */
package ads.callback;

import com.jh.mediation.adapters.AdapterBase;
import com.jh.controllers.MediationController;

import java.util.HashMap;

public interface ControllerCallbackListener {

    public void onAdLoadSuccess(MediationController controller);

    public void onAdLoadFail(String error, MediationController controller);

    public void onAdClose(MediationController controller);

    public void onShowController(MediationController controller);

    public void onVideoStateCallBack();

    HashMap<String, Double> getOtherSecondPriceMap(MediationController controller, AdapterBase mBaseAdapter);
}
