/*
 * Plays a video in the player view, starting with the intent's sd_url, and wires a fullscreen
 * button, a download-options dialog, a media controller and a connectivity receiver. onCreate
 * builds all of these, attaches a PlayerEventListener, posts setup task kind 1 and starts
 * playback. The options menu shows the download item only for online streaming and registers the
 * receiver the first time it is built. onPause pauses playback. onDestroy unregisters the
 * receiver, dismisses the dialog and releases the player, in that order.
 */
package com.selralor.fbvideodownloader.activities;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.selralor.fbvideodownloader.R;

import app.init.AppInitializer;
import app.player.MultiActionReceiver;
import app.player.PlayerEventListener;
import app.player.VideoPlayerClickListener;
import app.player.VideoPlayerSetupTask;
import app.webview2.ProductParamsBuilder;
import menus.HelpDialog;

/**
 * Plays sd_url, a downloaded file or an online URL. With online_streaming the download item opens
 * optionsDialog (HD when hd_url is given, SD, close); show_banner_in_video_player asks for a banner
 * in bannerContainer.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Created in onCreate and released in onDestroy, so it is non-null for the whole activity
     * lifetime.
     */
    public ExoPlayer player;
    public SurfaceView playerView;
    public ImageView fullscreenButton;
    public boolean fullscreenActive;
    /**
     * Read from the hd_url extra; when null or empty, the HD row of the options dialog is hidden.
     */
    public String hdUrl;
    public String sdUrl;
    public Dialog optionsDialog;
    public ProductParamsBuilder settings;
    /**
     * Not assigned in this class and may stay null, so the help item and onConfigurationChanged
     * both check it before use.
     */
    public HelpDialog helpDialog;
    public LinearLayout bannerContainer;
    /**
     * Stays null until onCreateOptionsMenu has run.
     */
    public MenuItem offlineIndicator;
    public MediaController mediaController;
    /**
     * Null until the first onCreateOptionsMenu; the null check there keeps a rebuilt menu from
     * registering a second receiver.
     */
    public MultiActionReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        this.settings = AppInitializer.getProductParamsBuilder(this);
        this.sdUrl = getIntent().getStringExtra("sd_url");
        this.hdUrl = getIntent().getStringExtra("hd_url");
        this.playerView = findViewById(R.id.player_view);
        this.fullscreenButton = findViewById(R.id.player_fullscreen_button);
        this.bannerContainer = findViewById(R.id.player_banner_container);
        // Listener kind 0 is the fullscreen action; kinds 1 to 3 below serve the HD, SD and close
        // rows of the options dialog.
        this.fullscreenButton.setOnClickListener(new VideoPlayerClickListener(this, 0));
        // Inflated without a parent because the AlertDialog built below hosts the view.
        View optionsView = getLayoutInflater().inflate(R.layout.dialog_player_options, null);
        // The HD row shows only when there is an HD URL.
        optionsView.findViewById(R.id.hd_option).setVisibility(this.hdUrl == null || this.hdUrl.isEmpty() ? View.GONE : View.VISIBLE);
        optionsView.findViewById(R.id.hd_option).setOnClickListener(new VideoPlayerClickListener(this, 1));
        optionsView.findViewById(R.id.sd_option).setOnClickListener(new VideoPlayerClickListener(this, 2));
        optionsView.findViewById(R.id.cancel_option).setOnClickListener(new VideoPlayerClickListener(this, 3));
        // Created once here but shown only from the download menu item, so a repeated tap reuses
        // the same dialog.
        this.optionsDialog = new AlertDialog.Builder(this).setView(optionsView).create();
        this.player = new ExoPlayer(this.playerView);
        this.player.addListener(new PlayerEventListener(this));
        this.mediaController = new MediaController(this);
        this.mediaController.setMediaPlayer(this.player);
        this.mediaController.setAnchorView(this.playerView);
        // Tapping the video brings up the controller anchored to the player view.
        this.playerView.setOnClickListener(v -> this.mediaController.show());
        // Posting defers setup task kind 1 until onCreate and the current main-thread message have
        // finished.
        new Handler(Looper.getMainLooper()).post(new VideoPlayerSetupTask(this, 1));
        // Playback always starts with the SD link; the HD link is used only through the options
        // dialog.
        this.player.play(this.sdUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_player, menu);
        this.offlineIndicator = menu.findItem(R.id.offline_indicator);
        // getBooleanExtra defaults to false, so the download item is hidden unless
        // online_streaming is set to true.
        menu.findItem(R.id.action_download_video).setVisible(getIntent().getBooleanExtra("online_streaming", false));
        // Registered once the offline item exists; the sticky connectivity broadcast then hides it.
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new MultiActionReceiver(0, this);
            registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_download_video) {
            this.optionsDialog.show();
            return true;
        }
        // If helpDialog is null, the help item falls through to the superclass handling.
        if (item.getItemId() == R.id.action_help && this.helpDialog != null) {
            this.helpDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The help dialog is rebuilt for the new orientation.
        if (this.helpDialog != null) {
            // The posted task (kind 0) runs after the new configuration has been applied.
            new Handler(Looper.getMainLooper()).post(new VideoPlayerSetupTask(this, 0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.player.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that was never registered, which is the case if
        // the menu was never built.
        if (this.connectivityReceiver != null) {
            unregisterReceiver(this.connectivityReceiver);
        }
        // Dismissing before destruction keeps a showing dialog from leaking its window.
        this.optionsDialog.dismiss();
        this.player.release();
        super.onDestroy();
    }
}
