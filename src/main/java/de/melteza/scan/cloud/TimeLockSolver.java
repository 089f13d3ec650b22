package de.melteza.scan.cloud;

import java.math.BigInteger;

public class TimeLockSolver implements ChallengeSolver {

    RegistrationResponse.TimeLockParams mTimeLockParams;

    public TimeLockSolver(RegistrationResponse.TimeLockParams timeLockParams){
        mTimeLockParams = timeLockParams;
    }

    /** Squares 2 repeatedly modulo n, the given number of times.
     */
    public BigInteger timeLock(long iterations){
        // With zero iterations the start value 2 is returned unreduced, even when n is 2 or less.
        BigInteger result = BigInteger.valueOf(2);
        BigInteger modulus = BigInteger.valueOf(mTimeLockParams.n);
        for(int i=1; i<=iterations; i++){
            // Example with n=11 and two iterations: 2 becomes 4, then 16 mod 11 = 5.
            result = result.pow(2).mod(modulus);
        }
        return result;
    }


    /**
     * @return the time-lock result for t XORed with p, as a decimal string.
     */
    @Override
    public String solve(){
        BigInteger timeLockT = timeLock(mTimeLockParams.t);
        // Example: a time-lock value of 5 and p=3 give 5 xor 3 = 6, returned as "6".
        long solution = timeLockT.xor(BigInteger.valueOf(mTimeLockParams.p)).longValue();
        return String.valueOf(solution);
    }
}
