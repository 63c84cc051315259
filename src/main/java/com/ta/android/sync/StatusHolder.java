package com.ta.android.sync;

import com.ta.android.sync.status.ResultStatus;

/**
 * <p>
 * Describes an intermediate status value.
 * </p>
 * 
 */
public final class StatusHolder
{
    /**
     * The code starts at 0 and the status at null until they are set. Each setter changes only its
     * own field.
     */
    private int code;
    private ResultStatus status;

    /**
     * Get the raw integer status code.
     * 
     * @return the code
     */
    public int getCode()
    {
        return this.code;
    }

    /**
     * Set the status code.
     * 
     * @param code
     *        the code to set
     */
    public void setCode(
        final int code)
    {
        this.code = code;
    }

    /**
     * Get the status.
     * 
     * @return the status
     */
    public ResultStatus getStatus()
    {
        return this.status;
    }

    /**
     * Lookup and store the status with the given code.
     * 
     * @param code
     *        raw status code
     */
    public void setStatus(
        final int code)
    {
        // The status is looked up from the given argument, not from the stored code, and setting
        // it leaves code unchanged.
        this.status = ResultStatus.fromCode(code);
    }

}
