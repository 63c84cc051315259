/*
 * Checked exception whose message always begins with "B&W Exception: ".
 */
package com.alremex.a.a.exception;

public final class BwException extends Exception
{
    public BwException(String message)
    {
        super("B&W Exception: " + message);
    }
}
