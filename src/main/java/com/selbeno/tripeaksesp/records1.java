/*
 * Runs the statistics screen, linking its value labels and buttons to Google Play Games
 * leaderboards, achievements and a Google sign-in flow. records1TE2 sizes the layout and fills the
 * labels, and its onCreate sets the content view before this onCreate looks up any view. Each
 * Games action first checks isSignedIn(). When that check reports false or a SecurityException is
 * thrown, desconectabotones() hides the Games buttons and shows sign-in, and Connected() does the
 * reverse. Sign-in starts in startSignInIntent() with request code 1999, and onActivityResult
 * routes the result to Connected() or to an error dialog. mtoast and mT keep toasts from showing,
 * or staying on screen, while the activity is paused.
 */
package com.selbeno.tripeaksesp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class records1  extends records1TE2 {

    /**
     * Set only by the sign-in button handler. onCreate reads it together with isSignedIn() to
     * decide whether to prompt for sign-in.
     */
    private boolean mSignInClicked = false;

    /**
     * True between onResume and onPause. Connected() and onCreate post a toast only while it is
     * true, so a callback that arrives while the screen is in the background stays silent.
     */
    boolean mtoast = true;
    /**
     * Holds the last toast shown so that onPause can cancel it. onResume sets it back to null, and
     * onPause checks for null before cancelling.
     */
    Toast mT = null;

    /**
     * Switches the screen to its signed-in state. After the inherited handling, it posts a toast
     * if the activity is in the foreground, hides sign-in and shows the achievements, leaderboards
     * and disconnect buttons. This is the mirror of desconectabotones().
     */
    @Override
    public void Connected()
    {
        super.Connected();

        // mtoast is false once onPause has run, so no toast is posted over whatever is in front.
        if (mtoast)
        {
            mT = Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
            mT.show();
        }

        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.logros).setVisibility(View.VISIBLE);
        findViewById(R.id.records).setVisibility(View.VISIBLE);
        findViewById(R.id.desconectar).setVisibility(View.VISIBLE);
    }

    /**
     * Calls records1TE2.onCreate first, which inflates and sizes the layout. It then shows the
     * sign-in prompt if needed and attaches one click listener to each statistic label and to each
     * of the four buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This block only makes sign-in visible. The Games buttons change only through Connected()
        // or desconectabotones().
        if (!isSignedIn() && (mSignInClicked==false) ) {
            if (mtoast)
            {
                mT = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
                mT.show();
            }

            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }

        // Each statistic label below follows the same pattern with a different leaderboard string
        // resource. If the user is signed in, it asks the leaderboards client for the last
        // signed-in account's Intent for that board and starts it with request code 0 once the
        // task succeeds. Otherwise it resets the screen to the signed-out buttons.
        findViewById(R.id.TV_JugadasP).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    // The check runs on every click because the sign-in state can change while
                    // this screen is open. The Intent arrives asynchronously through the task.
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_played_matches_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        // Request code 0 falls into the non-sign-in branch of
                                        // onActivityResult, which resets the buttons if the user
                                        // is no longer signed in on return.
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                       desconectabotones();
                    }

                } catch (SecurityException c) {
                    // A SecurityException from the Games client is handled like being signed out,
                    // so the screen falls back to offering sign-in.
                    desconectabotones();
                }
            }
        });

        // TV_GanadasP uses the same flow and opens the leaderboard_won_matches_TE board.
        findViewById(R.id.TV_GanadasP).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_won_matches_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_PerdidasP uses the same flow and opens the leaderboard_lost_matches_TE board.
        findViewById(R.id.TV_PerdidasP).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_lost_matches_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_MejorM uses the same flow and opens the leaderboard_fewer_movements_TE board.
        findViewById(R.id.TV_MejorM).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_fewer_movements_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_MejorCPto uses the same flow and opens the leaderboard_classic_best_score_TE board.
        findViewById(R.id.TV_MejorCPto).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_classic_best_score_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_MejorMPto uses the same flow and opens the leaderboard_modern_best_score_TE board.
        findViewById(R.id.TV_MejorMPto).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_modern_best_score_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });


        // TV_MejorT uses the same flow and opens the leaderboard_best_time_TE board.
        findViewById(R.id.TV_MejorT).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_best_time_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_PeorM uses the same flow and opens the leaderboard_more_movements_TE board.
        findViewById(R.id.TV_PeorM).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_more_movements_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_PeorT uses the same flow and opens the leaderboard_worst_time_TE board.
        findViewById(R.id.TV_PeorT).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_worst_time_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_TotalCP uses the same flow and opens the leaderboard_total_classic_points_TE board.
        findViewById(R.id.TV_TotalCP).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_total_classic_points_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // TV_TotalMP uses the same flow and opens the leaderboard_total_modern_points_TE board.
        findViewById(R.id.TV_TotalMP).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getLeaderboardIntent(getString(R.string.leaderboard_total_modern_points_TE))
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets the inherited initcpu to 0 and records the click before the sign-in screen
                // opens.
                initcpu = 0;
                mSignInClicked = true;
                // The outcome comes back to onActivityResult under request code 1999.
                startSignInIntent();
            }
        });

        // Uses the same signed-in check as the labels, but opens the achievements screen with
        // request code 1001.
        findViewById(R.id.logros).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    if (isSignedIn()) {
                        Games.getAchievementsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAchievementsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent)
                                    {
                                        startActivityForResult(intent, 1001);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }

            }
        });

        // Uses the same signed-in check, but opens the list of all leaderboards with request code
        // 1002.
        findViewById(R.id.records).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAllLeaderboardsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 1002);
                                    }
                                });
                    }
                    else
                    {
                        desconectabotones();
                    }

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });

        // Signs out only when isSignedIn() reports a session, but resets the buttons in every
        // case, so the signed-out layout is shown even if the user was already signed out.
        findViewById(R.id.desconectar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {

                    if (isSignedIn()) {
                        signOut();
                    }

                    desconectabotones();

                } catch (SecurityException c) {
                    desconectabotones();
                }
            }
        });
    }

    /**
     * Handles results from the activities started here. Code 1999 is the sign-in screen. Every
     * other code, such as 0, 1001 or 1002 from the Games screens, only re-checks the sign-in
     * state.
     */
    @Override
    protected void onActivityResult(int requestCode,int responseCode, Intent intent)
    {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == 1999) {
            // Parses the returned Intent. This is the only place where a sign-in failure is
            // reported to the user.
            GoogleSignInResult result =Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result.isSuccess()) {
                // A successful result switches the layout only when isSignedIn() also reports
                // true.
                if (isSignedIn()) {
                    Connected();
                }
            } else {
                String message = result.getStatus().getStatusMessage();
                // A missing or empty status message falls back to the signin_other_error string,
                // so the dialog never shows blank text.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                 // The OK button has no listener, so pressing it only dismisses the dialog.
                 new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();

            }
        }
        else
        {
            // If the session ended while another screen was in front, the buttons switch back to
            // the signed-out layout on return.
            if (!isSignedIn()) {
                desconectabotones();
            }
        }
    }

    /**
     * Builds a client with the default Games sign-in options and launches its sign-in Intent.
     * Nothing is returned; the result arrives in onActivityResult under code 1999.
     */
    private void startSignInIntent() {

        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, 1999);
    }


    /**
     * Switches to the signed-out layout after the inherited handling. It is called from each
     * failed signed-in check, from the disconnect button and from onActivityResult.
     */
    @Override
    protected void desconectabotones(){
        super.desconectabotones();

        findViewById(R.id.logros).setVisibility(View.GONE);
        findViewById(R.id.records).setVisibility(View.GONE);
        findViewById(R.id.desconectar).setVisibility(View.GONE);
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
    }

    /**
     * Reopens the toast gate and drops the reference to any toast from before the pause. It then
     * refreshes the labels through actualizacpu(), whose records1TE2 override writes the counters
     * into them.
     */
    @Override
    public void onResume() {

        super.onResume();

        mtoast = true;
        mT=null;

        actualizacpu();
    }

    /**
     * Closes the toast gate first, so callbacks that arrive while paused post nothing, then
     * cancels any toast still on screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        mtoast =false;

        if (mT!= null) {
            mT.cancel();
        }

    }

}
