package com.ta.android.diagtool;

import android.content.Context;

import com.ta.android.diagtool.exception.DiagtoolException;
import com.ta.android.diagtool.network.NetworkDispatcher;
import com.ta.android.diagtool.utils.DiagtoolStack;
import com.ta.android.diagtool.utils.DiagtoolUtils;
import com.ta.android.diagtool.utils.StackManager;

import java.util.List;
import java.util.Map;

/**
 * Diagtool singleton and public API implementation.
 */
public class Diagtool {
    /**
     * Next ID handed out by startStack. It starts at 0, goes up by one per call and is never reset
     * by this class.
     */
    private int stackId;
    private StackManager stackManager;

    /**
     * Set only by getInstance(Context); until then getInstance() throws.
     */
    private static Diagtool instance;

    //region Before
    private Diagtool() {
        if (stackManager != null) {
            synchronized (stackManager) {
                this.stackId = 0;
                stackManager = new StackManager();
            }
        } else {
            // Each new instance numbers its stacks from 0 with its own StackManager.
            this.stackId = 0;
            stackManager = new StackManager();
        }
    }

    /**
     * Ends a running stack when success/fail methods are called.
     *
     * @param id      The stack's ID.
     * @param comment The associated comment.
     * @param isFail  If ending as failure.
     * @throws DiagtoolException If any error occurs.
     */
    private void endStack(int id, String comment, boolean isFail) throws DiagtoolException {
        // With no stack manager the call does nothing and throws nothing.
        if (stackManager != null) {
            synchronized (stackManager) {
                // The open-stack check comes first, so an unknown or already ended ID throws
                // before the comment is sanitized or anything changes.
                DiagtoolUtils.assertStackOpen(id, stackManager);
                comment = DiagtoolUtils.sanitize(comment);
                stackManager.stopStack(id, comment, isFail);
            }
        }
    }
    //endregion


    //region Getter

    /**
     * Gets the Diagtool instance.
     *
     * @return Diagtool instance.
     * @throws DiagtoolException If any error occurs.
     */
    public static Diagtool getInstance() throws DiagtoolException {
        // Creating the instance needs a Context for DiagtoolUtils.setContext, so this overload
        // cannot create one and throws instead.
        if (null == instance) {
            throw new DiagtoolException("Context needed for first instanciation.");
        } else {
            synchronized (instance) {
                return instance;
            }
        }
    }


    /**
     * Gets the Diagtool instance.
     * Note : The context is needed for any I/O operations and should be
     * the application context if possible to avoid any memory leaks.
     *
     * @param context The Android context.
     * @return The Diagtool instance.
     * @throws DiagtoolException If any error occurs.
     */
    public static synchronized Diagtool getInstance(Context context) throws DiagtoolException {
        if (null == instance) {
            // The context is stored before the constructor runs. Only the first call's context is
            // kept; contexts passed on later calls are ignored.
            DiagtoolUtils.setContext(context);
            instance = new Diagtool();
        }
        synchronized (instance) {
            return instance;
        }
    }

    /**
     * Get the stack associated with the given ID.
     *
     * @param id The  stack's ID.
     * @return The stack.
     * @throws DiagtoolException If any error occurs.
     */
    public DiagtoolStack get(int id) throws DiagtoolException {
        // Stays null when there is no stack manager.
        DiagtoolStack stack = null;
        if (stackManager != null) {
            synchronized (stackManager) {
                stack = stackManager.getStack(id);
            }
        }
        return stack;
    }

    /**
     * Get all completed stacks.
     *
     * @param param The identifier.
     * @return All stacks, prepared in the form of a string.
     * @throws DiagtoolException If any error occurs.
     */
    public String getLastStack(final String param) throws DiagtoolException {
        return getLastStack(param, null);
    }

    /**
     * Gets all completed stacks.
     *
     * @param param      The consumer parameter.
     * @param terminalId The consumer's terminal ID.
     * @return All stacks, prepared in the form of a string.
     * @throws DiagtoolException If any error occurs.
     */
    public String getLastStack(final String param, String terminalId) throws DiagtoolException {
        // The identifier is validated before anything else, so an invalid one throws without
        // touching the stacks.
        DiagtoolUtils.checkLevel(param);
        terminalId = DiagtoolUtils.terminalIdOrDefault(terminalId);

        // Returns "" with no stack manager and "[]" when there are no completed stacks. For stacks
        // a and b the result is ["a","b"]. Each stack string is wrapped in quotes as it is.
        String stringStack = "";
        if (stackManager != null) {
            synchronized (stackManager) {
                List<String> listStack = stackManager.getCompletedStacks(terminalId, param);
                stringStack = "[";
                for (String stack : listStack) {
                    // Length above 1 means an entry follows the opening bracket, so commas go only
                    // between entries.
                    if (stringStack.length() > 1) {
                        stringStack += ",";
                    }
                    stringStack += "\"";
                    stringStack += stack;
                    stringStack += "\"";
                }
                stringStack += "]";
            }
        }
        return stringStack;
    }


    //endregion

    /**
     * Enable the instance to send logs to an URL.
     *
     * @param url The URL.
     * @param tag    The tag.
     * @param param  The identifier.
     * @throws DiagtoolException If any error occurs.
     */
    public void enable(String url, String tag, String param) throws DiagtoolException {
        // The type defaults to DIAG.
        enable(url, tag, param, DiagType.DIAG);
    }

    /**
     * Enable the instance to send logs to an URL and specifies the type (DIAG or STAT).
     *
     * @param url  The URL.
     * @param tag     The tag.
     * @param param   The identifier.
     * @param type    The type (DIAG or STAT by default).
     * @throws DiagtoolException If any error occurs.
     */
    public void enable(String url, String tag, String param, DiagType type) throws DiagtoolException {
        DiagtoolUtils.checkUrl(url);
        DiagtoolUtils.checkTag(tag);
        DiagtoolUtils.checkLevel(param);
        DiagtoolUtils.checkMode(type);
        // Enabling the same URL, identifier, tag and type a second time throws "URL already
        // enabled."
        NetworkDispatcher.addSubscription(url, param, tag, type);
    }

    /**
     * Disables the instance to send logs to an URL.
     *
     * @param url The URL.
     * @throws DiagtoolException If any error occurs.
     */
    public void disable(String url) throws DiagtoolException {
        DiagtoolUtils.checkUrl(url);
        // Removes every subscription with this URL, whatever its identifier, tag or type.
        NetworkDispatcher.removeByUrl(url);
    }

    /**
     * Disables the instance to send logs to an URL.
     *
     * @param url   The URL.
     * @param param The identifier.
     * @throws DiagtoolException If any error occurs.
     */
    public void disable(String url, String param) throws DiagtoolException {
        DiagtoolUtils.checkUrl(url);
        DiagtoolUtils.checkLevel(param);
        NetworkDispatcher.removeByUrlAndName(url, param);
    }

    /**
     * Disables the instance to send logs to an URL.
     *
     * @param url   The URL.
     * @param param The identifier.
     * @param type  The type (DIAG or STAT) for which to disable the URL.
     * @throws DiagtoolException If any error occurs.
     */
    public void disable(String url, String param, DiagType type) throws DiagtoolException {
        DiagtoolUtils.checkUrl(url);
        DiagtoolUtils.checkLevel(param);
        DiagtoolUtils.checkMode(type);
        NetworkDispatcher.removeByUrlNameAndType(url, param, type);
    }


    //region Send / Clear Info

    /**
     * Adds information to the stack.
     *
     * @param param The identifier.
     * @param info  The map representing the information added on this URL.
     * @throws DiagtoolException If any error occurs.
     */
    public void setInfo(final String param, final Map info) throws DiagtoolException {
        DiagtoolUtils.checkLevel(param);
        DiagtoolUtils.checkInfo(info);
        // Merged into any info already stored for the identifier. Keys given again overwrite
        // earlier values.
        NetworkDispatcher.addInfo(param, info);
    }

    /**
     * Clears the information added to the URL.
     *
     * @param param The identifier.
     * @throws DiagtoolException If any error occurs.
     */
    public void clearInfo(final String param) throws DiagtoolException {
        DiagtoolUtils.checkLevel(param);
        NetworkDispatcher.clearInfo(param);
    }


    //endregion

    //region Stack start / end

    /**
     * Starts a stack.
     *
     * @param param  The identifier.
     * @param method The current method.
     * @return The stack's ID.
     * @throws DiagtoolException If any error occurs.
     */
    public int startStack(final String param, final String method) throws DiagtoolException {
        // A null terminal ID is replaced by terminalIdOrDefault.
        return startStack(param, method, null);
    }

    /**
     * Starts a stack.
     *
     * @param param      The identifier.
     * @param method     The current method.
     * @param terminalId The terminal/device ID (can be null).
     * @return The stack's ID.
     * @throws DiagtoolException If any error occurs.
     */
    public int startStack(final String param, final String method, String terminalId) throws DiagtoolException {
        DiagtoolUtils.checkLevel(param);
        DiagtoolUtils.checkMethod(method);
        terminalId = DiagtoolUtils.terminalIdOrDefault(terminalId);

        if (null != stackManager) {
            synchronized (stackManager) {
                // The stack is stored under the current ID, then the counter is advanced. The
                // first stack gets 0, the next 1.
                stackManager.startStack(stackId, param, method, terminalId);
                return stackId++;
            }
        }
        // Without a stack manager an ID is still used up and returned, but no stack is recorded
        // under it.
        return stackId++;
    }

    /**
     * Ends the stack with status "success".
     *
     * @param id The stack ID.
     * @throws DiagtoolException If any error occurs.
     */
    public void successStack(int id) throws DiagtoolException {
        // The null comment goes through DiagtoolUtils.sanitize like any other comment.
        endStack(id, null, false);
    }

    /**
     * Ends the stack with status "success" and message.
     *
     * @param id      The stack ID.
     * @param message The message.
     * @throws DiagtoolException If any error occurs.
     */
    public void successStack(int id, String message) throws DiagtoolException {
        endStack(id, message, false);
    }

    /**
     * Ends the stack with status "fail" and message.
     *
     * @param id      The stack ID.
     * @param message The message.
     * @throws DiagtoolException If any error occurs.
     */
    public void failStack(int id, String message) throws DiagtoolException {
        endStack(id, message, true);
    }

    //endregion


    //region Parameters

    /**
     * Sets Diagtool to verbose mode.
     *
     * @param verbose If the instance is debugging and verbose.
     * @throws DiagtoolException If any error occurs.
     */
    public void setVerbose(boolean verbose) throws DiagtoolException {
        DiagtoolUtils.setDebug(verbose);
    }


    //endregion

}
