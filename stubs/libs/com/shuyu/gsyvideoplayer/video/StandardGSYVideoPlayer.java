// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): plays no video. A
// FrameLayout with the player's cover (thumb) layout, start/back/fullscreen buttons, title and bottom progress bar,
// so callers can style them; the start button hides the cover and toggles GSYVideoManager's playing state.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView;
    protected ImageView mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected ProgressBar mBottomProgressBar;
    protected String mUrl;
    protected boolean mIsTouchWiget = true;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleTextView = new TextView(context);
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBackButton = button(context, android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        mFullscreenButton = button(context, android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        mStartButton = button(context, android.R.drawable.ic_media_play, Gravity.CENTER);
        mStartButton.setOnClickListener(v -> {
            // All players share one manager flag. In the library, starting a second player takes
            // over playback. Here, a press on another player while one plays only flips the flag
            // to not playing, and the first player's cover and icon stay as they were.
            boolean play = !GSYVideoManager.instance().isPlaying();
            GSYVideoManager.instance().setPlaying(play);
            mThumbImageViewLayout.setVisibility(play ? INVISIBLE : VISIBLE);
            mStartButton.setImageResource(play ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        });
        mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mBottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private ImageView button(Context context, int icon, int gravity) {
        ImageView button = new ImageView(context);
        button.setImageResource(icon);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /** Records the url and shows the title; nothing is prepared. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mTitleTextView.setText(title);
        return true;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        // The flag is only stored here. In the library it turns the touch gestures for seeking,
        // volume and brightness on or off, and this stub has no such gestures.
        mIsTouchWiget = isTouchWiget;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }
}
