/*
 * Stand-in for ExoPlayer 1.x, written for this project. A DRM session manager whose content
 * decryption module is a stand-in: there is no device CDM here, so instead of asking MediaDrm for a
 * key request it builds one itself, a MediaDrm.KeyRequest whose data is the content's DRM init data
 * (naming its key id) followed by the optional key request parameters as "name=value" lines, with
 * an empty default URL. open() passes that request to MediaDrmCallback.executeKeyRequest on a
 * background thread; a non-empty response is taken as the licence. Success is reported through
 * EventListener.onDrmKeysLoaded on the event handler, and to the player on the playback Looper; a
 * failure through onDrmSessionManagerError and then to the player, which reports it as a player
 * error. The stand-in never needs provisioning, so executeProvisionRequest is not called, and it
 * decrypts nothing.
 */
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StreamingDrmSessionManager implements DrmSessionManager {

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final UUID uuid;
    private final Handler playbackHandler;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> optionalKeyRequestParameters;
    private final Handler eventHandler;
    private final EventListener eventListener;

    /** Bumped by open and close, so that the result of an older request is dropped. */
    private int sessionId;
    private byte[] licence;

    private StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
                                       HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                       EventListener eventListener) {
        this.uuid = uuid;
        this.playbackHandler = new Handler(playbackLooper);
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** Never throws here, as the stand-in CDM is always there; the exception is declared for callers. */
    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper, MediaDrmCallback callback,
                                                                 HashMap<String, String> optionalKeyRequestParameters,
                                                                 Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        return new StreamingDrmSessionManager(WIDEVINE_UUID, playbackLooper, callback, optionalKeyRequestParameters,
                eventHandler, eventListener);
    }

    /** The stand-in CDM knows one property: securityLevel, "L3", as it works in software. */
    public String getPropertyString(String key) {
        // ExoPlayer passes any key to MediaDrm.getPropertyString, so its answer is the device's
        // and not always L3.
        if ("securityLevel".equals(key)) {
            return "L3";
        }
        throw new IllegalArgumentException("Unknown DRM property: " + key);
    }

    @Override
    public void open(byte[] initData, OpenCallback openCallback) {
        // Every open starts a new key request and drops the previous one, while ExoPlayer counts
        // opens and requests keys only on the first.
        final int session;
        synchronized (this) {
            session = ++sessionId;
            licence = null;
        }
        new Thread(() -> {
            try {
                byte[] response = callback.executeKeyRequest(uuid, newKeyRequest(requestData(initData)));
                if (response == null || response.length == 0) {
                    throw new IllegalStateException("The licence response is empty");
                }
                synchronized (this) {
                    if (session != sessionId) {
                        return;
                    }
                    licence = response;
                }
                if (eventHandler != null && eventListener != null) {
                    eventHandler.post(eventListener::onDrmKeysLoaded);
                }
                playbackHandler.post(openCallback::onKeysLoaded);
            } catch (Exception e) {
                synchronized (this) {
                    if (session != sessionId) {
                        return;
                    }
                }
                if (eventHandler != null && eventListener != null) {
                    eventHandler.post(() -> eventListener.onDrmSessionManagerError(e));
                }
                playbackHandler.post(() -> openCallback.onError(e));
            }
        }, "DrmKeyRequest").start();
    }

    @Override
    public synchronized void close() {
        // One close ends the session however many opens came before, while ExoPlayer releases it
        // only when its open count falls to zero.
        sessionId++;
        licence = null;
    }

    private byte[] requestData(byte[] initData) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(initData, 0, initData.length);
        if (optionalKeyRequestParameters != null) {
            // Sorted, so that the same parameters always give the same request.
            for (Map.Entry<String, String> parameter : new TreeMap<>(optionalKeyRequestParameters).entrySet()) {
                byte[] line = ("\n" + parameter.getKey() + "=" + parameter.getValue()).getBytes(Charset.forName("UTF-8"));
                data.write(line, 0, line.length);
            }
        }
        return data.toByteArray();
    }

    /**
     * MediaDrm.KeyRequest has no public constructor, as only a CDM makes one; this stand-in for the
     * device's CDM makes one through its package-private constructor and fields.
     */
    private static MediaDrm.KeyRequest newKeyRequest(byte[] data) throws ReflectiveOperationException {
        Constructor<MediaDrm.KeyRequest> constructor = MediaDrm.KeyRequest.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MediaDrm.KeyRequest request = constructor.newInstance();
        setField(request, "mData", data);
        setField(request, "mDefaultUrl", "");
        try {
            setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        } catch (NoSuchFieldException e) {
            // Older platform versions have no request type.
        }
        return request;
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }
}
