/*
 * Checks how a squad fills its formation lanes, moves surplus starters up, benches and tops up a
 * cpu squad, keeps its tactics settings in range, picks a name by width and sorts players. Each
 * test builds a fresh league with StartScene.newLeague, whose user squad holds 16 players. By the
 * (i + 3) / 5 rule, lanes 0 to 3 hold 2, 5, 5 and 4 of them.
 */
package app.squad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SquadTest {
    /**
     * Places per lane, with the keeper's lane 0 first: the 4-4-2 that formation setting 3 gives,
     * as the user's settings begin with 3.
     */
    private static final int[] FOUR_FOUR_TWO = { 1, 4, 4, 2 };

    @Test
    public void userLineupFillsTheFormationFromHomeLanesWithFiveReserves() {
        Squad user = StartScene.newLeague().userSquad;
        assertArrayEquals(FOUR_FOUR_TWO, user.formationCounts());
        user.assignPositions(false);
        assertArrayEquals(FOUR_FOUR_TWO, user.lineCounts);
        // Of the 16 players, 11 start and 5 are reserves. Each starter stays in his home lane, and
        // each lane's rating is the integer mean of its starters' attack power.
        assertEquals(11, user.subCount);
        assertEquals(5, user.reserveCount);
        int[] ratings = user.averageRatings();
        int[] sums = new int[4];
        for (int i = 0; i < user.players.size(); i++) {
            Creature p = (Creature) user.players.elementAt(i);
            if (p.state == 1) {
                assertEquals(p.homeLane, p.lane);
                sums[p.lane] += p.attackPower();
            }
        }
        for (int lane = 0; lane < 4; lane++) {
            assertEquals(sums[lane] / FOUR_FOUR_TWO[lane], ratings[lane]);
        }
    }

    @Test
    public void customFormationMovesSurplusPlayersToShortLines() {
        Squad user = StartScene.newLeague().userSquad;
        user.assignPositions(false);
        // With setting 0 at -1, the counts come from formationCode, with the keeper's place added
        // first.
        user.settings[0] = -1;
        user.formationCode = "2-2-6";
        assertArrayEquals(new int[] { 1, 2, 2, 6 }, user.formationCounts());
        // Four forwards for six places: the first two surplus defenders move up.
        user.assignPositions(false);
        assertArrayEquals(new int[] { 1, 2, 2, 6 }, user.lineCounts);
        int movedUp = 0;
        for (int i = 0; i < user.players.size(); i++) {
            Creature p = (Creature) user.players.elementAt(i);
            if (p.state == 1 && p.lane == 3 && p.homeLane != 3) {
                movedUp++;
            }
        }
        assertEquals(2, movedUp);
    }

    @Test
    public void cpuSquadBenchesSurplusAndTopsUpFromItsNames() {
        Tournament league = StartScene.newLeague();
        Squad cpu = league.grid[0][0];
        // Setting 3 leaves two forward places, so recountLines keeps two of the six strikers in
        // state 1 and puts the third listed player in state 0. assignPositions then fills every
        // lane, and each player it adds takes a name from playerNames.
        cpu.settings[0] = 3;
        for (int i = 0; i < 6; i++) {
            Creature striker = new Creature("Striker " + i, 50, 3);
            striker.enter(cpu, i, league.pending);
            striker.state = 1;
        }
        cpu.recountLines();
        assertArrayEquals(new int[] { 0, 0, 0, 2 }, cpu.lineCounts);
        assertEquals(0, ((Creature) cpu.players.elementAt(2)).state);

        cpu.assignPositions(false);
        assertArrayEquals(FOUR_FOUR_TWO, cpu.lineCounts);
        assertEquals(5, cpu.reserveCount);
        for (int i = 0; i < cpu.players.size(); i++) {
            Creature p = (Creature) cpu.players.elementAt(i);
            assertTrue(p.name, p.name.startsWith("Striker") || cpu.playerNames.contains(p.name));
        }
    }

    @Test
    public void tacticsStayWithinTheirOptionsAndOnlyCpuShuffles() {
        Tournament league = StartScene.newLeague();
        Squad cpu = league.grid[1][4];
        Squad user = league.userSquad;
        assertArrayEquals(new int[] { 3, 3, 1, 1, 0, 1 }, user.settings);
        // Over 100 runs, cpu shuffling keeps setting 0 yet changes something. Every setting stays
        // inside its OPTIONS range, or below 3 for setting 3. The user's shuffle leaves his
        // settings as they began.
        int formation = cpu.settings[0];
        boolean changed = false;
        for (int i = 0; i < 100; i++) {
            int[] before = (int[]) cpu.settings.clone();
            cpu.shuffleLines(true);
            user.shuffleLines(false);
            assertEquals(formation, cpu.settings[0]);
            changed |= !Arrays.equals(before, cpu.settings);
            for (int s = 0; s < 6; s++) {
                assertTrue(cpu.settings[s] >= 0 && cpu.settings[s] < (s == 3 ? 3 : Squad.OPTIONS[s].length));
            }
        }
        assertTrue(changed);
        assertArrayEquals(new int[] { 3, 3, 1, 1, 0, 1 }, user.settings);
    }

    @Test
    public void namesFitTheirWidthAndPlayersStaySorted() {
        int[] widths = new int[90];
        Arrays.fill(widths, 4);
        BitmapFont font = new BitmapFont(null, widths, 2, 5);
        Squad squad = StartScene.newLeague().grid[0][0];
        // "Club 1" measures 4 * 5 + 2 = 22 px.
        assertEquals("Club 1", squad.pickName(font, 22));
        // One pixel short of "Club 1", the squad falls back to its short name.
        assertEquals("C1", squad.pickName(font, 21));

        Vector list = new Vector();
        Creature forward = new Creature("Ann", 50, 3);
        Creature keeper = new Creature("Zoe", 50, 0);
        Creature twin = new Creature("Ann", 50, 3);
        Squad.insertSorted(forward, list);
        Squad.insertSorted(keeper, list);
        Squad.insertSorted(twin, list);
        // The keeper comes first although Zoe sorts after Ann, so lane ranks before name. The
        // twin, equal to forward, goes in ahead of him.
        assertEquals(Arrays.asList(new Object[] { keeper, twin, forward }), list);
    }
}
