/*
 * Hosts a swipeable tutorial inside a RelativeLayout by wrapping a BKSwipeTutorialViewPager whose
 * ViewPager is fed by a TutorialPagerAdapter; the constructor must run before createLayout, which
 * attaches the adapter and page listener through createPagerView and then adds exit controls
 * chosen by the tutorial's exit mode. Page events update the current and previous indexes, which
 * drive the dot indicator images and the unit picked by the close button. Video callbacks from the
 * adapter drive a horizontal progress bar and record start time, end time and the clicked button
 * on the Tutorial object. A static Timer shared by all instances can finish the activity;
 * stopTimer, reached through the stop callback handed to the pager and adapter, cancels it.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.ActivityUtils;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.tutorials.Tutorial;
import com.quadavan.activity.tutorials.TutorialEventReporter;
import com.quadavan.activity.tutorials.TutorialVideoCallback;
import com.quadavan.activity.tutorials.TutorialUnit;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.utils.BKUtilLogger;

import java.util.Timer;
import java.util.TimerTask;

public class BKSwipeTutorialView extends RelativeLayout {

	private final Tutorial tutorialConfig;
    /**
     * Reads tutorialConfig, which the constructor assigns last; this is only safe because the
     * ViewPager fires these callbacks after construction has finished.
     */
    protected final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        boolean scrolledPastTarget;

		@Override
		public void onPageSelected(int i) {
			// Passes the selected index to setTotalScreenCount, and raises the max slide index
			// only when this page goes past it.
			tutorialConfig.setTotalScreenCount(i);
			if (i > tutorialConfig.getMaxSlideIndex()) {
				tutorialConfig.setMaxSlideIndex(i);
			}

            currentPage = i;
            // Assumes the user arrived by moving forward. On page 0 this gives -1, which turns off
            // dot updates in onPageScrolled.
            previousPage=currentPage-1;
            currentIndex=currentPage;
            // Keeps the pager in step with currentIndex, which the close button uses to pick the
            // tutorial unit.
            pager.setCurrentIndex(currentIndex);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A position beyond previousPage means a forward swipe: the current dot is selected
            // and the previous one cleared. Otherwise the swipe is backward and the selection goes
            // the other way. Example: after page 2 is selected, previousPage is 1, and scrolling
            // at position 1 calls updateDotsOnScroll(2, 1).
            if(previousPage>=0) {
                if (position > previousPage) {
                    setDotsSelection(currentPage, previousPage);
                } else {
                    updateDotsOnScroll(currentPage, previousPage);
                }
            }
            // reachedLastPage lasts only until the next scroll callback; both branches clear it.
            if (reachedLastPage && position == currentPage && !scrolledPastTarget) {
                reachedLastPage = false;
                scrolledPastTarget = true;
            } else {
                reachedLastPage = false;
            }
		}

		@Override
		public void onPageScrollStateChanged(int i) {
			// Any change of scroll state while the last page is current arms reachedLastPage.
			if (currentPage == pagerAdapter.getCount() - 1) {
				reachedLastPage = true;
			}
		}
	};
    public int previousPage;
    /**
     * The same instance goes to the pager and the adapter, so either one can cancel the shared
     * auto-close timer.
     */
    TutorialStopListener stopCallback = new TutorialStopListener() {

		@Override
		public void onStop() {
			stopTimer();

		}
	};
	private final ViewPager viewPager;
	private final TutorialPagerAdapter pagerAdapter;
	private final BKSwipeTutorialViewPager pager;
	private final ActivityDetails activityInfo;
	private final SurveyListener surveyController;
	private final LinearLayout dotsLayout;
    String selectedTitle = "";
    /**
     * Read by startCountdown: -1 means use the exit mode's start position, 0 means skip the
     * countdown, and a positive value resumes from it. Each tick rewrites it in whole seconds.
     */
    private long remainingMillis;
	private int currentIndex;
	private CountDownTimer autoCloseTimer;
	private boolean reachedLastPage;
	private int currentPage;
	private TextView countdownText;
	protected ImageButton skipButton;
	protected ImageButton closeButton;

	private ProgressBar progressBar;
	private long totalDuration;

	/**
	 * Static, so every instance shares it; each startAutoClose call replaces the reference held
	 * here.
	 */
	private static Timer tutorialTimer;

	/**
	 * The context must be a FragmentActivity because of the casts. The decor view is made
	 * transparent only for non pop-over tutorials.
	 */
	public BKSwipeTutorialView(Context activity, ActivityDetails activityInfo, SurveyListener controller, long remainingTime, int tutIdx) {
		super(activity);
        currentIndex = 0;
		this.activityInfo = activityInfo;
		surveyController = controller;
        remainingMillis=remainingTime;
        if (!activityInfo.getTutorials().isPopOver()) {
            ((FragmentActivity) activity).getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
		pager = new BKSwipeTutorialViewPager(activity, activityInfo.getTutorials().getTutorialUnits().size(), activityInfo, controller, stopCallback);
        viewPager = (ViewPager) pager.findViewById(pager.getPagerId());

        // Seeds previousPage from the pager's current item, so the dot logic has a starting index
        // before any page is selected.
        previousPage = viewPager.getCurrentItem();
        pager.setCurrentIndex(viewPager.getCurrentItem());
        BKUtilLogger.showDebugLog("bk_test", "pager position:" + previousPage);
        dotsLayout = (LinearLayout) pager.findViewById(pager.getBottomLayoutId());
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        pagerAdapter = new TutorialPagerAdapter(fragmentManager, activityInfo.getTutorials(), tutIdx, activityInfo, stopCallback);
        // progressListener is a field initializer, so it is already set when this runs.
        pagerAdapter.setVideoCallback(progressListener);
        tutorialConfig = activityInfo.getTutorials();
	}

	public long getRemainingTime() {
		long remainTime = remainingMillis;

		// Truncates to whole seconds: 4750 returns 4000. -1 returns 0, because integer division
		// truncates toward zero.
		if (remainTime != 0) {
			long remainInSeconds = remainTime / 1000;
			remainTime = 1000 * remainInSeconds;
		}
		return remainTime;
	}

	public int getVideoCurrentPosition() {
		return pagerAdapter.getCurrentVideoPosition();
	}

	/**
	 * Builds a 10dp-tall bar with 5dp side margins, pinned to the bottom. Its bottom margin is a
	 * quarter of getLayoutSize plus 5dp, so a layout size of 400 gives 100 plus 5dp.
	 */
	protected ProgressBar getVideoDurationSeekBar() {
		Context context = getContext();
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int verticalPadding = (int) DimensionUtils.dpToPx(10, context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, verticalPadding);
		int horizontalPadding = (int) DimensionUtils.dpToPx(5, context);
		int popupVerticalSpace = (int) (BKActivityLayout.getLayoutSize(false, getContext()) * 0.25);
		params.setMargins(horizontalPadding, 0, horizontalPadding, popupVerticalSpace + horizontalPadding);
		params.addRule(ALIGN_PARENT_BOTTOM);
		progressBar.setLayoutParams(params);
		return progressBar;
	}

	/**
	 * Swaps the countdown for the close button. Both views must already exist, which holds only in
	 * exit mode 1.
	 */
	private void resetCountdown() {
		remainingMillis = 0;
		countdownText.setText("");
		countdownText.setEnabled(false);
        closeButton.setEnabled(true);
        closeButton.setVisibility(View.VISIBLE);
		countdownText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the tutorial root layout with the pager, the exit controls and the video progress bar.
	 *
	 * @return the root layout
	 */
	public View createLayout() {
		Context context = getContext();
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams layoutParams;
		Tutorial tutorials = activityInfo.getTutorials();
		// A pop-over uses 85% of the screen height; any other tutorial fills the parent.
		if (tutorials.isPopOver()) {
			int height = ActivityUtils.getScreenPercentSize(false, 85, context);
			int width = ActivityUtils.getScreenPercentSize(true, 0, context);

			layoutParams = new LayoutParams(width, height);
		} else {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		layoutParams.addRule(CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setId(R.id.IAM_ID_MAIN_LAYOUT);

        layout.addView(createPagerView());
		progressBar = getVideoDurationSeekBar();
		progressBar.setVisibility(View.GONE);

		// Mode 1 shows a countdown and then a close button, mode 3 closes after a delay, and mode
		// 2 or any other value adds no exit control.
		if (tutorials.getExitMode() == 1) {
			// Both views must be created before startCountdown, because it toggles them right
			// away.
			countdownText = createCountdownText(tutorials.getAllowSkipPosition(), tutorials);
			skipButton = createCloseButton(tutorials.getAllowSkipPosition(), tutorials);
			autoCloseTimer = startCountdown(tutorials.getStartPosition() * 1000);
			layout.addView(countdownText);
			layout.addView(skipButton);
		} else if (tutorials.getExitMode() == 2) {
			// no timer for this exit mode
		} else if (tutorials.getExitMode() == 3) {
			startAutoClose();
		}

		// Added last so the bar draws above the pager.
		layout.addView(progressBar);
		layout.setId(R.id.BK_TUTORIAL_ROOT);
		// Stores this controller on the root so code holding only the view can reach it.
		layout.setTag(R.id.BK_TUTORIAL_TAG, this);
		return layout;
	}

	private TutorialVideoCallback progressListener = new TutorialVideoCallback() {

		@Override
		public void onDurationUpdated(long duration) {
			totalDuration = duration;
            try {
                tutorialConfig.setStartTime(totalDuration);
            }catch (Exception e){

            }
		}

		@Override
		public void onTimeout(final long elapsedTime) {
			if (progressBar != null) {

				progressBar.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Example: 30000 elapsed of 120000 gives 25. If totalDuration is still
							// 0, the division throws, the catch swallows it, and the progress
							// stays as it was.
							int progre = (int) ((elapsedTime * 100) / totalDuration);
							progressBar.setProgress(progre);
                            tutorialConfig.setEndTime(elapsedTime);
						} catch (Exception e) {
						}
					}
				});
			}
		}

		@Override
		public void onButtonClicked(int btn) {
			// Stores the button index through setDuration. onPageChanged later reads it back with
			// getDuration.
			tutorialConfig.setDuration(btn);
		}

		@Override
		public void onShown() {
			pager.setBottomLayoutVisible(true);
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onDismissed() {
			pager.updateBottomLayoutVisibility();
		}

		@Override
		public void onPageChanged(int pos) {
			if (progressBar != null) {
				// The bar is shown only on page 1, and only while getDuration() is 0.
				if ((pos == 1 && (tutorialConfig.getDuration() == 0))) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
        @Override
        public void onEventReported(String mProgressBackgroundColor, String mProgressColor) {
            if (progressBar != null) {
                // Color.parseColor throws IllegalArgumentException for an unparseable string, and
                // nothing here catches it.
                int color = Color.parseColor(mProgressColor);
                // Eight values give each of the four corners an x and y radius of 5 pixels.
                float[] radii = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
                final ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
                shape.getPaint().setColor(color);
                // Orientation 1 is horizontal, so with left gravity the fill grows from the left
                // as the level rises.
                ClipDrawable clip = new ClipDrawable(shape, Gravity.LEFT, 1);
                progressBar.setProgressDrawable(clip);
                final ShapeDrawable shape1 = new ShapeDrawable(new RoundRectShape(radii, null, null));
                shape1.getPaint().setColor(Color.parseColor(mProgressBackgroundColor));
                progressBar.setBackgroundDrawable(shape1);
            }
        }
	};

	public View createPagerView() {
		BKUtilLogger.showDebugLog("bk_test", "adapter set");
		// Each call adds another page listener, so this is meant to be called once; createLayout
		// does that.
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		return pager;
	}

	public void stopTimer() {
		if (tutorialTimer != null) {
			// Timer.cancel can be called more than once without harm. After a cancel, a Timer
			// accepts no new tasks.
			tutorialTimer.cancel();
			BKUtilLogger.showErrorLog("bk_test", "stop mTutorialTimer called");
		}

	}

	/**
	 * When reached from startAutoClose, this runs on the Timer's background thread, not the UI
	 * thread, including the report, the database write and finish.
	 */
	private void closeTutorial() {
		stopTimer();
		Tutorial tutorials = activityInfo.getTutorials();
		// Records the status with false; the close button records it with true.
		TutorialEventReporter.reportSubmit(tutorials, "", activityInfo);
		ActivityDbManager dbManager = new ActivityDbManager(getContext());
		dbManager.updateActivityStatusDefault(tutorials.getTitle(), tutorials.getSubtitle(), false);
		Activity activity = (Activity) getContext();
		activity.finish();
	}

	private void startAutoClose() {
		final Tutorial tutorials = activityInfo.getTutorials();
		tutorialTimer = new Timer();
		// The exit time is in seconds: 15 schedules the close after 15000 ms.
		tutorialTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				closeTutorial();
			}
		}, tutorials.getExitTime() * 1000);
	}

	private TextView createCountdownText(int pos, Tutorial tutorials) {
		Context context = getContext();
		TextView customView = new TextView(context);
		int buttonSize = (int) DimensionUtils.dpToPx(32, context);
		LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);

		int margin = (int) DimensionUtils.dpToPx(5, context);
		int padding = (int) DimensionUtils.dpToPx(10, context);
		layoutParams.setMargins(margin, margin, margin, margin);
		// Positions 1 to 4 are top-right, top-left, bottom-left and bottom-right. Any other value
		// adds no alignment rule. createCloseButton uses the same mapping, so the countdown and
		// the button share a corner and take turns being visible.
		if (pos == 1) {
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
		} else if (pos == 2) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
		} else if (pos == 3) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		} else if (pos == 4) {
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
		}

		layoutParams.addRule(RIGHT_OF, R.id.IAM_ID_MAIN_LAYOUT);
		customView.setId(R.id.IAM_ID_CLOSE_BUTTON);
		customView.setLayoutParams(layoutParams);
		customView.setBackgroundResource(R.drawable.skip_circle_shape);

		// The cast requires skip_circle_shape to inflate as a GradientDrawable.
		GradientDrawable bgShape = (GradientDrawable) customView.getBackground();
		// Fill and text colors are parsed from the strings returned by getTemplateName and
		// getActivityTitle, so both must be valid color strings.
		bgShape.setColor(Color.parseColor(tutorials.getTemplateName()));
		customView.setTextColor(Color.parseColor(tutorials.getActivityTitle()));
		customView.setGravity(Gravity.CENTER);
		return customView;
	}

	protected ImageButton createCloseButton(int pos, final Tutorial tutorials) {
		// Assigns the field as well as returning it; createLayout also keeps the result as
		// skipButton.
		closeButton = new ImageButton(getContext());
		closeButton.setContentDescription("closeButton");
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (pos == 1) {
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
		} else if (pos == 2) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
		} else if (pos == 3) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		} else if (pos == 4) {
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
		}

		layoutParams.addRule(RIGHT_OF, R.id.IAM_ID_MAIN_LAYOUT);
		closeButton.setLayoutParams(layoutParams);
		closeButton.setId(R.id.TUTORIAL_CLOSE_BUTTON_ID);
		closeButton.setImageResource(R.drawable.close_button);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		if (QuadaVanState.getInstance().uiPrefComponents != null) {
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_TUTORIAL, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization: " + "Survey close button");
		}
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentIndex must be a valid index into the tutorial units, or get throws.
				int pos = currentIndex;
                TutorialUnit tutorialUnit = tutorialConfig.getTutorialUnits().get(pos);
				selectedTitle = tutorialUnit.getUnitId();
				TutorialEventReporter.reportSkip(tutorials, activityInfo);
				ActivityDbManager dbManager2 = new ActivityDbManager(getContext());
				dbManager2.updateActivityStatusDefault(tutorials.getTitle(), tutorials.getSubtitle(), true);
				// Reports the skip and stores the status, then hands control to the survey
				// listener; it does not finish the activity itself.
				surveyController.onSurveyShown();

			}
		});

		return closeButton;
	}

	private CountDownTimer startCountdown(long ms) {
        // Example: with remainingMillis at -1 and a start position of 5 seconds, the countdown
        // runs for 5000 ms. With 0, the close button appears at once and no timer is returned.
        long millis = remainingMillis;
        if (millis == -1) {
			millis = ms;
		}
		if (millis == 0) {
			resetCountdown();
			return null;
		}
		if (countdownText != null) {
			countdownText.setEnabled(false);
            closeButton.setEnabled(false);
            closeButton.setVisibility(View.INVISIBLE);
			countdownText.setVisibility(View.VISIBLE);
		}
		CountDownTimer countdownTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (countdownText != null) {
					// Shows whole seconds: 3400 ms remaining displays "3" and stores 3000, which
					// getRemainingTime can pass on so the countdown resumes.
					countdownText.setText("" + millisUntilFinished / 1000);
				}
                remainingMillis = (millisUntilFinished / 1000) * 1000;
			}

			@Override
			public void onFinish() {
				resetCountdown();
			}
		};
		countdownTimer.start();
		return countdownTimer;
	}

	private void setDotsSelection(int pos, int prevPos) {
		// Dots are looked up by view id equal to the page index, so each dot in dotsLayout must
		// carry that id.
		ImageView imageView2 = (ImageView) dotsLayout.findViewById(pos);
		imageView2.setImageResource(R.drawable.dot_selected);
		imageView2 = (ImageView) dotsLayout.findViewById(prevPos);
		imageView2.setImageResource(R.drawable.dot_unselected);

	}

	private void updateDotsOnScroll(int pos, int prevPos) {
		// Both indexes are 0 in the starting state; only dot 0 is selected, so the same dot is not
		// then cleared.
		if (pos == 0 && prevPos == 0) {
			ImageView imageView = (ImageView) dotsLayout.findViewById(prevPos);
			imageView.setImageResource(R.drawable.dot_selected);
		} else {
			ImageView imageView = (ImageView) dotsLayout.findViewById(prevPos);
			imageView.setImageResource(R.drawable.dot_selected);
			imageView = (ImageView) dotsLayout.findViewById(pos);
			imageView.setImageResource(R.drawable.dot_unselected);
		}
	}

	/**
	 * Callback the pager and adapter use to ask this view to cancel its auto-close timer.
	 */
	public interface TutorialStopListener {

		public void onStop();
	}
}
