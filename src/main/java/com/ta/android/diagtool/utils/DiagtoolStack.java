package com.ta.android.diagtool.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A stack is composed by all content needed to make logs.
 */
public class DiagtoolStack
{

    private int id;

    private String level;

    private DiagtoolStack mother;

    private List children;

    private String method;

    private String status;

    private String identifier;

    private String message;

    private long startDate;

    private long endDate;

    /**
     * Make a "Stack", we link it to identifier.
     * 
     * @param id id of stack.
     * @param level level of this stack.
     * @param method method of this stack.
     * @param identifier identifier link to this stack.
     */
    DiagtoolStack(final int id, final String level, final String method, final String identifier)
    {
        this.id = id;
        this.level = level;
        this.method = method;
        this.identifier = identifier;
        // Status starts as "in progress"; assertStackOpen compares against this exact literal, and
        // stop() replaces it with "success" or "fail".
        this.status = "in progress";
        this.startDate = new Date().getTime();
        this.mother = null;
        this.children = new ArrayList();
    }

    /**
     * Set message of this stack (also endDate).
     * 
     * @param newMessage new message of this stack.
     */
    private void setMessage(final String newMessage)
    {
        // Setting a message also stamps endDate, so the time a message was attached counts as the
        // end time.
        this.message = newMessage;
        this.endDate = new Date().getTime();
    }

    /**
     * Add new stack link to this one.
     * 
     * @param child new stack child.
     */
    void addChild(final DiagtoolStack child)
    {
        // Children are kept in start order, and that is the order collectLines prints them in.
        this.children.add(child);
    }

    /**
     * Format line of this stack for log.
     * 
     * @param spaceNumber number of space to add before line.
     * @param cliStartDate startDate of parent stack.
     * @return formatted line.
     */
    String format(final int spaceNumber, final long cliStartDate)
    {
        String str;
        // A level prefixed with "_" prints without the underscore; stopStack never sends a tree
        // for such a level.
        if (this.level.startsWith("_"))
        {
            str = DiagtoolUtils.repeatString("    ", spaceNumber) + "[" + this.level.substring(1) + "] " + this.method;
        } else
        {
            str = DiagtoolUtils.repeatString("    ", spaceNumber) + "[" + this.level + "] " + this.method;
        }

        if (this.message != null && !"".equals(this.message))
        {
            str += " - " + this.message;
        }

        // Duration runs from the tree's first root start, not from this stack's own start, so
        // every line shows time elapsed since the tree began. Example: root started at 1000, this
        // stack ended at 3500, giving "00:00:02:500".
        final long duration = this.endDate - cliStartDate;
        str += " (";
        str += DiagtoolUtils.formatDuration(duration);
        str += ")";

        return str;
    }

    /**
     * Get children of this stack.
     * 
     * @return children of this stack.
     */
    List getChildren()
    {
        // Returns the live list, so adding to it changes this tree.
        return this.children;
    }

    /**
     * Format startDate of this stack.
     * 
     * @return startDate formatted;
     */
    String getFormatedStartDate()
    {
        return DiagtoolUtils.formatTimestamp(this.startDate);
    }

    /**
     * Get identifier of this stack.
     * 
     * @return identifier linked to this stack.
     */
    public String getIdentifier()
    {
        return this.identifier;
    }

    /**
     * Get level of this stack.
     * 
     * @return level of this stack.
     */
    public String getLevel()
    {
        return this.level;
    }

    public int getId()
    {
        return this.id;
    }

    /**
     * Get mother stack of this stack (if no motherStack, you get null).
     * 
     * @return mother stack of this if is not null.
     */
    DiagtoolStack getMother()
    {
        return this.mother;
    }

    /**
     * Get created timestamp.
     * 
     * @return creation Date.
     */
    public long getStartDate()
    {
        return this.startDate;
    }

    /**
     * Get status.
     * 
     * @return get status of this stack.
     */
    public String getStatus()
    {
        return this.status;
    }

    /**
     * Set motherStack.
     * 
     * @param newMother new mother of this stack.
     */
    void setMother(final DiagtoolStack newMother)
    {
        this.mother = newMother;
    }

    /**
     * Set status in EndStack.
     * 
     * @param success true if the stack ended successfully.
     * @param newMessage new message of this stack.
     */
    void stop(final boolean success, final String newMessage)
    {
        // The status is replaced even if the stack was already stopped.
        this.status = success ? "success" : "fail";
        // A null message keeps any earlier message.
        if (newMessage != null)
        {
            this.setMessage(newMessage);
        }
        // endDate is refreshed here so it is set even when no message is given.
        this.endDate = new Date().getTime();

    }

}
