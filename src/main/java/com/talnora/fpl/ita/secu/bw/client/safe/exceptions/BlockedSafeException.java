/*
 * Checked exception with no data, thrown by the keystore manager whenever keystore work raises
 * IllegalStateException.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

public class BlockedSafeException extends Exception {
}
