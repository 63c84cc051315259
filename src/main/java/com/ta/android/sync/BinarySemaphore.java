package com.ta.android.sync;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * Binary semaphore implemented using
 * Lock and Condition objects.
 * </p>
 * 
 */
public final class BinarySemaphore
{
    private Lock lock;
    private Condition holding;
    private Condition notHolding;

    private boolean occupied;
    private boolean interrupted;

    /**
     * Constructor.  Initially neither occupied nor
     * interrupted.
     */
    public BinarySemaphore()
    { 
        this.lock = new ReentrantLock();
        this.holding = this.lock.newCondition();
        this.notHolding = this.lock.newCondition();
        this.occupied = false;
        this.interrupted = false;
    }

    /**
     * Acquire the semaphore, waiting while it is occupied.
     * @throws InterruptedException if interrupted while waiting
     */
    public void acquire() 
    	throws InterruptedException
    {
        this.lock.lock();
        try
        {
            // This is cleared at the start of each call, so wasInterrupted only reflects the most
            // recent acquire or release.
            this.interrupted = false;
            while (this.occupied)
            {
                this.holding.await();
            }
            this.occupied = true;
            // Wakes a release that is blocked waiting for the semaphore to become occupied.
            this.notHolding.signal();
        }
        catch (final InterruptedException e)
        {
            this.interrupted = true;
            throw e;
        }
        finally
        {
            this.lock.unlock();
        }
    }

    /**
     * Release the semaphore, waiting until it is occupied.
     * @throws InterruptedException if interrupted while waiting
     */
    public void release() 
    	throws InterruptedException
    {
        this.lock.lock();
        try
        {
            this.interrupted = false;
            // Release blocks until the semaphore is occupied, either by acquire or by
            // markOccupied. Calling it first therefore waits instead of returning.
            while (!this.occupied)
            {
                this.notHolding.await();
            }
            this.occupied = false;
            // Wakes one waiting acquirer.
            this.holding.signal();
        }
        catch (final InterruptedException e)
        {
            this.interrupted = true;
            throw e;
        }
        finally
        {
            this.lock.unlock();
        }
    }

    /**
     * Mark this semaphore as currently occupied.
     **/
    public void markOccupied()
    {
        this.lock.lock();
        try
        {
            // This does not wait, even if the semaphore is already occupied. A later acquire then
            // blocks until release is called.
            this.occupied = true;
            this.notHolding.signal();
        }
        finally
        {
            this.lock.unlock();
        }
    }

    /**
     * Return true if the last operation on this
     * semaphore was interrupted.
     **/
    public boolean wasInterrupted()
    {
        return this.interrupted;
    }
}
