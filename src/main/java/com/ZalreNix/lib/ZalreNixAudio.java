/*
 * Keeps one background-music MediaPlayer in a process-wide singleton, driven through static bgm
 * methods that load, play, pause, stop, loop and set the volume of a track. bgmSetFile must run
 * first, and each other bgm call does nothing while no player is loaded. mBgPlaying records
 * whether playback was started, so the onPause and onResume lifecycle hooks suspend and restart
 * only music that was playing. A mute flag is also stored but only read and written here.
 */
package com.ZalreNix.lib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;

public class ZalreNixAudio {
    private ZalreNixAudio(){};
    private static final ZalreNixAudio mAudio = new ZalreNixAudio();
    public static ZalreNixAudio getInstance() {
        return mAudio;
    }

    private MediaPlayer mBackgroundPlayer = null;
    private boolean mBgPlaying = false;

    /**
     * Releases any earlier player first, so only one track is held at a time. A path starting with
     * "/" is read from the file system, and anything else is opened as an app asset. On any
     * exception the player is released and left null, so later bgm calls become no-ops.
     */
    public static void bgmSetFile(String path) {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.release();
            mAudio.mBackgroundPlayer = null;
            mAudio.mBgPlaying = false;
        }
        mAudio.mBackgroundPlayer = new MediaPlayer();

        try {
            FileInputStream ips = null;
            AssetFileDescriptor fd = null;
            if (path.startsWith("/")) {
                ips = new FileInputStream(path);
                mAudio.mBackgroundPlayer.setDataSource(ips.getFD());
                ips.close();
            } else {
                fd = ZalreNixActivity.getInstance().getAssets().openFd(path);
                // An asset can share one descriptor with others, so the start offset and length
                // select just this track's bytes.
                mAudio.mBackgroundPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            // prepare is synchronous, so bgmPlay can start the player directly afterwards.
            mAudio.mBackgroundPlayer.prepare();
        } catch (Exception e) {
            mAudio.mBackgroundPlayer.release();
            mAudio.mBackgroundPlayer = null;
            Log.d("ccLOG", "error: " + e.getMessage());
        }
    }

    /**
     * The same volume goes to the left and right channels.
     */
    public static void bgmPlay(boolean loop, float volume) {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.start();
            mAudio.mBackgroundPlayer.setVolume(volume, volume);
            mAudio.mBackgroundPlayer.setLooping(loop);
            mAudio.mBgPlaying = true;
        }
    }

    public static void bgmPause() {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.pause();
            mAudio.mBgPlaying = false;
        }
    }

    public static void bgmStop() {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.stop();
            mAudio.mBgPlaying = false;
            try {
                mAudio.mBackgroundPlayer.prepare(); // a stopped player plays again only once prepared
            } catch (Exception e) {
                Log.d("ccLOG", "error: " + e.getMessage());
            }
        }
    }

    public static void bgmSetLoop(boolean loop) {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.setLooping(loop);
        }
    }

    public static void bgmSetVolume(float volume) {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.setVolume(volume, volume);
        }
    }

    /**
     * mBgPlaying is left set, so onResume knows to restart the track.
     */
    public void onPause() {
        if (null != mBackgroundPlayer) {
            if (mBgPlaying) {
                mBackgroundPlayer.pause();
            }
        }
    }

    public void onResume() {
        if (null != mBackgroundPlayer) {
            if (mBgPlaying) {
                mBackgroundPlayer.start();
            }
        }
    }

    /**
     * After release, bgmSetFile must run again before anything can play.
     */
    public void onDestroy() {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.release();
            mAudio.mBackgroundPlayer = null;
            mAudio.mBgPlaying = false;
        }
    }

    private boolean mIsMute = false;
    public static boolean isMute() {
        return ZalreNixAudio.getInstance().mIsMute;
    }
    public void setMute(boolean enable) {
        mIsMute = enable;
    }
}
