package com.selbeno.tripeaksesp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import example.records.RecordsServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the records tests share: a records server on a free port that the app's setting points at,
 * the stand-in's sign-in, and a wait for the app's background requests and their answers.
 */
public abstract class RecordsTestBase {
    /** The statistic rows: played, won, lost, classic and modern totals and bests, best and worst time, fewer and more moves. */
    static final int[] ROWS = {R.id.TV_JugadasP, R.id.TV_GanadasP, R.id.TV_PerdidasP, R.id.TV_TotalCP,
            R.id.TV_TotalMP, R.id.TV_MejorCPto, R.id.TV_MejorMPto, R.id.TV_MejorT, R.id.TV_PeorT, R.id.TV_MejorM,
            R.id.TV_PeorM};
    /** The leaderboards of those rows. */
    static final int[] BOARDS = {R.string.leaderboard_played_matches_TE, R.string.leaderboard_won_matches_TE,
            R.string.leaderboard_lost_matches_TE, R.string.leaderboard_total_classic_points_TE,
            R.string.leaderboard_total_modern_points_TE, R.string.leaderboard_classic_best_score_TE,
            R.string.leaderboard_modern_best_score_TE, R.string.leaderboard_best_time_TE,
            R.string.leaderboard_worst_time_TE, R.string.leaderboard_fewer_movements_TE,
            R.string.leaderboard_more_movements_TE};
    /** The "Tripeaks" keys of those figures. */
    static final String[] KEYS = {"Npartidas", "Pganadas", "Pperdidas", "ctotpto", "mtotpto", "cmejpto",
            "mmejpto", "mejtmp", "pertmp", "mejmov", "permov"};
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences records = app.getSharedPreferences("Tripeaks", Context.MODE_PRIVATE);
    RecordsServer server;
    private final ExecutorService threads = Executors.newSingleThreadExecutor();
    private final AtomicInteger running = new AtomicInteger();

    /**
     * The pool does not start tasks until the first one arrives. Because it has one thread, tasks
     * run one at a time and in order.
     */
    @Before
    public void setUp() throws Exception {
        // The records code keeps its figures in static fields; a new screen reloads them from 0.
        recordutilsTE.initcpu = 0;
        // The game's Play Games set-up: empty boards, best time and fewer moves ordered smaller-is-better.
        LeaderboardsClient.scores.clear();
        // smallerIsBetter is a set, so adding the same ids again in every test changes nothing.
        LeaderboardsClient.smallerIsBetter.add(app.getString(R.string.leaderboard_best_time_TE));
        LeaderboardsClient.smallerIsBetter.add(app.getString(R.string.leaderboard_fewer_movements_TE));
        // Sign-in is kept in one field for the whole process, so signing out here stops an account
        // from an earlier test carrying over.
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // Port 0 lets the system pick a free port; getPort gives the one it chose.
        server = RecordsServer.start(0);
        // commit writes synchronously, so the address is stored before any screen reads it.
        records.edit().putString("URLrecords", "http://127.0.0.1:" + server.getPort() + "/php/").commit();
        // Background tasks run on a real thread here, not on the paused looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count goes up before the task is handed over, so settle also waits for tasks
            // that are queued but not yet started.
            running.incrementAndGet();
            threads.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void tearDown() throws Exception {
        // Wait for requests still in flight, and for their answers, before the server goes away.
        // Otherwise they would fail into the next test.
        settle();
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        server.stop();
        threads.shutdown();
    }

    /** Leaves nothing listening at the address that the setting gives. */
    void serverDown() {
        server.stop();
    }

    /**
     * Signs in the account and returns the one now remembered. With a null id the sign-in fails,
     * and any account signed in before is returned.
     */
    static GoogleSignInAccount signIn(String id, String name) {
        Auth.GoogleSignInApi.getSignInResultFromIntent(account(id, name));
        return GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication());
    }

    /** The account chooser's answer. */
    static Intent account(String id, String name) {
        return new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID, id)
                .putExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME, name);
    }

    ActivityController<records1> open() {
        // setup runs create, start and resume; settle then waits for the requests those started.
        ActivityController<records1> screen = Robolectric.buildActivity(records1.class, new Intent(app, records1.class)).setup();
        settle();
        return screen;
    }

    /** Runs the main looper until the background requests have ended and their answers are handled. */
    void settle() {
        // Give up after 20 seconds, so a request that never ends fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 20000;
        do {
            // Run the posted answers first. A finished task may post more, so both the count and
            // the looper are checked after each pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the background requests did not end");
    }

    /**
     * Give one figure per key, in KEYS order; fewer throws ArrayIndexOutOfBoundsException.
     */
    void store(String prefix, long... figures) {
        SharedPreferences.Editor editor = records.edit();
        for (int i = 0; i < KEYS.length; i++) {
            // Only the two totals are stored as long. Every other figure is cast to int, so a
            // value above the int range wraps.
            if (KEYS[i].endsWith("totpto")) editor.putLong(prefix + KEYS[i], figures[i]);
            else editor.putInt(prefix + KEYS[i], (int) figures[i]);
        }
        editor.commit();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Give the expected texts in ROWS order; a failure names the row's index.
     */
    static void assertRows(Activity screen, String... shown) {
        for (int i = 0; i < ROWS.length; i++) assertEquals("row " + i, shown[i], text(screen, ROWS[i]));
    }

    /**
     * The board keeps the better of this score and any earlier one, so a worse score leaves it
     * unchanged.
     */
    void onBoard(GoogleSignInAccount player, int board, long score) {
        Games.getLeaderboardsClient(app, player).submitScore(app.getString(board), score);
    }

    /** The player's score on that leaderboard of the stand-in, or null. */
    Long score(GoogleSignInAccount player, int board) {
        LeaderboardScore score = Games.getLeaderboardsClient(app, player).loadCurrentPlayerLeaderboardScore(
                app.getString(board), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .getResult().get();
        // Gives null when the player has no score on that board.
        return score == null ? null : score.getRawScore();
    }
}
