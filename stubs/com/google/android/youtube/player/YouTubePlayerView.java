package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView. There is no YouTube service to
 * stream from: initialize(key, listener) hands the listener a player at once (or fails for an empty
 * key), and the view records what the player is asked to do: the video loaded, whether it plays,
 * whether it was released. It shows as a black video area.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public String developerKey;
    public String videoId;
    public boolean playing = false;
    public boolean released = false;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        released = false;
        // Calls back synchronously; the library connects to the YouTube service first.
        listener.onInitializationSuccess(this, new Player(), false);
    }

    // The player of this view; a released player can't be used again
    public class Player implements YouTubePlayer {
        @Override
        public void loadVideo(String id) {
            checkNotReleased();
            videoId = id;
            // Stays stopped; the library's loadVideo also starts playing.
            playing = false;
        }

        @Override
        public void play() {
            checkNotReleased();
            playing = videoId != null;
        }

        @Override
        public void release() {
            playing = false;
            released = true;
        }

        private void checkNotReleased() {
            if (released)
                throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
