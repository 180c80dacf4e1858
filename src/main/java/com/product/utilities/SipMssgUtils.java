/*
 * Defines integer codes for message direction and status, content kind, recipient kind and view or
 * action type. All fourteen values are distinct, so one int field can hold any of them without
 * clashes.
 */
package com.product.utilities;

public class SipMssgUtils {

    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_SENT = 2;
    public static final int MESSAGE_TYPE_FAILED = 5;
    public static final int MESSAGE_TYPE_QUEUED = 6;
    public static final int MESSAGE_CONTENT_TEXT = 7;
    public static final int MESSAGE_CONTENT_FILES = 8;
    public static final int MESSAGE_CONTACT_HIERARCHY = 9;
    public static final int MESSAGE_CONTACT_GROUP = 10;
    public static final int MESSAGE_CONTACT_PERSON = 11;
    public static final int MESSAGE_IS_SELF = 12;

    /**
     * The view and action codes start at 20, apart from the message codes.
     */
    public static final int CAMPAIGN_VIEW = 20;
    public static final int CHAT_VIEW = 21;
    public static final int MEMBERS_VIEW = 22;

    public static final int CREATE_GROUP = 23;
}
