/*
 * Shows the CA system's mailbox as a table of message rows with a detail pane, and keeps the table
 * in step with messages that arrive or go away while the dialog is open. onCreateView builds one
 * row per stored message in the order returned. onStart registers this fragment as a message
 * listener, and onDismiss unregisters it. Listener callbacks are posted to a main-looper Handler,
 * which inserts rows at the top or removes them by reception time through mMessageRows. Clicking a
 * row fills the detail pane and marks the message read. The pane's delete button hides the pane,
 * but rows are removed only in the Handler's delete case.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CASystem;
import com.obteria.amw.ca.ObteriaMessage;
import com.obteria.amw.ca.ObteriaMessageEvent;
import com.obteria.amw.ca.ObteriaMessageFilter;
import com.obteria.amw.ca.ObteriaMessageListener;
import com.obteria.amw.ca.ObteriaMessagePriority;
import com.obteria.amw.ca.ObteriaMessageReceivedEvent;
import com.obteria.amw.ca.ObteriaMessageStatus;
import com.op.android.tv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class MailboxDialogFragment extends SafeDismissDialogFragment implements
        ObteriaMessageListener {

    private static final String TAG = "MailboxDialogFragment";
    /**
     * Argument keys for the window size read in onStart. Both must be in an arguments bundle set
     * before showing, since getArguments() is dereferenced without a null check. A missing key
     * reads as 0.
     */
    public static final String MAILBOX_VIEW_HEIGHT_KEY = "0";
    public static final String MAILBOX_VIEW_WIDTH_KEY = "1";
    private static final String TRACKER_LABEL = "Mailbox dialog";
    public static final String DIALOG_TAG = MailboxDialogFragment.class.getName();    

    private ResultListener mListener;
    private CASystem caSystem = null;

    private int mRetCode;
    private View mView;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private TableLayout mTableLayout;
    private TextView mTitleTv;
    /**
     * Static, so one count is shared by every instance in the process. It is incremented in
     * onCreate and only logged.
     */
    public static int numberOfInstances = 0;
    private final boolean DEBUG = true;
    /**
     * Milliseconds in a day (86,400,000), used by formatDate to turn times into whole-day numbers.
     */
    private final long DAY_MS = (1000 * 60 * 60 * 24);

    /**
     * done() runs on dismissal. updateMessageIcon() runs after a message is marked read or a row
     * is removed, letting the caller refresh its unread indicator.
     */
    public interface ResultListener {

        public void done();

        public void updateMessageIcon();
        
    }

    public MailboxDialogFragment() {
    }

    /**
     * The listener is held only in this field, so a fragment rebuilt through the no-argument
     * constructor has none and every listener call is skipped.
     */
    public MailboxDialogFragment(ResultListener l) {
      mListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ++numberOfInstances;
        Log.d(TAG, "number of instances is  : " + numberOfInstances);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onCreateView has already run and skipped filling rows in this case. Here the dialog is
        // dismissed before any listener is registered.
        if (CAManager.getInstance().getCASystem("OBTERIA_CA") == null) {
            Log.d(TAG, "CA System is null");
            dismiss();
            return;
        }
        // Registers with a null first argument. The matching removal happens only in onDismiss.
        CAManager.getInstance().getCASystem("OBTERIA_CA").addMessageListener(null, this);

        Bundle b = getArguments();
        int width = b.getInt(MAILBOX_VIEW_WIDTH_KEY);
        int height = b.getInt(MAILBOX_VIEW_HEIGHT_KEY);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The caller's width and height from the arguments are passed to setLayout as pixel
            // sizes.
            dialog.getWindow().setLayout(width, height);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.mail_message_view, container, false);

        // Inflater and container are kept so buildMessageRow can inflate more rows later, when
        // events arrive after this method has returned.
        mInflater = inflater;
        mContainer = container;
        mView = v;

        mTableLayout = (TableLayout) v.findViewById(R.id.messages_table);
        mTitleTv = (TextView) v.findViewById(R.id.message_view_title);

        if (CAManager.getInstance().getCASystem("OBTERIA_CA") != null) {
            updateTitle();
            buildMessageRows();
        }

        return v;
    }

    /**
     * The unread count is read from the CA system on every call rather than tracked here, so the
     * title stays correct after reads, deletes and arrivals. For example, 3 unread gives "Messages
     * (3 UNREAD)".
     */
    private void updateTitle() {
        final int unreadCount = CAManager.getInstance().getCASystem("OBTERIA_CA")
                .getMessageCount(ObteriaMessageFilter.UNREAD_MESSAGES);
        if (DEBUG)
            Log.d(TAG, "Updating title ... " + unreadCount + " UNREAD Messages among "
                    + CAManager.getInstance().getCASystem("OBTERIA_CA").getMessageCount(null));
        mTitleTv.setText("Messages (" + String.valueOf(unreadCount) + " UNREAD)");
    }

    private String formatDate(Date messageDate) {
        Date now = Calendar.getInstance().getTime();
        // Day numbers count whole days since the epoch in the default time zone. So "same day" is
        // decided at local midnight.
        TimeZone tz = TimeZone.getDefault();
        // Adding the zone offset before dividing moves the time into local days. In UTC+2, 23:30
        // UTC is 01:30 local the next day, so it gets the next day number. A message from the same
        // local day shows as a time such as "3:05 PM", and an older one as weekday and day-month
        // such as "Tue 05-03".
        int nowDay = (int) ((now.getTime() + tz.getOffset(now.getTime())) / DAY_MS);
        int messageDay = (int) ((messageDate.getTime() + tz.getOffset(messageDate.getTime())) / DAY_MS);

        SimpleDateFormat sdf;
        sdf = (nowDay == messageDay) ? new SimpleDateFormat("h:mm a") : new SimpleDateFormat("EEE dd-MM");
        return sdf.format(messageDate);

    }

    private void buildMessageRows() {

        // All messages come in one call: first the unfiltered count, then that many messages from
        // index 0. Rows are appended in the returned order.
        final int messageCount = CAManager.getInstance().getCASystem("OBTERIA_CA").getMessageCount(null);
        ObteriaMessage[] messagesArray = CAManager.getInstance().getCASystem("OBTERIA_CA")
                .getMessages(0, messageCount, null);
        Log.d(TAG, "The number of messages " + messageCount);

        for (final ObteriaMessage obteriaMessage : messagesArray) {
            buildMessageRow(obteriaMessage, false);
        }

    }

    private void buildMessageRow(final ObteriaMessage obteriaMessage, boolean addToTop) {

        // The row is inflated against the saved container but not attached to it. It is added to
        // the table further down.
        final View rowView = mInflater.inflate(R.layout.mail_message_row, mContainer, false);
        final TextView typeTv = (TextView) rowView.findViewById(R.id.message_type_row);
        final TextView contentTv = (TextView) rowView.findViewById(R.id.message_content_row);
        final TextView timeTv = (TextView) rowView.findViewById(R.id.message_time_row);

        final String messageContent = obteriaMessage.getContents();
        final Date messageDate = obteriaMessage.getReceptionTime();
        final String headerText = obteriaMessage.getType().getName();

        Log.d(TAG, "Message status  " + obteriaMessage.getStatus().getName()) ;
        // Only NEW messages get bold text and the unread colour. Other statuses keep the layout's
        // default styling.
        if (obteriaMessage.getStatus().equals(ObteriaMessageStatus.NEW)){
            Log.d(TAG, "unread message" ) ;
            typeTv.setTypeface(null,Typeface.BOLD);
            contentTv.setTypeface(null, Typeface.BOLD);
            timeTv.setTypeface(null, Typeface.BOLD);
            typeTv.setTextColor(getResources().getColor(R.color.mailbox_unread_message));
            contentTv.setTextColor(getResources().getColor(R.color.mailbox_unread_message));
            timeTv.setTextColor(getResources().getColor(R.color.mailbox_unread_message));
        }
        
        typeTv.setText(headerText);
        contentTv.setText(messageContent);
        final String timeString = formatDate(messageDate);
        timeTv.setText(timeString);

        // The detail pane is filled first. The row styling, title and listener icon change only
        // when setStatus reports success, so a failed change leaves the row looking unread.
        rowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View parent) {
                updateDetailViewArea(obteriaMessage);
                boolean result = CAManager.getInstance().getCASystem("OBTERIA_CA")
                        .setStatus(obteriaMessage, ObteriaMessageStatus.READ);
                if (result) {
                    if (mListener!=null)
                        mListener.updateMessageIcon();
                    updateTitle();
                    typeTv.setTypeface(null, Typeface.NORMAL);
                    contentTv.setTypeface(null, Typeface.NORMAL);
                    timeTv.setTypeface(null, Typeface.NORMAL);
                    typeTv.setTextColor(getResources().getColor(R.color.mailbox_read_message));
                    contentTv.setTextColor(getResources().getColor(R.color.mailbox_read_message));
                    timeTv.setTextColor(getResources().getColor(R.color.mailbox_read_message));                    
                }
                if (DEBUG)
                    Log.d(TAG, "Result for set status " + result);
            }
        });

        // Focus swaps the row background between the focused colour and the mailbox background, so
        // remote navigation shows which row is selected.
        rowView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundColor(getResources().getColor(R.color.mailbox_item_focused));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.mailbox_background));
                }

            }
        });

        // Messages that arrive live go in at index 0 so the newest shows first. Initial rows are
        // appended.
        if (addToTop) {
            mTableLayout.addView(rowView, 0);
            mTableLayout.invalidate();
        } else {
            mTableLayout.addView(rowView);
        }
        // Keyed by reception time: a second message with the same time replaces the earlier entry,
        // and deletion finds rows by that same time. As a WeakHashMap, an entry lasts only while
        // its Date key is strongly reachable elsewhere.
        mMessageRows.put(messageDate, rowView);
    }

    private void updateDetailViewArea(final ObteriaMessage obteriaMessage) {

        // The detail views are looked up in the saved root view each time, so this only works
        // after onCreateView has set mView.
        final View detailView = mView.findViewById(R.id.detail_view);
        detailView.setVisibility(View.VISIBLE);
        final TextView typeTv = (TextView) mView.findViewById(R.id.message_type_detail);
        final TextView timeTv = (TextView) mView.findViewById(R.id.message_time_detail);
        final TextView priorityTv = (TextView) mView.findViewById(R.id.message_priority_detail);
        final TextView contentTv = (TextView) mView.findViewById(R.id.message_content_detail);
        final TextView caSystemIdTv = (TextView) mView.findViewById(R.id.message_casystemid_detail);
        final ImageButton deleteBtn = (ImageButton) mView.findViewById(R.id.delete_btn);

        final String messageContent = obteriaMessage.getContents();
        final Date messageDate = obteriaMessage.getReceptionTime();
        final String headerText = obteriaMessage.getType().getName();
        int caSystemId = obteriaMessage.getCASystemID();
        ObteriaMessagePriority priority = obteriaMessage.getPriority();
        // The priority shows as its name followed by its numeric value in brackets, such as
        // "X(3)".
        String priorityText = priority.getName() + "(" + String.valueOf(priority.getValue()) + ")";

        typeTv.setText(headerText);
        timeTv.setText("Received : " + formatDate(messageDate));
        priorityTv.setText("Message priority : " + priorityText);
        contentTv.setText(messageContent);
        caSystemIdTv.setText("CA System ID : " + String.valueOf(caSystemId));

        // Each opened message installs a new click listener in place of the old one, so delete
        // always targets the message shown last. On success only the pane is hidden.
        deleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean result = CAManager.getInstance().getCASystem("OBTERIA_CA").delete(obteriaMessage);
                if (result)
                    detailView.setVisibility(View.INVISIBLE);

            }
        });

        // Focus swaps the delete button background between the focused colour and the bar colour.
        deleteBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundColor(getResources().getColor(R.color.mailbox_item_focused));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.mailbox_bar));
                }
            }
        });
    }

    /**
     * These are the "what" codes for mUIHandler. onMessageEvent uses RECEIVED for received events
     * and DELETE for every other event type.
     */
    private static final int DELETE_MESSAGE_EVENT = 0;

    private static final int RECEIVED_MESSAGE_EVENT = 1;

    private WeakHashMap<Date, View> mMessageRows = new WeakHashMap<Date, View>();

    /**
     * Bound to the main looper, so table and title changes run on the UI thread whatever thread
     * calls onMessageEvent.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Date d;

            switch (msg.what) {

            case DELETE_MESSAGE_EVENT:
                // Finds the row by the message's reception time, removes the view, then drops the
                // map entry, and after that refreshes the title and the icon.
                d = ((ObteriaMessage) msg.obj).getReceptionTime();
                mTableLayout.removeView(mMessageRows.get(d));
                mTableLayout.invalidate();
                mMessageRows.remove(d);
                updateTitle();
                if (mListener != null)
                    mListener.updateMessageIcon();
                break;

            case RECEIVED_MESSAGE_EVENT:
                // The new message goes in at the top and the unread count in the title is read
                // again.
                buildMessageRow((ObteriaMessage) msg.obj, true);
                updateTitle();
                break;
            }
        }
    };

    @Override
    public void onMessageEvent(ObteriaMessageEvent event) {
        if (DEBUG)
            Log.d(TAG, "onMessageEvent");

        ObteriaMessage message = event.getMessage();
        // Message.obtain takes a pooled Message. The event's message travels in obj, and the event
        // type picks what.
        Message m = Message.obtain();
        m.what = (event instanceof ObteriaMessageReceivedEvent) ? RECEIVED_MESSAGE_EVENT : DELETE_MESSAGE_EVENT;
        m.obj = message;
        mUIHandler.sendMessage(m);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.done();
        }

        // The CA system is checked for null here because it may have been missing in onStart,
        // where the dialog dismissed itself before registering.
        CASystem obteriaSystem = CAManager.getInstance().getCASystem("OBTERIA_CA");
        if (obteriaSystem != null) {
            obteriaSystem.removeMessageListener(this);
        }
        Log.d(TAG, "Message listener removed");
        Log.d(TAG, "Number of instances : " + numberOfInstances);

    }

    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

}
