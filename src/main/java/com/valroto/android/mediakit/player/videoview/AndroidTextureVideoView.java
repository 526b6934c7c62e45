/*
 * A TextureView counterpart of the native video view that acts as its own SurfaceTextureListener.
 * When the texture becomes available, it wraps the texture in a Surface, keeps it with its size,
 * and passes both to the current engine. Later size changes are forwarded the same way. On
 * destruction it releases the Surface and the engine. Engine events set the texture's default
 * buffer size to the video's pixel size and ask for a new layout, which is measured through the
 * VideoSizeMode.
 */
package com.valroto.android.mediakit.player.videoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.valroto.android.mediakit.logger.Logger;
import com.valroto.android.mediakit.player.DummyPlayerEngine;
import com.valroto.android.mediakit.player.PlayerEngine;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;

public class AndroidTextureVideoView extends TextureView implements PlayerView, TextureView.SurfaceTextureListener {
    /**
     * A DummyPlayerEngine until setPlayerEngine is called, so the texture callbacks always have an
     * engine to call.
     */
    private PlayerEngine playerEngine = new DummyPlayerEngine();
    private VideoSizeMode videoSizeMode = new DefaultVideoSizeMode();

    /**
     * Size from the latest texture callback; both are 0 until the texture is first available.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Wraps the current SurfaceTexture. It is null before onSurfaceTextureAvailable and after
     * onSurfaceTextureDestroyed, and setPlayerEngine checks for that.
     */
    private Surface surface;
    private Logger logger = PlayerWidgetConfiguration.getLogger();

    public AndroidTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AndroidTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public AndroidTextureVideoView(Context context) {
        this(context, null);
    }

    public AndroidTextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(Context context, AttributeSet attrs) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // Without this registration no texture callbacks arrive, so no engine would ever get a
        // Surface.
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (playerEngine != null) {
            // The pair's first value becomes the measured width and its second the height.
            final Pair<Integer, Integer> measuredDimen = videoSizeMode
                    .calculateViewSize(
                            playerEngine.getVideoWidth(), playerEngine.getVideoHeight(),
                            widthMeasureSpec, heightMeasureSpec
                    );
            logger.d("onMeasure: " + measuredDimen.first + " " + measuredDimen.second + " " + playerEngine.getVideoWidth() + " " + playerEngine.getVideoHeight());
            setMeasuredDimension(measuredDimen.first, measuredDimen.second);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setVideoSizeMode(VideoSizeMode videoSizeMode) {
        this.videoSizeMode = videoSizeMode;
        requestLayout();
    }

    /**
     * Releases the old engine only when a different instance is given. The new one gets the kept
     * Surface, if there is one, and the last size, which is 0 x 0 before the texture is available.
     */
    public void setPlayerEngine(PlayerEngine playerEngine) {
        if (this.playerEngine != null && this.playerEngine != playerEngine) {
            this.playerEngine.release();
        }

        this.playerEngine = playerEngine;
        if (surface != null) {
            this.playerEngine.setSurface(surface);
        }

        this.playerEngine.updateSurfaceSize(surfaceWidth, surfaceHeight);
        this.playerEngine.addPlayerEventListener(playerEventListener);
    }

    public @NonNull PlayerEngine getPlayerEngine() {
        return playerEngine;
    }

    PlayerEngine.OnPlayerEventListener playerEventListener = new PlayerEngine.OnPlayerEventListener() {
        @Override
        public void onEvent(String eventType, PlayerEngine playerEngine, Bundle extra, Exception exception) {
            switch (eventType) {
                case PlayerEngine.EVENT_PREPARED: {
                    if (playerEngine.getVideoWidth() > 0 && playerEngine.getVideoHeight() > 0 && getSurfaceTexture() != null) {
                        // Sizes the texture's buffers to the video's pixel size, only when both
                        // sides are positive and the texture is available.
                        getSurfaceTexture().setDefaultBufferSize(playerEngine.getVideoWidth(), playerEngine.getVideoHeight());
                    }
                }
                break;

                case PlayerEngine.EVENT_VIDEO_SIZE_CHANGED: {
                    // Zero sizes are skipped here as well, and the buffers are sized only once the
                    // texture is available; requestLayout then measures again with the new size.
                    if (playerEngine.getVideoWidth() > 0 && playerEngine.getVideoHeight() > 0) {
                        if (getSurfaceTexture() != null) {
                            getSurfaceTexture().setDefaultBufferSize(playerEngine.getVideoWidth(), playerEngine.getVideoHeight());
                        }
                        requestLayout();
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        logger.d("onSurfaceTextureAvailable: " + width + " " + height);
        // Kept for engines set later; the current engine gets the same Surface.
        this.surface = new Surface(surface);
        // Stored so that setPlayerEngine can hand the same size to a later engine.
        surfaceWidth = width;
        surfaceHeight = height;

        playerEngine.setSurface(this.surface);
        playerEngine.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        logger.d("onSurfaceTextureSizeChanged: " + width + " " + height);
        // Only the size changes here; the engine keeps the Surface it already has.
        surfaceWidth = width;
        surfaceHeight = height;

        playerEngine.updateSurfaceSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        logger.d("onSurfaceTextureDestroyed: ");
        // Releases the Surface wrapper before the field is cleared, so a later setPlayerEngine
        // does not pass on a Surface whose texture is gone.
        this.surface.release();
        this.surface = null;

        playerEngine.release();

        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    /**
     * Called for each new frame drawn into the texture; nothing here depends on it.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
