/*
 * Unit checks of a player's value, an aggressive seller's price, suspension after hits, return to
 * his club and attack power. Each player is built alone or inside a fresh league from
 * StartScene.newLeague. The first test seeds Squad.random and replays the same seed to predict the
 * constructor's draws.
 */
package app.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class CreatureTest {
    @Test
    public void aNewPlayersValueCountsHisMorale() {
        Squad.random = new Random(7);
        Creature player = new Creature("Ann", 50, 1);
        // A second generator with the same seed gives the same sequence, so its first draw yields
        // the morale, 75 to 94, and its second the value's offset, which may be negative.
        Random draws = new Random(7);
        int morale = 75 + Math.abs(draws.nextInt() % 20);
        assertEquals(morale, player.morale);
        assertEquals(570 * 50 + 10 * morale + draws.nextInt() % 2000, player.totalHp);
    }

    @Test
    public void anAggressiveSellersPriceDropsButNotBelowTheFloor() {
        Tournament league = StartScene.newLeague();
        Squad cpu = league.grid[0][0];
        int kept = 0;
        // Even runs start at full health and odd runs at half. A lowered price never goes below 80
        // percent of totalHp, and from half it stays under 85 percent. With a totalHp of 30000,
        // the floor is 24000 and the 85 percent mark is 25500.
        for (int i = 0; i < 100; i++) {
            Creature player = new Creature("Ann", 50, 1);
            player.enter(cpu, 0, league.pending);
            player.aggressive = true;
            player.health = i % 2 == 0 ? player.totalHp : player.totalHp / 2;
            player.act(league);
            // Still aggressive: the price was lowered.
            if (player.aggressive) {
                assertTrue(player.health >= player.totalHp * 80 / 100);
                if (i % 2 == 1) {
                    assertTrue(player.health < player.totalHp * 85 / 100);
                } else if (player.health >= player.totalHp * 85 / 100) {
                    kept++;
                }
            }
        }
        assertTrue("a small drop is kept", kept > 0);
    }

    @Test
    public void fiveHitsSuspendAPlayerForATurn() {
        Tournament league = StartScene.newLeague();
        Creature player = (Creature) league.userSquad.players.elementAt(0);
        // Five hits on a state-1 player give state 4 with one turn of cooldown; the next act
        // spends it.
        player.state = 1;
        player.hits = 5;
        player.act(league);
        assertEquals(4, player.state);
        assertEquals(1, player.cooldown);
        assertEquals(0, player.hits);
        player.act(league);
        assertEquals(0, player.state);
        assertEquals(0, player.cooldown);
    }

    @Test
    public void respawnMovesPlayersBetweenTheTransferListAndTheirClubs() {
        Tournament league = StartScene.newLeague();
        Squad cpu = league.grid[0][0];
        Creature loaned = new Creature("Ann", 50, 2);
        loaned.enter(cpu, 0, league.pending);
        // He entered at the cpu club but stands in the user's squad, so respawn lists him as
        // pending and puts him back among the cpu club's players.
        loaned.currentField = league.userSquad;
        loaned.respawn(league.pending);
        assertTrue(league.pending.contains(loaned));
        assertTrue(loaned.currentField == cpu && cpu.players.contains(loaned));

        Creature own = (Creature) league.userSquad.players.elementAt(0);
        league.pending.addElement(own);
        own.respawn(league.pending);
        assertFalse(league.pending.contains(own));
    }

    @Test
    public void attackPowerFallsAwayFromTheHomeLaneAndInGoal() {
        Creature player = new Creature("Ann", 60, 1);
        player.morale = 80;
        // Level 60 with morale 80 gives 85 * 60 / 100 = 51 in the home lane, a flat 30 in lane 3
        // and 85 * 48 / 2 / 100 = 20 in lane 0.
        assertEquals(85 * 60 / 100, player.attackPower());
        player.lane = 3;
        assertEquals(30, player.attackPower());
        player.lane = 0;
        assertEquals(85 * 48 / 2 / 100, player.attackPower());
    }
}
