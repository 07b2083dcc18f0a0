// Plain stand-in for GSYVideoPlayer (a player and renderer), playing through android.media.MediaPlayer
// onto a TextureView: the standard player view. Its states and positions follow the real player.
// With getLayoutId() 0 it builds the standard controls (title, back, seek bar, fullscreen);
// otherwise it inflates that layout, whose surface_container takes the picture. Touches on the
// picture seek (a horizontal drag), and a double tap pauses or resumes.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.IOException;

/**
 * Each startPlayLogic plays the url given to setUp through a new MediaPlayer that draws into a
 * TextureView inside the surface container. A state change hides the thumbnail only while playing
 * or paused, restarts the seek bar tick on playing (every 500 ms, in percent) and reaches the
 * state listener. A seek asked for before preparation is kept in pendingSeek and applied once
 * prepared. When drags are enabled, a sideways drag over the picture seeks in proportion to the
 * view's width.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final int TOUCH_SLOP = 40;
    private static final long DOUBLE_TAP_MILLIS = 300;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected int mSeekTimePosition;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each view has its own manager in this stub, unlike GSYVideoPlayer, whose players share a
     * single manager.
     */
    private final GSYVideoManager videoManager = new GSYVideoManager();
    private FrameLayout surfaceContainer;
    private FrameLayout thumbContainer;
    private TextView titleView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private SeekBar seekBar;
    private Surface surface;
    private String url;
    private String title;
    private VideoAllCallBack videoAllCallBack;
    private GSYStateUiListener stateListener;
    private boolean touchWidget;
    private int state = CURRENT_STATE_NORMAL;
    private int pendingSeek = -1;
    private float downX;
    private float downY;
    private int downPosition;
    private long lastTapAt;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = videoManager.getMediaPlayer();
            if (seekBar != null && player != null && state == CURRENT_STATE_PLAYING && getDuration() > 0) {
                seekBar.setProgress((int) (100L * player.getCurrentPosition() / getDuration()));
                handler.postDelayed(this, 500);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /** The layout of a player without the standard controls; 0 for the standard ones. */
    public int getLayoutId() {
        // This stub returns 0, so init builds the controls in code, while the real standard player
        // returns its own layout resource.
        return 0;
    }

    private void init(Context context) {
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
            surfaceContainer = findViewById(getResources().getIdentifier("surface_container", "id", context.getPackageName()));
        } else {
            setBackgroundColor(Color.BLACK);
            surfaceContainer = new FrameLayout(context);
            addView(surfaceContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            thumbContainer = new FrameLayout(context);
            addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout top = new LinearLayout(context);
            top.setGravity(Gravity.CENTER_VERTICAL);
            top.setBackgroundColor(0x66000000);
            backButton = new ImageView(context);
            backButton.setImageResource(android.R.drawable.ic_media_previous);
            top.addView(backButton);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            top.addView(titleView);
            addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            bottom.setBackgroundColor(0x66000000);
            seekBar = new SeekBar(context);
            seekBar.setOnSeekBarChangeListener(this);
            bottom.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // No click listener is set on this button in this stub, so it does nothing until one
            // is added, unlike the real player, which goes fullscreen from it.
            fullscreenButton = new ImageView(context);
            fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
            bottom.addView(fullscreenButton);
            addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (videoManager.getMediaPlayer() != null) {
                    videoManager.getMediaPlayer().setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        surfaceContainer.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceContainer.setOnTouchListener((view, event) -> onSurfaceTouch(event));
    }

    /**
     * This stub ignores cacheWithPlay and always plays the url directly, whereas GSYVideoPlayer
     * can play through its cache proxy. The result is always true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return true;
    }

    /** Prepares the url and plays it once prepared. */
    public void startPlayLogic() {
        release();
        MediaPlayer player = new MediaPlayer();
        videoManager.setMediaPlayer(player);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(prepared -> {
            if (pendingSeek >= 0) {
                prepared.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            prepared.start();
            setState(CURRENT_STATE_PLAYING);
            if (videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url, title, this);
            }
        });
        player.setOnCompletionListener(completed -> {
            if (state == CURRENT_STATE_ERROR) {
                return;
            }
            setState(CURRENT_STATE_AUTO_COMPLETE);
            if (videoAllCallBack != null) {
                videoAllCallBack.onAutoComplete(url, title, this);
            }
        });
        player.setOnErrorListener((failed, what, extra) -> {
            setState(CURRENT_STATE_ERROR);
            if (videoAllCallBack != null) {
                videoAllCallBack.onPlayError(url, title, this);
            }
            return true;
        });
        player.setOnInfoListener((info, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(CURRENT_STATE_PLAYING_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(CURRENT_STATE_PLAYING);
            }
            return false;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
            setState(CURRENT_STATE_PREPAREING);
        } catch (IOException | RuntimeException e) {
            setState(CURRENT_STATE_ERROR);
            if (videoAllCallBack != null) {
                videoAllCallBack.onPlayError(url, title, this);
            }
        }
    }

    private void setState(int state) {
        this.state = state;
        if (thumbContainer != null) {
            thumbContainer.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        }
        if (state == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            videoManager.getMediaPlayer().pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) {
            videoManager.getMediaPlayer().start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Seeks now when prepared, else once it is. */
    public void seekTo(long position) {
        MediaPlayer player = videoManager.getMediaPlayer();
        if (player != null && state >= CURRENT_STATE_PLAYING && state != CURRENT_STATE_ERROR) {
            player.seekTo((int) position);
        } else {
            pendingSeek = (int) position;
        }
    }

    public void release() {
        handler.removeCallbacks(progressTick);
        MediaPlayer player = videoManager.getMediaPlayer();
        if (player != null) {
            player.release();
            videoManager.setMediaPlayer(null);
            setState(CURRENT_STATE_NORMAL);
        }
    }

    /** Milliseconds played while playing or paused, else 0. */
    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = videoManager.getMediaPlayer();
        if (player != null && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        MediaPlayer player = videoManager.getMediaPlayer();
        return player != null && state >= CURRENT_STATE_PLAYING && state != CURRENT_STATE_ERROR ? player.getDuration() : 0;
    }

    public GSYVideoManager getGSYVideoManager() {
        return videoManager;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Shown over the picture until it plays. */
    public void setThumbImageView(View view) {
        if (thumbContainer != null) {
            thumbContainer.removeAllViews();
            thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Whether drags on the picture seek. */
    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /** The user let go of the seek bar: seek to its place. */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seekTo((long) bar.getProgress() * getDuration() / 100);
        if (videoAllCallBack != null) {
            videoAllCallBack.onClickSeekbar(url, title, this);
        }
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downPosition = getCurrentPositionWhenPlaying();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float absDeltaX = Math.abs(x - downX);
                float absDeltaY = Math.abs(y - downY);
                if (touchWidget && !mChangePosition && !mChangeVolume && !mBrightness
                        && (absDeltaX > TOUCH_SLOP || absDeltaY > TOUCH_SLOP)) {
                    touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                }
                if (mChangePosition && getWidth() > 0) {
                    mSeekTimePosition = Math.max(0, Math.min(getDuration(), downPosition + (int) ((x - downX) * getDuration() / getWidth())));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    seekTo(mSeekTimePosition);
                } else if (!mChangeVolume && !mBrightness) {
                    long now = SystemClock.uptimeMillis();
                    if (now - lastTapAt < DOUBLE_TAP_MILLIS) {
                        touchDoubleUp();
                        now = 0;
                    }
                    lastTapAt = now;
                }
                touchSurfaceUp();
                break;
            default:
                break;
        }
        return true;
    }

    /** A drag began: sideways it seeks; up or down it would set volume (right) or brightness. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            mChangePosition = true;
        } else if (downX > getWidth() / 2f) {
            // This stub only sets the flag, so a vertical drag changes neither volume nor
            // brightness, as it would in GSYVideoPlayer.
            mChangeVolume = true;
        } else {
            mBrightness = true;
        }
    }

    /** The finger left the picture. */
    protected void touchSurfaceUp() {
    }

    /** A double tap pauses or resumes. */
    protected void touchDoubleUp() {
        if (state == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            onVideoPause();
        }
    }
}
