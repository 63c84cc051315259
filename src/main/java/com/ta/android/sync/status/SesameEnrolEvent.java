package com.ta.android.sync.status;

/**
 * <p>
 * Defines the events a Sesame Touch signals while
 * it enrols a finger.
 * </p>
 * 
 */
public enum SesameEnrolEvent
{
    /**
     * Put an enrolled finger to authenticate.
     */
    ST_AUTHENT_PUT_FINGER,
    /**
     * Put the new finger.
     */
    ST_ENROL_PUT_FINGER,
    /**
     * Remove the enrolled finger.
     */
    ST_AUTHENT_REMOVE_FINGER,
    /**
     * Remove the new finger.
     */
    ST_ENROL_REMOVE_FINGER;

    /**
     * Look up an event from a integer code.
     * 
     * @param code
     *        raw integral event code
     * @return corresponding enum, or null if code
     *         isn't found
     */
    public static SesameEnrolEvent fromCode(
        final int code)
    {
        SesameEnrolEvent event;
        switch (code)
        {
        case 0:
            event = ST_AUTHENT_PUT_FINGER;
            break;
        case 1:
            event = ST_ENROL_PUT_FINGER;
            break;
        case 2:
            event = ST_AUTHENT_REMOVE_FINGER;
            break;
        case 3:
            event = ST_ENROL_REMOVE_FINGER;
            break;
        default:
            event = null;
        }
        return event;
    }
}
