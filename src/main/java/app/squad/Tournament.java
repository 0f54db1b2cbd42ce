/*
 * Runs a league of squads held in a 4 by 10 grid, in which the squads of humanRow play a randomly
 * drawn double round-robin. reset sets defaults, and resetState then draws a schedule seed and
 * calls generateSchedule, which fills the round table and shuffles the entrants; resetState then
 * clears scores and restores creatures. Each playTurn updates every squad, re-sorts the human
 * row's standings, advances turn and reloads pairs with that round's matches. The random field is
 * shared: generateSchedule reseeds it and sortStandings draws other rows' scores from it.
 */
package app.squad;

import java.util.Random;
import java.util.Vector;

public final class Tournament {

	/**
	 * matrix, entrants and pairs take their sizes from the grid row length of 10: a 10 by 10 round
	 * table, 10 entrants and 5 pairs per round.
	 */
	public Tournament(Squad squads[], Creature participants[], Squad userSquad) {
		roster = squads;
		matchInfo = participants;
		this.userSquad = userSquad;
		
		grid = new Squad[4][10];
		pending = new Vector();
		
		matrix = new int[grid[0].length][grid[0].length];
		pairs = new Squad[grid[0].length / 2][2];
		entrants = new Squad[matrix.length];

		roundFlags = new boolean[5];
	}

	/**
	 * Order matters: resetState builds the schedule and entrants that playTurn needs to sort and
	 * to pick the first round's pairs. With humanRow 3, maxRounds 6 survives resetState's clamp to
	 * 2..10.
	 */
	public final void reset() {
		humanRow = 3;
		stage = 0;
		
		totalWeight = 0;
		// totalWeight is the sum of the regen values of the user's players.
		for (int s = 0; s < userSquad.players.size(); s++)
			totalWeight += ((Creature)userSquad.players.elementAt(s)).regen;
		
		delay = 1200;
		timeLimit = 100000;
		phase = 0;
		maxRounds = 6;
		minDelay = 750;
		
		resetState();
		playTurn();
		
		userSquad.assignPositions(false);
		
		statusText = "¬No matches played";
		finished = false;
		for (int s = 0; s < roundFlags.length; s++)
			roundFlags[s] = false;
	}

	/*
	Picks an opponent from the standings; a higher strength picks from higher positions.
	*/

	public static Squad pickOpponent(Random random, Squad standings[][], Squad myTeam, int strength) {
		// o is a rank 0..39, read as row o/10 and place o%10, and nextInt()%8 adds -7..7. Example:
		// strength 10 gives 32..39, the last row. strength 100 gives 40±7 clamped to 39, so o is
		// 0..6, near the top.
		int o = 39 - Math.max(Math.min((strength - 10) * 40 / 90 + random.nextInt() % 8, 39), 0);
		// If the pick is the caller's own squad, the rank moves one place up, or one down from
		// rank 0, so a neighbour in the standings is returned.
		if (standings[o / 10][o % 10] == myTeam)
			o += (o == 0) ? 1 : (-1);
		return standings[o / 10][o % 10];
	}

	/**
	 * Each squad is updated and told whether it is in the human row, and only that row is
	 * re-sorted. turn goes up before buildPairs, so the first call after resetState reads round 1.
	 */
	public final void playTurn() {
		for (int r = 0; r < 4; r++)
			for (int s = 0; s < 10; s++)
				// second argument marks the human row
				grid[r][s].update(this, r == humanRow);
			
		sortStandings(humanRow);
		turn++;

		buildPairs();
	}

	/*
	Formats a human-readable representation of an amount of money, positive for gains and negative for losses.
	Amounts of 1000 and more are truncated to at most 5 characters (including '$') before the suffix.
	Ex. $1.23K, $123K, -$9.87M
	*/
	
	public static String formatCount(int amount) {
		// Trace for -9876543: the sign is kept, one division gives 9876 with scale 1, txt starts
		// as $9, and the remainder pads to 876. $9.876 is cut to $9.87, giving -$9.87M. For
		// 123456, $123 already has four characters, so no decimals are added.
		final String negSign = amount < 0 ? "-" : "";
		amount = Math.abs(amount);
		
		if (amount < 1000)
			return negSign + "$" + amount;
		
		int scale = 0;
		// Dividing until the value is under a million leaves a whole part of 1 to 999 before the
		// suffix; scale counts the extra thousands: 0 gives K, 1 gives M, and higher gives B.
		while (amount >= 1000000) {
			amount /= 1000;
			scale++;
		}

		String txt = "$";
		txt += amount / 1000; // display has '.' as decimal separator
		if (txt.length() < 4) {
			String pad = "" + (amount % 1000);
			while (pad.length() < 3)
				pad = "0" + pad;
			
			txt += "." + pad;
			txt = txt.substring(0, Math.min(txt.length(), 5));
		}
		
		txt += (scale == 0) ? "K" : ((scale == 1) ? "M" : "B");
		return negSign + txt;
	}

	public final void sortStandings(int focusRow) {
		// Only a row other than humanRow gets its slots overwritten, each set to the squad's
		// morale plus -2..2; playTurn passes humanRow, so its call keeps the real scores.
		if (focusRow != humanRow)
			// generate random scores for the squads of other rows
			for (int s = 0; s < grid[focusRow].length; s++)
				for (int i = 0; i < grid[focusRow][s].slots.length; i++)
					grid[focusRow][s].slots[i] = grid[focusRow][s].morale +
						random.nextInt() % 3;
					
		// insertion sort by slot 4, then net points (slot 3 - slot 6), then slot 5, then name
		for (int s = 1; s < grid[focusRow].length; s++) {
			Squad teamData = grid[focusRow][s];
			int netPoints = grid[focusRow][s].slots[3] - grid[focusRow][s].slots[6];
			
			int pos;
			// A squad shifts left past each squad it outranks; a squad that ties on all four keys
			// stays in order. For example, with equal slot 4, net points of 5 against 3 put the
			// first squad ahead.
			for (pos = s; pos > 0; pos--) {
				int prevNetPoints = grid[focusRow][pos - 1].slots[3] - grid[focusRow][pos - 1].slots[6];
				if ((teamData.slots[4] > grid[focusRow][pos - 1].slots[4]) ||
					((teamData.slots[4] == grid[focusRow][pos - 1].slots[4]) &&
						(netPoints > prevNetPoints ||
						(netPoints == prevNetPoints && (teamData.slots[5] > grid[focusRow][pos - 1].slots[5] ||
						(teamData.slots[5] == grid[focusRow][pos - 1].slots[5] &&
							teamData.name.compareTo(grid[focusRow][pos - 1].name) < 0))))))
					grid[focusRow][pos] = grid[focusRow][pos - 1];
				else
					break;
			}
			
			grid[focusRow][pos] = teamData;
		}
	}

	public final void resetState() {
		// generateSchedule must run first because it refills entrants, whose slots and line names
		// are cleared below.
		generateSchedule(seedTable[Math.abs(Squad.random.nextInt() % seedTable.length)], Squad.random.nextInt());
		turn = 0;
		maxRounds = Math.min(Math.max(maxRounds, 2 * (4 - humanRow)), 8 + 2 * (4 - humanRow));
		
		for (int r = grid.length - 1; r >= 0; r--)
			for (int s = grid[r].length - 1; s >= 0; s--)
				for (int i = grid[r][s].players.size() - 1; i >= 0; i--) {
					Creature moralized;
					(moralized = (Creature)grid[r][s].players.elementAt(i)).morale = 100;
					// Every creature in the grid and in pending gets morale 100, and any in state
					// 3 goes back to state 0 with cooldown 0.
					if (moralized.state == 3) {
						moralized.state = 0;
						moralized.cooldown = 0;
					}
				}
		
		for (int b = pending.size() - 1; b >= 0; b--) {
			Creature moralized;
			(moralized = (Creature)pending.elementAt(b)).morale = 100;
			if (moralized.state == 3) {
				moralized.state = 0;
				moralized.cooldown = 0;
			}
		}
		
		// clear all existing scores and line names
		for (int s = 0; s < entrants.length; s++) {
			for (int i = 0; i < entrants[s].slots.length; i++)
				entrants[s].slots[i] = 0;
			for (int i = 0; i < entrants[s].lineNames.length; i++)
				entrants[s].lineNames[i] = "-";
		}
	}

	/**
	 * Each ordered pair (a, b) gets one round, so every two entrants meet twice: with 10 entrants,
	 * that is 90 matches over 18 rounds of 5.
	 */
	public final void generateSchedule(int scheduleSeed, int rngSeed) {
		// builds the round-robin schedule: matrix[a][b] is the round in which entrant a meets entrant b
		 
		boolean used[][] = new boolean[2][grid[humanRow].length];
		this.scheduleSeed = scheduleSeed;
		this.rngSeed = rngSeed;
		random = new Random(scheduleSeed);
		
		// -1 marks the diagonal and -2 a match not yet placed.
		for (int s = matrix.length - 1; s >= 0; s--)
			for (int i = matrix.length - 1; i >= 0; i--)
				matrix[s][i] = (s == i) ? (-1) : (-2);
		
		// each pass fills one round of competition
		for (int t = (matrix.length - 1) * 2; t > 0; t--) {
			for (int w = 0; w < 2; w++)
				for (int s = 0; s < matrix.length; s++)
					used[w][s] = true;
				
			// Each of the round's 5 matches is drawn uniformly from unplaced pairs whose entrants
			// are both still free this round; placing one marks both entrants busy until the next
			// round.
			for (int z = matrix.length / 2 - 1; z >= 0; z--) {
				int valid = 0;
				for (int s = matrix.length - 1; s >= 0; s--)
					for (int i = matrix.length - 1; i >= 0; i--)
						if (matrix[s][i] == -2 && used[0][s] && used[1][i])
							valid++;
						
				// match counts down in the same scan order as the count above, so the match-th
				// valid pair is the one taken.
				int match = Math.abs(random.nextInt() % valid);
				
				for (int s = matrix.length - 1; s >= 0; s--)
					for (int i = matrix.length - 1; i >= 0; i--)
						if (matrix[s][i] == -2 && used[0][s] && used[1][i] && (match--) == 0) {
							matrix[s][i] = t;
							for (int w = 0; w < 2; w++)
								used[w][s] = used[w][i] = false;
						}
			}
		}

		// A second generator drives the shuffle and later scores, so the schedule shape depends
		// only on scheduleSeed.
		random = new Random(this.rngSeed);
		
		// Squads of the human row are flagged isHuman, and entrants is then filled from roster
		// squads that carry the flag.
		for (int s = 0; s < 4; s++)
			for (int i = 0; i < 10; i++)
				grid[s][i].isHuman = (s == humanRow);
		
		int cnt = 0;
		for (int s = 0; s < roster.length; s++)
			if (roster[s].isHuman)
				entrants[cnt++] = roster[s];
		
		// Each position is swapped with a random one, drawn from the rngSeed generator.
		for (int s = 0; s < entrants.length; s++) {
			int idx = Math.abs(random.nextInt() % entrants.length);
			Squad temp = entrants[idx];
			entrants[idx] = entrants[s];
			entrants[s] = temp;
		}
		
		boolean isUserMatch[] = new boolean[(grid[humanRow].length - 1) * 2];
		Squad opponent[] = new Squad[isUserMatch.length];
		
		// Indexed by round minus 1, isUserMatch records whether the user's squad is the first
		// entrant of its match, and opponent holds the other squad.
		for (int s = 0; s < matrix.length; s++)
			for (int i = 0; i < matrix[s].length; i++)
				if (s != i && (entrants[s].isUser || entrants[i].isUser)) {
					isUserMatch[matrix[s][i] - 1] = entrants[s].isUser;
					opponent[matrix[s][i] - 1] = entrants[entrants[s].isUser ? i : s];
				}
            			
		// stagger repeated opponents and sides (albeit partially)
		for (int k = 1; k < isUserMatch.length - 1; k++)
			if (opponent[k] == opponent[k - 1] || isUserMatch[k - 1] == isUserMatch[k])
				for (int j = k + 1; j < isUserMatch.length; j++)
					if (opponent[j] != opponent[k - 1] && isUserMatch[k - 1] != isUserMatch[j]) {
						// When round k+1 repeats the previous opponent or side, the first later
						// round j+1 that differs in both is swapped with it across the matrix and
						// both arrays; if none exists, the round stays.
						for (int s = 0; s < matrix.length; s++)
							for (int i = 0; i < matrix[s].length; i++)
								if (matrix[s][i] == k + 1)
									matrix[s][i] = j + 1;
								else if (matrix[s][i] == j + 1)
									matrix[s][i] = k + 1;
						
						Squad temp = opponent[k];
						opponent[k] = opponent[j];
						opponent[j] = temp;
						boolean b = isUserMatch[k];
						isUserMatch[k] = isUserMatch[j];
						isUserMatch[j] = b;
						break;
					}
	}

	/**
	 * Collects the pairs whose entry equals turn and stops once 5 are found, then orders them by
	 * the first squad's name.
	 */
	public final void buildPairs() {
		int count, cols;
		count = 0;
		cols = 0;
		
		for (int s = matrix.length - 1; s >= 0 && count == 0; s--)
			for (int i = matrix.length - 1; i >= 0; i--)
				if (matrix[s][i] == turn) {
					pairs[cols][0] = entrants[s];
					pairs[cols][1] = entrants[i];
					cols++;
					if (cols == matrix.length / 2) {
						count = 1;
						break;
					}
				}

		for (int s = 1; s < pairs.length; s++) {
			Squad buf[] = pairs[s];
			int i;
			for (i = s; i > 0; i--)
				if (buf[0].name.compareTo(pairs[i - 1][0].name) < 0)
					pairs[i] = pairs[i - 1];
				else
					break;
				
			pairs[i] = buf;
		}
	}

	public Squad grid[][];
	public boolean finished;
	public String statusText;
	public String hint;
	public int phase;

	public Squad pairs[][];    
	public boolean[] roundFlags;
	public Squad[] entrants;

	public Random random;
	public Vector pending;
	public int maxRounds;
	public int minDelay;
	public int rngSeed;
	public int scheduleSeed;
	public int turn;
	public int stage;
	public int timeLimit;
	public int delay;
	
	public int totalWeight;
	public int humanRow;
	
	public Squad roster[];
	public Creature matchInfo[];
	public Squad userSquad;

	/**
	 * resetState picks one entry at random as the schedule seed.
	 */
	public final static int seedTable[] = {
		-1277856030, 908388434, -1914730398, -1013492643,
		681226963, -816100762, 1407430507, 1635565095,
		1627263929, 792078462, -693100743, -1133969621,
		-1447687919, 1263805405, 1956583924, 1998804977,
		-437087875, 435393707, -889750953, -1668104172,
		-1058698455, 483195337, -1563481579, -1263075169,
		-1337077928, 461489832, 310089129, 1194818892,
		1184144269, 1742937500, -1114693889, 154515673
	};

	/**
	 * matrix[a][b] is the round of the match between entrants a and b, or -1 on the diagonal.
	 */
	private int[][] matrix;
	
}
