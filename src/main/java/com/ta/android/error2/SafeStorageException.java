package com.ta.android.error2;

/**
 * <p>
 * Checked exception naming a failed item and the key
 * it concerns.
 * </p>
 * 
 */
public final class SafeStorageException extends Exception
{
    /**
     * Construct a new safe exception from the given
     * name and key.
     */
    public SafeStorageException(
        final String name,
        final String id)
    {
        super("Safe Exception: " + name + " for key [" + id + "]");
    }
}
