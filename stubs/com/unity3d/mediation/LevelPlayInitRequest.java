// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation;

public class LevelPlayInitRequest {
    final String appKey;

    LevelPlayInitRequest(String appKey) {
        this.appKey = appKey;
    }

    public static class Builder {
        private final String appKey;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(appKey);
        }
    }
}
