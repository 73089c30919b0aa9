/*
 * Selects messages by type, priority and status using three bit masks, one per field. A message
 * passes only when every bit of each field's value is also set in that field's mask. The
 * ready-made filters put one value in a single field and ALL_MASK in the others. A caller can OR
 * several values into one mask, such as TYPE_MAIL | TYPE_ANNOUNCEMENT = 3 to accept both types.
 */
package com.obteria.amw.ca;

import android.util.Log;

public class ObteriaMessageFilter
{
    private final static String TAG = "ObteriaMessageFilter";

    // bitmask common for all message fields
    private final static int ALL_MASK = 0xFF;

    // constants for filters
    public final static ObteriaMessageFilter UNREAD_MESSAGES = new ObteriaMessageFilter(ALL_MASK, ALL_MASK, ObteriaMessageStatus.STATUS_NEW);
    /**
     * PRIORITY_NORMAL (1) is used directly as a mask here, so a FORCED message (2) gives 1 & 2 = 0
     * and is rejected.
     */
    public final static ObteriaMessageFilter UNREAD_NORMAL_MESSAGES = new ObteriaMessageFilter(ALL_MASK, ObteriaMessagePriority.PRIORITY_NORMAL, ObteriaMessageStatus.STATUS_NEW);
    public final static ObteriaMessageFilter UNREAD_FORCED_MESSAGES = new ObteriaMessageFilter(ALL_MASK, ObteriaMessagePriority.PRIORITY_FORCED, ObteriaMessageStatus.STATUS_NEW);
    public final static ObteriaMessageFilter MAILS = new ObteriaMessageFilter(ObteriaMessageType.TYPE_MAIL, ALL_MASK, ALL_MASK);
    public final static ObteriaMessageFilter ANNOUNCEMENTS = new ObteriaMessageFilter(ObteriaMessageType.TYPE_ANNOUNCEMENT, ALL_MASK, ALL_MASK);
    public final static ObteriaMessageFilter ATTRIBUTED_MESSAGES = new ObteriaMessageFilter(ObteriaMessageType.TYPE_ATTRIBUTED, ALL_MASK, ALL_MASK);


    // bitmasks used for matching this filter
    private int typeMask;
    private int priorityMask;
    private int statusMask;

    /**
     * The arguments are masks, not single values; ALL_MASK (0xFF) accepts any value within the low
     * eight bits.
     */
    public ObteriaMessageFilter(int nType, int nPriority, int nState)
    {
        this.typeMask = nType;
        this.priorityMask = nPriority;
        this.statusMask = nState;
    }

    public boolean matches(ObteriaMessage message)
    {
        if(message == null)
        {
            Log.d(TAG, "matches: null msg provided");
            return false;
        }

        boolean result = false;

        // The message's type, priority and status must all be non-null, because getValue is called
        // on each without a check.
        int type = message.getType().getValue();
        int priority = message.getPriority().getValue();
        int state = message.getStatus().getValue();

        // Subset test per field: for MAILS, typeMask 1 against an announcement of value 2 gives 1
        // & 2 = 0, not 2, so the message fails. A value of 0 passes any mask.
        if (((typeMask & type) == type) && ((priorityMask & priority) == priority) && ((statusMask & state) == state))
        {
            result = true;
        }

        Log.d(TAG, "matches: " + result + " for message with type=0x" +
            Integer.toHexString(type) + ", prio=0x" + Integer.toHexString(priority) + ", status=0x" +
            Integer.toHexString(state) + " against " + this);

        return result;
    }

    /**
     * Masks are printed in hex so they can be compared with the values that matches logs.
     */
    public String toString()
    {
        return "ObteriaMessageFilter[type:0x" + Integer.toHexString(typeMask) + ",prio:0x" +
            Integer.toHexString(priorityMask) + ",status:0x" + Integer.toHexString(statusMask) + "]";
    }
}
