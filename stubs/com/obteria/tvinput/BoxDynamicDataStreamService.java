/*
 * Stands in for the box's dynamic data stream service: it carries the streams described in its
 * data file dda-streams.properties (read at each request), delivers a subscribed stream's cache in
 * SharedMemory and answers forced downloads and cancels. Every event goes out after the call
 * returns (posted to the main looper) and carries the caller's token.
 */
package com.obteria.tvinput;

import android.os.Handler;
import android.os.Looper;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.obteria.amw.dda.AnonymousRef;
import com.obteria.amw.dda.DynamicDataStreamCacheEventImpl;
import com.obteria.amw.dda.DynamicDataStreamCacheState;
import com.obteria.amw.dda.DynamicDataStreamContentsImpl;
import com.obteria.amw.dda.DynamicDataStreamDescriptionImpl;
import com.obteria.amw.dda.DynamicDataStreamDownloadRequestImpl;
import com.obteria.amw.dda.DynamicDataStreamDownloadResponseEventImpl;
import com.obteria.amw.dda.DynamicDataStreamDownloadResult;
import com.obteria.amw.dda.DynamicDataStreamListEvent;
import com.obteria.amw.dda.DynamicDataStreamListImpl;
import com.obteria.amw.dda.DynamicDataStreamListSession;
import com.obteria.amw.dda.DynamicDataStreamListState;
import com.obteria.amw.dda.DynamicDataStreamNonSegmentedContentsImpl;
import com.obteria.amw.dda.DynamicDataStreamSegmentDescriptionImpl;
import com.obteria.amw.dda.DynamicDataStreamSegmentImpl;
import com.obteria.amw.dda.DynamicDataStreamSegmentedContentsImpl;
import com.obteria.amw.dda.DynamicDataStreamSessionImpl;
import com.obteria.amw.dda.IDynamicDataStreamCallback;
import com.obteria.amw.dda.IDynamicDataStreamService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BoxDynamicDataStreamService extends IDynamicDataStreamService.Stub {
    public IDynamicDataStreamCallback callback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<DynamicDataStreamSessionImpl, Subscription> mSessions = new HashMap<>();
    /** Pending downloads, each with the answer a cancel gets. */
    private final Map<DynamicDataStreamDownloadRequestImpl, DynamicDataStreamDownloadResponseEventImpl> mDownloads = new HashMap<>();

    private static class Subscription {
        final String name;
        final String[] segments;
        final long maxSize;
        final AnonymousRef appData;

        Subscription(String name, String[] segments, long maxSize, AnonymousRef appData) {
            this.name = name;
            this.segments = segments;
            this.maxSize = maxSize;
            this.appData = appData;
        }
    }

    private interface Event {
        void send() throws Exception;
    }

    private void post(Event event) {
        mHandler.post(() -> {
            try {
                event.send();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static Properties streams() {
        Properties streams = new Properties();
        try (InputStream in = BoxDynamicDataStreamService.class.getResourceAsStream("dda-streams.properties")) {
            streams.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return streams;
    }

    private static String[] names(Properties streams, String key) {
        String names = streams.getProperty(key, "");
        return names.isEmpty() ? new String[0] : names.split(",");
    }

    private static int version(Properties streams, String prefix) {
        return Integer.parseInt(streams.getProperty(prefix + "version", "0"));
    }

    private static Map<String, String> properties(Properties streams, String prefix) {
        Map<String, String> properties = new HashMap<>();
        for (String key : streams.stringPropertyNames()) {
            if (key.startsWith(prefix + "property.")) {
                properties.put(key.substring(prefix.length() + "property.".length()), streams.getProperty(key));
            }
        }
        return properties;
    }

    private static byte[] data(Properties streams, String prefix) {
        String data = streams.getProperty(prefix + "data", "");
        return data.isEmpty() ? null : data.getBytes(StandardCharsets.UTF_8);
    }

    private static SharedMemory sharedMemory(String name, byte[] data) throws ErrnoException {
        SharedMemory memory = SharedMemory.create(name, data.length);
        ByteBuffer buffer = memory.mapReadWrite();
        buffer.put(data);
        SharedMemory.unmap(buffer);
        return memory;
    }

    private static DynamicDataStreamListImpl streamList() {
        Properties streams = streams();
        String[] names = names(streams, "streams");
        DynamicDataStreamDescriptionImpl[] descriptions = new DynamicDataStreamDescriptionImpl[names.length];
        for (int i = 0; i < names.length; i++) {
            String prefix = names[i] + ".";
            String[] segmentNames = names(streams, prefix + "segments");
            DynamicDataStreamSegmentDescriptionImpl[] segments = new DynamicDataStreamSegmentDescriptionImpl[segmentNames.length];
            for (int j = 0; j < segments.length; j++) {
                String segment = prefix + segmentNames[j] + ".";
                segments[j] = new DynamicDataStreamSegmentDescriptionImpl(segmentNames[j], version(streams, segment),
                        properties(streams, segment));
            }
            String[] typeVersion = streams.getProperty(prefix + "type_version", "0.0").split("\\.");
            descriptions[i] = new DynamicDataStreamDescriptionImpl(streams.getProperty(prefix + "type"),
                    Integer.parseInt(typeVersion[0]), Integer.parseInt(typeVersion[1]), names[i],
                    version(streams, prefix), properties(streams, prefix), segments);
        }
        return new DynamicDataStreamListImpl(names.length > 0 ? DynamicDataStreamListState.AVAILABLE
                : DynamicDataStreamListState.NOT_AVAILABLE, descriptions);
    }

    /**
     * Sends the subscription its cache: the stream's data, or the segments asked for (all when
     * none were named) that fit in its size limit; PARTIAL when some of those are left out.
     */
    private void sendCache(DynamicDataStreamSessionImpl session, boolean initial) throws Exception {
        Subscription subscription = mSessions.get(session);
        if (subscription == null) {
            return;
        }
        Properties streams = streams();
        String prefix = subscription.name + ".";
        DynamicDataStreamContentsImpl contents = null;
        DynamicDataStreamCacheState state = DynamicDataStreamCacheState.EMPTY;
        String[] segmentNames = names(streams, prefix + "segments");
        if (segmentNames.length == 0) {
            byte[] data = data(streams, prefix);
            if (data != null && data.length <= subscription.maxSize) {
                contents = new DynamicDataStreamNonSegmentedContentsImpl(version(streams, prefix),
                        sharedMemory(subscription.name, data));
                state = DynamicDataStreamCacheState.COMPLETE;
            }
        } else {
            List<DynamicDataStreamSegmentImpl> segments = new ArrayList<>();
            long size = 0;
            int wanted = 0;
            for (String name : segmentNames) {
                if (subscription.segments != null && !Arrays.asList(subscription.segments).contains(name)) {
                    continue;
                }
                wanted++;
                byte[] data = data(streams, prefix + name + ".");
                if (data != null && size + data.length <= subscription.maxSize) {
                    size += data.length;
                    segments.add(new DynamicDataStreamSegmentImpl(name, version(streams, prefix + name + "."),
                            sharedMemory(name, data)));
                }
            }
            if (!segments.isEmpty()) {
                contents = new DynamicDataStreamSegmentedContentsImpl(version(streams, prefix),
                        segments.toArray(new DynamicDataStreamSegmentImpl[0]));
                state = segments.size() == wanted ? DynamicDataStreamCacheState.COMPLETE : DynamicDataStreamCacheState.PARTIAL;
            }
        }
        DynamicDataStreamCacheEventImpl event = new DynamicDataStreamCacheEventImpl(session, subscription.name, state,
                contents, subscription.appData);
        if (initial) {
            callback.notifyInitialStreamCache(event);
        } else {
            callback.notifyStreamCacheUpdate(event);
        }
    }

    private DynamicDataStreamSessionImpl subscribe(String streamName, String[] segments, long maxSize, AnonymousRef appData) {
        DynamicDataStreamSessionImpl session = new DynamicDataStreamSessionImpl(new Object());
        mSessions.put(session, new Subscription(streamName, segments, maxSize, appData));
        post(() -> sendCache(session, true));
        return session;
    }

    @Override
    public DynamicDataStreamListSession subscribeToStreamList(AnonymousRef appData) {
        DynamicDataStreamListSession session = new DynamicDataStreamListSession(new Object());
        post(() -> callback.notifyInitialStreamList(new DynamicDataStreamListEvent(session, streamList(), appData)));
        return session;
    }

    @Override
    public void unsubscribeFromStreamList(DynamicDataStreamListSession session) {
    }

    @Override
    public DynamicDataStreamSessionImpl subscribeToStream(String streamName, AnonymousRef appData) {
        return subscribe(streamName, null, Long.MAX_VALUE, appData);
    }

    @Override
    public DynamicDataStreamSessionImpl subscribeToStreamWithSizeLimit(String streamName, long maxSize, AnonymousRef appData) {
        return subscribe(streamName, null, maxSize, appData);
    }

    @Override
    public DynamicDataStreamSessionImpl subscribeToStreamWithSegementsAndSizeLimit(String streamName, String[] segmentLabels,
                                                                                  long maxSize, AnonymousRef appData) {
        return subscribe(streamName, segmentLabels, maxSize, appData);
    }

    @Override
    public void unsubscribeFromStream(DynamicDataStreamSessionImpl session) {
        mSessions.remove(session);
    }

    /** Succeeds while the subscribed stream is carried; the download then updates its cache. */
    @Override
    public DynamicDataStreamDownloadRequestImpl startDownload(DynamicDataStreamSessionImpl session, AnonymousRef appData) {
        DynamicDataStreamDownloadRequestImpl request = new DynamicDataStreamDownloadRequestImpl(new Object());
        mDownloads.put(request, new DynamicDataStreamDownloadResponseEventImpl(session, request,
                DynamicDataStreamDownloadResult.FAILED, appData));
        post(() -> {
            if (mDownloads.remove(request) == null) {
                return;
            }
            Subscription subscription = mSessions.get(session);
            boolean carried = subscription != null
                    && Arrays.asList(names(streams(), "streams")).contains(subscription.name);
            callback.notifyStreamDownloadAnswer(new DynamicDataStreamDownloadResponseEventImpl(session, request,
                    carried ? DynamicDataStreamDownloadResult.SUCCESS : DynamicDataStreamDownloadResult.FAILED, appData));
            if (carried) {
                sendCache(session, false);
            }
        });
        return request;
    }

    @Override
    public void cancelDownload(DynamicDataStreamDownloadRequestImpl request) {
        DynamicDataStreamDownloadResponseEventImpl answer = mDownloads.remove(request);
        if (answer != null) {
            post(() -> callback.notifyStreamDownloadAnswer(answer));
        }
    }
}
