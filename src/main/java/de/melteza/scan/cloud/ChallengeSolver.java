package de.melteza.scan.cloud;

/**
 * Solves the challenge the server sets at registration and gives the answer to send back.
 */
public interface ChallengeSolver {

    String solve();
}
