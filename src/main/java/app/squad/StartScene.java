package app.squad;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * First scene. Assets need canvas.width, which is set only on the first paint, so loading waits
 * for a timed event. Afterwards each page returns here, and this scene plays the next round.
 */
public final class StartScene implements Screen {
    private GameCanvas canvas;
    private Assets assets;
    private Tournament tournament;
    private boolean seasonOver;

    public final void init(GameCanvas canvas) {
        this.canvas = canvas;
        canvas.schedule(this, 0, 100);
    }

    public final boolean onEvent(int eventType) throws Exception {
        if (assets != null || canvas.width == 0) {
            return false;
        }
        assets = new Assets(canvas, Image.createImage("/backdrop.png"));
        tournament = newLeague();
        tournament.reset();
        showRound();
        return true;
    }

    // 40 squads in 4 rows of 10, the user's squad in row 3 with its players.
    static Tournament newLeague() {
        Vector names = new Vector();
        for (int i = 1; i <= 30; i++) {
            names.addElement("Player " + i);
        }
        Squad[] squads = new Squad[40];
        for (int i = 0; i < squads.length; i++) {
            // The user's squad sits in row 3, the row that reset schedules.
            squads[i] = new Squad(i, "Club " + (i + 1), "C" + (i + 1), 75 + i % 10, i == 30, i / 10, names);
        }
        Tournament league = new Tournament(squads, new Creature[0], squads[30]);
        for (int i = 0; i < squads.length; i++) {
            league.grid[i / 10][i % 10] = squads[i];
        }
        // Two keepers, then five defenders, five midfielders and four forwards: enough for the
        // default 4-4-2 and five reserves.
        for (int i = 0; i < 16; i++) {
            new Creature("Player " + (i + 1), 40 + i * 2, i < 2 ? 0 : (i + 3) / 5)
                    .enter(squads[30], i, league.pending);
        }
        return league;
    }

    public final void onShow() {
        if (seasonOver) {
            seasonOver = false;
            tournament.reset();
        } else if (tournament.turn == (tournament.grid[tournament.humanRow].length - 1) * 2) {
            seasonOver = true;
            VictoryScreen victory = new VictoryScreen(canvas, assets, this);
            victory.setMessage(tournament.grid[tournament.humanRow][0].name + " wins the league!");
            canvas.setScene(victory);
            return;
        } else {
            tournament.playTurn();
        }
        showRound();
    }

    private void showRound() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < tournament.pairs.length; i++) {
            text.append(tournament.pairs[i][0].name).append(" v ").append(tournament.pairs[i][1].name).append('\n');
        }
        text.append('\n');
        Squad[] table = tournament.grid[tournament.humanRow];
        for (int i = 0; i < table.length; i++) {
            text.append(i + 1).append(". ").append(table[i].name).append(' ').append(table[i].slots[4]).append('\n');
        }
        canvas.setScene(new TextScreen(canvas, assets, this, "Round " + tournament.turn, text.toString(), false));
    }

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.width, canvas.height);
    }

    public final void onCommand() {
    }

    public final boolean onKey(int key) {
        return false;
    }

    public final boolean onKeyReleased() {
        return false;
    }

    public final void onHide() {
    }
}
