/*
 * Checks the league built by StartScene.newLeague: the double round robin of the user's row 3, the
 * order of standings, opponent picks and the money format. After reset the season is at turn 1,
 * and each playTurn moves on to the next round's pairs.
 */
package app.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class TournamentTest {
    @Test
    public void aSeasonMeetsEveryClubOfTheRowTwice() {
        Tournament league = StartScene.newLeague();
        league.reset();
        List row = Arrays.asList(league.grid[3]);
        Set matches = new HashSet();
        String lastRound = null;
        for (int round = 1; round <= 18; round++) {
            assertEquals(round, league.turn);
            Set playing = new HashSet();
            for (int i = 0; i < 5; i++) {
                Squad home = league.pairs[i][0];
                Squad away = league.pairs[i][1];
                assertTrue(row.contains(home) && row.contains(away));
                assertTrue("nobody plays twice in a round", playing.add(home) && playing.add(away));
                assertTrue(matches.add(home.name + " v " + away.name));
                // Within a round the fixtures run in home-name order, and no ordered match repeats
                // across the season.
                assertTrue(i == 0 || league.pairs[i - 1][0].name.compareTo(home.name) <= 0);
            }
            lastRound = Arrays.deepToString(league.pairs);
            league.playTurn();
        }
        // 90 distinct ordered pairs of 10 clubs: each pair meets twice, once each way.
        assertEquals(90, matches.size());
        // A playTurn after round 18 leaves that round's pairs in place.
        assertEquals(lastRound, Arrays.deepToString(league.pairs));
    }

    @Test
    public void standingsOrderByPointsNetScoreSlotFiveAndName() {
        Tournament league = StartScene.newLeague();
        league.reset();
        Squad[] row = league.grid[3];
        Squad first = row[9];
        Squad second = row[8];
        Squad third = row[7];
        Squad fourth = row[6];
        // All but first have 1 in slot 4. Second leads on slot 3, 5 against 3, even with 1 in slot
        // 6. Third and fourth tie there and split on slot 5, 9 ahead of 2.
        first.slots[4] = 3;
        second.slots[4] = 1;
        second.slots[3] = 5;
        second.slots[6] = 1;
        third.slots[4] = 1;
        third.slots[3] = 3;
        third.slots[5] = 9;
        fourth.slots[4] = 1;
        fourth.slots[3] = 3;
        fourth.slots[5] = 2;
        league.sortStandings(3);
        assertSame(first, row[0]);
        assertSame(second, row[1]);
        assertSame(third, row[2]);
        assertSame(fourth, row[3]);
        // The six untouched squads, all at zero, follow from index 4 in strictly rising name
        // order.
        for (int i = 5; i < 10; i++) {
            assertTrue(row[i - 1].name.compareTo(row[i].name) < 0);
        }

        // Another row gets scores around its squads' morale.
        league.sortStandings(0);
        // Sorting row 0 sets every slot of its squads within 2 of their morale and orders the row
        // by slot 4, highest first.
        for (int i = 0; i < 10; i++) {
            Squad squad = league.grid[0][i];
            for (int s = 0; s < squad.slots.length; s++) {
                assertTrue(Math.abs(squad.slots[s] - squad.morale) <= 2);
            }
            assertTrue(i == 0 || league.grid[0][i - 1].slots[4] >= squad.slots[4]);
        }
    }

    @Test
    public void pickOpponentFollowsStrengthAndSkipsTheCaller() {
        Tournament league = StartScene.newLeague();
        // A fixed seed makes the 200 draws repeat. With 10, the weak squad's pick stays in row 3;
        // with 100, the top squad's pick stays in row 0. Neither squad ever picks itself.
        Random random = new Random(5);
        Squad low = league.grid[3][5];
        Squad top = league.grid[0][0];
        for (int i = 0; i < 200; i++) {
            Squad weakPick = Tournament.pickOpponent(random, league.grid, low, 10);
            assertNotSame(low, weakPick);
            assertTrue(Arrays.asList(league.grid[3]).contains(weakPick));
            Squad strongPick = Tournament.pickOpponent(random, league.grid, top, 100);
            assertNotSame(top, strongPick);
            assertTrue(Arrays.asList(league.grid[0]).indexOf(strongPick) >= 0);
        }
    }

    @Test
    public void formatCountShortensMoney() {
        assertEquals("$999", Tournament.formatCount(999));
        // Above 999, three significant digits remain, cut rather than rounded: 1234 gives 1.23K,
        // and 2147483647 gives 2.14B, not 2.15B. A trailing zero, as in 1.05K, is kept, and the
        // minus sign goes before the dollar.
        assertEquals("$1.23K", Tournament.formatCount(1234));
        assertEquals("$1.05K", Tournament.formatCount(1050));
        assertEquals("$12.3K", Tournament.formatCount(12345));
        assertEquals("$123K", Tournament.formatCount(123456));
        assertEquals("-$9.87M", Tournament.formatCount(-9870000));
        assertEquals("$2.14B", Tournament.formatCount(Integer.MAX_VALUE));
    }
}
