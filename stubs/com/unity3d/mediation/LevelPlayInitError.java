// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation;

public class LevelPlayInitError extends LevelPlayAdError {
    public LevelPlayInitError(int code, String message) {
        super(code, message);
    }
}
