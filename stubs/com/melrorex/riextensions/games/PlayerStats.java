// Stand-in for the maker's game-services library (not served): a signed-in player's statistics.
package com.melrorex.riextensions.games;

public class PlayerStats {
}
