package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ExoPlayer (not served). The framework's MediaPlayer plays one file path or http URL
 * on the surface of a SurfaceView; the listeners hear when playing starts or stops and when playback
 * fails. It is also the MediaPlayerControl behind a MediaController (play/pause and seek bar).
 */
public final class ExoPlayer implements Player, MediaController.MediaPlayerControl, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final List<Player.Listener> listeners = new ArrayList<>();
    public final SurfaceView surfaceView;
    // The MediaPlayer answers position, duration and seek calls only once prepared.
    public boolean prepared;

    public ExoPlayer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    /** Opens the path or URL and starts playing once it is prepared. */
    public void play(String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new PlaybackException(e.toString(), e));
        }
    }

    /** Back to idle; the MediaPlayer can be given a new source. */
    public void stop() {
        prepared = false;
        mediaPlayer.reset();
    }

    /** The surface may be torn down after this, so its callbacks no longer reach the released player. */
    public void release() {
        prepared = false;
        surfaceView.getHolder().removeCallback(this);
        mediaPlayer.release();
    }

    void fail(PlaybackException e) {
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(e);
        }
    }

    void playingChanged(boolean playing) {
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onIsPlayingChanged(playing);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playingChanged(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        fail(new PlaybackException("MediaPlayer error " + what + " (" + extra + ")", null));
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }

    @Override
    public void start() {
        mediaPlayer.start();
        playingChanged(true);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
        playingChanged(false);
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
