package com.wordpz.word.blocken;

import android.os.Bundle;

import com.common.game.MainGameActivity;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This app's game screen (ActDispatcher loads "<package>.GameAct"): the Unity game with the welcome
 * image over it until the game has drawn its first scene and calls removeWeclomeBg. Messages from
 * Java to the game go to the engine's game object "GameApp" as JSON.
 */
public class GameAct extends MainGameActivity {
    private static final String GAME_OBJECT = "GameApp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place for the base class from the start.
        isGameManageBackKey = false;
        super.onCreate(savedInstanceState);
        addWelcomeImageView();
        initCommonView();
    }

    /** This game leaves the back key to the app: back opens the exit dialog. */
    @Override
    public void onBackPressed() {
        showExitGame();
    }

    @Override
    public String commonCallbackByMap(String command, HashMap<String, Object> param) {
        // The parameters go to the game object's method named by command, as one JSON string.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, command, new Gson().toJson(param));
        // Nothing comes back from the game, so the answer is always empty.
        return "";
    }

    @Override
    public String commonCallbackByList(String command, List<Map<String, String>> param) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, command, new Gson().toJson(param));
        return "";
    }
}
