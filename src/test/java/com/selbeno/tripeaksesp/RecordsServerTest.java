package com.selbeno.tripeaksesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The records screen against the records server: fetch, insert and update. */
@RunWith(RobolectricTestRunner.class)
public class RecordsServerTest extends RecordsTestBase {
    /**
     * These are the form and JSON names in the order of the eleven rows, and every figures array
     * uses the same indexes.
     */
    private static final String[] FIGURES = {"PJ", "PG", "PP", "CPtoTot", "MPtoTot", "MejCPto", "MejMPto", "MejTmp",
            "PerTmp", "MejMov", "PerMov"};

    private String post(String page, String... fields) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/php/" + page).openConnection();
        connection.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // The fields come as name and value pairs. Each value is URL-encoded, and the pairs
            // are joined with &, as in username=a&playername=b.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void serverHolds(String username, String playername, long... figures) throws IOException {
        String[] fields = new String[4 + 2 * FIGURES.length];
        fields[0] = "username";
        fields[1] = username;
        fields[2] = "playername";
        fields[3] = playername;
        for (int i = 0; i < FIGURES.length; i++) {
            fields[4 + 2 * i] = FIGURES[i];
            fields[5 + 2 * i] = Long.toString(figures[i]);
        }
        // TE_INS answers 1 when the insert succeeds.
        assertEquals("1", post("TE_INS.php", fields));
    }

    private void assertServerHolds(String username, String usuario, long... figures) throws Exception {
        // The record is fetched by username with an empty playername. Usuario is the id the record
        // is kept under.
        JSONObject record = new JSONObject(post("TE_GET.php", "username", username, "playername", ""));
        assertEquals(usuario, record.getString("Usuario"));
        for (int i = 0; i < FIGURES.length; i++) assertEquals(FIGURES[i], figures[i], record.getLong(FIGURES[i]));
    }

    @Test
    public void fetchShowsTheServersFiguresWithoutTheLeaderboardChain() throws Exception {
        serverHolds("p_fetch", "Eva", 50, 20, 30, 1000, 50000, 60, 30000, 40, 500, 30, 100);
        GoogleSignInAccount player = signIn("p_fetch", "Eva");
        records1 screen = open().get();
        // The server's figures are shown as they are, no played score reaches the board, and
        // cplayer2 stays empty.
        assertRows(screen, "50", "20 (40%)", "30", "1000", "50000", "60", "30000", "40", "500", "30", "100");
        assertNull(score(player, R.string.leaderboard_played_matches_TE));
        assertEquals("", recordutilsTE.cplayer2);
    }

    @Test
    public void fetchUnderAnotherIdSendsLaterRequestsUnderIt() throws Exception {
        serverHolds("old_id", "Fina", 50, 20, 30, 1000, 50000, 60, 30000, 40, 500, 30, 100);
        // The pending 1 played and 1 won are added: 50 + 1 = 51 and 20 + 1 = 21, shown as 41%
        // because 21 / 51 = 41.2.
        records.edit().putInt("RecordsS_Npartidas", 1).putInt("RecordsS_Pganadas", 1).commit();
        signIn("new_id", "Fina");
        records1 screen = open().get();
        // The record came back under old_id, so cplayer2 holds old_id and the update is sent under
        // it.
        assertEquals("old_id", recordutilsTE.cplayer2);
        assertRows(screen, "51", "21 (41%)", "30", "1000", "50000", "60", "30000", "40", "500", "30", "100");
        assertServerHolds("old_id", "old_id", 51, 21, 30, 1000, 50000, 60, 30000, 40, 500, 30, 100);
        // The update named the new id, so the server now finds that record under it too.
        assertServerHolds("new_id", "old_id", 51, 21, 30, 1000, 50000, 60, 30000, 40, 500, 30, 100);
    }

    @Test
    public void aPlayerTheServerDoesNotKnowIsInsertedOnceTheChainEnds() throws Exception {
        GoogleSignInAccount player = signIn("p_insert", "Gala");
        onBoard(player, R.string.leaderboard_played_matches_TE, 8);
        onBoard(player, R.string.leaderboard_won_matches_TE, 3);
        onBoard(player, R.string.leaderboard_lost_matches_TE, 5);
        onBoard(player, R.string.leaderboard_best_time_TE, 70);
        records1 screen = open().get();
        assertEquals(recordutilsTE.numrec, recordutilsTE.initcpu);
        // The server knows nothing of this player, so the figures come from the boards and are
        // then inserted, with -1 where a board has no score. 3 / 8 = 37.5 shows as 38%, so the
        // percentage rounds half up.
        assertRows(screen, "8", "3 (38%)", "5", "0", "0", "", "", "70", "", "", "");
        assertServerHolds("p_insert", "p_insert", 8, 3, 5, 0, 0, -1, -1, 70, -1, -1, -1);
    }

    @Test
    public void aPlayerNewToBoardsThatOthersHoldSubmitsShowsAndInsertsTheirLocalResults() throws Exception {
        GoogleSignInAccount rival = signIn("p_rival", "Iris");
        long[] rivals = {100, 60, 40, 5000, 300000, 90, 40000, 30, 600, 20, 200};
        for (int i = 0; i < BOARDS.length; i++) onBoard(rival, BOARDS[i], rivals[i]);
        GoogleSignInAccount player = signIn("p_first", "Juan");
        long[] local = {4, 3, 1, 120, 9000, 50, 9000, 62, 140, 45, 70};
        store("Records_", local);
        store("RecordsP_", local);
        // The boards hold only the rival's scores, yet the player's local figures are what get
        // submitted, shown and inserted.
        records1 screen = open().get();
        assertRows(screen, "4", "3 (75%)", "1", "120", "9000", "50", "9000", "62", "140", "45", "70");
        for (int i = 0; i < BOARDS.length; i++) assertEquals("leaderboard " + i, (Long) local[i], score(player, BOARDS[i]));
        assertServerHolds("p_first", "p_first", local);
    }

    @Test
    public void resultsPendingForTheServerAreAddedSentBackAndCleared() throws Exception {
        serverHolds("p_update", "Hugo", 50, 20, 30, 1000, 50000, 60, 30000, 40, 500, 30, 100);
        records.edit().putInt("RecordsS_Npartidas", 2).putInt("RecordsS_Pganadas", 1).putInt("RecordsS_Pperdidas", 1)
                .putLong("RecordsS_ctotpto", 50).putLong("RecordsS_mtotpto", 4000).putInt("RecordsS_cmejpto", 70)
                .putInt("RecordsS_mejtmp", 35).putInt("RecordsS_pertmp", 450).commit();
        signIn("p_update", "Hugo");
        records1 screen = open().get();
        // Pending counts and totals are added: 50 + 2 = 52, 1000 + 50 = 1050, 50000 + 4000 =
        // 54000. Bests are compared: classic 70 beats 60 and time 35 beats 40, while the worst
        // time stays at 500 over 450.
        assertServerHolds("p_update", "p_update", 52, 21, 31, 1050, 54000, 70, 30000, 35, 500, 30, 100);
        assertRows(screen, "52", "21 (40%)", "31", "1050", "54000", "70", "30000", "35", "500", "30", "100");
        // Figures sent to the server are cleared: counts and totals to 0, and bests to -1.
        assertEquals(0, records.getInt("RecordsS_Npartidas", -2));
        assertEquals(0, records.getLong("RecordsS_ctotpto", -2));
        assertEquals(-1, records.getInt("RecordsS_cmejpto", -2));
        assertEquals(-1, records.getInt("RecordsS_mejtmp", -2));
    }
}
