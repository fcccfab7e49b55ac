package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the plain Activity that a
 * screen holding a YouTubePlayerView extends.
 */
public class YouTubeBaseActivity extends Activity {
}
