// Stand-in for the Unity LevelPlay mediation SDK (not served by any registry): a plain ad network that fills at once.
package com.unity3d.mediation;

/** What a successful init hands back. */
public class LevelPlayConfiguration {
}
