/*
 * Shows one tutorial page as a video, a still image, or a repeat button over the finished video.
 * playVideo replaces all children with a black container holding the video and a loading label.
 * The prepared listener then either starts playback or, when autoplay is off, runs the completion
 * path at once. Completion shows a local image if one was given, or the repeat icon in completion
 * mode 1, and tapping that icon restarts from seekPosition. When the unit asks for a duration
 * display, a background thread reports the playback second to the callback every 500 ms.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadavan.R;
import com.quadavan.activity.tutorials.TutorialVideoCallback;
import com.quadavan.activity.tutorials.TutorialUnit;
import com.quadavan.utils.BKUtilLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class BKSwipeTutorialFragmentView extends FrameLayout {


    private BKCustomVideoView videoView;

    /**
     * Returns the position in milliseconds, or 0 before playVideo has created a video view.
     */
    public int getVideoCurrentPosition() {
        if (videoView == null) {
            return 0;
        }
        return videoView.getCurrentPosition();
    }

    private TutorialVideoCallback videoCallback;
    private TutorialUnit tutorialUnit;

    /**
     * seekPosition is where playback resumes, in milliseconds, both when the video is prepared and
     * when the repeat icon is tapped.
     */
    public BKSwipeTutorialFragmentView(Context context, int seekPosition) {
        super(context);
        this.seekPosition = seekPosition;
    }

    public void setTutorialUnit(TutorialUnit unit) {
        tutorialUnit = unit;
    }

    public void setVideoCalback(TutorialVideoCallback callback) {
        videoCallback = callback;
    }

    public int displayState = 1;
    /**
     * completionMode 1 makes completion show the repeat icon, but only when imageUrl is empty;
     * playVideo stores both values for the completion listener.
     */
    int completionMode;
    String imageUrl;
    /**
     * Keeps the position-reporting threads looping; it is set true when such a thread is started
     * and is read by both thread loops.
     */
    boolean isLooping = false;

    /**
     * This listener is also called directly with a null player when autoplay is off, so it must
     * not use mp. It reports button state 1 and onShown before deciding what replaces the video.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoCallback != null) {
                    videoCallback.onButtonClicked(1);
                    videoCallback.onShown();
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The prepared listener is detached, with any failure ignored, before the
                    // image layer is added over the video.
                    try {
                        videoView.setOnPreparedListener(null);
                    } catch (Exception ignored) {
                    }
                    showImageLayout(imageUrl, false);
                } else {
                    if (completionMode == 1) {
                        setRepeatVisible(true);
                    }
                }
            }
    };

    /**
     * Replaces every child with a full-size clickable image. A local file that exists at imageUrl
     * is loaded as a file URI; otherwise the unit's own image URL is used, so setTutorialUnit must
     * have been called first.
     */
    public void showImage(String imageUrl, boolean fromInternet, OnClickListener onClickListener) {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setOnClickListener(onClickListener);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setId(R.id.TUTORIAL_IMAGE_VIEW_ID);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(new File(imageUrl).exists()){
            loadImage(getContext(), "file://" + imageUrl, imageView, false);
        } else{
            imageUrl = tutorialUnit.getImageUrl();
            loadImage(getContext(), imageUrl, imageView, false);
        }
        
        if (videoView != null) {
            videoView.setVisibility(GONE);
        }
        removeAllViews();
        addView(imageView);
    }

    int seekPosition;
    public ImageView repeatImageView ;

    /**
     * Builds the centred repeat icon once and afterwards only toggles its visibility; playVideo
     * nulls the field so that a fresh icon is built after the children are replaced. Showing the
     * icon requires a callback, because onButtonClicked(2) is called without a null check.
     */
    public void setRepeatVisible(boolean state) {
        if (state) {
            videoCallback.onButtonClicked(2);
            if (repeatImageView == null) {
                repeatImageView = new ImageView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                repeatImageView.setLayoutParams(params);
                repeatImageView.setId(R.id.TUTORIAL_REPEAT_IMAGE_VIEW_ID);
                repeatImageView.setImageResource(R.drawable.repeat_video);
                repeatImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRepeatVisible(false);

                        // Restarts playback, then seeks back to seekPosition, then reports button
                        // state 0 and onDismissed.
                        if (videoView != null) {
                            videoView.start();
                            videoView.seekTo(seekPosition);
                            if (videoCallback != null) {
                                videoCallback.onButtonClicked(0);
                                videoCallback.onDismissed();
                                if (tutorialUnit != null && tutorialUnit.getShowVideoDuration() == 1) {
                                    // The duration is captured once in milliseconds and sent in
                                    // whole seconds; for example, 65400 ms reports 65.
                                    final int duration = videoView.getDuration();
                                    // This reference is captured so that the loop condition keeps
                                    // tracking this view's attachment and position.
                                    final BKCustomVideoView playingView = videoView;
                                    isLooping = true;
                                    videoCallback.onPageChanged(tutorialUnit.getShowVideoDuration());
                                    videoCallback.onEventReported(tutorialUnit.getTimerBgColor(), tutorialUnit.getTimerTextColor());
                                    videoCallback.onDurationUpdated(duration / 1000);
                                    // Reports the playback position every 500 ms while the video plays
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoView == null) {
                                                BKUtilLogger.devD("Video view is null");
                                                return;
                                            }
                                            // Each pass reports the current second through
                                            // onTimeout on this background thread; for example,
                                            // 12750 ms gives 12. The loop ends when isLooping is
                                            // false, when the view leaves its window, when the
                                            // duration is not positive, or when the position
                                            // reaches the captured duration. An
                                            // IllegalStateException from the player or a null
                                            // callback ends it at once.
                                            do {
                                                try {
                                                    if (videoCallback == null) {
                                                        return;
                                                    }
                                                    int currentPosition = videoView.getCurrentPosition() / 1000;
                                                    videoCallback.onTimeout(currentPosition);
                                                } catch (IllegalStateException ignored) {
                                                    return;
                                                }
                                                try {
                                                    // An interrupt is only logged, and the loop keeps
                                                    // going.
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            } while (isLooping && playingView.getWindowToken() != null && playingView.getDuration() > 0 && playingView.getCurrentPosition() < duration);
                                        }
                                    });
                                    t.start();
                                }
                            }
                        }
                    }
                });
                addView(repeatImageView);
            } else {
                repeatImageView.setVisibility(VISIBLE);
            }
        } else if (repeatImageView != null) {
            repeatImageView.setVisibility(GONE);
        }
    }

    public void showImageLayout(String imageUrl, boolean fromInternet) {

        Context context = getContext();
        LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setBackgroundColor(Color.WHITE);
        imageLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageLayout.setLayoutParams(params);
        AppCompatImageView imageView = new AppCompatImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        String imageFileUrl = "file://" + imageUrl;
        loadImage(getContext(), imageFileUrl, imageView, false);

        imageLayout.addView(imageView);
        addView(imageLayout);
    }

    /**
     * Loads the image with Glide; a circular crop applies only when isRoundImage is true, and
     * every caller here passes false.
     */
    private void loadImage(Context context, String url, ImageView imageView, boolean isRoundImage) {
        if (isRoundImage) {
            Glide.with(context).load(Uri.parse(url)).apply(RequestOptions.circleCropTransform()).into(imageView);

        } else {
            Glide.with(context).load(Uri.parse(url)).into(imageView);
        }

    }


    public void playVideo(String url, int completionMode, String imageUrl, int isAutoPlay) {
        // While the repeat icon is visible the call is ignored, so a finished video and its repeat
        // button are not torn down.
        try {
            if (repeatImageView != null && repeatImageView.getVisibility() == VISIBLE) {
                return;
            }
        } catch (Exception ignored) {
        }

        this.completionMode = completionMode;
        this.imageUrl = imageUrl;

        FrameLayout container = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.BLACK);
        // The video view and the loading label share one full-size centred params object, so the
        // label covers the video until preparation hides it.
        videoView = new BKCustomVideoView(getContext());
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        Uri video = Uri.parse(url);
        videoView.setVideoURI(video);
        videoView.setId(R.id.TUTORIAL_VIDEO_VIEW_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            videoView.setForegroundGravity(Gravity.CENTER);
        }
        container.addView(videoView);
        final TextView textView = new TextView(getContext());
        textView.setLayoutParams(params);
        textView.setText("Loading.....");
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.LTGRAY);
        textView.setGravity(Gravity.CENTER);
        container.addView(textView);
        // Listeners are attached only for a non-empty URL; otherwise the loading label stays up
        // and nothing completes.
        if (url != null && url.length() > 0) {

            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try{
                        // If a repeat icon is showing when preparation finishes, the video stays
                        // paused at seekPosition and the loading label remains in place.
                        if (repeatImageView != null && repeatImageView.getVisibility() == VISIBLE) {
                            videoView.seekTo(seekPosition);
                            videoView.pause();
                            return;
                        }
                    }catch (Exception ignored){
                    }
                    textView.setVisibility(GONE);
                    // An isAutoPlay of 0 starts playback at once, then seeks and hides any
                    // leftover repeat icon; any other value skips playback and runs the completion
                    // path immediately.
                    if (isAutoPlay == 0) {
                        videoView.start();
                        videoView.seekTo(seekPosition);
                        BKUtilLogger.showInfoLog("bk_test", "Video prepared");
                        setRepeatVisible(false);

                        // A showVideoDuration of 1 sends the timer colours and the duration to the
                        // callback and starts the same 500 ms position reporter used after a
                        // repeat tap.
                        if (tutorialUnit != null && tutorialUnit.getShowVideoDuration() == 1) {
                            isLooping = true;
                            final int duration = videoView.getDuration();
                            final BKCustomVideoView playingView = videoView;
                            if (videoCallback != null) {

                                videoCallback.onPageChanged(tutorialUnit.getShowVideoDuration());
                                videoCallback.onEventReported(tutorialUnit.getTimerBgColor(), tutorialUnit.getTimerTextColor());
                                videoCallback.onDurationUpdated(duration / 1000);
                            }

                            // Reports the playback position every 500 ms while the video plays
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoView == null) {
                                        BKUtilLogger.devD("Video view is null");
                                        return;
                                    }
                                    do {
                                        try {
                                            if (videoCallback == null) {
                                                return;
                                            }
                                            int currentPosition = videoView.getCurrentPosition() / 1000;
                                            videoCallback.onTimeout(currentPosition);
                                        }catch (IllegalStateException ignored){
                                            return;
                                        }
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } while (isLooping && playingView.getWindowToken() != null && playingView.getDuration() > 0 && playingView.getCurrentPosition() < duration);
                                }
                            });
                            t.start();
                        } else {
                            if (videoCallback != null && tutorialUnit != null) {
                                // A missing tutorialUnit skips the page-change report in this
                                // branch.
                                videoCallback.onPageChanged(tutorialUnit.getShowVideoDuration());
                            }
                        }
                    } else {
                        // Null is passed because the listener never reads its player argument.
                        completionListener.onCompletion(null);
                    }
                }
            });
            // A natural end of playback goes through the same completion listener.
            videoView.setOnCompletionListener(completionListener);

        }
        // Every earlier child is dropped, so the old icon reference is cleared and the next
        // completion builds a new one.
        removeAllViews();
        repeatImageView = null;
        addView(container);
    }
}
