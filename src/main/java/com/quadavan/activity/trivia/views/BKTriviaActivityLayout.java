/*
 * Assembles the trivia activity screen on top of the shared activity layout. An inner container
 * holds a title block with a hidden timer, a description area, a header strip and a bottom bar,
 * stacked by RelativeLayout rules that refer to each other's ids. Sizing depends on the trivia
 * data stored by applyConfig: when it exists and is unlocked, widths come from getLayoutSize and
 * the inner container gets the leaderboard height, rounded corners where supported and an entry
 * animation; otherwise widths follow the screen dimension. After layout, callers drive the timer
 * through the timer-value and completion-time methods, update the score text, switch to the
 * leaderboard, and redraw the pagination dots with setSlideLayout. Colours come from the optional
 * global UI preferences, with hard-coded defaults or a logged error when those are absent.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.BKUIPrefComponents.BKBGColors;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activity.trivia.pojos.TriviaItem;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

public class BKTriviaActivityLayout extends BKActivityLayout
{
	/**
	 * Set by applyConfig. The create methods treat null the same as locked and use full-screen
	 * sizing.
	 */
	private TriviaQuestion triviaData;
	private RelativeLayout timerLayout;
	private TextView scoreView;
	private TextView timerProgressView;
	private ProgressBar timerProgressBar;
	/**
	 * Vertical container for the title bar and the timer; both are hidden together when the
	 * leaderboard is shown.
	 */
	private LinearLayout titleLayout2;

	public BKTriviaActivityLayout(Context context)
	{
		super(context);
	}

	/**
	 * Inflates the timer view, keeps references to its score text, countdown text and progress
	 * bar, and returns the block hidden until setTimerViewVisibility is called. The countdown text
	 * is also where the completion-time methods read the remaining seconds, parsing it back into a
	 * number.
	 */
	private View createTimerView()
	{
		timerLayout = new RelativeLayout(hostContext);
		timerLayout.setContentDescription("timerLayout");
		RelativeLayout.LayoutParams timerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		timerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
		timerLayout.setId(R.id.ID_TIMER_LAYOUT);
		timerLayout.setGravity(Gravity.CENTER);
		timerLayout.setLayoutParams(timerLayoutParams);

		View timerView = LayoutInflater.from(hostContext).inflate(R.layout.trivia_timer_view, null);
		timerLayout.addView(timerView);
		scoreView = (TextView) timerView.findViewById(R.id.score_view);
		timerProgressView = (TextView) timerView.findViewById(R.id.timer_progress_tv);
		timerProgressBar = (ProgressBar) timerView.findViewById(R.id.timer_pb);

		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(scoreView,
			        BKActivityTypes.ACTIVITY_TRIVIA,
			        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_SCORE_PROGRESS_TV);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_SCORE_TV");
		}

		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(timerProgressView,
			        BKActivityTypes.ACTIVITY_TRIVIA,
			        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_PROGRESS_TV);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_TRIVIA_PROGRESS_TV");
		}
		timerLayout.setVisibility(View.GONE);
		return timerLayout;
	}

	/**
	 * Height is getBottomLayoutHeightPer times the layout or screen height; for example, 0.20 of
	 * 1600px gives 320px in the unlocked case. The bar is pinned to the parent bottom, and its id
	 * anchors the header and timer rules placed above it.
	 */
	@Override
	protected RelativeLayout createBottomLayout()
	{

		bottomLayout = new RelativeLayout(hostContext);
		bottomLayout.setContentDescription("bottomLayout");
		RelativeLayout.LayoutParams bottomLayoutParams = null;

		if (triviaData != null && !triviaData.isLocked())
		{
			bottomLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, hostContext), (int) (getBottomLayoutHeightPer()
			        * BKActivityLayout.getLayoutSize(false, hostContext)));
		}
		else
		{
			bottomLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, getContext()),
			        (int) (getBottomLayoutHeightPer() * BKActivityLayout.getScreenDimension(false, getContext())));
		}

		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		bottomLayout.setClipChildren(false);
		BKBGColors colors = new BKBGColors();
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors,
			        BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Survey activity - bottom bg color.");
		}
		bottomLayout.setBackgroundColor(colors.getColor());

		return bottomLayout;

	}

	/**
	 * Pinned to the top right in both modes; in the unlocked mode it is also placed right of the
	 * inner container. A click passes dismissal to the survey controller.
	 */
	@Override
	protected ImageButton createCloseButton()
	{
		closeButton = new ImageButton(hostContext);
		closeButton.setContentDescription("closeButton");
		RelativeLayout.LayoutParams closebtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (triviaData != null && !triviaData.isLocked())
		{
			closebtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closebtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closebtnParams.addRule(RelativeLayout.RIGHT_OF, R.id.ID_INNER_LAYOUT);
		}
		else
		{
			closebtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closebtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		}
		closeButton.setId(R.id.ID_CLOSE_BUTTON);
		closeButton.setImageResource(R.drawable.close_button);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton,
			        BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		closeButton.setLayoutParams(closebtnParams);
		closeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				surveyController.onSurveyDismissed();

			}
		});
		return closeButton;
	}

	/**
	 * Sits between the title block above and the header below. The 15 margins are raw pixels, not
	 * dp.
	 */
	@Override
	protected RelativeLayout createDescriptionLayout()
	{
		descriptionLayout = new RelativeLayout(hostContext);
		descriptionLayout.setContentDescription("descriptionLayout-Trivia");
		RelativeLayout.LayoutParams descriptionParams = null;
		if (triviaData != null && !triviaData.isLocked())
		{
			descriptionParams = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, hostContext),
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			descriptionParams = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, hostContext),
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		descriptionParams.setMargins(0, 15, 0, 15);
		descriptionParams.addRule(RelativeLayout.BELOW, R.id.TRIVIA_TITLE_LAYOUT);
		descriptionParams.addRule(RelativeLayout.ABOVE, R.id.ID_HEADER_LAYOUT);
		descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
		descriptionLayout.setLayoutParams(descriptionParams);

		return descriptionLayout;
	}

	/**
	 * Placed directly above the bottom bar. The preference colour replaces the default blue only
	 * when preferences exist, and setSlideLayout later clears and refills this layout.
	 */
	@Override
	protected RelativeLayout createHeaderLayout()
	{
		headerLayout = new RelativeLayout(hostContext);
		headerLayout.setContentDescription("headerLayout");
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
		headerLayout.setId(R.id.ID_HEADER_LAYOUT);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setLayoutParams(headerParams);
		headerLayout.setBackgroundColor(Color.parseColor("#50C7FF"));
		BKBGColors colors = new BKBGColors();
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors,
			        BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_TRIVIA_HEADER_COLOR);
			headerLayout.setBackgroundColor(colors.getColor());
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Trivia activity - header bg color.");
		}
		return headerLayout;
	}

	/**
	 * The RelativeLayout created first is kept only in the unlocked case on platforms before Jelly
	 * Bean. Newer platforms swap in a RoundedRelativeLayout, and the locked case gets a fresh
	 * plain layout.
	 */
	@Override
	protected RelativeLayout createInnerLayout()
	{
		innerLayout = new RelativeLayout(hostContext);

		RelativeLayout.LayoutParams innerLayoutParams = null;
		if (triviaData != null && !triviaData.isLocked())
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				innerLayout = new RoundedRelativeLayout(getContext());
			}
			innerLayoutParams = new RelativeLayout.LayoutParams(
			        BKActivityLayout.getLayoutSize(true, getContext()), getLeaderboardHeight(getContext()));
			innerLayout.startAnimation(createEntryAnimation());
		}
		else
		{
			innerLayout = new RelativeLayout(getContext());
			innerLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getScreenDimension(true, getContext()),
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		innerLayout.setContentDescription("innerLayout");
		innerLayout.setId(R.id.ID_INNER_LAYOUT);
		innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerLayout.setLayoutParams(innerLayoutParams);

		// Each create call also assigns the matching field that later methods use. The ids they
		// set are what the sibling ABOVE and BELOW rules point to.
		innerLayout.addView(createTitleView());
		innerLayout.addView(createHeaderLayout());
		innerLayout.addView(createDescriptionLayout());
		innerLayout.addView(createBottomLayout());
		innerLayout.setClipChildren(false);
		innerLayout.setClipToPadding(false);
		innerLayout.setBackgroundColor(Color.WHITE);

		// The last argument tells the preference code whether the layout is in the locked,
		// full-screen mode.
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState
			        .getInstance()
			        .uiPrefComponents
			        .setPreferencesForRelativeLayout(
			                innerLayout,
			                BKActivityTypes.ACTIVITY_TRIVIA,
			                BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE,
			                triviaData == null || triviaData.isLocked());
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		return innerLayout;
	}

	/**
	 * Assigns both titleLayout and titleLayout2. The timer block goes under the coloured title
	 * bar, and the container's id is what the description layout is placed BELOW.
	 */
	private View createTitleView()
	{
		titleLayout2 = new LinearLayout(hostContext);
		titleLayout2.setId(R.id.TRIVIA_TITLE_LAYOUT);
		titleLayout2.setOrientation(LinearLayout.VERTICAL);
		titleLayout = new RelativeLayout(hostContext);
		titleLayout.setContentDescription("titleLayout");
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundColor(Color.parseColor("#50C8FF"));
		BKBGColors colors = new BKBGColors();
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors,
			        BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_TRIVIA_TITLE_COLOR);
			titleLayout.setBackgroundColor(colors.getColor());
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Trivia activity - header bg color.");
		}
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout2.addView(titleLayout);

		titleLayout2.addView(createTimerView());
		return titleLayout2;

	}

	/**
	 * Get the layout height of leaderboard screen
	 */
	public static int getLeaderboardHeight(Context context)
	{
		// When no window manager is available, the metrics stay zero and the result is 0.
		// Otherwise it is 70% of the display height in portrait and 60% in landscape; for example,
		// 1920px in portrait gives 1344.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		if (wm != null)
		{
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		double height = 0;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			height = metrics.heightPixels * 0.7;
		}
		else
		{
			height = metrics.heightPixels * 0.6;
		}

		return (int) height;

	}

	@Override
	public double getBottomLayoutHeightPer()
	{
		// Starts at 0.20 for the unlocked case; null or locked data uses 0.08 in portrait and 0.13
		// in landscape. On tablets the result is scaled by 1.6, so 0.08 becomes 0.128.
		double bottomLayoutHeightPer = 0.20;
		if (triviaData == null || triviaData.isLocked())
		{
			if (triviaData == null || triviaData.isLocked())
			{
				if (hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					bottomLayoutHeightPer = 0.08;
				}
				else
				{
					bottomLayoutHeightPer = 0.13;
				}
			}
		}
		if (triviaData != null && triviaData.isTablet())
		{
			bottomLayoutHeightPer = 1.6 * bottomLayoutHeightPer;
		}

		return bottomLayoutHeightPer;

	}

	@Override
	protected void applyConfig(ActivityDetails activityDetails)
	{
		// Stores the trivia question that the create methods, the timer methods and the pagination
		// code all read; activityDetails must be non-null.
		triviaData = activityDetails.getTrivia();

	}

	public BKTriviaActivityLayout(Context context, BKActivityTypes type, SurveyListener surveyListener,
	        ActivityDetails activityDetails)
	{
		super(context, type, surveyListener, activityDetails);

	}

	/**
	 * With showProgress true, every child of the inner container except the description layout is
	 * removed before the base class places the view, so the title, header and bottom bar are taken
	 * out of the inner container.
	 */
	@Override
	public void setDescriptionView(View view, boolean showProgress)
	{
		if (showProgress)
		{
			innerLayout.removeAllViews();
			innerLayout.addView(descriptionLayout);
		}
		super.setDescriptionView(view, showProgress);
	}

	@Override
	public void setLeaderBoardView(View view, boolean showProgress)
	{
		// After the base class shows the leaderboard, the description area is resized to the
		// leaderboard height and the title and timer are hidden. The null checks cover a call made
		// before createInnerLayout has built them.
		super.setLeaderBoardView(view, showProgress);
		RelativeLayout.LayoutParams dLayoutParams = (RelativeLayout.LayoutParams) descriptionLayout.getLayoutParams();
		dLayoutParams.height = getLeaderboardHeight(hostContext);
		descriptionLayout.setLayoutParams(dLayoutParams);
		if (timerLayout != null)
			timerLayout.setVisibility(View.GONE);
		if (titleLayout2 != null)
			titleLayout2.setVisibility(View.GONE);
	}

	/**
	 * Sets retries to the attempts count minus the seconds shown in the countdown text; for
	 * example, 30 minus 12 gives 18. Any exception, such as non-numeric text, is swallowed and
	 * leaves the value unchanged.
	 */
	public void setOverallCompletionTime()
	{
		try
		{
			triviaData.setRetries(triviaData.getAttempts() - Integer.parseInt(timerProgressView.getText().toString()));
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Progress is the elapsed share of the attempts count as a whole percent, using integer
	 * division: with 30 and 12 seconds left, (30 - 12) * 100 / 30 = 60. A count of 0 throws
	 * ArithmeticException, which is caught, so neither the bar nor the text changes.
	 */
	public void setOverallTimerValue(int mSeconds)
	{
		try
		{
			int progressValue = (triviaData.getAttempts() - mSeconds) * 100 / triviaData.getAttempts();
			timerProgressBar.setProgress(progressValue);
			timerProgressView.setText(String.valueOf(mSeconds));
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Same calculation as setOverallCompletionTime but per question: the display order minus the
	 * seconds shown is stored as the item's index.
	 */
	public void setQuesLevelCompletionTime(TriviaItem triviaItem)
	{
		try
		{
			triviaItem.setIndex(triviaItem.getDisplayOrder() - Integer.parseInt(timerProgressView.getText().toString()));
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Per-question version of setOverallTimerValue, using the item's display order as the total;
	 * for example, 20 with 5 seconds left gives 75.
	 */
	public void setQuesLevelTimerValue(int mSeconds, TriviaItem triviaItem)
	{
		try
		{
			int progressValue = (triviaItem.getDisplayOrder() - mSeconds) * 100 / triviaItem.getDisplayOrder();
			timerProgressBar.setProgress(progressValue);
			timerProgressView.setText(String.valueOf(mSeconds));
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * scoreView exists only after createInnerLayout has run createTimerView.
	 */
	public void setScoreData(String score)
	{
		scoreView.setText(score);
	}
	

	/**
	 * Replaces the header contents with one pagination indicator per trivia option and marks the
	 * one at currentPage as selected. A currentPage outside the option range leaves none selected.
	 */
	@Override
	public void setSlideLayout(int currentPage)
	{
		headerLayout.removeAllViews();
		headerLayout.setBackgroundColor(Color.WHITE);
		BKBGColors colors = new BKBGColors();
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors,
			        BKActivityTypes.ACTIVITY_TRIVIA, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_TRIVIA_HEADER_COLOR);
			headerLayout.setBackgroundColor(colors.getColor());
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Trivia activity - header bg color.");
		}

		// borderColor is read from pColors before the second lookup overwrites it, so the two
		// reads must stay in this order.
		BKBGColors pColors = new BKBGColors();
		int borderColor;
		int color;
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(pColors,
			        BKActivityTypes.ACTIVITY_TRIVIA,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_PAGINATION_BORDER_COLOR);
			borderColor = pColors.getColor();
			QuadaVanState
			        .getInstance()
			        .uiPrefComponents
			        .setPreferencesForUIColor(pColors, BKActivityTypes.ACTIVITY_TRIVIA,
			                BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_PAGINATION_DEFAULT_COLOR);
			color = pColors.getColor();
		}
		else
		{
			borderColor = Color.BLUE;
			color = Color.GRAY;
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Trivia activity - pagination dots bg color.");
		}

		LinearLayout tabPanel = new LinearLayout(getContext());
		tabPanel.setContentDescription("slideLayoutParent");
		// Sizes here are raw pixels: a strip 15px high holding 45 by 15 indicators with 5px gaps.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 15);
		params.setMargins(0, 25, 0, 10);
		tabPanel.setLayoutParams(params);
		tabPanel.setOrientation(LinearLayout.HORIZONTAL);
		tabPanel.setGravity(Gravity.CENTER);
		int count = triviaData.getOptions().size();
		for (int i = 0; i < count; i++)
		{
			TriviaItem item = triviaData.getOptions().get(i);
			boolean isSelected = false;

			if (currentPage == i)
			{
				isSelected = true;
			}

			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(45, 15);
			frameParams.setMargins(5, 0, 5, 0);

			ImageView indicator = new ImageView(getContext());
			indicator.setLayoutParams(frameParams);
			// Answered items use a colour parsed from the question's caption for free-form items
			// or from its description2 otherwise, with a blue border. Color.parseColor throws if
			// that string is not a valid colour. Unanswered items use the preference or fallback
			// colours.
			if (item.isAnswered())
			{
				indicator.setImageDrawable(UiUtils.createRoundedDrawable(
				        Color.parseColor(item.isFreeForm() ? triviaData.getCaption() : triviaData.getDescription2()),
				        Color.BLUE, isSelected));

			}
			else
			{
				indicator.setImageDrawable(UiUtils.createRoundedDrawable(color, borderColor, isSelected));
			}
			tabPanel.addView(indicator);
		}
		tabPanel.setClickable(false);
		headerLayout.addView(tabPanel);

	}

	/**
	 * Must be called after createInnerLayout, since timerLayout stays null until createTimerView
	 * runs.
	 */
	public void setTimerViewVisibility()
	{
		timerLayout.setVisibility(View.VISIBLE);
	}

}
