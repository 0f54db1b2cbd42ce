/*
 * Models one team: its tactic choices, stored as indexes into the OPTIONS rows, and a roster of
 * Creature objects kept sorted by name. A player's state marks it as on the field in its lane (1),
 * benched (2) or left out (0). lineCounts, subCount and reserveCount cache those groups, and
 * recountLines rebuilds them from the roster after states change. On a tick, update lets CPU
 * squads reroll tactics and rebuild their lineup through assignPositions. All randomness comes
 * from one shared static Random.
 */
package app.squad;

import java.util.Random;
import java.util.Vector;

public final class Squad {
    public static final String[]  TACTIC_LABELS = Assets.splitStrings("Formation\u00acStyle\u00acPassing\u00acTackling\u00acMarking\u00acOffside trap\u00ac", 6);
    /**
     * Row i lists the choices for settings[i], and settings[i] indexes into that row. Formation
     * codes must keep single digits at offsets 0, 2 and 4, because formationCounts parses them there.
     */
    public static final String[][] OPTIONS      = {
        Assets.splitStrings("3-4-3\u00ac3-5-2\u00ac4-3-3\u00ac4-4-2\u00ac4-5-1\u00ac5-3-2\u00ac5-4-1\u00ac4-2-4\u00ac", 8),
        { "Counter", "Passing", "Defensive", "Normal", "Attacking", "All out att" },
        { "One touch", "Mixed", "Short", "Medium", "Long" },
        { "Easy", "Normal", "Hard" },
        { "Man to man", "Zonal" },
        { "Yes", "No" }
    };
    public static final int[] PALETTE = { 11013903, 0, 16777215, 16711680, 7513349, 255, 6710886, 9875146 };

    public int          teamId;
    public String       name;
    public String       shortName;
    public int          morale;
    public int[]        slots;
    public boolean      isUser;
    public int          level;
    public String[]     lineNames;
    /**
     * settings[i] indexes OPTIONS[i]; settings[0] may instead be -1, in which case formationCounts
     * reads formationCode.
     */
    public int[]        settings;
    public int[]        savedSettings;
    public int          reserved;
    public String       formationCode;
    public int          tickCount;
    public int          subCount;
    public int          reserveCount;
    /**
     * On-field players per lane, index 0 being the goalkeeper; valid only as of the last
     * recountLines or refreshLineup.
     */
    public int[]        lineCounts;
    public boolean      isHuman;
    public Vector       playerNames;
    public Vector       players;
    public static Random random = new Random();

    public Squad(int id, String name, String shortName, int morale, boolean isUser, int level, Vector playerNames) {
        // settings must exist before savedSettings is sized from it, and players before
        // resetTactics clears it.
        this.slots    = new int[7];
        this.lineNames= new String[5];
        this.players  = new Vector();
        this.lineCounts= new int[4];
        this.settings = new int[6];
        this.teamId   = id;
        this.name     = name;
        this.shortName= shortName;
        this.morale   = morale;
        this.isUser   = isUser;
        this.level    = level;
        this.playerNames = playerNames;
        this.savedSettings = isUser ? new int[this.settings.length] : null;
        this.resetTactics();
    }

    /** Returns full name if it fits {@code maxWidth} pixels, else the short name. */
    public final String pickName(BitmapFont font, int maxWidth) {
        return font.measureString(this.name) > maxWidth ? this.shortName : this.name;
    }

    /** Resets tactic settings and clears players (CPU gets random tactics). */
    public final void resetTactics() {
        // User defaults: 4-4-2, Normal style, Mixed passing, Normal tackling, Man to man marking
        // and no offside trap.
        if (this.isUser) {
            this.settings[0] = 3;
            this.settings[1] = 3;
            this.settings[2] = 1;
            this.settings[3] = 1;
            this.settings[4] = 0;
            this.settings[5] = 1;
        } else {
            for (int i = 0; i < this.settings.length; i++) {
                if (i == 3) {
                    // abs(nextInt() % 9) lies in 0 to 8, and dividing by 4 maps 0 to 3 to Easy, 4
                    // to 7 to Normal and only 8 to Hard, so Hard is drawn least often.
                    this.settings[i] = Math.abs(random.nextInt() % 9) / 4;
                } else {
                    // The remainder lies between -(length - 1) and length - 1, so its absolute
                    // value is always a valid index into that row.
                    this.settings[i] = Math.abs(random.nextInt() % OPTIONS[i].length);
                }
            }
        }
        while (!this.players.isEmpty()) {
            this.players.removeElementAt(0);
        }
    }

    /** Per-frame update: process players; on tick, CPU squads shuffle + reassign, then lines are recounted. */
    public final void update(Tournament tournament, boolean tick) {
        Creature p;
        // Walks backwards so that removing element i does not shift an unvisited player into index
        // i.
        for (int i = this.players.size() - 1; i >= 0; i--) {
            if ((p = (Creature)this.players.elementAt(i)).dead) {
                this.players.removeElementAt(i);
            } else {
                p.act(tournament);
            }
        }
        // Only on a tick do CPU squads adjust; recountLines() then recounts them for every squad.
        if (tick) {
            if (!this.isUser) {
                this.shuffleLines(false);
                this.assignPositions(false);
            }
            this.recountLines();
            this.tickCount = 0;
        }
    }

    /** Mutates CPU tactic settings based on a random roll (threshold {@code chance}). */
    public final void shuffleLines(boolean early) {
        // nextInt() % 50 lies in -49 to 49, so "below -19" matches 30 of those values (about 30%
        // per setting) and "below -39" matches only 10. An early shuffle never changes the
        // formation.
        int chance = early ? -39 : -19;
        if (!this.isUser) {
            for (int i = 0; i < this.settings.length; i++) {
                if (random.nextInt() % 50 < chance && (!early || i != 0)) {
                    if (i == 3) {
                        this.settings[i] = Math.abs(random.nextInt() % 9) / 4;
                    } else {
                        this.settings[i] = Math.abs(random.nextInt() % OPTIONS[i].length);
                    }
                }
            }
        }
    }

    /**
     * Adds one benched player unless five reserves already exist. CPU reserves take a random entry
     * of playerNames, which must not be empty, or the modulo by its size throws
     * ArithmeticException.
     */
    private void addReserve(int lineWidth, int slot) {
        if (this.reserveCount < 5) {
            Creature p = new Creature(
                this.isUser ? "Reserve" : (String)this.playerNames.elementAt(Math.abs(random.nextInt() % this.playerNames.size())),
                random.nextInt() % 8 + (this.isUser ? 14 : lineWidth), slot);
            p.dead = true;
            p.state = 2;
            p.currentField = this;
            insertSorted(p, this.players);
            this.reserveCount++;
        }
    }

    /**
     * Creates substitute creatures (state=1, dead=true) so the line counts match
     * the formation, plus one reserve per line and one more for line 2.
     */
    public final void refreshLineup(int lineWidth) {
        // With 4-4-2 and lineCounts {1, 3, 4, 2}, one extra player is created for lane 1.
        int[] formation = this.formationCounts();
        for (int i = 0; i < this.lineCounts.length; i++) {
            while (this.lineCounts[i] < formation[i]) {
                Creature p = new Creature(
                    this.isUser ? "Reserve" : (String)this.playerNames.elementAt(Math.abs(random.nextInt() % this.playerNames.size())),
                    random.nextInt() % 8 + (this.isUser ? 14 : lineWidth), i);
                p.dead = true;
                p.state = 1;
                p.currentField = this;
                insertSorted(p, this.players);
                this.lineCounts[i]++;
                this.subCount++;
            }
            // One reserve per lane, then a fifth for lane 2; addReserve stops adding once
            // reserveCount reaches 5.
            this.addReserve(lineWidth, i);
        }
        this.addReserve(lineWidth, 2);
        this.lineCounts = this.formationCounts();
        // Every OPTIONS formation has 10 outfield players, so with the goalkeeper the total is 11.
        this.subCount   = 11;
    }

    /** Inserts {@code p} into {@code v} so the list stays sorted alphabetically by toString(). */
    public static void insertSorted(Creature p, Vector v) {
        String s = p.toString();
        int i = 0;
        // Stops at the first element not less than p, so p goes before any existing entry with the
        // same name; the scan is linear.
        while (i < v.size() && s.compareTo(v.elementAt(i).toString()) > 0) {
            i++;
        }
        v.insertElementAt(p, i);
    }

    /** Returns [1 (GK), def, mid, att] counts for the active formation. */
    public final int[] formationCounts() {
        // For "4-4-2", the digits at offsets 0, 2 and 4 give {1, 4, 4, 2}.
        String code = this.settings[0] == -1 ? this.formationCode : OPTIONS[0][this.settings[0]];
        int[] counts = new int[4];
        counts[0] = 1; // goalkeeper
        for (int i = 0; i < 3; i++) {
            counts[i + 1] = Integer.parseInt(code.substring(0 + i * 2, 1 + i * 2));
        }
        return counts;
    }

    /** Sum the attackPower of all active players in each line, divided by line count. */
    public final int[] averageRatings() {
        int[] ratings = { 0, 0, 0, 0 };
        Creature p;
        for (int i = 0; i < this.players.size(); i++) {
            // Sums on-field players only, but divides by the cached lineCounts, so the averages
            // match the roster only after recountLines. A lane with count 0 is left undivided.
            if ((p = (Creature)this.players.elementAt(i)).state == 1) {
                ratings[p.lane] += p.attackPower();
            }
        }
        for (int i = 0; i < ratings.length; i++) {
            if (this.lineCounts[i] != 0) {
                ratings[i] /= this.lineCounts[i];
            }
        }
        return ratings;
    }

    /** Counts active field players per lane and benched reserves; CPU squads drop players beyond the formation. */
    public final void recountLines() {
        int[] formation = this.formationCounts();
        for (int i = 0; i < this.lineCounts.length; i++) {
            this.lineCounts[i] = 0;
        }
        this.subCount   = 0;
        this.reserveCount = 0;
        for (int i = 0; i < this.players.size(); i++) {
            Creature p;
            if ((p = (Creature)this.players.elementAt(i)).state == 1) {
                // User squads keep every on-field player, even beyond the formation. CPU squads
                // keep the first ones in name order and demote the rest to state 0.
                if (this.lineCounts[p.lane] < formation[p.lane] || this.isUser) {
                    this.subCount++;
                    this.lineCounts[p.lane]++;
                } else {
                    p.state = 0;
                }
            } else if (p.state == 2) {
                this.reserveCount++;
            }
        }
    }

    /**
     * Two-pass assignment: (1) fills empty slots with players whose home lane matches;
     * (2) if a line is over-full, moves players to a line that needs them.
     * Unless {@code skipRandomReserve}, then picks reserves from unused players;
     * CPU squads also reroll player morale and top up the lineup.
     */
    public final void assignPositions(boolean skipRandomReserve) {
        int[] formation = this.formationCounts();
        this.recountLines();
        Creature p;
        for (int i = 0; i < this.lineCounts.length; i++) {
            // Pass 1 fills lane i only with players whose homeLane is i. Normally any benched,
            // unused or misplaced player qualifies; with skipRandomReserve, only players already
            // on the field do.
            for (int j = 0; j < this.players.size() && this.lineCounts[i] < formation[i]; j++) {
                if ((p = (Creature)this.players.elementAt(j)).homeLane == i &&
                    ((!skipRandomReserve && (p.state == 2 || p.state == 0 || (p.state == 1 && p.lane != i))) ||
                        (skipRandomReserve && p.state == 1))) {
                    if (p.state == 1) {
                        this.lineCounts[p.lane]--;
                    }
                    p.state = 1;
                    p.lane  = i;
                    this.lineCounts[i]++;
                }
            }
        }
        int j;
        for (int i = 0; i < this.lineCounts.length; i++) {
            // Pass 2 takes each surplus player off an over-full lane and moves it to the first
            // lane, checked in order 0 to 3, that is still short; if none is short, the player
            // stays in state 0.
            for (j = 0; j < this.players.size() && this.lineCounts[i] > formation[i]; j++) {
                if ((p = (Creature)this.players.elementAt(j)).lane == i && p.state == 1) {
                    p.state = 0;
                    this.lineCounts[i]--;
                    for (int k = 0; k < this.lineCounts.length; k++) {
                        if (this.lineCounts[k] < formation[k]) {
                            p.state = 1;
                            p.lane  = k;
                            this.lineCounts[k]++;
                            break;
                        }
                    }
                }
            }
        }
        this.recountLines();
        if (!skipRandomReserve) {
            int[] reserveShortages = { 0, 0, 0, 0 };
            for (int i = 0; i < this.players.size(); i++) {
                if ((p = (Creature)this.players.elementAt(i)).state == 0) {
                    reserveShortages[p.lane]++;
                }
            }
            // Up to five picks target lanes 0, 1, 2, 3 and then 2 again, stopping once five
            // reserves exist. CPU squads try only the target lane, while the user squad moves on
            // through up to four lanes, wrapping from 3 to 0.
            for (int i = 0; i < 5 && this.reserveCount < 5; i++) {
                int targetLane = i == 4 ? 2 : i;
                for (j = 0; j < 4 && targetLane != -1 && (j == 0 || this.isUser); j++) {
                    if (reserveShortages[targetLane] > 0) {
                        // Picks the roll-th candidate in roster order: with three unused players
                        // in lane 1 and roll 1, the second of them becomes a reserve. Setting
                        // targetLane to -1 ends this pick.
                        int roll = Math.abs(random.nextInt() % reserveShortages[targetLane]);
                        for (int k = 0; k < this.players.size(); k++) {
                            p = (Creature)this.players.elementAt(k);
                            if (p.lane == targetLane && p.state == 0 && roll-- == 0) {
                                p.state = 2;
                                this.reserveCount++;
                                reserveShortages[targetLane]--;
                                targetLane = -1;
                                break;
                            }
                        }
                    }
                    if (targetLane != -1) {
                        targetLane = (targetLane + 1) % 4;
                    }
                }
            }
            if (!this.isUser) {
                // nextInt() % 15 lies in -14 to 14, so each CPU player's morale becomes 61 to 89.
                for (int i = 0; i < this.players.size(); i++) {
                    ((Creature)this.players.elementAt(i)).morale = 75 + random.nextInt() % 15;
                }
                // The squad's own morale is passed as lineWidth, so new CPU players get a random
                // offset of -7 to 7 around it.
                this.refreshLineup(this.morale);
            }
            this.recountLines();
        }
    }
}
