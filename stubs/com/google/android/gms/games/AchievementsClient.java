// Stand-in for Play Games' AchievementsClient (play-services-games-v2): records each player's
// unlocked achievements and steps in memory, for the whole process.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /** Player id to the ids of the achievements unlocked. */
    public static final Map<String, Set<String>> unlocked = new ConcurrentHashMap<>();
    /** Player id to each incremental achievement's steps. */
    public static final Map<String, Map<String, Integer>> steps = new ConcurrentHashMap<>();

    private final Player player;

    AchievementsClient(Player player) {
        this.player = player;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<Void> unlockImmediate(String id) {
        unlocked.computeIfAbsent(player.getPlayerId(), k -> ConcurrentHashMap.newKeySet()).add(id);
        return Tasks.forResult(null);
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        steps.computeIfAbsent(player.getPlayerId(), k -> new ConcurrentHashMap<>()).put(id, numSteps);
        // Always overwrites and answers true, unlike the real one, which never lowers steps.
        return Tasks.forResult(true);
    }
}
