package com.ta.android.diagtool.utils;

import android.provider.Settings;

import com.ta.android.diagtool.exception.DiagtoolException;
import com.ta.android.diagtool.network.NetworkDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage flux of stacks.
 */

public class StackManager
{

    /**
     * Map stack by id.
     */
    private Map<Integer, DiagtoolStack> stacksById = new HashMap<Integer, DiagtoolStack>();

    /**
     * Keep identifier with latest unstopped stack.
     */
    private Map<String, DiagtoolStack> latestByIdentifier = new HashMap<String, DiagtoolStack>();

    /**
     * Keep incomplete trees
     */
    private Map<String, List> pendingByKey = new HashMap<String, List>();

    /**
     * Keep collected trees.
     */
    private Map<String, List> completedByKey = new HashMap<String, List>();

    /**
     * Use for generate Device ID.
     * Make a hash of AndroidID.
     * If error: return noTerminalId
     * 
     * @return Terminal ID
     */
    public static String getTerminalId()
    {
        // The Android ID is hashed and Base64-encoded. Any failure along the way returns the
        // literal "noTerminalId" unhashed.
        final String androidId = getAndroidId();
        String terminalId = "noTerminalId";
        try
        {
            final byte[] hashedId = DiagtoolUtils.sha256(androidId);
            terminalId = DiagtoolUtils.toBase64(hashedId);
        } catch (Exception ignore)
        {

        }
        return terminalId;
    }

    /**
     * Handle exceptions.
     * 
     * @return hard id of the device
     */
    private static String getAndroidId()
    {
        String androidId;
        try
        {
            // If no context was set, the resulting exception is caught. Every device on this path
            // hashes the same fallback string, so they all share one terminal id. If the setting
            // returns null, hashing fails instead, and getTerminalId returns the unhashed
            // fallback.
            androidId = Settings.Secure.getString(DiagtoolUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore)
        {
            androidId = "noTerminalId";
        }
        return androidId;
    }

    /**
     * Get stack.
     * 
     * @param id identifier of wanted stack
     * @return selected stack
     */
    public final DiagtoolStack getStack(final int id)
    {
        return this.stacksById.get(id);
    }

    /**
     * Make new stack for selected level and identifier.
     * 
     * @param id stack id
     * @param level level of stack
     * @param method method of stack
     * @param identifier context to link stack with
     * @return created stack
     */
    public final DiagtoolStack startStack(final int id, final String level, final String method,
            final String identifier)
    {
        final DiagtoolStack stack = new DiagtoolStack(id, level, method, identifier);

        // A new stack nests under the latest open stack for the same identifier. After a root
        // stops, that entry is null and the next stack becomes a root.
        if (this.latestByIdentifier.containsKey(identifier))
        {
            final DiagtoolStack mother = this.latestByIdentifier.get(identifier);
            if (mother != null)
            {
                stack.setMother(mother);
                mother.addChild(stack);
            }
        }

        // Reusing an id replaces the earlier stack in this map.
        this.stacksById.put(id, stack);
        this.latestByIdentifier.put(identifier, stack);

        boolean topLevel = true;
        final String stackLevel = stack.getLevel();
        DiagtoolStack mother = stack;

        // If any ancestor has the same level, this stack is already printed inside that ancestor's
        // tree, so it is not added as a separate pending root.
        while (mother.getMother() != null)
        {
            mother = mother.getMother();
            if (mother.getLevel().equals(stackLevel))
            {
                topLevel = false;
                break;
            }
        }

        if (topLevel)
        {
            // Roots for one level and identifier accumulate here until one of them fails.
            if (this.pendingByKey.containsKey(DiagtoolUtils.joinKey(level, identifier)))
            {
                this.pendingByKey.get(DiagtoolUtils.joinKey(level, identifier)).add(stack);
            } else
            {
                final List list = new ArrayList();
                list.add(stack);
                this.pendingByKey.put(DiagtoolUtils.joinKey(level, identifier), list);
            }
        }

        return stack;
    }

    /**
     * Getter for completedByKey.
     * 
     * @param identifier identifier to pull from.
     * @param level level to pull from.
     * @return completed tree
     */
    public final List getCompletedStacks(final String identifier, final String level)
    {
        final String key = DiagtoolUtils.joinKey(level, identifier);
        List log = new ArrayList();

        if (this.completedByKey.containsKey(key))
        {
            // Returns the stored list itself; a new empty list is returned when nothing is
            // completed.
            log = this.completedByKey.get(key);
        }
        return log;
    }

    /**
     * Find stack, stop it with selected message and state
     * 
     * @param id which stack to remove
     * @param message which message to attach
     * @param failed true if the stack failed
     * @throws DiagtoolException propagated from the dispatch of the collected lines
     */
    public final void stopStack(final int id, final String message, final boolean failed) throws DiagtoolException
    {
        final DiagtoolStack stack = this.stacksById.get(id);
        // The flag is inverted, because stop() takes success while this method takes failed.
        stack.stop(!failed, message);

        final String identifier = stack.getIdentifier();
        final String startDate = stack.getFormatedStartDate();
        final String level = stack.getLevel();
        final String key = DiagtoolUtils.joinKey(level, identifier);
        // This pops back to the parent, which assumes stacks of one identifier are stopped in
        // reverse start order. Stopping out of order still sets the latest to this stack's mother.
        this.latestByIdentifier.put(identifier, stack.getMother());

        // Only a failing stack that is itself a pending root sends. A level prefixed with "_"
        // never sends, and successful roots stay pending.
        if (failed && !level.startsWith("_") && this.pendingByKey.containsKey(key)
                && this.pendingByKey.get(key).contains(stack))
        {
            final List log = DiagtoolUtils.collectAllLines(this.pendingByKey.get(key));
            // The send happens before the bookkeeping, so if it throws, the pending list is kept
            // and completedByKey is unchanged.
            NetworkDispatcher.sendStack(level, log, identifier, startDate);
            // Replaces any tree stored earlier under the same key.
            this.completedByKey.put(key, log);
            this.pendingByKey.remove(key);
        }
    }

    /**
     * To check if stack exist.
     * 
     * @param id stack id.
     * @return true if exist, false otherwise.
     */
    final boolean hasStack(final int id)
    {
        return this.stacksById.containsKey(id);
    }

}
