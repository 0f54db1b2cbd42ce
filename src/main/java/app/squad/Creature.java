/*
 * Holds one squad member's stats and rerolls them each round. The constructor and respawn draw
 * morale, totalHp, health and aggressive from the shared Squad.random and set regen and
 * healthTarget from health. respawn also puts the creature back into its home squad's players list
 * and moves it into or out of the morgue vector. act updates morale, power, state, cooldown and
 * health for one round, taking one path when the current squad is the user's and another
 * otherwise; on the user's path it may also pick a target through Tournament.pickOpponent.
 * attackPower derives a strike value from morale, power and lane distance.
 */
package app.squad;

import java.util.Vector;

public final class Creature {
    public String name;
    public int homeLane;
    public int maxPower;
    public int power;

    public int state;

    public int totalHp;
    public int health;
    public int morale;
    public int regen;
    public int healthTarget;

    public int cooldown;

    public int lane;
    public int bonus;
    public int hits;
    public int preferredState;
    public int preferredLane;

    public boolean aggressive;
    public boolean attacked;
    public boolean dead;
    public boolean moved;

    public Squad currentField;
    public Squad target;
    public Squad homeField;

    public Creature(String creatureName, int basePower, int fieldIndex) {
        name = creatureName;
        // power has a floor of 10, but the totalHp formula below uses the raw basePower.
        power = Math.max(basePower, 10);
        lane = fieldIndex;
        maxPower = power;
        state = 0;
        cooldown = 0;
        // Morale falls in 75..94.
        morale = 75 + Math.abs(Squad.random.nextInt() % 20);
        // nextInt() % 2000 adds between -1999 and 1999, e.g. basePower 50 and morale 80 give
        // 29300 plus that.
        totalHp = Math.max(570 * basePower + 10 * morale + Squad.random.nextInt() % 2000, 0);
        // nextInt() % 11 ranges from -10 to 10, so health starts at 75..95% of totalHp.
        health = (85 + Squad.random.nextInt() % 11) * totalHp / 100;
        aggressive = Squad.random.nextInt() % 100 > 60;
        regen = health / 20;
        homeLane = fieldIndex;
        dead = false;
        attacked = false;
        healthTarget = health;
    }

    public final void enter(Squad field, int slotIndex, Vector morgue) {
        homeField = field;
        currentField = field;
        respawn(morgue);
    }

    public final void respawn(Vector morgue) {
        // A creature that is now in the user's squad but has a different home goes into the
        // morgue. One whose home squad is the user's is taken out of the morgue.
        if (currentField.isUser && !homeField.isUser) {
            Squad.insertSorted(this, morgue);
        } else if (morgue.contains(this) && homeField.isUser) {
            morgue.removeElement(this);
        }
        state = 0;
        cooldown = 0;
        currentField = homeField;
        Squad.insertSorted(this, currentField.players);
        power = maxPower;
        morale = 75 + Math.abs(Squad.random.nextInt() % 20);
        attacked = false;
        totalHp = Math.max(570 * power + 10 * morale + Squad.random.nextInt() % 2000, 0);
        health = (85 + Squad.random.nextInt() % 11) * totalHp / 100;
        aggressive = Squad.random.nextInt() % 100 > 60;
        regen = health / 20;
        hits = 0;
        healthTarget = health;
    }

    // Power is reduced when playing away from the home lane, and halved when either lane is 0.
    public final int attackPower() {
        // Example: morale 80 gives base 85, and at home with power 60 the result is 85*60/100 =
        // 51.
        int base = 25 + morale * 3 / 4;
        if (lane == homeLane) {
            return base * power / 100;
        }
        // Example: two lanes away with base 85 and power 60 gives 85*(3*60/5) = 3060, which
        // becomes 1530 if either lane is 0. Dividing by 100 then gives 30 or 15.
        int scaled = base * ((5 - Math.abs(homeLane - lane)) * power / 5);
        if (lane == 0 || homeLane == 0) {
            scaled /= 2;
        }
        return scaled / 100;
    }

    public final void act(Tournament tournament) {
        if (currentField.isUser) {
            // Morale on the user's side rises by 14, or by 25 when attacked. It also gains a
            // random extra below min(100 - morale, 40) / 2 + 4, halved when attacked, and is
            // capped at 100.
            morale = Math.min(morale + ((attacked ? 25 : 14)
                    + Math.abs(Squad.random.nextInt() % (Math.min(100 - morale, 40) / 2 + 4) / (attacked ? 2 : 1))), 100);
        } else {
            // Morale in other squads is rerolled to 71..89.
            morale = 80 + Squad.random.nextInt() % 10;
        }
        totalHp = Math.max(570 * power + 10 * morale + Squad.random.nextInt() % 2000, 0);
        if (attacked && state == 1) {
            // Math.abs(x % 5) is 0..4, so the division by 4 adds 1 only when that value is 4.
            power = Math.min(100, power + Math.abs(Squad.random.nextInt() % 5) / 4);
        }
        if (attacked && (state == 0 || state == 2 || state == 1)) {
            if (preferredState == 2) {
                state = 2;
                lane = homeLane;
            } else if (preferredState == 1) {
                state = 1;
                lane = preferredLane;
            }
        }
        // Every five hits add a round of cooldown, or two rounds when none was running. They also
        // force state 4 unless the state is 3.
        if (hits >= 5) {
            hits -= 5;
            if (cooldown == 0) {
                cooldown += 2;
            } else {
                cooldown++;
            }
            if (state != 3) {
                state = 4;
            }
        }
        attacked = false;
        moved = false;
        bonus = 0;
        // This decrement comes right after any increase above, so a fresh cooldown of 2 leaves 1
        // round. Reaching 0 resets state to 0.
        if (cooldown > 0 && --cooldown == 0) {
            state = 0;
        }
        if (!currentField.isUser) {
            if (state != 3 && Math.abs(Squad.random.nextInt() % 100) <= (aggressive ? 70 : 30)) {
                if (aggressive) {
                    // Scales health by 86.1% to 101.9%, since 940 plus nextInt() % 80 spans
                    // 861..1019.
                    health = health * (940 + Squad.random.nextInt() % 80) / 1000;
                    // Any health below 80% of totalHp is raised to 80..84.9% of totalHp.
                    if (health < 80 * totalHp / 100) {
                        health = (800 + Math.abs(Squad.random.nextInt() % 50)) * totalHp / 1000;
                    }
                } else {
                    // A non-aggressive creature that passes the roll gets 100..120% of totalHp and
                    // becomes aggressive.
                    health = (110 + Squad.random.nextInt() % 11) * totalHp / 100;
                    aggressive = true;
                }
            } else {
                aggressive = false;
            }
            healthTarget = health;
        } else {
            // Creatures on the user's side always get full health. In about 60% of rounds they
            // also get a target (none in state 3) and a healthTarget of 83.1..102.9% of totalHp.
            health = totalHp;
            if (Math.abs(Squad.random.nextInt() % 100) < 60) {
                target = state == 3
                        ? null
                        : Tournament.pickOpponent(Squad.random, tournament.grid, tournament.userSquad, power);
                healthTarget = (930 + Squad.random.nextInt() % 100) * totalHp / 1000;
            } else {
                target = null;
            }
        }
    }

    public final String toString() {
        // homeLane followed by the name, with no separator.
        return homeLane + name;
    }
}
