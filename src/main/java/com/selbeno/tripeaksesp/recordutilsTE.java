package com.selbeno.tripeaksesp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Extends recordutils with sign-in handling and record synchronisation. The lifecycle methods
 * connect on create and resume and save on pause, and a SecurityException caught in the stage
 * handlers signs the player out through desconectabotones.
 */
public class recordutilsTE extends recordutils
{
    /**
     * Leaderboard collection used by every player-centred load. It starts as the friends
     * collection and is switched to the public one the first time a load fails with
     * CONSENT_REQUIRED; because the field is static, the switch holds for all later stages and
     * later chains in the same process.
     */
    static int collection = LeaderboardVariant.COLLECTION_FRIENDS;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Main values, which the server stores and the leaderboards receive. npar, pargan and parper
     * go to the played, won and lost match leaderboards; unlike the P and S sets, they hold full
     * amounts, not deltas. They load as defrec when absent.
     */
    static int npar = 0;
    static int pargan = 0;
    static int parper = 0;
    /**
     * Played-match score read from the leaderboard in stage 0, or 0 when none was read. It is
     * raised to npar after a submission, so the minrec step in actualizacpu, which computes pnpar
     * as pargan + parper - anpar, counts only games beyond what the leaderboard already holds.
     */
    static int anpar = 0;
    /**
     * Classic and modern point totals, kept as long; they are cast to int only where an
     * achievement step count is needed.
     */
    static long ctotpto = 0;
    static long mtotpto = 0;
    /**
     * Best classic and modern scores, where higher wins. defrec2 (-1) means no score yet, so the
     * merges check for it before comparing.
     */
    static int cmejpto = 0;
    static int mmejpto = 0;
    /**
     * mejtmp and mejmov keep the lowest value seen, and pertmp and permov the highest, matching
     * the best/worst time and fewer/more movements leaderboards they are submitted to. All four
     * load as defrec2 when absent.
     */
    static int mejtmp = 0;
    static int pertmp = 0;
    static int mejmov = 0;
    static int permov = 0;
    /**
     * Sentinels used as load defaults and reset values: defrec (0) for counts and totals, defrec2
     * (-1) for bests and worsts. Because -1 would satisfy the lower-is-better thresholds, the time
     * achievement checks exclude defrec2 explicitly.
     */
    int defrec = 0;
    int defrec2 = -1;
    /**
     * P set: amounts not yet submitted to the leaderboards. A count or total is pending while
     * above zero, and a best while not defrec2. actpend and the stage handlers submit these values
     * and then clear them to 0 or defrec2, with a save following so a restart does not send them
     * twice.
     */
    static int pnpar = 0;
    static int ppargan = 0;
    static int pparper = 0;
    static long pctotpto = 0;
    static long pmtotpto = 0;
    static int pcmejpto = 0;
    static int pmmejpto = 0;
    static int pmejtmp = 0;
    static int ppertmp = 0;
    static int pmejmov = 0;
    static int ppermov = 0;
    /**
     * S set: amounts not yet merged into the server row. actpendSQL folds them into the main
     * values after getSQL loads that row, and a reply of 1 from actSQL or guardSQL resets them all
     * to the sentinels.
     */
    static int spnpar = 0;
    static int sppargan = 0;
    static int spparper = 0;
    static long spctotpto = 0;
    static long spmtotpto = 0;
    static int spcmejpto = 0;
    static int spmmejpto = 0;
    static int spmejtmp = 0;
    static int sppertmp = 0;
    static int spmejmov = 0;
    static int sppermov = 0;
    /**
     * Number of pending played, won and lost games, computed in Connected on a fresh start. Stages
     * 0 to 2 submit only while it is above zero, so a chain with no new games reads the counters
     * without re-submitting them.
     */
    static long pparcpu;
    static long pparcpu6;
    static long pparcpu7;
    /**
     * Current stage of the leaderboard chain: 0 played, 1 won, 2 lost, 3 classic total, 4 modern
     * total, 5 classic best, 6 modern best, 7 best time, 8 worst time, 9 fewer moves, 10 more
     * moves. Each handler acts only when initcpu equals its own stage. numrec means the chain is
     * over, and getSQL jumps straight there when the server supplies data.
     */
    static int initcpu = 0;
    static int numrec = 11;
    /**
     * Set only to zero here; scheduleRetry adds it to initcpu to tell a repeated retry at the same
     * stage from a new one.
     */
    int initonl = 0;
    /**
     * Holds -1 until a score belonging to this player is read, then the stage at which the first
     * one arrived. At the end of a chain without server data, actualizacpu branches on it: above 0
     * restarts with leido 0, 0 submits and pushes everything, and -1 reloads local records. The
     * handlers replace a main value with its pending one only if leido was set before the call,
     * and unlock achievements only once it is set.
     */
    static int leido = -1;
    /**
     * Stage reached once both totals are merged. At this point, with leido 0, actualizacpu
     * rebuilds npar and pnpar and checks the match achievements.
     */
    static int minrec=5;
    /**
     * True between Connected and onPause. onResume and the silent sign-in call Connected only
     * while it is false, so one resume does not start the sync twice.
     */
    boolean conectado=false;
    /**
     * Play Games player id, used as the key prefix for per-player records and as username for the
     * server. It is empty until the current-player lookup succeeds; while it is empty,
     * guardrecords, actSQL and guardSQL skip their per-player work.
     */
    static String cplayer="";
    /**
     * Usuario from the server row when it differs from cplayer; actSQL then updates the row under
     * that id and sends cplayer as username2.
     */
    static String cplayer2="";
    /**
     * Display name sent as playername with each server request.
     */
    static String cplayern="";
    /**
     * True once getSQL has loaded the main values from the server. It switches guardrecords from
     * inserting through guardSQL to updating through actSQL, and keeps actualizacpu from
     * restarting or finishing a chain; Connected clears it.
     */
    boolean sqldat=false;
    GoogleSignInOptions signInOptions;
    /**
     * Failure count shared by all loaders of the current stage; Connected, actualizacpu and the
     * retry timer set it back to 0.
     */
    int reintentos;
    /**
     * Failures allowed before a loader stops retrying directly. With 3, the first two failures
     * retry at once, and the third leads either to the no-data path or to the timer.
     */
    public static int maxreint=3;
    /**
     * Timer delay in milliseconds chosen by scheduleRetry: 10000 normally, or 61000 when the
     * previous retry was armed at the same stage.
     */
    int delay=10000;
    /**
     * initonl + initcpu at the time the last retry was armed. It starts at -1, and that sum is
     * never negative, so the first retry always gets the short delay.
     */
    int antinit=-1;
    /**
     * Pending retry timer, non-null only while a retry is armed; onPause cancels it and the task
     * clears it after firing.
     */
    static Timer retryTimer;
    RetryTimerTask retryTimerTask;

    /**
     * Saves the records locally under the empty prefix and, once a player is known, under cplayer
     * too. The server push happens only when sal is true, the chain has reached numrec and the
     * player is signed in: actSQL updates the row that getSQL loaded, while guardSQL inserts a new
     * one. actualizacpu passes true at the end of a chain; onPause, the stage handlers and the
     * task replies pass false, so saving during a chain never touches the server.
     */
    public void guardrecords(boolean sal)
    {
        cguardrecords("");
        if(!cplayer.equals(""))
        {
            cguardrecords(cplayer);
            if(initcpu==numrec && sal==true)
            if(isSignedIn()==true) {
                if (sqldat == true)
                    new actSQL().execute(cplayer);
                else {
                    new guardSQL().execute(cplayer);
                }
            }
        }
    }

    /**
     * Writes the main, P and S sets under keys starting with cpl, so the empty prefix holds the
     * device-wide copy and a player id holds that player's copy. The totals use putLong and the
     * rest putInt, matching the getters in cargarecords. commit writes synchronously, so the
     * values are on disk before the call returns.
     */
    public void cguardrecords(String cpl)
    {
        SharedPreferences.Editor editor = getSharedPreferences("Tripeaks", MODE_PRIVATE).edit();
        editor.putInt(cpl+"Records_Npartidas", npar);
        editor.putInt(cpl+"Records_Pganadas", pargan);
        editor.putInt(cpl+"Records_Pperdidas", parper);
        editor.putInt(cpl+"Records_mejtmp", mejtmp);
        editor.putInt(cpl+"Records_mejmov", mejmov);
        editor.putInt(cpl+"Records_pertmp", pertmp);
        editor.putInt(cpl+"Records_permov", permov);
        editor.putInt(cpl+"RecordsP_Npartidas", pnpar);
        editor.putInt(cpl+"RecordsP_Pganadas", ppargan);
        editor.putInt(cpl+"RecordsP_Pperdidas", pparper);
        editor.putInt(cpl+"RecordsP_mejtmp", pmejtmp);
        editor.putInt(cpl+"RecordsP_mejmov", pmejmov);
        editor.putInt(cpl+"RecordsP_pertmp", ppertmp);
        editor.putInt(cpl+"RecordsP_permov", ppermov);
        editor.putLong(cpl+"Records_ctotpto", ctotpto);
        editor.putLong(cpl+"RecordsP_ctotpto", pctotpto);
        editor.putLong(cpl+"Records_mtotpto", mtotpto);
        editor.putLong(cpl+"RecordsP_mtotpto", pmtotpto);
        editor.putInt(cpl+"Records_cmejpto", cmejpto);
        editor.putInt(cpl+"Records_mmejpto", mmejpto);
        editor.putInt(cpl+"RecordsP_cmejpto", pcmejpto);
        editor.putInt(cpl+"RecordsP_mmejpto", pmmejpto);

        editor.putInt(cpl+"RecordsS_Npartidas", spnpar);
        editor.putInt(cpl+"RecordsS_Pganadas", sppargan);
        editor.putInt(cpl+"RecordsS_Pperdidas", spparper);
        editor.putInt(cpl+"RecordsS_mejtmp", spmejtmp);
        editor.putInt(cpl+"RecordsS_mejmov", spmejmov);
        editor.putInt(cpl+"RecordsS_pertmp", sppertmp);
        editor.putInt(cpl+"RecordsS_permov", sppermov);
        editor.putLong(cpl+"RecordsS_ctotpto", spctotpto);
        editor.putLong(cpl+"RecordsS_mtotpto", spmtotpto);
        editor.putInt(cpl+"RecordsS_cmejpto", spcmejpto);
        editor.putInt(cpl+"RecordsS_mmejpto", spmmejpto);

        editor.commit();
    }

    /**
     * Loads the records stored under prefix cpl into the static fields. Main values always load,
     * falling back to defrec or defrec2 when a key is missing. P and S values load only under the
     * condition below, and actualizacpu may run afterwards for a newly seen player.
     */
    public void cargarecords(SharedPreferences settings, String cpl, boolean cargs)
    {
        npar = settings.getInt(cpl+"Records_Npartidas",defrec);
        pargan = settings.getInt(cpl+"Records_Pganadas",defrec);
        parper = settings.getInt(cpl+"Records_Pperdidas",defrec);
        mejtmp = settings.getInt(cpl+"Records_mejtmp",defrec2);
        mejmov = settings.getInt(cpl+"Records_mejmov",defrec2);
        pertmp = settings.getInt(cpl+"Records_pertmp",defrec2);
        permov = settings.getInt(cpl+"Records_permov",defrec2);
        mtotpto = settings.getLong(cpl+"Records_mtotpto",defrec);
        ctotpto = settings.getLong(cpl+"Records_ctotpto",defrec);
        cmejpto = settings.getInt(cpl+"Records_cmejpto",defrec2);
        mmejpto = settings.getInt(cpl+"Records_mmejpto",defrec2);        
        // Last player id saved by Connected. Connected writes the new id only after calling this
        // method, so here the value still names the previous player.
        String sAux=settings.getString("cplayer", "");
        // Parsed as: empty prefix, or (cpl differs from the stored player and that one is not
        // empty), since && binds tighter than ||. P values fall back to the main value just read,
        // so a stat without a P key counts as wholly pending: Records_Npartidas 12 with no
        // RecordsP_Npartidas gives pnpar 12. S values fall back to the sentinels. For the same
        // player again, P and S keep their in-memory values.
        if(cpl.equals("") || !cpl.equals(sAux) && !sAux.equals(""))
        {
            pnpar = settings.getInt(cpl+"RecordsP_Npartidas",npar);
            ppargan = settings.getInt(cpl+"RecordsP_Pganadas",pargan);
            pparper = settings.getInt(cpl+"RecordsP_Pperdidas",parper);
            pmejtmp = settings.getInt(cpl+"RecordsP_mejtmp",mejtmp);
            pmejmov = settings.getInt(cpl+"RecordsP_mejmov",mejmov);
            ppertmp = settings.getInt(cpl+"RecordsP_pertmp",pertmp);
            ppermov = settings.getInt(cpl+"RecordsP_permov",permov);
            pmtotpto = settings.getLong(cpl+"RecordsP_mtotpto",mtotpto);
            pctotpto = settings.getLong(cpl+"RecordsP_ctotpto",ctotpto);
            pcmejpto = settings.getInt(cpl+"RecordsP_cmejpto",cmejpto);
            pmmejpto = settings.getInt(cpl+"RecordsP_mmejpto",mmejpto);            
            spnpar = settings.getInt(cpl+"RecordsS_Npartidas",defrec);
            sppargan = settings.getInt(cpl+"RecordsS_Pganadas",defrec);
            spparper = settings.getInt(cpl+"RecordsS_Pperdidas",defrec);
            spmejtmp = settings.getInt(cpl+"RecordsS_mejtmp",defrec2);
            spmejmov = settings.getInt(cpl+"RecordsS_mejmov",defrec2);
            sppertmp = settings.getInt(cpl+"RecordsS_pertmp",defrec2);
            sppermov = settings.getInt(cpl+"RecordsS_permov",defrec2);
            spmtotpto = settings.getLong(cpl+"RecordsS_mtotpto",defrec);
            spctotpto = settings.getLong(cpl+"RecordsS_ctotpto",defrec);
            spcmejpto = settings.getInt(cpl+"RecordsS_cmejpto",defrec2);
            spmmejpto = settings.getInt(cpl+"RecordsS_mmejpto",defrec2);
        }
        // For a player other than the stored one, and a chain not yet finished, actualizacpu runs
        // at once when cargs is true. actualizacpu itself calls this method with cargs false,
        // which keeps the two from calling each other in a loop.
        if(!cpl.equals("") && cpl.equals(sAux) == false)
            if(initcpu != numrec && cargs) {
              actualizacpu();
              Depuracion2("act_carga",false);
            }
    }

    /**
     * Runs after sign-in. On a fresh start it first loads the device-wide records; it then sets
     * where Play Games popups appear, clears the player identity and sqldat, and asks for the
     * current player. When the player arrives, that player's records load, the id is saved and
     * getSQL starts, which either takes the server row or falls back to the leaderboard chain. A
     * fresh start resets the chain counters here; otherwise recactl restarts the stage that was
     * interrupted.
     */
    public void Connected()
    {
        final SharedPreferences settings = getSharedPreferences("Tripeaks", MODE_PRIVATE);
        if(initcpu==0)
            cargarecords(settings,"",true);
        conectado=true;
        GamesClient gamesClient = Games.getGamesClient(recordutilsTE.this,GoogleSignIn.getLastSignedInAccount(recordutilsTE.this));
        // Popups are attached to the content view and shown at the top centre.
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        cplayer="";
        cplayer2="";
        cplayern="";
        sqldat=false;
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(recordutilsTE.this);
        // The player lookup needs the games scopes. Without them, cplayer stays empty and neither
        // getSQL nor a fresh chain is started from here.
        if(GoogleSignIn.hasPermissions(acct, signInOptions.getScopeArray()))
        {
            PlayersClient playersClient = Games.getPlayersClient(this, acct);
            Task<Player> pla=playersClient.getCurrentPlayer();
            pla.addOnSuccessListener(new OnSuccessListener<Player>()
            {
                @Override
                public void onSuccess(Player player)
                {
                    cplayer=player.getPlayerId();
                    cplayern=player.getDisplayName();
                    // Records are reloaded only when no chain is in progress (fresh or finished),
                    // so reconnecting in the middle of a chain keeps the partly merged values.
                    if(initcpu==0 || initcpu==numrec)
                    {
                        // Must come before the id is saved, because cargarecords compares cpl with
                        // the previously stored player to decide whether to load the P and S sets.
                        cargarecords(settings,cplayer,true);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("cplayer", cplayer);
                        editor.commit();
                        new getSQL(recordutilsTE.this).execute(cplayer);
                    }
                }
            });
        }
        // On a fresh start, the chain begins at stage 0 with no player data read and a clean
        // failure count.
        if(initcpu==0)
        {
            initcpu=0;
            initonl=0;
            leido=-1;
            // A pnpar of zero or below is left out of the sum: pnpar 2, ppargan 1 and pparper 1
            // give 4, while pnpar -3 with the same others gives 2.
            if(pnpar>0)
                pparcpu=pnpar+ppargan+pparper;
            else
                pparcpu=ppargan+pparper;
            reintentos=0;
        }
        else
            recactl();
    }

    /**
     * Stage 0 loader: asks for one all-time score centred on the player from the played-matches
     * leaderboard in the current collection, forcing a fresh load, and passes the result to
     * processResultPJ. The success listener is registered with the activity, so the Tasks API
     * drops it when the activity stops, and the chain then waits for the next Connected.
     */
    private void loadPlayedMatchesScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)) 
                .loadPlayerCenteredScores(getString(R.string.leaderboard_played_matches_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true).addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                    {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                        {
                            processResultPJ(leaderboardScoresData, null, true, false);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            // The status code is matched against the start of the exception
                            // message. Missing friends consent switches every later load to the
                            // public collection and retries immediately without counting a
                            // failure.
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED)) ) {
                                Depuracion2("no_friends:"+initcpu,false);
                                collection=LeaderboardVariant.COLLECTION_PUBLIC;
                                if (isSignedIn()==true)
                                    loadPlayedMatchesScores();
                            } else {
                                // Any other failure counts toward maxreint.
                                reintentos++;
                                // After maxreint failures with NETWORK_ERROR_NO_DATA, the stage is
                                // processed without leaderboard data, provided npar is still
                                // defrec; processResultPJ then sets npar from pnpar alone. If npar
                                // already holds a value, this branch starts nothing further. Only
                                // the exact count equal to maxreint takes this path; higher counts
                                // fall through to the timer.
                                if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA)) && reintentos==maxreint )
                                {
                                    Depuracion2("no_data:"+isSignedIn(),true);
                                    if (isSignedIn()==true && npar==defrec)
                                    processResultPJ(null, null, false, false);
                                } else {
                                    // Below maxreint, the same load is retried at once. At or
                                    // above it, or when signed out, the timer takes over and later
                                    // asks for the player's own score instead.
                                    if (isSignedIn()==true && reintentos<maxreint)
                                        loadPlayedMatchesScores();
                                    else
                                        scheduleRetry();
                                }
                            }
                        }
                    });
    }

    /**
     * Stage 0 fallback that reads only the player's own all-time score from the public collection.
     * processResultPJ calls it when the centred list belongs to someone else, and recact calls it
     * on a timer retry. A null result and a failure are handled alike: retry directly below
     * maxreint, otherwise arm the timer.
     */
    private void loadPlayedMatchesPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_played_matches_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        // A successful task can still carry null data, and that is counted as a
                        // failure.
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultPJ(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadPlayedMatchesPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadPlayedMatchesPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Called after every stage advance, from cargarecords for a newly seen player, and from
     * getSQL. It first resets reintentos so each stage gets its own maxreint attempts, then acts
     * in only two cases: the end of a chain without server data, and stage minrec after an early
     * read.
     */
    public void  actualizacpu()
    {
        reintentos=0;
        Depuracion2("act:"+initcpu,false);
        if(initcpu==numrec && sqldat==false)
        {
            // The first own score came at a stage after 0, so the earlier stages merged without
            // applying pending values. The chain runs again from stage 0 with leido 0, which makes
            // every stage apply them, and the second pass ends in the leido 0 branch. Example:
            // nothing found for played, won and lost, but a classic total found at stage 3, gives
            // leido 3 and a second pass.
            if(leido>0) {
                initcpu=0;
                initonl=0;
                reintentos=0;
                leido=0;
                try {
                    loadPlayedMatchesScores();
                } catch (SecurityException e) {
                    desconectabotones();
                }
            } else {
                // The chain ended with the player's data applied. Any pending values still left
                // are submitted, then the records are saved and, with sal true, pushed to the
                // server.
                if(leido==0) {
                    actpend();
                    guardrecords(true);
                } else
                    if(leido==-1) {
                        SharedPreferences settings = getSharedPreferences("Tripeaks", MODE_PRIVATE);
                        cargarecords(settings, cplayer, false);                    
                    }
            }
        }
        else
        if(initcpu==minrec && leido==0)
        {
            pnpar = pargan + parper - anpar;
            npar = pargan + parper;
            // Both ratio achievements need 200 games or more. With npar 200, more than 100 wins
            // unlocks the first and more than 150 the second. Integer division rounds npar / 2
            // down, so 201 games also need more than 100 wins.
            if (npar >= 200) {
                if (pargan > npar / 2) {
                    if (isSignedIn()) {
                        Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_win_50_matches_TE));
                    }
                }
            }
            if (npar >= 200) {
                if (pargan > npar * 0.75) {
                    if (isSignedIn())
                        Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_win_75_matches_TE));
                }
            }
            // setStepsImmediate is given the absolute win count, so repeating the call with the
            // same pargan changes nothing.
            if(pargan>0) {
                if (isSignedIn()) 
                    Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).setStepsImmediate(getString(R.string.achievement_win_200_matches_TE), pargan);
            }
            // Pending values are submitted now, but saving passes false because the chain is still
            // running and the server push waits for its end.
            actpend();
            guardrecords(false);
        }
    }

    /**
     * Submits pending stats to their leaderboards and clears each marker. Counts and totals submit
     * the main value, which already includes the pending part; bests and worsts submit the pending
     * value itself. When signed out, nothing is submitted or cleared, so the markers survive for
     * the next attempt.
     */
    protected void actpend()
    {
        if(isSignedIn()==true)
        {
            if(pnpar>0)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_played_matches_TE), npar);
                pnpar=0;
            }

            if(ppargan>0)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_won_matches_TE), pargan);
                ppargan=0;
            }

            if(pparper>0)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_lost_matches_TE), parper);
                pparper=0;
            }

            if(pctotpto>0)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_total_classic_points_TE), ctotpto);
                pctotpto=0;
            }

            if(pmtotpto>0)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_total_modern_points_TE), mtotpto);
                pmtotpto=0;
            }

            if(pcmejpto!=defrec2)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_classic_best_score_TE), pcmejpto);
                pcmejpto=defrec2;
            }

            if(pmmejpto!=defrec2)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_modern_best_score_TE), pmmejpto);
                pmmejpto=defrec2;
            }

            if(pmejtmp!=defrec2)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_best_time_TE), pmejtmp);
                pmejtmp=defrec2;
            }

            if(ppertmp!=defrec2)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_worst_time_TE), ppertmp);
                ppertmp=defrec2;
            }

            if(pmejmov!=defrec2)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_fewer_movements_TE), pmejmov);
                pmejmov=defrec2;
            }

            if(ppermov!=defrec2)
            {
                Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_more_movements_TE), ppermov);
                ppermov=defrec2;
            }
        }
    }

    /**
     * Merges the S set into the main values that getSQL just took from the server. Counts and
     * totals are added. Higher-wins values replace the main one when larger, and lower-wins values
     * when smaller or when the main one is still defrec2. If anything changed, actSQL sends the
     * result, and its reply of 1 clears the S set. Example: server pargan 40 plus sppargan 3 gives
     * pargan 43 and an update.
     */
    protected void actpendSQL()
    {
        boolean upd=false;
        if(spnpar>0)
        {
            npar+=spnpar;
            upd=true;
        }

        if(sppargan>0)
        {
            pargan+=sppargan;
            upd=true;
        }

        if(spparper>0)
        {
            parper+=spparper;
            upd=true;
        }

        if(spctotpto>0)
        {
            ctotpto+=spctotpto;
            upd=true;
        }

        if(spmtotpto>0)
        {
            mtotpto+=spmtotpto;
            upd=true;
        }

        if(spcmejpto!=defrec2)
        {
            if(spcmejpto>cmejpto || cmejpto==defrec2)
            {
                cmejpto=spcmejpto;
                upd=true;
            }
        }

        if(spmmejpto!=defrec2)
        {
            if(spmmejpto>mmejpto || mmejpto==defrec2)
            {
                mmejpto=spmmejpto;
                upd=true;
            }
        }

        if(spmejtmp!=defrec2)
        {
            if(spmejtmp<mejtmp || mejtmp==defrec2)
            {
                mejtmp=spmejtmp;
                upd=true;
            }
        }

        if(sppertmp!=defrec2)
        {
            // No defrec2 test is needed here, since any non-negative value exceeds -1.
            if(sppertmp>pertmp)
            {
                pertmp=sppertmp;
                upd=true;
            }
        }

        if(spmejmov!=defrec2)
        {
            if(spmejmov<mejmov || mejmov==defrec2)
            {
                mejmov=spmejmov;
                upd=true;
            }
        }

        if(sppermov!=defrec2)
        {
            if(sppermov>permov)
            {
                permov=sppermov;
                upd=true;
            }
        }

        // Only a change triggers the update, so an empty S set costs no request.
        if(upd)
            new actSQL().execute(cplayer);
        }

    /**
     * Stage 1 loader for the won-matches leaderboard, handled by processResultPG. The no-data
     * fallback applies only while pargan is still defrec; the consent and retry handling match the
     * stage 0 loader.
     */
    private void loadWonMatchesScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_won_matches_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultPG(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:" + initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn() == true)
                                loadWonMatchesScores();
                            } else {
                            reintentos++;
                            // Only the exact count equal to maxreint takes the no-data path; a
                            // counter pushed past it by other loaders goes to the timer instead.
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA)) && reintentos==maxreint)
                            {
                                Depuracion2("no_data:" + isSignedIn(), true);
                                if (isSignedIn() == true && pargan == defrec)
                                processResultPG(null, null, false, false);
                            }
                            else
                            {
                                if (isSignedIn() == true && reintentos<maxreint)
                                    loadWonMatchesScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 1 fallback reading the player's own won-matches score from the public collection. It
     * is used when the centred list names another player, and on timer retries.
     */
    private void loadWonMatchesPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_won_matches_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultPG(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadWonMatchesPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadWonMatchesPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 0 handler for played matches. A callback arriving after initcpu has left stage 0 is
     * ignored, apart from releasing its buffer. Otherwise the player's raw count becomes anpar,
     * npar becomes anpar + pnpar, pending games are submitted, and the chain moves to stage 1 with
     * loadWonMatchesScores.
     */
    private void processResultPJ(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==0) {
                // A null result from a centred load counts as a failure. The method returns
                // without advancing, whether it retries directly or arms the timer.
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadPlayedMatchesPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadPlayedMatchesScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // No read yet means 0, so with an empty list or no player entry, npar comes
                    // out as pnpar alone.
                    anpar = 0;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The centered list is not this player's: ask for the player's own score
                                if (isSignedIn() == true)
                                    loadPlayedMatchesPlayerScore();
                                // Released here because the return skips the release at the end.
                                // The stage advances only once the player-score load answers.
                                leaderboardScoresData.get().release();
                                return;
                            }
                            // The long raw score is cast to int.
                            anpar = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // Only the first stage to read the player's data sets leido.
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        // A missing entry still counts as read: leido is set even when get()
                        // returns null, and anpar stays 0.
                        if(leaderboardScoreAnnotatedData.get()!=null)
                            anpar = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                        if(leido==-1)
                            leido=initcpu;
                    }
                    npar = anpar + pnpar;
                    // Submits only when games are pending and either the player was read or
                    // nothing but pending games is known (npar equal to pnpar). Example: anpar 45
                    // and pnpar 5 give npar 50, which is submitted, and anpar becomes 50.
                    if (pparcpu > 0 && (leido != -1 || npar == pnpar) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_played_matches_TE), npar);
                        if(npar>anpar)
                            anpar=npar;
                        // Clearing pnpar and saving stops the same games from being added again on
                        // a later chain.
                        if (pnpar > 0) {
                            pnpar = 0;
                            guardrecords(false);
                        }
                    }
                    // initcpu must advance before actualizacpu, so that it sees the new stage, and
                    // before the next load, so that load's handler finds its own stage.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadWonMatchesScores();
                }
            }
            // Only the centred-list result holds a buffer; the single-score result has nothing to
            // release.
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 2 loader for the lost-matches leaderboard, handled by processResultPP; the no-data
     * fallback applies only while parper is still defrec.
     */
    private void loadLostMatchesScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_lost_matches_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultPP(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:" + initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn() == true)
                                loadLostMatchesScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA))  && reintentos==maxreint)
                            {
                                Depuracion2("no_data:" + isSignedIn(), true);
                                if (isSignedIn() == true && parper == defrec)
                                processResultPP(null, null, false, false);
                            }
                            else
                            {
                                if (isSignedIn() == true && reintentos<maxreint)
                                    loadLostMatchesScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 2 fallback reading the player's own lost-matches score from the public collection. It
     * is used when the centred list names another player, and on timer retries.
     */
    private void loadLostMatchesPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_lost_matches_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultPP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadLostMatchesPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadLostMatchesPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 1 handler for won matches. Unlike stage 0, the count is rebuilt directly as pending
     * wins plus the leaderboard score and submitted when games are pending. The chain then moves
     * to stage 2 with loadLostMatchesScores.
     */
    private void processResultPG(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==1) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadWonMatchesPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadWonMatchesScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // Kept so pargan can be restored if the list turns out to belong to someone
                    // else.
                    int pargani = pargan;
                    // With the player already read, pargan starts from the pending wins, so an
                    // empty list leaves just those.
                    if(leido!=-1)
                        pargan=ppargan;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                pargan = pargani;
                                if (isSignedIn() == true)
                                    loadWonMatchesPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            // Example: leaderboard 40 and ppargan 3 give pargan 43.
                            pargan = (int) (ppargan + leaderboardScoresData.get().getScores().get(0).getRawScore());
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null)
                            pargan = (int) (ppargan + leaderboardScoreAnnotatedData.get().getRawScore());
                        if(leido==-1)
                            leido=initcpu;
                    }
                    // Submits when games are pending and either the player was read or pargan is
                    // just the pending wins. ppargan is cleared and saved only when it was
                    // non-zero.
                    if (pparcpu > 0 && (leido != -1 || pargan == ppargan) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_won_matches_TE), pargan);
                        if (ppargan > 0) {
                            ppargan = 0;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadLostMatchesScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 5 loader for the classic best-score leaderboard, handled by processResultMejCPto; the
     * no-data fallback applies only while cmejpto is still defrec2.
     */
    private void loadClassicBestScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_classic_best_score_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultMejCPto(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadClassicBestScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA))  && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn()==true && cmejpto==defrec2)
                                processResultMejCPto(null, null, false, false);
                            }
                            else
                            {
                                if (isSignedIn() == true && reintentos<maxreint)
                                    loadClassicBestScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 5 fallback reading the player's own classic best score from the public collection.
     */
    private void loadClassicBestPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_classic_best_score_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultMejCPto(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadClassicBestPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadClassicBestPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 2 handler for lost matches, built like the stage 1 one: parper becomes pending losses
     * plus the leaderboard score and is submitted when games are pending. The chain then moves to
     * stage 3 with loadClassicTotalScores.
     */
    private void processResultPP(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==2) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadLostMatchesPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadLostMatchesScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // Kept for restoring parper when the list belongs to another player.
                    int parperi = parper;
                    if(leido!=-1)
                        parper=pparper;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                parper = parperi;
                                if (isSignedIn() == true)
                                    loadLostMatchesPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            // Example: leaderboard 12 and pparper 2 give parper 14.
                            parper = (int) (pparper + leaderboardScoresData.get().getScores().get(0).getRawScore());
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null)
                            parper = (int) (pparper + leaderboardScoreAnnotatedData.get().getRawScore());
                        if(leido==-1)
                            leido=initcpu;
                    }
                    // As in stages 0 and 1, pparcpu decides submission, so losses are submitted
                    // whenever any game is pending, even with pparper at 0.
                    if (pparcpu > 0 && (leido != -1 || parper == pparper) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_lost_matches_TE), parper);
                        if (pparper > 0) {
                            pparper = 0;
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadClassicTotalScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 8 loader for the worst-time leaderboard, handled by processResultPerTmp; the no-data
     * fallback applies only while pertmp is still defrec2.
     */
    private void loadWorstTimeScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_worst_time_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultPerTmp(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadWorstTimeScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA))  && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn() == true && pertmp == defrec2)
                                processResultPerTmp(null, null, false, false);
                            }
                            else
                            {
                                if (isSignedIn()==true && reintentos<maxreint)
                                    loadWorstTimeScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 8 fallback reading the player's own worst time from the public collection.
     */
    private void loadWorstTimePlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_worst_time_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultPerTmp(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadWorstTimePlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadWorstTimePlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 7 handler for the best time, where lower wins. The player's leaderboard time replaces
     * the main value when it beats the pending one. Time achievements are then unlocked, the
     * pending time is submitted, and the chain moves to stage 8 with loadWorstTimeScores.
     */
    private void processResultMejTmp(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==7) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadBestTimePlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadBestTimeScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // Kept for restoring mejtmp when the list belongs to another player.
                    int mejtmpi = mejtmp;
                    if(leido!=-1)
                        mejtmp=pmejtmp;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mejtmp = mejtmpi;
                                if (isSignedIn() == true)
                                    loadBestTimePlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            int auxTmp = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // The leaderboard time wins when it is lower than the pending one or
                            // when nothing is pending. Pending 50 and leaderboard 42 give 42,
                            // while pending 40 and leaderboard 42 keep 40 if the player was
                            // already read. With leido at -1, the main value is the locally loaded
                            // one unless the leaderboard replaces it.
                            if (auxTmp < pmejtmp || pmejtmp==defrec2)
                                mejtmp = auxTmp;
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null) {
                            int auxTmp = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            if (auxTmp < pmejtmp || pmejtmp==defrec2)
                                mejtmp = auxTmp;
                        }
                        if(leido==-1)
                            leido=initcpu;
                    }
                    // Each threshold is tested on its own, so a time of 25 unlocks all three.
                    // defrec2 is excluded since -1 would pass every one.
                    if (mejtmp <= 30 && mejtmp!=defrec2)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_less_than_30_seconds_TE));
                    if (mejtmp <= 45 && mejtmp!=defrec2)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_less_than_45_seconds_TE));
                    if (mejtmp <= 60 && mejtmp!=defrec2)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_less_than_60_seconds_TE));
                    // The pending time itself is submitted, then cleared to defrec2.
                    if (pmejtmp!=defrec2 && (leido != -1 || mejtmp == pmejtmp) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_best_time_TE), pmejtmp);
                        pmejtmp=defrec2;
                        // Saved straight away so the cleared pending time survives a stop.
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadWorstTimeScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Signs out after a games call raised a SecurityException; when already signed out, it does
     * nothing.
     */
    protected void desconectabotones(){
        if(isSignedIn()==true)
            signOut();
    }

    /**
     * Signs out of a client built with the default games sign-in options. Afterwards isSignedIn
     * returns false, which stops the loaders from retrying directly. The completion listener takes
     * no action.
     */
    protected void signOut() {
        GoogleSignIn.getClient(recordutilsTE.this,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
                .addOnCompleteListener(recordutilsTE.this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
    }

    /**
     * Stage 6 loader for the modern best-score leaderboard, handled by processResultMejMPto; the
     * no-data fallback applies only while mmejpto is still defrec2.
     */
    private void loadModernBestScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_modern_best_score_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultMejMPto(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadModernBestScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA))  && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn()==true && mmejpto==defrec2)
                                processResultMejMPto(null, null, false, false);
                            }
                            else
                            {
                                if (isSignedIn() == true && reintentos<maxreint)
                                    loadModernBestScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 6 fallback reading the player's own modern best score from the public collection.
     */
    private void loadModernBestPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_modern_best_score_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultMejMPto(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadModernBestPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadModernBestPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 5 handler for the classic best score, where higher wins. The leaderboard score
     * replaces the main value when it beats the pending one. The pending score is then submitted,
     * the score achievements are checked, and the chain moves to stage 6 with
     * loadModernBestScores.
     */
    private void processResultMejCPto(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==5) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadClassicBestPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadClassicBestScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // Kept for restoring cmejpto when the list belongs to another player.
                    int mcpi = cmejpto;
                    if(leido!=-1)
                        cmejpto=pcmejpto;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                cmejpto = mcpi;
                                if (isSignedIn() == true)
                                    loadClassicBestPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            int auxPto = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // Example: pending 30 and leaderboard 55 give 55; pending 60 and
                            // leaderboard 55 keep 60 once the player was read.
                            if (auxPto > pcmejpto || pcmejpto==defrec2)
                                cmejpto = auxPto;
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null) {
                            int auxPto = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            if (auxPto > pcmejpto || pcmejpto==defrec2)
                                cmejpto = auxPto;
                        }
                        if(leido==-1)
                            leido=initcpu;
                    }
                    // The pending score itself is submitted, then cleared and saved.
                    if (pcmejpto!=defrec2 && (leido != -1 || cmejpto == pcmejpto) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_classic_best_score_TE), pcmejpto);
                        pcmejpto=defrec2;
                        guardrecords(false);
                    }
                    // Thresholds are tested on the merged value, each on its own: 45 unlocks the
                    // 20 and 40 achievements but not 80. With leido still at -1, none is unlocked.
                    if (isSignedIn() && leido!=-1) {
                        if (cmejpto >= 20)
                                Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_more_than_20_classic_points_TE));
                        if (cmejpto >= 40)
                                Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_more_than_40_classic_points_TE));
                        if (cmejpto >= 80)
                                Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_more_than_80_classic_points_TE));
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadModernBestScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 7 loader for the best-time leaderboard, handled by processResultMejTmp; the no-data
     * fallback applies only while mejtmp is still defrec2.
     */
    private void loadBestTimeScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_best_time_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultMejTmp(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadBestTimeScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA))  && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn()==true && mejtmp==defrec2)
                                    processResultMejTmp(null, null, false, false);
                            }
                            else
                            {
                                if(isSignedIn()==true && reintentos<maxreint)
                                    loadBestTimeScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 7 fallback reading the player's own best time from the public collection.
     */
    private void loadBestTimePlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_best_time_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultMejTmp(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadBestTimePlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadBestTimePlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 6 handler for the modern best score, built like stage 5 with higher wins and
     * thresholds of 15000, 25000 and 40000. The chain then moves to stage 7 with
     * loadBestTimeScores.
     */
    private void processResultMejMPto(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==6) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadModernBestPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadModernBestScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // Kept for restoring mmejpto when the list belongs to another player.
                    int mmpi = mmejpto;
                    if(leido!=-1)
                        mmejpto=pmmejpto;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mmejpto = mmpi;
                                if (isSignedIn() == true)
                                    loadModernBestPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            int auxPto = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // Example: pending 18000 and leaderboard 26000 give 26000, which
                            // unlocks the first two thresholds below.
                            if (auxPto > pmmejpto || pmmejpto==defrec2)
                                mmejpto = auxPto;
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null) {
                            int auxPto = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            if (auxPto > pmmejpto || pmmejpto==defrec2)
                                mmejpto = auxPto;
                        }
                        if(leido==-1)
                            leido=initcpu;
                    }
                    if (pmmejpto!=defrec2 && (leido != -1 || mmejpto == pmmejpto) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_modern_best_score_TE), pmmejpto);
                        pmmejpto=defrec2;
                        guardrecords(false);
                    }
                    if (isSignedIn() && leido!=-1) {
                        if (mmejpto >= 15000)
                                Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_more_than_15000_modern_points_TE));
                        if (mmejpto >= 25000)
                                Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_more_than_25000_modern_points_TE));
                        if (mmejpto >= 40000)
                                Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).unlockImmediate(getString(R.string.achievement_more_than_40000_modern_points_TE));
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadBestTimeScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 4 handler for the modern points total: mtotpto becomes pending modern points plus the
     * leaderboard total and is submitted when points are pending. The chain then moves to stage 5
     * with loadClassicBestScores. Stage 5 is minrec, so the actualizacpu call here may run the
     * match-count step before the achievement steps are set.
     */
    private void processResultMPtoTot(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==4) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadModernTotalPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadModernTotalScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    long mpi = mtotpto;
                    if(leido!=-1)
                        mtotpto=pmtotpto;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mtotpto = mpi;
                                if (isSignedIn() == true)
                                    loadModernTotalPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            // Example: leaderboard 2400000 and pmtotpto 100000 give 2500000.
                            mtotpto = pmtotpto + leaderboardScoresData.get().getScores().get(0).getRawScore();
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null)
                            mtotpto = pmtotpto + leaderboardScoreAnnotatedData.get().getRawScore();
                        if(leido==-1)
                            leido=initcpu;
                    }
                    // Unlike the match stages, submission depends on pending points alone, not on
                    // pparcpu.
                    if (pmtotpto>0 && (leido != -1 || mtotpto == pmtotpto) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_total_modern_points_TE), mtotpto);
                        pmtotpto=0;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    // The cast applies before the division, so 2500000 points give 2500 steps. A
                    // total beyond Integer.MAX_VALUE wraps in the cast before it is divided.
                    if ((int) mtotpto / 1000 > 0)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).setStepsImmediate(getString(R.string.achievement_achieve_10000000_modern_points_TE), (int) mtotpto / 1000);
                    if (isSignedIn() == true)
                        loadClassicBestScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 3 handler for the classic points total, built like stage 4: ctotpto becomes pending
     * plus leaderboard total and is submitted when pending. The achievement steps are set to the
     * whole total, and the chain moves to stage 4 with loadModernTotalScores.
     */
    private void processResultCPtoTot(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==3) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadClassicTotalPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadClassicTotalScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    // Kept for restoring ctotpto when the list belongs to another player.
                    long cpi = ctotpto;
                    if(leido!=-1)
                        ctotpto=pctotpto;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                ctotpto = cpi;
                                if (isSignedIn() == true)
                                    loadClassicTotalPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            // Example: leaderboard 900 and pctotpto 50 give 950, which becomes 950
                            // achievement steps.
                            ctotpto = pctotpto + leaderboardScoresData.get().getScores().get(0).getRawScore();
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null)
                            ctotpto = pctotpto + leaderboardScoreAnnotatedData.get().getRawScore();
                        if(leido==-1)
                            leido=initcpu;
                    }
                    if (pctotpto>0 && (leido != -1 || ctotpto == pctotpto) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_total_classic_points_TE), ctotpto);
                        pctotpto=0;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    if ((int) ctotpto > 0)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).setStepsImmediate(getString(R.string.achievement_achieve_10000_classic_points_TE), (int) ctotpto);
                    if (isSignedIn() == true)
                        loadModernTotalScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 9 loader for the fewer-movements leaderboard, handled by processResultMejMov; the
     * no-data fallback applies only while mejmov is still defrec2.
     */
    private void loadFewerMovesScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_fewer_movements_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultMejMov(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadFewerMovesScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA))  && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn()==true && mejmov==defrec2)
                                processResultMejMov(null, null, false, false);
                            }
                            else
                            {                                    
                                if(isSignedIn()==true && reintentos<maxreint)
                                    loadFewerMovesScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 9 fallback reading the player's own fewer-movements score from the public collection.
     */
    private void loadFewerMovesPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_fewer_movements_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultMejMov(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadFewerMovesPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadFewerMovesPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }


    /**
     * Stage 8 handler for the worst time, where higher wins. The leaderboard time replaces the
     * main value when it is above the pending one. The pending time is then submitted, and the
     * chain moves to stage 9 with loadFewerMovesScores.
     */
    private void processResultPerTmp(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==8) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadWorstTimePlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadWorstTimeScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    int perti = pertmp;
                    if(leido!=-1)
                        pertmp=ppertmp;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                pertmp = perti;
                                if (isSignedIn() == true)
                                    loadWorstTimePlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            int auxTmp = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // No defrec2 test is needed, since any non-negative time is above -1.
                            // Example: pending 120 and leaderboard 150 give 150.
                            if (auxTmp > ppertmp)
                                pertmp = auxTmp;
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if (leaderboardScoreAnnotatedData.get() != null) {
                            int auxTmp = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            if (auxTmp > ppertmp)
                                pertmp = auxTmp;
                        }
                        if(leido==-1)
                            leido=initcpu;
                    }
                    if (ppertmp!=defrec2 && (leido != -1 || pertmp == ppertmp) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_worst_time_TE), ppertmp);
                        ppertmp=defrec2;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadFewerMovesScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 3 loader for the classic total leaderboard, handled by processResultCPtoTot; the
     * no-data fallback applies only while ctotpto is still defrec.
     */
    private void loadClassicTotalScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_total_classic_points_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultCPtoTot(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadClassicTotalScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA)) && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn()==true && ctotpto==defrec)
                                processResultCPtoTot(null, null, false, false);
                            }
                            else
                            {                                    
                                if(isSignedIn()==true && reintentos<maxreint)
                                    loadClassicTotalScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 3 fallback reading the player's own classic total from the public collection.
     */
    private void loadClassicTotalPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_total_classic_points_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultCPtoTot(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadClassicTotalPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadClassicTotalPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Stage 4 loader for the modern total leaderboard, handled by processResultMPtoTot; the
     * no-data fallback applies only while mtotpto is still defrec.
     */
    private void loadModernTotalScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_total_modern_points_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                    {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                        {
                            processResultMPtoTot(leaderboardScoresData,null,true,false);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                                Depuracion2("no_friends:"+initcpu,false);
                                collection=LeaderboardVariant.COLLECTION_PUBLIC;
                                if (isSignedIn()==true)
                                    loadModernTotalScores();
                                } else {
                                reintentos++;
                                if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA)) && reintentos==maxreint)
                                {
                                    Depuracion2("no_data:"+isSignedIn(),true);
                                    if (isSignedIn()==true && mtotpto==defrec)
                                    processResultMPtoTot(null, null, false, false);
                                }
                                else
                                {
                                    if(isSignedIn()==true && reintentos<maxreint)
                                        loadModernTotalScores();
                                    else
                                        scheduleRetry();
                                }
                            }
                        }
                    });
    }

    /**
     * Stage 4 fallback reading the player's own modern total from the public collection.
     */
    private void loadModernTotalPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_total_modern_points_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                    {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                        {
                            if(leaderboardScoreAnnotatedData != null)  {
                                processResultMPtoTot(null, leaderboardScoreAnnotatedData, false, true);
                            } else {
                                reintentos++;
                                if (isSignedIn()==true && reintentos<maxreint)
                                    loadModernTotalPlayerScore();
                                else
                                    scheduleRetry();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadModernTotalPlayerScore();
                            else
                                scheduleRetry();
                        }
                    });
    }

    /**
     * Stage 9 handler for the fewest movements, where lower wins. It is built like the best-time
     * stage but has no achievements, and the chain then moves to stage 10 with
     * loadMoreMovesScores.
     */
    private void processResultMejMov(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==9) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadFewerMovesPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadFewerMovesScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    int mvi = mejmov;
                    if(leido!=-1)
                        mejmov=pmejmov;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mejmov = mvi;
                                if (isSignedIn() == true)
                                    loadFewerMovesPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            int auxMov = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // Example: pending 80 and leaderboard 72 give 72; with nothing
                            // pending, the leaderboard value is taken as is.
                            if (auxMov < pmejmov || pmejmov==defrec2)
                                mejmov = auxMov;
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null) {
                            int auxMov = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            if (auxMov < pmejmov || pmejmov==defrec2)
                                mejmov = auxMov;
                        }
                        if(leido==-1)
                            leido=initcpu;
                    }
                    if (pmejmov!=defrec2 && (leido != -1 || mejmov == pmejmov) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_fewer_movements_TE), pmejmov);
                        pmejmov=defrec2;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() == true)
                        loadMoreMovesScores();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Stage 10 loader for the more-movements leaderboard, handled by processResultPerMov; the
     * no-data fallback applies only while permov is still defrec2.
     */
    private void loadMoreMovesScores()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_more_movements_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData)
                    {
                        processResultPerMov(leaderboardScoresData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.CONSENT_REQUIRED))) {
                            Depuracion2("no_friends:"+initcpu,false);
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()==true)
                                loadMoreMovesScores();
                        } else {
                            reintentos++;
                            if(exception.getMessage().startsWith(Integer.toString(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA)) && reintentos==maxreint)
                            {
                                Depuracion2("no_data:"+isSignedIn(),true);
                                if (isSignedIn()==true && permov==defrec2)
                                processResultPerMov(null, null, false, false);
                            }
                            else
                            {
                                if(isSignedIn()==true && reintentos<maxreint)
                                    loadMoreMovesScores();
                                else
                                    scheduleRetry();
                            }
                        }
                    }
                });
    }

    /**
     * Stage 10 fallback reading the player's own more-movements score from the public collection.
     */
    private void loadMoreMovesPlayerScore()
    {
        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_more_movements_TE),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(recordutilsTE.this,new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData != null)  {
                            processResultPerMov(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn()==true && reintentos<maxreint)
                                loadMoreMovesPlayerScore();
                            else
                                scheduleRetry();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        reintentos++;
                        if (isSignedIn()==true && reintentos<maxreint)
                            loadMoreMovesPlayerScore();
                        else
                            scheduleRetry();
                    }
                });
    }

    /**
     * Final stage handler, for the most movements, where higher wins. It starts no further load:
     * after the increment, initcpu equals numrec, so actualizacpu runs the end-of-chain work.
     */
    private void processResultPerMov(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresData,AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData, boolean isFullList, boolean isPlayer)
    {
        try 
        {
            if (initcpu==10) {
                if (leaderboardScoresData == null && isFullList) {
                    if (isPlayer) {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadMoreMovesPlayerScore();
                        else
                            scheduleRetry();
                    } else {
                        reintentos++;
                        if (isSignedIn() == true && reintentos < maxreint)
                            loadMoreMovesScores();
                        else
                            scheduleRetry();
                    }
                    return;
                } else {
                    int mvi = permov;
                    if(leido!=-1)
                        permov=ppermov;
                    if (isFullList) {
                        if (leaderboardScoresData.get().getScores().getCount() > 0) {
                            if (!leaderboardScoresData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                permov = mvi;
                                if (isSignedIn() == true)
                                    loadMoreMovesPlayerScore();
                                leaderboardScoresData.get().release();
                                return;
                            }
                            int auxMov = (int) leaderboardScoresData.get().getScores().get(0).getRawScore();
                            // Example: pending 140 and leaderboard 160 give 160.
                            if (auxMov > ppermov)
                                permov = auxMov;
                            if(leido==-1)
                                leido=initcpu;
                        }
                    } else if (isPlayer) {
                        if(leaderboardScoreAnnotatedData.get()!=null) {
                            int auxMov = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                            if (auxMov > ppermov)
                                permov = auxMov;
                        }
                        if(leido==-1)
                            leido=initcpu;
                    }
                    if (ppermov!=defrec2 && (leido != -1 || permov == ppermov) && isSignedIn() == true) {
                        Games.getLeaderboardsClient(recordutilsTE.this, GoogleSignIn.getLastSignedInAccount(recordutilsTE.this)).submitScore(getString(R.string.leaderboard_more_movements_TE), ppermov);
                        ppermov=defrec2;
                        guardrecords(false);
                    }
                    initcpu++;
                    actualizacpu();
                }
            }
            if (isFullList) {
                leaderboardScoresData.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    /**
     * Prepares the games sign-in client, and connects at once when an account from an earlier
     * session is still signed in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Connected checks the granted scopes against these options.
        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        if(isSignedIn()==true)
            Connected();
    }

    /**
     * Tries a silent sign-in, but only when the last account lacks the games scopes. The local
     * signInOptions shadows the field with the same default options.
     */
    protected void signInSilently()
    {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(recordutilsTE.this);
        if(!GoogleSignIn.hasPermissions(account,
                signInOptions.getScopeArray()))
        {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                    signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>()
                    {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task)
                        {
                            // On success, Connected runs only if the account now counts as signed
                            // in and the activity is not already connected.
                            if(task.isSuccessful())
                            {
                                if (isSignedIn() == true) {
                                    if (conectado == false)
                                        Connected();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * When signed in, reconnects on each resume that follows a pause, since onPause clears
     * conectado. When signed out, it tries a silent sign-in, but only once a chain has begun
     * (initcpu above 0).
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(isSignedIn()==true) {
            if(conectado==false)
                Connected();
        } else {
            if(initcpu>0)
                signInSilently();
        }
    }

    /**
     * Stops a pending retry, saves locally and marks the activity disconnected, so the next
     * onResume calls Connected, which resumes a running chain through recactl.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if(retryTimer != null) {
            retryTimer.cancel();
            retryTimer=null;
        }
        // sal is false, so pausing never pushes to the server.
        guardrecords(false);
        conectado=false;
    }

    /**
     * Loads the device-wide records before any connection when no chain has started.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        final SharedPreferences settings = getSharedPreferences("Tripeaks", MODE_PRIVATE);
        if(initcpu==0)
            cargarecords(settings,"",true);
    }

    /**
     * Counts as signed in whenever a last signed-in account exists, without checking its scopes.
     */
    protected boolean isSignedIn()
    {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }
    
    /**
     * Fires on the Timer thread. The field is copied first; a null field means onPause already
     * cancelled the retry, so nothing happens. Otherwise it clears the failure count, asks for the
     * player's own score at the current stage, and cancels the timer so the repeating schedule
     * fires only once.
     */
    class RetryTimerTask extends TimerTask {
        @Override
        public void run() {
            Timer timer = retryTimer;
            if(timer != null) {
                reintentos=0;
                recact();
                timer.cancel();
                retryTimer=null;
            }
        }
    }
    
    /**
     * Arms a single retry; while one is pending, further calls only log. The delay grows when a
     * retry is armed twice at the same stage: starting with antinit -1 at stage 3, the first call
     * uses 10000 ms and stores 3, and a second call still at stage 3 uses 61000 ms.
     */
    private void scheduleRetry() {
        if(retryTimer == null) {
            if(initonl+initcpu==antinit)
            {
                delay=61000;
            }
            else
            {
                delay=10000;
            }
            antinit=initonl+initcpu;
            Depuracion2("itim:"+initcpu+" "+initonl+" "+antinit+" "+delay,false);
            retryTimer = new Timer();
            retryTimerTask = new RetryTimerTask();
            // Scheduled with a period equal to the delay, but the task cancels the timer after its
            // first run.
            retryTimer.schedule(retryTimerTask, delay, delay);
        } else
            Depuracion2("retryTimer_nonull",false);
    }
    
    /**
     * Restarts the current stage with its player-centred load. When signed out, or with initcpu at
     * numrec, it does nothing.
     */
    private void recactl() {
        if(isSignedIn()==true) {
          if(initcpu==0)
            loadPlayedMatchesScores();
          else
            if(initcpu==1)
              loadWonMatchesScores();
            else
              if(initcpu==2)
                loadLostMatchesScores();
              else
                if(initcpu==3) {
                  loadClassicTotalScores();
                } else
                  if(initcpu==4) {
                    loadModernTotalScores();
                  } else
                    if(initcpu==5)
                      loadClassicBestScores();
                    else
                      if(initcpu==6)
                        loadModernBestScores();
                      else
                        if(initcpu==7)
                          loadBestTimeScores();
                        else
                          if(initcpu==8)
                            loadWorstTimeScores();
                          else
                            if(initcpu==9)
                              loadFewerMovesScores();
                            else
                              if(initcpu==10)
                                loadMoreMovesScores();
        }
    }
    
    /**
     * Same dispatch as recactl but with the player-score loads, which the retry timer uses after
     * the centred loads have failed.
     */
    private void recact() {
        if(isSignedIn()==true) {
          if(initcpu==0)
            loadPlayedMatchesPlayerScore();
          else
            if(initcpu==1)
              loadWonMatchesPlayerScore();
            else
              if(initcpu==2)
                loadLostMatchesPlayerScore();
              else
                if(initcpu==3) {
                  loadClassicTotalPlayerScore();
                } else
                  if(initcpu==4) {
                    loadModernTotalPlayerScore();
                  } else
                    if(initcpu==5)
                      loadClassicBestPlayerScore();
                    else
                      if(initcpu==6)
                        loadModernBestPlayerScore();
                      else
                        if(initcpu==7)
                          loadBestTimePlayerScore();
                        else
                          if(initcpu==8)
                            loadWorstTimePlayerScore();
                          else
                            if(initcpu==9)
                              loadFewerMovesPlayerScore();
                            else
                              if(initcpu==10)
                                loadMoreMovesPlayerScore();
        }
    }
    
    protected void Depuracion2(String txt,boolean err)
    {
    }     

    /**
     * Sends the main values to the records server's TE_UPD.php as a form POST and returns the
     * first line of the reply, or an Exception2 message when anything fails.
     */
    class actSQL extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
          String result;
          String cplayerb=args[0];
          String username2="";
          // An empty player id is refused before any connection is opened.
          if(cplayerb.equals(""))
              {
                  Depuracion2("Error_cplayer_upd",false);
                  return "Error_cplayer_upd";
              }   
          // When the server row is held under another user (cplayer2), that id is sent as username
          // and the current player id as username2; otherwise username2 goes out empty.
          if(!cplayer2.equals(""))
              {
                  cplayerb=cplayer2;
                  username2=cplayer;
              }          
          URL url;
          HttpURLConnection urlConnection = null;
          try
          {
            // The base address comes from the URLrecords preference, with a built-in default.
            url = new URL(getSharedPreferences("Tripeaks", MODE_PRIVATE).getString("URLrecords", "https://www.records.example/php/")+"TE_UPD.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            // setDoOutput makes HttpURLConnection send the body as a POST.
            urlConnection.setDoOutput(true);
            // Each name and value is URL-encoded as UTF-8, giving a form-encoded body.
            String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cplayerb, "UTF-8");
            data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
            data += "&" + URLEncoder.encode("username2", "UTF-8") + "=" + URLEncoder.encode(username2, "UTF-8");
            data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(getString(R.string.appcode)+"16", "UTF-8");
            data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
            data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
            data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
            data += "&" + URLEncoder.encode("CPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(ctotpto), "UTF-8");
            data += "&" + URLEncoder.encode("MPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mtotpto), "UTF-8");
            data += "&" + URLEncoder.encode("MejCPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(cmejpto), "UTF-8");
            data += "&" + URLEncoder.encode("MejMPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mmejpto), "UTF-8");
            data += "&" + URLEncoder.encode("MejTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejtmp), "UTF-8");
            data += "&" + URLEncoder.encode("PerTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pertmp), "UTF-8");
            data += "&" + URLEncoder.encode("MejMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmov), "UTF-8");
            data += "&" + URLEncoder.encode("PerMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permov), "UTF-8");
            Depuracion2("PG_sql_act1:"+data,false);
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(data);
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // Only the first line of the reply is kept; onPostExecute compares it with 1.
            String line = reader.readLine();
            if (line!=null)
              sb.append(line);
            reader.close();
            result = sb.toString();
          } catch (Exception e) {
            result = "Exception2: " + e.getMessage();
          } finally {
            // The connection is closed whether the request succeeded or threw.
            if(urlConnection != null)
              urlConnection.disconnect();
          }
          return result;
        }

        /**
         * Runs on the UI thread. A reply of exactly 1 means the server accepted the values: the S
         * set is reset, and the records are saved locally without another server push. Any other
         * reply, including an Exception2 message, keeps the S set for a later update.
         */
        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("PG_sql_act:"+result,false);
            if(result.equals("1"))
            {
                Depuracion2("PG_sql_act_ok:"+result,false);
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spmejtmp=defrec2;
                spmejmov=defrec2;
                sppertmp=defrec2;
                sppermov=defrec2;
                spmtotpto=defrec;
                spctotpto=defrec;
                spcmejpto=defrec2;
                spmmejpto=defrec2;
                // Pending leaderboard values are submitted here only once the chain is over, since
                // during a chain the stages submit their own.
                if(initcpu==numrec)
                    actpend();
                guardrecords(false);
            }
        }
    }

    /**
     * Same request as actSQL but against TE_INS.php and without username2; guardrecords uses it
     * while no server row has been loaded.
     */
    class guardSQL extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
          String result;
          String cplayerb=args[0];
          // Refused, as in actSQL, when no player id is known.
          if(cplayerb.equals(""))
              {
                  Depuracion2("Error_cplayer",false);
                  return "Error_cplayer";
              }              
          URL url;
          HttpURLConnection urlConnection = null;
          try
          {
            url = new URL(getSharedPreferences("Tripeaks", MODE_PRIVATE).getString("URLrecords", "https://www.records.example/php/")+"TE_INS.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cplayerb, "UTF-8");
            data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
            data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(getString(R.string.appcode)+"16", "UTF-8");
            data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
            data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
            data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
            data += "&" + URLEncoder.encode("CPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(ctotpto), "UTF-8");
            data += "&" + URLEncoder.encode("MPtoTot", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mtotpto), "UTF-8");
            data += "&" + URLEncoder.encode("MejCPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(cmejpto), "UTF-8");
            data += "&" + URLEncoder.encode("MejMPto", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mmejpto), "UTF-8");
            data += "&" + URLEncoder.encode("MejTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejtmp), "UTF-8");
            data += "&" + URLEncoder.encode("PerTmp", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pertmp), "UTF-8");
            data += "&" + URLEncoder.encode("MejMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmov), "UTF-8");
            data += "&" + URLEncoder.encode("PerMov", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permov), "UTF-8");
            Depuracion2("PG_sql_g1:"+data,false);
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(data);
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            if (line!=null)
              sb.append(line);
            reader.close();
            result = sb.toString();
          } catch (Exception e) {
            result = "Exception2: " + e.getMessage();
          } finally {
            if(urlConnection != null)
              urlConnection.disconnect();
          }
          return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("PG_sql_g2:"+result,false);
            // A reply of 1 clears the S set and saves locally; unlike actSQL, it submits nothing
            // to the leaderboards.
            if(result.equals("1"))
            {
                Depuracion2("PG_sql_g_ok:"+result,false);
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spmejtmp=defrec2;
                spmejmov=defrec2;
                sppertmp=defrec2;
                sppermov=defrec2;
                spmtotpto=defrec;
                spctotpto=defrec;
                spcmejpto=defrec2;
                spmmejpto=defrec2;
                guardrecords(false);
            }
        }
    }

    /**
     * Fetches the player's server row from TE_GET.php. When a row comes back and none was loaded
     * before, it replaces the main values, merges the S set, sets achievements and marks the chain
     * finished; otherwise onPostExecute falls back to the leaderboard chain. The stored context is
     * used for the achievement calls.
     */
    class getSQL extends AsyncTask<String, Void, String>
    {
        private Context context;
        public getSQL(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
          String result;
          String cplayerb=args[0];
          URL url;
          HttpURLConnection urlConnection = null;
          try
          {
            url = new URL(getSharedPreferences("Tripeaks", MODE_PRIVATE).getString("URLrecords", "https://www.records.example/php/")+"TE_GET.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cplayerb, "UTF-8");
            data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(cplayern, "UTF-8");
            Depuracion2("PG_sql_get_1:"+data,false);
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(data);
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            Depuracion2("PG_sql_w",false);
            // Stays null unless the server records were taken over
            result = null;
            String line = reader.readLine();
            if (line!=null) {
              Depuracion2("PG_sql_line:"+line,false);
              sb.append(line);
              // Only the first row is applied. Once sqldat is true, another getSQL leaves the
              // values alone and returns null.
              if(sqldat==false) {
                // Fields are assigned one by one, so a JSON error partway through leaves the
                // earlier ones set. The catch then keeps sqldat false, and the leaderboard chain
                // still runs.
                JSONObject json = new JSONObject(sb.toString());
                npar=json.getInt("PJ");
                pargan=json.getInt("PG");
                parper=json.getInt("PP");
                ctotpto=json.getLong("CPtoTot");
                mtotpto=json.getLong("MPtoTot");
                cmejpto=json.getInt("MejCPto");
                mmejpto=json.getInt("MejMPto");
                mejtmp=json.getInt("MejTmp");
                pertmp=json.getInt("PerTmp");
                mejmov=json.getInt("MejMov");
                permov=json.getInt("PerMov");
                String sAux=json.getString("Usuario");                
                // A different Usuario means the row belongs to another id; actSQL updates that row
                // from then on.
                if(!sAux.equals(cplayer))
                {
                    cplayer2=sAux;
                }
                // Marking the data as loaded and moving initcpu to numrec keeps onPostExecute from
                // starting the chain, and makes guardrecords update rather than insert.
                sqldat=true;
                initcpu=numrec;
                // The S set is merged on top of the server row before the achievement checks
                // below.
                actpendSQL();
                // Uses the same thresholds as the stages. The classic total, modern total and time
                // checks also need leido to be set, and Connected resets leido to -1 on a fresh
                // start.
                if(isSignedIn()) {
                    if(pargan>0)
                        if (isSignedIn())
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_win_200_matches_TE), pargan);
                    if ((int) ctotpto > 0)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_achieve_10000_classic_points_TE), (int) ctotpto);
                    if ((int) mtotpto / 1000 > 0)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).setStepsImmediate(getString(R.string.achievement_achieve_10000000_modern_points_TE), (int) mtotpto / 1000);
                    if (npar >= 200) {
                        if (pargan > npar / 2) {
                            if (isSignedIn())
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_win_50_matches_TE));
                        }
                    }
                    if (npar >= 200) {
                        if (pargan > npar * 0.75) {
                            if (isSignedIn())
                                Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_win_75_matches_TE));
                        }
                    }
                    if (mejtmp <= 30 && mejtmp!=defrec2)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_less_than_30_seconds_TE));
                    if (mejtmp <= 45 && mejtmp!=defrec2)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_less_than_45_seconds_TE));
                    if (mejtmp <= 60 && mejtmp!=defrec2)
                        if (isSignedIn() && leido!=-1)
                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_less_than_60_seconds_TE));
                    if (cmejpto >= 20)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_more_than_20_classic_points_TE));
                    if (cmejpto >= 40)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_more_than_40_classic_points_TE));
                    if (cmejpto >= 80)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_more_than_80_classic_points_TE));
                    if (mmejpto >= 15000)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_more_than_15000_modern_points_TE));
                    if (mmejpto >= 25000)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_more_than_25000_modern_points_TE));
                    if (mmejpto >= 40000)
                        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context)).unlockImmediate(getString(R.string.achievement_more_than_40000_modern_points_TE));
                }
                // Posted to the UI thread, where actualizacpu's other callers run. With sqldat
                // true and initcpu at numrec, it only resets reintentos.
                runOnUiThread(new Runnable(){
                   @Override
                   public void run(){
                      actualizacpu();
                   }
                });
                result = sb.toString();
              }
            }
            reader.close();
          } catch (Exception e) {
            // Any failure, including a reply that is not the expected JSON, leaves sqldat false so
            // the leaderboards are used instead.
            sqldat=false;
            result = "Exception2: " + e.getMessage();
          } finally {
            if(urlConnection != null)
              urlConnection.disconnect();
          }
          return result;
        }

        /**
         * Without server data, actualizacpu runs, and on a fresh start the chain begins at stage 0
         * with the played-matches load.
         */
        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("PG_sql_get2:"+result+" "+sqldat,false);
            if(sqldat==false)
            {
                runOnUiThread(new Runnable(){
                   @Override
                   public void run(){
                      actualizacpu();
                   }
                });
                if(initcpu==0)
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                           try
                           {
                              loadPlayedMatchesScores();
                           } catch (SecurityException e) {
                              desconectabotones();
                           }
                        }
                     });
            }
        }
    }
}
