package com.ta.android.sync.status;

/**
 * <p>
 * Describes all possible status codes of a
 * request result.
 * </p>
 * 
 */
public enum ResultStatus
{
    /**
     * Error originated at the Android layer.
     */
    ST_ANDROID_ERROR,
    /**
     * Operation succeeded.
     */
    ST_OK,
    /**
     * An unspecified error occurred.
     */
    ST_OTHER,
    /**
     * Operation failed because an invalid request
     * was sent.
     */
    ST_BAD_REQUEST,
    /**
     * The request isn't supported.
     */
    ST_UNSUPPORTED,
    /**
     * Operation failed because the necessary
     * objects aren't usable.
     */
    ST_UNUSABLE,
    /**
     * Operation timed out.
     */
    ST_TIMEOUT,
    /**
     * Operation was canceled.
     */
    ST_CANCELED,
    /**
     * Hardware signaled an error.
     */
    ST_CHIP,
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
    ST_BAD_API,
    /**
     * An unspecified status.
     */
    ST_UNKNOWN;

    /**
     * Look up a status from a integer code.
     * 
     * @param code
     *        raw integral status code
     * @return corresponding enum, or ST_UNKNOWN if
     *         code isn't found
     */
    public static ResultStatus fromCode(
        final int code)
    {
        ResultStatus stat;
        switch (code)
        {
        case -1:
            stat = ST_ANDROID_ERROR;
            break;
        case 0:
            stat = ST_OK;
            break;
        case 1:
            stat = ST_OTHER;
            break;
        case 2:
            stat = ST_BAD_REQUEST;
            break;
        case 3:
            stat = ST_UNSUPPORTED;
            break;
        case 4:
            stat = ST_UNUSABLE;
            break;
        case 5:
            stat = ST_TIMEOUT;
            break;
        case 6:
            stat = ST_CANCELED;
            break;
        case 58:
            stat = ST_CHIP;
            break;
        case 100:
            stat = ST_DEVICE_BUSY;
            break;
        case 200:
            stat = ST_NO_DEVICE_BOUND;
            break;
        case 300:
            stat = ST_BAD_CHALLENGE;
            break;
        case 400:
            stat = ST_BAD_NAME;
            break;
        case 500:
            stat = ST_BAD_KEY_ID;
            break;
        case 600:
            stat = ST_BAD_API;
            break;
        default:
            stat = ST_UNKNOWN;
        }
        return stat;
    }

    /**
     * Convert a BasicStatus to a ResultStatus.
     * @param basic BasicStatus enum
     * @return corresponding ResultStatus, or ST_UNKNOWN
     * if basic is null
     */
    public static ResultStatus fromBasic(
        final BasicStatus basic)
    {
        ResultStatus stat;
        if (basic == null)
        {
            stat = ST_UNKNOWN;
        }
        else
        {
            switch (basic)
            {
            case ST_OK:
                stat = ST_OK;
                break;
            case ST_DEVICE_BUSY:
                stat = ST_DEVICE_BUSY;
                break;
            case ST_NO_DEVICE_BOUND:
                stat = ST_NO_DEVICE_BOUND;
                break;
            case ST_BAD_CHALLENGE:
                stat = ST_BAD_CHALLENGE;
                break;
            case ST_BAD_NAME:
                stat = ST_BAD_NAME;
                break;
            case ST_BAD_KEY_ID:
                stat = ST_BAD_KEY_ID;
                break;
            case ST_BAD_API:
                stat = ST_BAD_API;
                break;
            default:
                stat = ST_UNKNOWN;
            }
        }
        return stat;
    }
}
