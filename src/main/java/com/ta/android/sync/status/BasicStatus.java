package com.ta.android.sync.status;

/**
 * <p>
 * Defines a set of basic status codes, each of which
 * has a counterpart in ResultStatus.
 * </p>
 * 
 */
public enum BasicStatus
{
    /**
     * Operation succeeded.
     */
    ST_OK,
    /**
     * Device is busy.
     */
    ST_DEVICE_BUSY,
    /**
     * No device bound.
     */
    ST_NO_DEVICE_BOUND,
    /**
     * Challenge is invalid.
     */
    ST_BAD_CHALLENGE,
    /**
     * Name is invalid.
     */
    ST_BAD_NAME,
    /**
     * Key identifier is invalid.
     */
    ST_BAD_KEY_ID,
    /**
     * API version isn't supported.
     */
    ST_BAD_API;

    /**
     * Look up a status code from a integer code.
     * 
     * @param code
     *        raw integral status code
     * @return corresponding enum, or null if code
     *         isn't found
     */
    public static BasicStatus fromCode(
        final int code)
    {
        BasicStatus stat;
        switch (code)
        {
        case 0:
            stat = ST_OK;
            break;
        case 1:
            stat = ST_DEVICE_BUSY;
            break;
        case 2:
            stat = ST_NO_DEVICE_BOUND;
            break;
        case 3:
            stat = ST_BAD_CHALLENGE;
            break;
        case 4:
            stat = ST_BAD_NAME;
            break;
        case 5:
            stat = ST_BAD_KEY_ID;
            break;
        case 6:
            stat = ST_BAD_API;
            break;
        default:
            stat = null;
        }
        return stat;
    }
}
