package com.dradanex.svcs.itfc.aaa;

/**
 * Utility class to generate a unique long.
 * 
 */
public final class UniqueIdGenerator
{

    /**
     * Moves the 4-digit counter above the 13-digit millisecond count, e.g. 1000 * 10^13 +
     * 1234567890123 = 10001234567890123. The largest id stays below Long.MAX_VALUE.
     */
    private static final long MULTIPLIER = 10000000000000L;
    private static final int COUNTER_INITIAL_VALUE = 999;   
    private static final int COUNTER_MAX_VALUE = 9999;

    /**
     * Starts at 999 so the first call returns 1000. This static state is only changed through
     * getNextCount, which is called only from the synchronized getId methods.
     */
    private static int MOD_4_COUNTER = COUNTER_INITIAL_VALUE;

    /**
     * get a unique long. The rules of generation are as follows
     *    * 4 digit counter - 1000 to 9999, wrapping back to 1000
     *    * followed by the 13 digit millisecond count
     * Serial numbers need not be sequentially increasing, as the
     * counter wraps around.
     *
     * @return the counter combined with the current millisecond count.
     */
    public static synchronized long getId()
    {
        // get the 4 digit counter
        long lCounter4 = getNextCount();

        // get the millisecond count
        long lMillis = System.currentTimeMillis();

        // and combine the two together
        long lUniqueId = (lCounter4 * MULTIPLIER) + lMillis;

        return lUniqueId;

    }

    /**
     * get a unique long of a given digit count. The rules of generation are as follows
     *    * 4 digit counter - 1000 to 9999, wrapping back to 1000
     *    * for more than 4 digits, the counter is followed by the
     *      lowest digits of the millisecond count
     *    * for 4 digits or less, only the lowest digits of the counter are used
     *
     * @param iDigitCount the number of digits of the generated id.
     * @return the generated id.
     */
    public static synchronized long getId( int iDigitCount )
    {
        // get the 4 digit counter
        long lCounter4 = getNextCount();

        // get the millisecond count
        long lMillis = System.currentTimeMillis();

        long lUniqueId;
        // For 6 digits: 10^2 = 100, so counter 1234 and millis ending in 57 give 1234 * 100 + 57 =
        // 123457. For 4 or fewer digits only the counter's low digits remain, e.g. 2 digits of
        // 1234 give 34, and 0 digits always give 0.
        if ( iDigitCount > 4 )
        {
            // get the lower digits from the miliseconds
            long lLowMilli = (long)Math.pow( 10, iDigitCount - 4 );

            // and combine the two together
            lUniqueId = (lCounter4 * lLowMilli) + ( lMillis % lLowMilli);
        }
        else
        {
            // just the low digits
            lUniqueId = lCounter4 % (long)Math.pow(10, iDigitCount );
        }

        return lUniqueId;

    }

    private static long getNextCount()
    {
        // At 9999 the counter resets to 999, and the increment below yields 1000, so values cycle
        // from 1000 to 9999.
        if ( MOD_4_COUNTER >= COUNTER_MAX_VALUE ) 
        {
            MOD_4_COUNTER = COUNTER_INITIAL_VALUE;
        }

        MOD_4_COUNTER++;

        return MOD_4_COUNTER;
    }

}
