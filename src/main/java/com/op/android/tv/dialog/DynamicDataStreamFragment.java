/*
 * Shows a dialog whose WebView page reports the state held by the shared dynamic data stream
 * context: the available stream list, each stream's cache event with shared-memory sizes and CRC32
 * checksums, and each stream's download answer. The page is rebuilt as one HTML string on every
 * refresh. Its buttons call back into Java through a JavaScript bridge object. Bridge calls and
 * the context's listener callbacks both become messages on a main-looper handler, which applies
 * toggles to the context or shows a toast and reloads the page. The listener is registered in the
 * constructor and cleared in onDismiss, and onStart sizes the window from the fragment arguments.
 */
package com.op.android.tv.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.obteria.amw.dda.IDynamicDataStreamCacheEvent;
import com.obteria.amw.dda.IDynamicDataStreamContents;
import com.obteria.amw.dda.IDynamicDataStreamDescription;
import com.obteria.amw.dda.IDynamicDataStreamDownloadResponseEvent;
import com.obteria.amw.dda.IDynamicDataStreamList;
import com.obteria.amw.dda.IDynamicDataStreamNonSegmentedContents;
import com.obteria.amw.dda.IDynamicDataStreamSegment;
import com.obteria.amw.dda.IDynamicDataStreamSegmentDescription;
import com.obteria.amw.dda.IDynamicDataStreamSegmentedContents;
import com.op.android.tv.R;
import com.op.android.tv.data.dda.DynamicDataStreamAppContext;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Callers must set fragment arguments before the fragment starts, because onStart reads them
 * without a null check.
 */
public class DynamicDataStreamFragment extends SafeDismissDialogFragment {
    /**
     * Compile-time switch that only gates the start log in onStart.
     */
    private final static boolean DEBUG = true;
    private static final String TAG = DynamicDataStreamFragment.class.getSimpleName();

    public static final String DIALOG_TAG = DynamicDataStreamFragment.class.getName();
    /**
     * Argument keys for the window size that onStart passes straight to Window.setLayout; a key
     * that is absent reads as 0.
     */
    public static final String VIEW_HEIGHT_KEY = "0";
    public static final String VIEW_WIDTH_KEY = "1";

    private static final String TRACKER_LABEL = "Dynamic Data Streams dialog";

    /**
     * The page script calls the bridge by this exact global name, so renaming it means editing
     * every android_tvapp_dda_JSI reference in WEBAPP_HTML_JAVASCRIPT too.
     */
    private static final String WEBAPP_JAVASCRIPT_INTERFACE_NAME = "android_tvapp_dda_JSI";
    private static final String WEBAPP_HTML_STYLE = "<style>" +
            "table { border-collapse: collapse; width: 100%; } td, th { border: 1px solid #dddddd; text-align: left; padding: 8px; } " +
            "</style>";
    /**
     * The page script flips button labels locally and then calls the bridge. When a stream is
     * unsubscribed while its download button reads Cancel, it first resets that button and sends a
     * download toggle. The download message is therefore queued ahead of the subscription message
     * and handled first. Element ids built here must match the button_subscription_ and
     * button_download_ ids emitted by the item builders.
     */
    private static final String WEBAPP_HTML_JAVASCRIPT = "<script>" +
            "function sayHello(msg) { android_tvapp_dda_JSI.showToast(msg); } " +
            "function toggleStreamSubscription(streamName) { var sBtn=document.getElementById('button_subscription_'+streamName); var dBtn=document.getElementById('button_download_'+streamName); if (sBtn.value=='Subscribe') { dBtn.removeAttribute('disabled'); sBtn.value='Unsubscribe'; } else { if (dBtn.value=='Cancel') { dBtn.value='Start'; android_tvapp_dda_JSI.toggleStreamDownload(streamName); } dBtn.disabled=true; sBtn.value='Subscribe'; } android_tvapp_dda_JSI.toggleStreamSubscription(streamName); } " +
            "function toggleStreamDownload(streamName) { var dBtn=document.getElementById('button_download_'+streamName); if (dBtn.value=='Start') dBtn.value='Cancel'; else dBtn.value='Start'; android_tvapp_dda_JSI.toggleStreamDownload(streamName); } " +
            "</script>";
    /**
     * Seven columns, matching the seven cells emitted per description by
     * buildWebAppStreamListItemContent; the last header nests the segment sub-columns.
     */
    private static final String WEBAPP_HTML_STREAM_LIST_TABLE_HEADER = "<tr><th>Type</th><th>Type Major Version</th><th>Type Minor Version</th><th>Name</th><th>Version</th><th>Properties</th>" +
            "<th><div>Segments</div><table style='width:100%'><tr><th>Name</th><th>Version</th><th>Properties</th></tr></table></th></tr>";
    /**
     * Three top-level columns (Name, Subscription, Cache). The Cache cell nests Name, State and
     * Contents, and Contents nests Version and a four-column segment table, mirroring
     * buildWebAppStreamCacheItemContent.
     */
    private static final String WEBAPP_HTML_STREAM_CACHE_TABLE_HEADER = "<tr><th>Name</th><th>Subscription</th>" +
            "<th><div>Cache</div>" +
            "<table style='width:100%'><tr><th>Name</th><th>State</th>" +
            "<th><div>Contents</div>" +
            "<table style='width:100%'><tr><th>Version</th>" +
            "<th><div>Segments</div>" +
            "<table style='width:100%'><tr><th>Name</th><th>Version</th><th>Size</th><th>CRC32</th></tr></table></th>" +
            "</tr></table></th>" +
            "</tr></table></th>" +
            "</tr>";
    private static final String WEBAPP_HTML_STREAM_DOWNLOAD_TABLE_HEADER = "<tr><th>Name</th><th>Download</th><th>Answer</th></tr>";

    /**
     * Views are assigned in onCreateView and stay null until then, so page refreshes must not run
     * before the view exists.
     */
    private View mView;
    private WebView mWebView;
    private Button mListSubscriptionButton;

    /**
     * Shared singleton that holds all stream state the page shows. Inside WebAppInterface this
     * name is shadowed by that class's own Android Context field.
     */
    private final DynamicDataStreamAppContext mContext;
    private final IDismissListener mDismissListener;

    /**
     * Codes for mUIHandler: 1, 4 and 5 come from the context listener, and 2 and 3 come from the
     * JavaScript bridge with the stream name in obj.
     */
    private static final int MSG_HANDLE_STREAM_LIST = 1;
    private static final int MSG_HANDLE_TOGGLE_STREAM_SUBSCRIPTION = 2;
    private static final int MSG_HANDLE_TOGGLE_STREAM_DOWNLOAD = 3;
    private static final int MSG_HANDLE_STREAM_CACHE = 4;
    private static final int MSG_HANDLE_STREAM_DOWNLOAD_ANSWER = 5;
    /**
     * Bound to the main looper so bridge calls and listener callbacks, which may arrive on other
     * threads, touch the WebView, toasts and the context only on the UI thread, in the order they
     * were sent.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_STREAM_LIST:
                    notifyStreamListAvailability();
                    break;
                case MSG_HANDLE_TOGGLE_STREAM_SUBSCRIPTION:
                    // obj is the stream name string the page passed to the bridge.
                    onToggleStreamCacheSubscription((String)msg.obj);
                    break;
                case MSG_HANDLE_TOGGLE_STREAM_DOWNLOAD:
                    onToggleStreamDownload((String)msg.obj);
                    break;
                case MSG_HANDLE_STREAM_CACHE:
                    notifyStreamCacheEventAvailability();
                    break;
                case MSG_HANDLE_STREAM_DOWNLOAD_ANSWER:
                    notifyStreamDownloadAnswerEventAvailability();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public interface IDismissListener {
        void onDismiss();
    }

    /**
     * Both constructors register a fresh listener on the shared context as soon as the fragment
     * object is created. onDismiss removes it by setting null.
     */
    public DynamicDataStreamFragment() {
        mContext = DynamicDataStreamAppContext.getInstance();
        mContext.setListener(new MyDynamicDataStreamListener());
        mDismissListener = null;
    }

    /**
     * The dismiss listener is optional; onDismiss skips it when it is null.
     */
    public DynamicDataStreamFragment(IDismissListener dismissListener) {
        mContext = DynamicDataStreamAppContext.getInstance();
        mContext.setListener(new MyDynamicDataStreamListener());
        mDismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        mView = i.inflate(R.layout.dda_dialog, container, false);
        mListSubscriptionButton = (Button) mView.findViewById(R.id.dda_dialog_listSubscriptionButton);
        // The label is taken from the context's current subscription state, not kept locally, so
        // it stays right when the dialog is recreated.
        updateListSubscriptionButton(mListSubscriptionButton);
        mListSubscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStreamListSubscription();
            }
        });
        mWebView = (WebView) mView.findViewById(R.id.dda_dialog_webView);
        // Required because the page's buttons run inline script that calls the bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // Added before updateWebApp loads the page, because an injected object only becomes
        // visible to pages loaded after it is added. The bridge gets the Android Context for its
        // toasts.
        mWebView.addJavascriptInterface(new WebAppInterface(getContext()), WEBAPP_JAVASCRIPT_INTERFACE_NAME);
        updateWebApp(mWebView);
        return mView;
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * String.valueOf turns null into "null" and enums or numbers into text; htmlEncode then
     * encodes <, >, &, ' and " so values can sit inside cell text or single-quoted attributes.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeJsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(idx);
            if (c == '\\' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void updateListSubscriptionButton(Button b) {
        if (mContext.isStreamListSubscriptionActive()) {
            b.setText("Unsubscribe");
        } else {
            b.setText("Subscribe");
        }
    }

    /**
     * Each of the three sections reads the context independently, so the page always reflects the
     * context's state at the moment of the refresh.
     */
    private String buildWebAppContent() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head>");
        html.append(WEBAPP_HTML_STYLE);
        html.append(WEBAPP_HTML_JAVASCRIPT);
        html.append("</head><body>");
        html.append("<h2>Streams list content</h2>");
        html.append("<p>").append(buildWebAppStreamListContent()).append("</p>");
        html.append("<h2>Streams cache content</h2>");
        html.append("<p>").append(buildWebAppStreamCacheContent()).append("</p>");
        html.append("<h2>Streams (force) download</h2>");
        html.append("<p>").append(buildWebAppStreamDownloadContent()).append("</p>");
        html.append("</body></html>");
        // Logs the whole page at verbose level on every refresh, including the CRC results.
        Log.v(TAG, "webapp html: " + html.toString());
        return html.toString();
    }

    private String buildWebAppStreamListContent() {
        StringBuilder listBuilder = new StringBuilder();
        IDynamicDataStreamList list = mContext.getAvailableStreamList();
        // A null list from the context shows a red "Nothing!" in place of the table. The cache and
        // download sections handle a null list the same way.
        if (list == null) {
            listBuilder.append("<span style='color:red;'>").append("Nothing!").append("</span>");
        } else {
            listBuilder.append("<div>").append("List state: ").append(escapeHtml(list.getState())).append("</div>");
            IDynamicDataStreamDescription[] descriptions = list.getStreamDescriptions();
            if (descriptions == null) {
                listBuilder.append("<div>").append("Stream Descriptions: ").append("<span style='color:red;'>").append("Null").append("</span>").append("</div>");
            } else {
                listBuilder.append("<div>").append("Stream Descriptions: ").append(descriptions.length).append(" element(s)").append("</div>").append("<table style='width:100%'>").append(WEBAPP_HTML_STREAM_LIST_TABLE_HEADER);
                for (IDynamicDataStreamDescription description : descriptions) {
                    listBuilder.append(buildWebAppStreamListItemContent(description));
                }
                listBuilder.append("</table>");
            }
        }
        return listBuilder.toString();
    }

    /**
     * Emits one table row for a description, with cells in the same order as
     * WEBAPP_HTML_STREAM_LIST_TABLE_HEADER.
     */
    private String buildWebAppStreamListItemContent(IDynamicDataStreamDescription description) {
        StringBuilder listItemContent = new StringBuilder();
        listItemContent.append("<tr>");
        listItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentType())).append("</td>");
        listItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentTypeMajorVersion())).append("</td>");
        listItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentTypeMinorVersion())).append("</td>");
        listItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentName())).append("</td>");
        listItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentVersion())).append("</td>");
        // Only the count of properties is shown, not their contents; null shows a red "Null".
        if (description.getProperties() == null) {
            listItemContent.append("<td style='text-align:center'>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
        } else {
            listItemContent.append("<td style='text-align:center'>").append(description.getProperties().size()).append(" element(s)").append("</td>");
        }
        // Each segment description becomes a row of name, version and property count in a nested
        // table inside the last cell.
        IDynamicDataStreamSegmentDescription[] segments = description.getSegments();
        if (segments == null) {
            listItemContent.append("<td style='text-align:center'>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
        } else {
            listItemContent.append("<td style='text-align:center'>").append("<table style='width:100%'>");
            for (IDynamicDataStreamSegmentDescription segmentDescription : segments) {
                listItemContent.append("<tr>");
                listItemContent.append("<td style='text-align:center'>").append(escapeHtml(segmentDescription.getName())).append("</td>");
                listItemContent.append("<td style='text-align:center'>").append(escapeHtml(segmentDescription.getVersion())).append("</td>");
                if (segmentDescription.getProperties() == null) {
                    listItemContent.append("<td style='text-align:center'>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
                } else {
                    listItemContent.append("<td style='text-align:center'>").append(segmentDescription.getProperties().size()).append(" element(s)").append("</td>");
                }
                listItemContent.append("</tr>");
            }
            listItemContent.append("</table>").append("</td>");
        }
        listItemContent.append("</tr>");
        return listItemContent.toString();
    }

    /**
     * Builds one row per stream in the same order as the list section. A null descriptions array
     * shows a red "Null" instead of a table.
     */
    private String buildWebAppStreamCacheContent() {
        StringBuilder cacheBuilder = new StringBuilder();
        IDynamicDataStreamList list = mContext.getAvailableStreamList();
        if (list == null) {
            cacheBuilder.append("<span style='color:red;'>").append("Nothing!").append("</span>");
        } else {
            IDynamicDataStreamDescription[] descriptions = list.getStreamDescriptions();
            if (descriptions == null) {
                cacheBuilder.append("<div>").append("Stream Descriptions: ").append("<span style='color:red;'>").append("Null").append("</span>").append("</div>");
            } else {
                cacheBuilder.append("<table style='width:100%'>").append(WEBAPP_HTML_STREAM_CACHE_TABLE_HEADER);
                for (IDynamicDataStreamDescription description : descriptions) {
                    cacheBuilder.append(buildWebAppStreamCacheItemContent(description));
                }
                cacheBuilder.append("</table>");
            }
        }
        return cacheBuilder.toString();
    }

    /**
     * Builds one cache-table row for a stream: its name, a subscription toggle button, and the
     * latest cache event from the context. It computes a CRC32 for every shared-memory block
     * found, so the time a refresh takes grows with cache size.
     */
    private String buildWebAppStreamCacheItemContent(IDynamicDataStreamDescription description) {
        StringBuilder cacheItemContent = new StringBuilder();
        cacheItemContent.append("<tr>");
        cacheItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentName())).append("</td>");
        String buttonLabel = "Subscribe";
        // The initial label comes from the context; after a click the page script flips it without
        // a reload until the next refresh.
        if (mContext.isStreamSubscriptionActive(description.getContentName())) {
            buttonLabel = "Unsubscribe";
        }
        // The name is JS-escaped first and HTML-encoded second. The HTML parser decodes the
        // entities inside the onClick attribute before the script runs, so the literal receives
        // the JS-escaped form. For example, a"b becomes a\&quot;b in the markup and a\"b in the
        // script.
        cacheItemContent.append("<td style='text-align:center'>").append("<input").append(" id='button_subscription_" + escapeHtml(description.getContentName()) + "'").append(" type='button'").append(" value='" + buttonLabel + "'").append(" onClick='toggleStreamSubscription(\"" + escapeHtml(escapeJsString(description.getContentName())) + "\")' />").append("</td>");
        // With no cache event yet, the whole Cache cell shows N/A.
        IDynamicDataStreamCacheEvent cacheInfo = mContext.getAvailableStreamCacheEvent(description.getContentName());
        if (cacheInfo == null) {
            cacheItemContent.append("<td style='text-align:center'>").append("N/A").append("</td>");
        } else {
            cacheItemContent.append("<td>").append("<table style='width:100%'>").append("<tr>");
            cacheItemContent.append("<td>").append(escapeHtml(cacheInfo.getStreamName())).append("</td>");
            cacheItemContent.append("<td>").append(escapeHtml(cacheInfo.getState())).append("</td>");
            cacheItemContent.append("<td>");
            IDynamicDataStreamContents contents = cacheInfo.getContents();
            if (contents == null) {
                cacheItemContent.append("<span style='color:red;'>").append("Null").append("</span>");
            } else {
                cacheItemContent.append("<table style='width:100%'>").append("<tr>");
                cacheItemContent.append("<td>").append(escapeHtml(contents.getVersion())).append("</td>");
                cacheItemContent.append("<td>").append("Segmented? ").append(contents.areSegmented()).append("<br>");
                // The cast below relies on non-segmented contents implementing
                // IDynamicDataStreamNonSegmentedContents, and the segmented branch relies on
                // IDynamicDataStreamSegmentedContents; a mismatch throws ClassCastException and
                // aborts the refresh.
                if (!contents.areSegmented()) {
                    cacheItemContent.append("<table style='width:100%'>").append("<tr>");
                    // Two N/A cells fill the segment Name and Version columns, so size and CRC
                    // line up under the same headers as real segments.
                    cacheItemContent.append("<td>").append("N/A").append("</td>");
                    cacheItemContent.append("<td>").append("N/A").append("</td>");
                    IDynamicDataStreamNonSegmentedContents nonSegmentedContents = (IDynamicDataStreamNonSegmentedContents) contents;
                    if (nonSegmentedContents.getSharedMemory() == null) {
                        cacheItemContent.append("<td>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
                        cacheItemContent.append("<td>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
                    } else {
                        cacheItemContent.append("<td>").append(nonSegmentedContents.getSharedMemory().getSize()).append("</td>");
                        String crc32 = computeContentsCRC32(nonSegmentedContents.getSharedMemory());
                        Log.v(TAG, "CRC32 of stream '" + cacheInfo.getStreamName() + "': " + crc32);
                        cacheItemContent.append("<td>").append(crc32).append("</td>");
                    }
                    cacheItemContent.append("</tr>").append("</table>");
                } else {
                    // Each segment gets its own one-row table of name, version, size and CRC32.
                    IDynamicDataStreamSegmentedContents segmentedContents = (IDynamicDataStreamSegmentedContents) contents;
                    if (segmentedContents.getSegments() == null) {
                        cacheItemContent.append("<span style='color:red;'>").append("Null").append("</span>");
                    } else {
                        cacheItemContent.append(segmentedContents.getSegments().length).append(" element(s)").append("<br>");
                        for (IDynamicDataStreamSegment segment : segmentedContents.getSegments()) {
                            cacheItemContent.append("<table style='width:100%'>").append("<tr>");
                            cacheItemContent.append("<td>").append(escapeHtml(segment.getName())).append("</td>");
                            cacheItemContent.append("<td>").append(escapeHtml(segment.getVersion())).append("</td>");
                            if (segment.getSharedMemory() == null) {
                                cacheItemContent.append("<td>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
                                cacheItemContent.append("<td>").append("<span style='color:red;'>").append("Null").append("</span>").append("</td>");
                            } else {
                                cacheItemContent.append("<td>").append(segment.getSharedMemory().getSize()).append("</td>");
                                String crc32 = computeContentsCRC32(segment.getSharedMemory());
                                Log.v(TAG, "CRC of stream '" + cacheInfo.getStreamName() + "' segment '" + segment.getName() + ": " + crc32);
                                cacheItemContent.append("<td>").append(crc32).append("</td>");
                            }
                            cacheItemContent.append("</tr>").append("</table>");
                        }
                    }
                }
                // Closes the contents table opened for a non-null contents object.
                cacheItemContent.append("</td>").append("</tr>").append("</table>");
            }
            // Closes the nested cache table and its outer cell, which were opened only when a
            // cache event exists.
            cacheItemContent.append("</td>").append("</tr>").append("</table>").append("</td>");
        }
        cacheItemContent.append("</tr>");
        return cacheItemContent.toString();
    }

    /**
     * Maps the shared memory read-only and feeds it to CRC32 in chunks of at most 4 KiB. It
     * returns the checksum as "0x" plus lowercase hex without leading zeros, or "Error" if mapping
     * throws ErrnoException.
     */
    private String computeContentsCRC32(SharedMemory sharedMemory) {
        try {
            int bufSize = 4 * 1024;
            // The chunk buffer is never larger than the memory. For size 0 the buffer is empty,
            // the loop exits at once and the result is "0x0".
            if (sharedMemory.getSize() < bufSize) {
                bufSize = sharedMemory.getSize();
            }
            long startTimeMillis = System.currentTimeMillis();
            ByteBuffer buffer = sharedMemory.mapReadOnly();
            CRC32 crc32 = new CRC32();
            byte[] dataBuf = new byte[bufSize];
            int byteCount;
            // Example for 10000 bytes: chunks of 4096, 4096 and 1808 bytes, then remaining() is 0
            // and the loop ends.
            while (true) {
                byteCount = buffer.remaining();
                if (byteCount == 0) {
                    break;
                }
                if (byteCount > bufSize) {
                    byteCount = bufSize;
                }
                buffer.get(dataBuf, 0, byteCount);
                crc32.update(dataBuf, 0, byteCount);
            }
            // The mapping is released once all bytes are read.
            SharedMemory.unmap(buffer);
            long endTimeMillis = System.currentTimeMillis();
            Log.d(TAG, "computing crc32 took " + (endTimeMillis - startTimeMillis) + "ms");
            return "0x" + Long.toHexString(crc32.getValue());
        } catch (ErrnoException e) {
            Log.e(TAG, "caught exception", e);
            return "Error";
        }
    }

    /**
     * Builds one download row per stream, with the same null handling as the list and cache
     * sections.
     */
    private String buildWebAppStreamDownloadContent() {
        StringBuilder downloadBuilder = new StringBuilder();
        IDynamicDataStreamList list = mContext.getAvailableStreamList();
        if (list == null) {
            downloadBuilder.append("<span style='color:red;'>").append("Nothing!").append("</span>");
        } else {
            IDynamicDataStreamDescription[] descriptions = list.getStreamDescriptions();
            if (descriptions == null) {
                downloadBuilder.append("<div>").append("Stream Descriptions: ").append("<span style='color:red;'>").append("Null").append("</span>").append("</div>");
            } else {
                downloadBuilder.append("<table style='width:100%'>").append(WEBAPP_HTML_STREAM_DOWNLOAD_TABLE_HEADER);
                for (IDynamicDataStreamDescription description : descriptions) {
                    downloadBuilder.append(buildWebAppStreamDownloadItemContent(description));
                }
                downloadBuilder.append("</table>");
            }
        }
        return downloadBuilder.toString();
    }

    /**
     * Emits a row with the stream name, a Start/Cancel toggle and the latest download answer
     * result, or N/A when there is none.
     */
    private String buildWebAppStreamDownloadItemContent(IDynamicDataStreamDescription description) {
        StringBuilder downloadItemContent = new StringBuilder();
        downloadItemContent.append("<tr>");
        downloadItemContent.append("<td style='text-align:center'>").append(escapeHtml(description.getContentName())).append("</td>");
        String buttonLabel = "Start";
        if (mContext.isStreamDownloadActive(description.getContentName())) {
            buttonLabel = "Cancel";
        }
        // The button is disabled unless the stream is subscribed. The page script enables it again
        // when a subscription is toggled on.
        String buttonDisabledAttr = "";
        if (!mContext.isStreamSubscriptionActive(description.getContentName())) {
            buttonDisabledAttr = "disabled=true";
        }
        // The id and onClick argument use the same escaping as the subscription button, so the
        // page script can find this button by the raw stream name after the parser decodes it.
        downloadItemContent.append("<td style='text-align:center'>").append("<input").append(" id='button_download_" + escapeHtml(description.getContentName()) + "'").append(" type='button'").append(" value='" + buttonLabel + "'").append(" onClick='toggleStreamDownload(\"" + escapeHtml(escapeJsString(description.getContentName())) + "\")'").append(" " + buttonDisabledAttr + " />").append("</td>");
        IDynamicDataStreamDownloadResponseEvent downloadAnswer = mContext.getAvailableStreamDownloadAnswerEvent(description.getContentName());
        if (downloadAnswer == null) {
            downloadItemContent.append("<td style='text-align:center'>").append("N/A").append("</td>");
        } else {
            downloadItemContent.append("<td>").append(escapeHtml(downloadAnswer.getResult())).append("</td>");
        }
        downloadItemContent.append("</tr>");
        return downloadItemContent.toString();
    }

    /**
     * Replaces the whole page with freshly built HTML, as text/html in UTF-8, with no history URL.
     * Any label changes made by the page script are replaced by the context's current state.
     */
    private void updateWebApp(WebView wv) {
        wv.loadDataWithBaseURL("www.obteria.dda.webapp.com", buildWebAppContent(), "text/html", "utf-8", null);
    }

    /**
     * Toggles the list subscription in the context, then updates the native button and the page
     * from the new state.
     */
    private void onStreamListSubscription() {
        mContext.toggleStreamListSubscription();
        updateListSubscriptionButton(mListSubscriptionButton);
        updateWebApp(mWebView);
    }

    /**
     * Runs on the main thread via MSG_HANDLE_STREAM_LIST; a new list can add or remove rows in all
     * three sections, so the full page is reloaded.
     */
    private void notifyStreamListAvailability() {
        String msg = "Dynamic data stream list received...";
        showToast(msg);
        updateWebApp(mWebView);
    }

    /**
     * Does not reload the page; the page script has already flipped the button labels, and the
     * page is refreshed when the next cache event arrives.
     */
    private void onToggleStreamCacheSubscription(String streamName) {
        mContext.toggleStreamSubscription(streamName);
    }

    private void notifyStreamCacheEventAvailability() {
        String msg = "Dynamic data stream cache event received...";
        showToast(msg);
        updateWebApp(mWebView);
    }

    /**
     * Like the subscription toggle, this leaves the page as the script set it until a download
     * answer triggers a refresh.
     */
    private void onToggleStreamDownload(String streamName) {
        mContext.toggleStreamDownload(streamName);
    }

    private void notifyStreamDownloadAnswerEventAvailability() {
        String msg = "Dynamic data stream download answer event received...";
        showToast(msg);
        updateWebApp(mWebView);
    }

    public class WebAppInterface {
        /**
         * The Android Context used for toasts; it hides the outer fragment's stream context of the
         * same name.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void toggleStreamSubscription(String streamName) {
            // The stream name is handed to the main thread unchanged, and the context is updated
            // there, not on the bridge thread.
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_HANDLE_TOGGLE_STREAM_SUBSCRIPTION, streamName));
            showToast("toggle stream '" + streamName + "' subscription");
        }

        /**
         * Called by the page script either on a direct click or while unsubscribing from a stream
         * whose download is active.
         */
        @JavascriptInterface
        public void toggleStreamDownload(String streamName) {
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_HANDLE_TOGGLE_STREAM_DOWNLOAD, streamName));
            showToast("toggle stream '" + streamName + "' download");
        }

        /**
         * Logs the page-supplied message as an error and shows it in a toast.
         */
        @JavascriptInterface
        public void onError(String message) {
            Log.e(TAG, "on error: " + message);
            showToast("on error: " + message);
        }
    }

    /**
     * Each callback only posts a message, so the context may call it from any thread; the work
     * runs later on the main looper.
     */
    private class MyDynamicDataStreamListener implements DynamicDataStreamAppContext.IDynamicDataStreamGlobalListener {
        @Override
        public void notifyStreamListAvailability() {
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_HANDLE_STREAM_LIST));
        }

        @Override
        public void notifyStreamCacheEventAvailability() {
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_HANDLE_STREAM_CACHE));
        }

        @Override
        public void notifyStreamDownloadAnswerEventAvailability() {
            mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_HANDLE_STREAM_DOWNLOAD_ANSWER));
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (DEBUG) Log.d(TAG, "Start " + TRACKER_LABEL);

        // Retrieve and apply width and height from parameters
        int width = getArguments().getInt(VIEW_WIDTH_KEY);
        // Both values come from the fragment arguments and go straight into setLayout; a dialog
        // that does not exist yet is skipped.
        int height = getArguments().getInt(VIEW_HEIGHT_KEY);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Clears the context's listener so later stream events no longer post to this fragment's
     * handler, then tells the optional dismiss listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mContext.setListener(null);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also used in the start log in onStart.
     */
    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }
}
