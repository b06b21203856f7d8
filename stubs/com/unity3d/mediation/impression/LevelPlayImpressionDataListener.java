// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData impressionData);
}
