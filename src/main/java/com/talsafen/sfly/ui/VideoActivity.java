/*
 * Plays a video from a URL passed in the intent and loads an image from another intent URL into
 * the splash container. getLayoutId reads all the extras; initViews builds the URI, attaches a
 * hidden MediaController, and registers this activity as the completion and error listener.
 * onStart sets the URI and starts playback. onPause stores the position that onResume seeks back
 * to, and completion posts what 0 to completionHandler.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.talsafen.speed.R;

public class VideoActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    private VideoView videoView;
    private MediaController mediaController;
    private Uri videoUri;
    String videoTitle = "";
    private String videoUrl = "";
    String videoDownloadUrl = "";
    String imageDownloadUrl = "";
    String gamePageUrl = "";

    private int resumePosition = -1;
    private Handler completionHandler = new VideoCompletionHandler(this);
    private AQuery aQuery;

    @Override
    protected int getLayoutId() {
        // initViews builds the URI from videoUrl and loads imageDownloadUrl, so these fields hold
        // intent values only after this method has run. A missing extra replaces the empty default
        // with null.
        videoTitle = getIntent().getStringExtra("key_video_load_title");
        videoUrl = getIntent().getStringExtra("key_video_load_url");
        videoDownloadUrl = getIntent().getStringExtra("key_video_load_DOWN");
        imageDownloadUrl = getIntent().getStringExtra("key_image_load_DOWN");
        gamePageUrl = getIntent().getStringExtra("key_game_load_page");
        return R.layout.video_ad;
    }

    @Override
    public String showTitleName() {
        return videoTitle;
    }

    @Override
    protected void initViews() {
        aQuery = new AQuery(this);
        aQuery.id(R.id.splash_container).image(imageDownloadUrl, false,
                true);

        videoView = (VideoView) findViewById(R.id.video);
        videoUri = Uri.parse(videoUrl);

        mediaController = new MediaController(VideoActivity.this);
        // The controller is attached to the view but made invisible.
        mediaController.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(VideoActivity.this);
        videoView.setOnErrorListener(VideoActivity.this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, when the main screen was never initialized, the splash screen is started
        // before the key is handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivityNEW.isInitialized) {
            Intent intent = new Intent(VideoActivity.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // What happens after playback ends is left to the handler, which receives what 0.
        completionHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, R.string.video_error, Toast.LENGTH_LONG).show();
        // Returns false, so VideoView is told this listener did not handle the error.
        return false;
    }

    @Override
    public void onStart() {
        // The URI is set on every start, which reopens the video. The seek in onResume, which runs
        // after this, then restores a saved position.
        videoView.setVideoURI(videoUri);
        videoView.start();
        super.onStart();
    }

    @Override
    public void onPause() {
        // The position is saved before the pause. -1 means nothing is saved, so onResume seeks
        // only once per pause.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // For example, a pause at 12000 ms stores 12000, and the next resume seeks there and
        // resets the value to -1. On the first resume the value is still -1, so playback just
        // starts.
        if (resumePosition >= 0) {
            videoView.seekTo(resumePosition);
            resumePosition = -1;
        }
        videoView.start();
        super.onResume();
    }
}
