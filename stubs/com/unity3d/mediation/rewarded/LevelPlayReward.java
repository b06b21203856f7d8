// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation.rewarded;

/** The reward of a watched ad; the callers only receive it. */
public class LevelPlayReward {
    LevelPlayReward() {
    }
}
