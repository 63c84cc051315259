/*
 * Contract with one no-argument method, internalPanic, for implementers to supply.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.panic;

public interface IPanicManager {

    void internalPanic();
}
