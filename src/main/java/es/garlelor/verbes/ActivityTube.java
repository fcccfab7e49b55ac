/*
 * Plays a single YouTube video whose id arrives as the "VideoId" intent extra. onCreate checks the
 * id, wires the close button and starts player initialization with this activity as the listener.
 * On success the callback keeps the player and loads and plays the video. playerReady is set by
 * both the success and the failure callback, and it controls the back key and whether onDestroy
 * releases the player.
 */
package es.garlelor.verbes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.support.AppUtils;

public class ActivityTube extends YouTubeBaseActivity  implements YouTubePlayer.OnInitializedListener  {
    public String videoId;
    public boolean playerReady = false;
    public YouTubePlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tube);

        Intent i = this.getIntent();
        videoId = i.getStringExtra("VideoId");

        // Both a missing extra and an empty string end the activity.
        if (videoId == null || videoId.length() < 1)
        {
            log("Finishing because videoId is null or length less than 1: " + this.videoId);
            // finish() does not stop onCreate, so it returns here before the player is set up.
            finish();
            return;
        }

        View btnClose = findViewById(R.id.button_close_youtube_player);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Release player:
                log("Closing player as per request");

                releasePlayer();
                finish();
            }
        });

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error)
    {
        // Marking the player ready on failure lets back close the screen; player stays null, so
        // releasePlayer then does nothing.
        this.playerReady = true;
        log("Video initialization failed: " + error.toString());
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        playerReady = true;
        player = youTubePlayer;
        // Uses the id checked in onCreate, which cannot be null or empty here.
        player.loadVideo(this.videoId);
        player.play();
        log("Playing video: " + this.videoId);
    }

    /**
     * Releases the YouTube player.
     */
    public final void releasePlayer()
    {
        if (player != null)
        {
            player.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Only logs the new id; videoId keeps the value from the intent that created the activity.
        log("onNewIntent "+ intent.getStringExtra("VideoId"));
        super.onNewIntent(intent);
    }

    /**
     * Logs to the standard log destination for the application
     * @param text The text to log.
     */
    public final void log(String text)
    {
        AppUtils.getLogger(this).log("ActivityTube: " + text);
    }

    @Override
    public void onBackPressed()
    {
        //  Ignore back until the player has reported its initialization result:
        if (!playerReady)
        {
            return;
        }

        releasePlayer();
        finish();
    }

    @Override
    public void onDestroy()
    {
        // Before either callback arrives, no release is attempted.
        if (playerReady)
        {
            releasePlayer();
        }
        super.onDestroy();
    }
}
