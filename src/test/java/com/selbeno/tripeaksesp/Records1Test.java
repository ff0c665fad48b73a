/*
 * Exercises records1 under Robolectric with Play Games sign-in. Stored statistics show as eleven
 * rows, the sign-in button swaps with the signed-in buttons as accounts change, and taps open the
 * achievement and leaderboard screens. The sync tests sign a player in, put scores on boards and
 * call serverDown before opening the screen. They then check the shown rows, the merged board
 * scores, the per-player copy, the cleared RecordsP_ figures, and the achievements unlocked and
 * stepped.
 */
package com.selbeno.tripeaksesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The records screen (records1): statistics, sign-in and sign-out, Play Games screens and the sync. */
@RunWith(RobolectricTestRunner.class)
public class Records1Test extends RecordsTestBase {
    private static void assertSignedIn(Activity screen, boolean signedIn) {
        // Signed in means the sign-in button is gone and the achievements, leaderboards and
        // disconnect buttons are visible. Signed out is the reverse.
        assertEquals(signedIn ? View.GONE : View.VISIBLE, screen.findViewById(R.id.sign_in_button).getVisibility());
        for (int id : new int[] {R.id.logros, R.id.records, R.id.desconectar}) {
            assertEquals(signedIn ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void showsStoredStatisticsWithWonPercentageAndEmptyForNone() {
        // The won row adds the share of played games: 7 / 20 = 35%. A stored -1 shows as an empty
        // row.
        store("Records_", 20, 7, 13, 1500, 40000, 55, 18000, 95, -1, 41, 120);
        records1 screen = open().get();
        assertRows(screen, "20", "7 (35%)", "13", "1500", "40000", "55", "18000", "95", "", "41", "120");

        records.edit().clear().commit();
        // With the preferences cleared and initcpu set back to 0, counts and totals show 0 and
        // every best shows empty.
        recordutilsTE.initcpu = 0;
        assertRows(open().get(), "0", "0", "0", "0", "0", "", "", "", "", "", "");
    }

    @Test
    public void signingInFromTheButtonSwapsTheButtonsAndAFailureIsShown() {
        records1 screen = open().get();
        // Opening the screen while signed out shows the conectate toast.
        assertEquals(app.getString(R.string.conectate), ShadowToast.getTextOfLatestToast());
        assertSignedIn(screen, false);

        screen.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The button starts the account chooser for result 1999. A cancelled result shows the
        // signin_other_error dialog and leaves the buttons as they were.
        assertEquals(1999, chooser.requestCode);
        assertEquals(GoogleSignInClient.ACTION_CHOOSE_ACCOUNT, chooser.intent.getAction());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertSignedIn(screen, false);

        screen.findViewById(R.id.sign_in_button).performClick();
        chooser = shadowOf(screen).getNextStartedActivityForResult();
        // An OK result carrying an account shows the pulsa toast, swaps the buttons and makes that
        // account the last one signed in.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, account("p_signin", "Ana"));
        assertEquals(app.getString(R.string.pulsa), ShadowToast.getTextOfLatestToast());
        assertSignedIn(screen, true);
        assertEquals("p_signin", GoogleSignIn.getLastSignedInAccount(app).getId());
    }

    @Test
    public void disconnectSignsOutAndBringsBackTheSignInButton() {
        signIn("p_signout", "Bea");
        records1 screen = open().get();
        assertSignedIn(screen, true);
        screen.findViewById(R.id.desconectar).performClick();
        settle();
        // After the disconnect has settled, no account remains and the sign-in button is back.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertSignedIn(screen, false);
    }

    @Test
    public void playGamesScreensOpenWhileSignedInAndSignedOutTapsBringBackSignIn() {
        signIn("p_screens", "Carla");
        records1 screen = open().get();
        screen.findViewById(R.id.logros).performClick();
        settle();
        ShadowActivity.IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        screen.findViewById(R.id.records).performClick();
        settle();
        shown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, shown.intent.getAction());
        // ROWS and BOARDS pair up by index, so each row opens its own leaderboard.
        for (int i = 0; i < ROWS.length; i++) {
            screen.findViewById(ROWS[i]).performClick();
            settle();
            shown = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
            assertEquals(app.getString(BOARDS[i]), shown.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        }

        // The client signs out without the screen knowing, so the next row tap starts nothing and
        // the screen switches back to the sign-in button.
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        screen.findViewById(R.id.TV_MejorT).performClick();
        settle();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertSignedIn(screen, false);
    }

    @Test
    public void connectingWithTheServerDownMergesPendingResultsThroughTheLeaderboards() {
        GoogleSignInAccount player = signIn("p_sync", "Dora");
        long[] onBoards = {10, 4, 6, 500, 20000, 60, 16000, 50, 500, 38, 90};
        for (int i = 0; i < BOARDS.length; i++) {
            onBoard(player, BOARDS[i], onBoards[i]);
        }
        // Better pending bests replace the boards' (modern best, best time, more moves); worse ones
        // (classic best, worst time, fewer moves) leave them.
        store("Records_", 3, 2, 1, 100, 6000, 35, 26000, 25, 350, 44, 95);
        store("RecordsP_", 3, 2, 1, 100, 6000, 35, 26000, 25, 350, 44, 95);
        serverDown();
        records1 screen = open().get();

        // The test expects initcpu to have reached numrec by the time the screen is built.
        assertEquals(recordutilsTE.numrec, recordutilsTE.initcpu);
        // Counts and totals add the board and the pending figure: 10 + 3 = 13 played, 4 + 2 = 6
        // won (46%), 500 + 100 = 600 classic, 20000 + 6000 = 26000 modern. Among the bests, modern
        // 26000 beats 16000, time 25 beats 50, and 95 moves beats 90.
        assertRows(screen, "13", "6 (46%)", "7", "600", "26000", "60", "26000", "25", "500", "38", "95");
        long[] merged = {13, 6, 7, 600, 26000, 60, 26000, 25, 500, 38, 95};
        for (int i = 0; i < BOARDS.length; i++) {
            assertEquals("leaderboard " + i, (Long) merged[i], score(player, BOARDS[i]));
            // Totals are read as longs and the other figures as ints, under the Records_ keys
            // prefixed with the player id.
            assertEquals("copy " + i, merged[i], KEYS[i].endsWith("totpto")
                    ? records.getLong("p_syncRecords_" + KEYS[i], -2) : records.getInt("p_syncRecords_" + KEYS[i], -2));
        }
        // The pending figures are reset after the merge: the count to 0 and the best time to -1.
        assertEquals(0, records.getInt("RecordsP_Npartidas", -2));
        assertEquals(-1, records.getInt("RecordsP_mejtmp", -2));
        // The unlocks follow the merged bests: time 25 is under 30, 45 and 60 seconds, classic 60
        // is over 20 and 40, and modern 26000 is over 15000 and 25000.
        assertEquals(Set.of(app.getString(R.string.achievement_less_than_30_seconds_TE),
                app.getString(R.string.achievement_less_than_45_seconds_TE),
                app.getString(R.string.achievement_less_than_60_seconds_TE),
                app.getString(R.string.achievement_more_than_20_classic_points_TE),
                app.getString(R.string.achievement_more_than_40_classic_points_TE),
                app.getString(R.string.achievement_more_than_15000_modern_points_TE),
                app.getString(R.string.achievement_more_than_25000_modern_points_TE)),
                AchievementsClient.unlocked.get("p_sync"));
        // The stepped achievements take the merged figures: 6 won, 600 classic points, and 26 for
        // the 26000 modern points.
        assertEquals(Map.of(app.getString(R.string.achievement_win_200_matches_TE), 6,
                app.getString(R.string.achievement_achieve_10000_classic_points_TE), 600,
                app.getString(R.string.achievement_achieve_10000000_modern_points_TE), 26),
                AchievementsClient.steps.get("p_sync"));
    }

    @Test
    public void aPlayedCountMissingFromItsLeaderboardIsRebuiltFromWonAndLost() {
        GoogleSignInAccount player = signIn("p_rebuild", "Elsa");
        // With no played board, played is rebuilt as won plus lost: 160 + 40 = 200, which is also
        // posted. 160 wins unlock the 50- and 75-win achievements and give 160 steps toward 200.
        onBoard(player, R.string.leaderboard_won_matches_TE, 160);
        onBoard(player, R.string.leaderboard_lost_matches_TE, 40);
        serverDown();
        records1 screen = open().get();
        assertRows(screen, "200", "160 (80%)", "40", "0", "0", "", "", "", "", "", "");
        assertEquals((Long) 200L, score(player, R.string.leaderboard_played_matches_TE));
        assertTrue(AchievementsClient.unlocked.get("p_rebuild").containsAll(Set.of(
                app.getString(R.string.achievement_win_50_matches_TE), app.getString(R.string.achievement_win_75_matches_TE))));
        assertEquals(160, (int) AchievementsClient.steps.get("p_rebuild").get(app.getString(R.string.achievement_win_200_matches_TE)));
    }

    @Test
    public void aPlayerComingBackAfterAnotherMergesTheirOwnPendingResults() {
        GoogleSignInAccount player = signIn("p_back", "Flor");
        onBoard(player, R.string.leaderboard_played_matches_TE, 28);
        onBoard(player, R.string.leaderboard_won_matches_TE, 9);
        onBoard(player, R.string.leaderboard_lost_matches_TE, 19);
        onBoard(player, R.string.leaderboard_best_time_TE, 85);
        // cplayer names another player, so only p_back's own prefixed figures are merged: 28 on
        // the board plus 2 pending gives 30 played, and the pending best time of 80 beats the
        // board's 85.
        records.edit().putString("cplayer", "p_other").commit();
        store("Records_", 50, 25, 25, 0, 0, -1, -1, 60, -1, -1, -1);
        store("RecordsP_", 5, 5, 0, 0, 0, -1, -1, 60, -1, -1, -1);
        store("p_backRecords_", 30, 10, 20, 0, 0, -1, -1, 80, -1, -1, -1);
        store("p_backRecordsP_", 2, 1, 1, 0, 0, -1, -1, 80, -1, -1, -1);
        serverDown();
        records1 screen = open().get();
        assertRows(screen, "30", "10 (33%)", "20", "0", "0", "", "", "80", "", "", "");
        assertEquals((Long) 30L, score(player, R.string.leaderboard_played_matches_TE));
        assertEquals((Long) 80L, score(player, R.string.leaderboard_best_time_TE));
    }
}
