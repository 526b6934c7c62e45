/*
 * A SurfaceView that shows a PlayerEngine's video on its surface holder and takes its own size
 * from a VideoSizeMode. The holder callbacks set up in initView hand each new surface and its size
 * to the current engine, and release that engine when the surface is destroyed. surfaceHolder,
 * surfaceWidth and surfaceHeight keep the latest surface, so setPlayerEngine can pass them on to
 * an engine set later. Events from the engine fix the holder's buffer size to the video's pixel
 * size. A video size change also triggers a new layout, in which onMeasure asks the VideoSizeMode
 * for the view's dimensions.
 */
package com.valroto.android.mediakit.player.videoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valroto.android.mediakit.logger.Logger;
import com.valroto.android.mediakit.player.DummyPlayerEngine;
import com.valroto.android.mediakit.player.PlayerEngine;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;

public class AndroidNativeVideoView extends SurfaceView implements PlayerView {
    /**
     * Starts as a DummyPlayerEngine, so the holder callbacks can call the engine without a null
     * check before setPlayerEngine is ever called.
     */
    private PlayerEngine playerEngine = new DummyPlayerEngine();
    private VideoSizeMode videoSizeMode = new DefaultVideoSizeMode();

    /**
     * Last size reported by surfaceChanged. Both stay 0 until the first change, and those zeros
     * are passed as they are to an engine set before then.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    /**
     * Null before surfaceCreated and again after surfaceDestroyed; setPlayerEngine calls
     * setDisplay only while it is non-null.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback holderCallback;
    private Logger logger = PlayerWidgetConfiguration.getLogger();

    public AndroidNativeVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AndroidNativeVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public AndroidNativeVideoView(Context context) {
        this(context, null);
    }

    public AndroidNativeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers the holder callbacks and makes the view focusable. setWillNotDraw(false) clears
     * the flag by which a SurfaceView normally skips its own drawing.
     */
    public void initView(Context context, AttributeSet attrs) {
        setWillNotDraw(false);

        holderCallback = new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                logger.d("On surface created " + holder);
                surfaceHolder = holder;
                // pass the new surface holder to the player
                playerEngine.setDisplay(holder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                logger.d("On surface changed w:%d h:%d %s", width, height, holder);
                surfaceWidth = width;
                surfaceHeight = height;

                playerEngine.updateSurfaceSize(width, height);
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                logger.d("On surface destroyed");

                surfaceHolder = null;

                // The current engine is released together with the surface; the playerEngine field
                // still points to it afterwards.
                playerEngine.release();
            }
        };

        getHolder().addCallback(holderCallback);
        // Push-buffer type, which older platform versions needed for a surface fed by a media
        // player; newer versions set it themselves.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added again after a detach; the holder keeps a callback only once.
        getHolder().addCallback(holderCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed before the superclass detaches, so no holder event reaches this
        // view while it is off the window.
        getHolder().removeCallback(holderCallback);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (playerEngine != null) {
            // The VideoSizeMode gets the video's pixel size and both parent specs, and returns
            // first as the width and second as the height.
            final Pair<Integer, Integer> measuredDimen = videoSizeMode
                    .calculateViewSize(
                            playerEngine.getVideoWidth(), playerEngine.getVideoHeight(),
                            widthMeasureSpec, heightMeasureSpec
                    );
            logger.d("On measure " + MeasureSpec.toString(widthMeasureSpec) + " " + MeasureSpec.toString(heightMeasureSpec));
            logger.d("On Measure w:%d h:%d vw:%d vh:%d", measuredDimen.first, measuredDimen.second, playerEngine.getVideoWidth(), playerEngine.getVideoHeight());

            setMeasuredDimension(measuredDimen.first, measuredDimen.second);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * requestLayout makes the next onMeasure use the new mode.
     */
    public void setVideoSizeMode(VideoSizeMode videoSizeMode) {
        this.videoSizeMode = videoSizeMode;
        requestLayout();
    }

    /**
     * The previous engine is released only when a different instance comes in; setting the same
     * engine again keeps it alive, but addPlayerEventListener is still called once more.
     */
    public void setPlayerEngine(PlayerEngine playerEngine) {
        if (this.playerEngine != null && this.playerEngine != playerEngine) {
            this.playerEngine.release();
        }

        this.playerEngine = playerEngine;
        if (surfaceHolder != null) {
            this.playerEngine.setDisplay(surfaceHolder);
        }

        // If no surfaceChanged has arrived yet, the new engine is told 0 x 0.
        this.playerEngine.updateSurfaceSize(surfaceWidth, surfaceHeight);
        this.playerEngine.addPlayerEventListener(playerEventListener);
    }

    public
    @NonNull
    PlayerEngine getPlayerEngine() {
        return playerEngine;
    }

    /**
     * Keeps the holder's buffer size in step with the video. With a 1280 x 720 video, the buffers
     * become 1280 x 720, and the system scales them to whatever size onMeasure chose for the view.
     */
    PlayerEngine.OnPlayerEventListener playerEventListener = new PlayerEngine.OnPlayerEventListener() {
        @Override
        public void onEvent(String eventType, PlayerEngine playerEngine, Bundle extra, Exception exception) {
            switch (eventType) {
                case PlayerEngine.EVENT_PREPARED:
                    if (playerEngine.getVideoWidth() > 0 && playerEngine.getVideoHeight() > 0) {
                        getHolder().setFixedSize(playerEngine.getVideoWidth(), playerEngine.getVideoHeight());
                    }
                    break;
                case PlayerEngine.EVENT_VIDEO_SIZE_CHANGED:
                    // Applies the reported size without the positive check used for
                    // EVENT_PREPARED; requestLayout then measures again with the new video size.
                    getHolder().setFixedSize(playerEngine.getVideoWidth(), playerEngine.getVideoHeight());
                    requestLayout();
                    break;
                default:
                    break;
            }
        }
    };
}
