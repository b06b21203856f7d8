// Stand-in for the Unity engine's player (the engine hosts the game and is not rebuilt): only what
// Java→game messages and the game screen need. UnitySendMessage keeps each message, in order, where a
// run or a test reads it back with sentMessages(), as the game's scripts would receive it; a player
// made for an activity is the (empty) view the engine would draw the game in.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    private static final List<String[]> sent = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sent.add(new String[]{gameObject, methodName, message});
    }

    /** Every message sent so far, oldest first, each as {gameObject, methodName, message}. */
    public static List<String[]> sentMessages() {
        return sent;
    }
}
