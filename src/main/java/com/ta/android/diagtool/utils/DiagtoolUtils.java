package com.ta.android.diagtool.utils;

import android.content.Context;
import android.util.Base64;

import com.ta.android.diagtool.DiagType;
import com.ta.android.diagtool.exception.DiagtoolException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for validation and log formatting. The context and the debug flag are
 * process-wide, shared by every caller.
 */
public final class DiagtoolUtils
{

    /**
     * Check for debug mode only.
     */
    private static boolean debugEnabled;

    /**
     * Store context of caller app.
     */
    private static Context appContext;

    /**
     * get app context.
     * 
     * @return Context context of app.
     */
    public static Context getContext()
    {
        return appContext;
    }

    /**
     * Convert timestamp to string.
     * 
     * @param timeStamp time to write
     * @return time to string
     */
    static String formatTimestamp(final long timeStamp)
    {
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..." in the default time zone.
        return new Timestamp(timeStamp).toString();
    }

    /**
     * Repeat String (use for end formating).
     * 
     * @param str string to repeat.
     * @param count number of repeat.
     * @return s repeat.
     */
    static String repeatString(final String str, final int count)
    {
        // Each level of nesting adds one recursive call. A count of 0 or less gives "". Example:
        // ("    ", 2) gives 8 spaces.
        if (count > 0)
        {
            return str + repeatString(str, count - 1);
        }
        return "";
    }

    /**
     * Group 2 Strings.
     * 
     * @param first string1 to group.
     * @param second string2 to group.
     * @return groupedString.
     */
    static String joinKey(final String first, final String second)
    {
        // Keys are level + "|" + identifier, e.g. "INFO|abc". StackManager builds every map key
        // through here, so the order of the arguments must stay the same.
        return first + '|' + second;
    }

    /**
     * Convert byte[] to String (Base64).
     * 
     * @param input byte[] to convert
     * @return String converted
     */
    public static String toBase64(final byte[] input)
    {
        // The DEFAULT flag wraps output in lines and ends it with a newline. A 32-byte digest
        // gives 44 characters plus that newline.
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * Pull the collector for each line in the hollow stack.
     * 
     * @param stack stack
     * @param space spacing
     * @param cliStartDate start date of the tree
     * @return collector for each formated line in the stack
     */
    private static List collectLines(final DiagtoolStack stack, final int space, final long cliStartDate)
    {
        final List log = new ArrayList();
        log.add(stack.format(space, cliStartDate));
        // Children are printed only in debug mode or under a failed stack. A failed child under a
        // successful parent is hidden unless debug is on.
        if ((debugEnabled || "fail".equals(stack.getStatus())) && stack.getChildren() != null)
        {
            for (DiagtoolStack child : (List<DiagtoolStack>) stack.getChildren())
            {
                log.addAll(collectLines(child, space + 1, cliStartDate));
            }
        }
        return log;
    }

    /**
     * Collect the formatted lines of every stack in the tree.
     * 
     * @param stacks every stack in the tree
     * @return collector for each line in every stack
     */
    static List collectAllLines(final List stacks)
    {
        final List log = new ArrayList();
        if (stacks != null)
        {
            long startDate = 0L;
            for (DiagtoolStack stack : (List<DiagtoolStack>) stacks)
            {
                // Every root uses the first root's start date, so durations in all trees share one
                // origin. 0 means "not set yet".
                if (startDate == 0L)
                {
                    startDate = stack.getStartDate();
                }
                log.addAll(collectLines(stack, 0, startDate));
            }
        }
        return log;
    }

    /**
     * Check that the stack exists and is still in progress.
     * 
     * @param id stack id
     * @param stackManager manager holding the stacks
     * @throws DiagtoolException if the stack is missing or already closed
     */
    public static void assertStackOpen(final int id, final StackManager stackManager) throws DiagtoolException
    {
        if (!stackManager.hasStack(id))
        {
            throw new DiagtoolException("Stack does not exist.");
        }

        // This literal must match the initial status set in DiagtoolStack.
        if (!"in progress".equals(stackManager.getStack(id).getStatus()))
        {
            throw new DiagtoolException("Stack already closed.");
        }
    }

    /**
     * Set context who called DiagTool. (can't set null!)
     * 
     * @param context ContextApp
     * @throws DiagtoolException Generate Exception
     */
    public static void setContext(final Context context) throws DiagtoolException
    {
        if (context == null)
        {
            throw new DiagtoolException("Context could not be null.");
        }
        appContext = context;
    }

    /**
     * Handler for DiagType.
     * 
     * @param mode DiagType
     * @throws DiagtoolException Generate exception
     */
    public static void checkMode(final DiagType mode) throws DiagtoolException
    {
        if (mode == null)
        {
            throw new DiagtoolException("Mode could not be null.");
        }
    }

    /**
     * Handler for level/TAG.
     * 
     * @param level level to check
     * @throws DiagtoolException Generate exception
     */
    public static void checkLevel(final String level) throws DiagtoolException
    {
        if (level == null)
        {
            throw new DiagtoolException("Level could not be null.");
        }

        if (level.isEmpty())
        {
            throw new DiagtoolException("Level could not be empty.");
        }
        // The limit counts the "_" prefix too.
        if (level.length() > 5)
        {
            throw new DiagtoolException("Level is limited to 5c har.");
        }
    }

    /**
     * Handler for additionalTags.
     * 
     * @param info Tags array
     * @throws DiagtoolException Generate Exception
     */
    public static void checkInfo(final Map info) throws DiagtoolException
    {
        if (info != null)
        {
            // Keys and values are cast to String. A non-String entry raises ClassCastException,
            // not DiagtoolException.
            for (Map.Entry entry : (Set<Map.Entry>) info.entrySet())
            {
                if (entry.getKey() == null)
                {
                    throw new DiagtoolException("Key in info could not be null.");
                }

                if (((String) entry.getKey()).isEmpty())
                {
                    throw new DiagtoolException("Key in info could not be empty.");
                }

                // The reserved names are rejected before the length check, so a long reserved key
                // still gets this message.
                if ("identifier".equals(entry.getKey())
                        || "OSName".equals(entry.getKey())
                        || "OSVersion".equals(entry.getKey())
                        || "tag".equals(entry.getKey())
                        || "terminalId".equals(entry.getKey())
                        || "startDate".equals(entry.getKey()))
                {
                    throw new DiagtoolException("Key in info could not be a default value.");
                }

                if (((String) entry.getKey()).length() > 25)
                {
                    throw new DiagtoolException("Key in info is limited to 25 char.");
                }

                // Null is tested before the casts below, so a null value gets its own message
                // instead of a NullPointerException.
                if (entry.getValue() == null)
                {
                    throw new DiagtoolException("Value in info could not be null.");
                }

                if (((String) entry.getValue()).isEmpty())
                {
                    throw new DiagtoolException("Value in info could not be empty.");
                }

                if (((String) entry.getValue()).length() > 25)
                {
                    throw new DiagtoolException("Value in info is limited to 25 char.");
                }
            }
        }
    }

    /**
     * Activate debug mode.
     * 
     * @param activated true or false.
     */
    public static void setDebug(final boolean activated)
    {
        // The flag is read when lines are collected, so it applies to every tree formatted after
        // the change.
        debugEnabled = activated;
    }

    /**
     * Format duration.
     * 
     * @param duration durationInMs
     * @return formatedDuration
     */
    static String formatDuration(final long duration)
    {
        // Output is always four fields, hours:minutes:seconds:millis. Millis are padded to 3
        // digits, seconds and minutes to 2. Example: 3723004 gives "1:02:03:004".
        final long millis = duration % 1000L;
        String str = "" + millis;
        // The two pads together turn 5 into "005" and 42 into "042".
        if (millis < 100L)
        {
            str = "0" + str;
        }
        if (millis < 10L)
        {
            str = "0" + str;
        }
        if (duration >= 1000L)
        {
            final long seconds = duration / 1000L;
            final long sec = seconds % 60L;
            str = sec + ":" + str;
            if (sec < 10L)
            {
                str = "0" + str;
            }
            if (seconds >= 60L)
            {
                final long min = seconds / 60L;
                final long mn = min % 60L;
                str = mn + ":" + str;
                if (mn < 10L)
                {
                    str = "0" + str;
                }
                if (min >= 60L)
                {
                    final long hr = min / 60L;
                    str = hr + ":" + str;
                } else
                {
                    // Hours read "00" only under one hour. From one hour on they are unpadded,
                    // e.g. "1:".
                    str = "00:" + str;
                }
            } else
            {
                str = "00:00:" + str;
            }
        } else
        {
            str = "00:00:00:" + str;
        }
        return str;
    }

    public static void checkMethod(final String method) throws DiagtoolException
    {
        if (method == null)
        {
            throw new DiagtoolException("Method could not be null.");
        }

        if (method.isEmpty())
        {
            throw new DiagtoolException("Method could not be empty.");
        }
        // Method names may be 1 to 50 characters.
        if (method.length() > 50)
        {
            throw new DiagtoolException("Method is limited to 50 char.");
        }
    }

    public static void checkUrl(final String url) throws DiagtoolException
    {
        if (url == null)
        {
            throw new DiagtoolException("URL could not be null.");
        }

        if (url.isEmpty())
        {
            throw new DiagtoolException("URL could not be empty.");
        }
    }

    /**
     * Truncate the string and strip line breaks and tabs.
     */
    public static String sanitize(final String str) throws DiagtoolException
    {
        // A null input returns null.
        String sanitizedStr = null;
        if (str != null)
        {
            // The cut to 200 happens before breaks and tabs are removed, so the result can be
            // shorter. Example: 200 characters with 10 newlines gives 190.
            if (str.length() > 200)
            {
                sanitizedStr = str.substring(0, 200);
            } else
            {
                sanitizedStr = str;
            }
            sanitizedStr = sanitizedStr.replace("\n", "");
            sanitizedStr = sanitizedStr.replace("\r", "");
            sanitizedStr = sanitizedStr.replace("\t", "");
        }
        return sanitizedStr;
    }

    public static String terminalIdOrDefault(final String terminalId) throws DiagtoolException
    {
        String returnTerminalId = terminalId;
        // Both null and empty fall back to the id derived from the device.
        if (returnTerminalId == null || returnTerminalId.isEmpty())
        {
            returnTerminalId = StackManager.getTerminalId();
        }
        return returnTerminalId;
    }

    public static void checkTag(final String tag) throws DiagtoolException
    {
        if (tag == null)
        {
            throw new DiagtoolException("Tag could not be null.");
        }

        if (tag.isEmpty())
        {
            throw new DiagtoolException("Tag could not be empty.");
        }
        // Tags may be 1 to 8 characters.
        if (tag.length() > 8)
        {
            throw new DiagtoolException("Tag is limited to 8 char.");
        }
    }

    public static byte[] sha256(final String str) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        final MessageDigest sha256 = MessageDigest.getInstance("SHA256");
        // Encoding as UTF-8 gives the same hash whatever the platform's default charset is.
        sha256.update(str.getBytes("UTF-8"));
        return sha256.digest();
    }

}
