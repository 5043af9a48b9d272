/*
 * Lays out an opinion poll screen on the shared activity-layout base. applyConfig takes the poll
 * question, and the create methods size each section from it. A question that is not required
 * becomes an animated card of getLayoutSize width on a rounded layout. A required question spans
 * the full screen width and gets a fixed-height header and a bottom bar pinned to the bottom.
 * Sections are tied together by view ids: the header sits below the logo, the description below
 * the header, and the bottom bar below the description or at the parent bottom. Colours and images
 * come from the shared UI preferences when they are loaded.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.opinionpoll.pojos.PollQuestion;
import com.quadavan.activity.survey.SurveyListener;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;

public class BKOpinionPollActivityLayout extends BKActivityLayout
{
	/**
	 * Set by applyConfig, and read by every create method and by getBottomLayoutHeightPer.
	 */
	private PollQuestion pollData;

	public BKOpinionPollActivityLayout(Context context)
	{
		super(context);
	}

	public BKOpinionPollActivityLayout(Context context, BKActivityTypes type, SurveyListener surveyHost,
	        ActivityDetails surveyConfig)
	{
		super(context, type, surveyHost, surveyConfig);
	}

	@Override
	protected void applyConfig(ActivityDetails details)
	{
		pollData = details.getOpinionPoll();
	}

	/**
	 * Returns a fraction of the screen height. The default is 0.20, and 0.13 for a required
	 * question away from portrait. Locked polls get 1.5 times that, so 0.20 becomes 0.30 and 0.13
	 * becomes 0.195. pollData must already be set.
	 */
	@Override
	public double getBottomLayoutHeightPer()
	{
		double heightPer = 0.20;
		if (pollData.isRequired() && pollData.isRequired()
		        && hostContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
		{
			heightPer = 0.13;
		}
		return pollData.isLocked() ? heightPer * 1.5 : heightPer;
	}

	@Override
	protected RelativeLayout createInnerLayout()
	{
		innerLayout = new RelativeLayout(hostContext);
		RelativeLayout.LayoutParams innerLayoutParams;
		// Not required means a floating card: rounded corners on API 16 and above, content width,
		// and an entry animation. Otherwise the layout takes the full screen width with no
		// animation.
		if (pollData != null && !pollData.isRequired())
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				innerLayout = new RoundedRelativeLayout(hostContext);
			}
			innerLayoutParams = new RelativeLayout.LayoutParams(BKActivityLayout.getLayoutSize(true, hostContext),
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			innerLayout.startAnimation(createEntryAnimation());
		}
		else
		{
			innerLayout = new RelativeLayout(hostContext);
			innerLayoutParams = new RelativeLayout.LayoutParams(
			        BKActivityLayout.getScreenDimension(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		innerLayout.setContentDescription("innerLayout");
		innerLayout.setId(R.id.ID_INNER_LAYOUT);
		// Centring applies in both branches, so a card that is narrower than the screen sits in
		// the middle.
		innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerLayout.setLayoutParams(innerLayoutParams);
		// Insertion order does not decide position here, because each child is placed by the
		// relative id rules set in its own create method.
		innerLayout.addView(createHeaderLayout());
		innerLayout.addView(createAppLogoLayout());
		innerLayout.addView(createDescriptionLayout());
		innerLayout.addView(createBottomLayout());
		innerLayout.setClipChildren(false);
		innerLayout.setClipToPadding(false);
		// White is the base, and is set before the preference background image is applied with the
		// required flag.
		innerLayout.setBackgroundColor(Color.WHITE);

		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForRelativeLayout(innerLayout,
			        BKActivityTypes.ACTIVITY_OPINION_POLL,
			        BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE,
			        this.pollData.isRequired());
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		return innerLayout;
	}

	@Override
	protected RelativeLayout createHeaderLayout()
	{
		headerLayout = new RelativeLayout(hostContext);
		headerLayout.setContentDescription("headerLayout");
		RelativeLayout.LayoutParams headerLayoutParams;
		// The final else branch is reached only when pollData is null, and it falls back to the
		// card width.
		if (pollData != null && !pollData.isRequired())
		{
			headerLayoutParams = new RelativeLayout.LayoutParams(
			        BKActivityLayout.getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		else if (pollData != null && pollData.isRequired())
		{
			if (hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// A required header's height is a fixed share of getScreenDimension(false, …): 15%
				// in portrait and 13% otherwise. For example, a value of 1920 gives 288 or 249
				// pixels.
				headerLayoutParams = new RelativeLayout.LayoutParams(
				        BKActivityLayout.getScreenDimension(true, hostContext),
				        (int) (BKActivityLayout.getScreenDimension(false, hostContext) * 0.15));
			}
			else
			{
				headerLayoutParams = new RelativeLayout.LayoutParams(
				        BKActivityLayout.getScreenDimension(true, hostContext),
				        (int) (BKActivityLayout.getScreenDimension(false, hostContext) * 0.13));
			}
		}
		else
		{
			headerLayoutParams = new RelativeLayout.LayoutParams(
			        BKActivityLayout.getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		headerLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_APP_LOGO_LAYOUT);
		headerLayout.setId(R.id.ID_HEADER_LAYOUT);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setLayoutParams(headerLayoutParams);
		// If no preferences are loaded, the header uses the BKBGColors default colour.
		BKUIPrefComponents.BKBGColors uicolor = new BKUIPrefComponents.BKBGColors();
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor,
			        BKActivityTypes.ACTIVITY_OPINION_POLL,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_SURVEY_HEADER_COLOR);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test",
			        "Can't apply UI customization : Opinion poll activity - header bg color.");
		}
		headerLayout.setBackgroundColor(uicolor.getColor());
		return headerLayout;
	}

	@Override
	protected ImageButton createCloseButton()
	{
		closeButton = new ImageButton(hostContext);
		closeButton.setContentDescription("closeButton");
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The root is made transparent here, so the card's surroundings show through whenever a
		// close button is built.
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setId(R.id.ID_CLOSE_BUTTON);
		closeButton.setImageResource(R.drawable.close_button);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		if (QuadaVanState.getInstance().uiPrefComponents == null)
		{
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		else
		{
			// The close button takes its style from the skip-button preference entry.
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForImageButton(closeButton,
			        BKActivityTypes.ACTIVITY_OPINION_POLL,
			        BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
		}
		closeButton.setLayoutParams(buttonParams);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Dismissing goes through the survey controller rather than closing the view
				// directly.
				surveyController.onSurveyDismissed();
			}
		});
		return closeButton;
	}

	@Override
	protected RelativeLayout createBottomLayout()
	{
		bottomLayout = new RelativeLayout(hostContext);
		bottomLayout.setContentDescription("bottomLayout");
		// Parameters come from the base class, keyed on the locked and required flags, and match
		// the height that getBottomLayoutHeightPer reports.
		RelativeLayout.LayoutParams bottomLayoutParams = createLayoutParams(pollData.isLocked(),
		        pollData != null && pollData.isRequired());
		// Required or missing poll data pins the bar to the parent bottom, while a card stacks it
		// under the description.
		if (pollData == null || pollData.isRequired())
		{
			bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else
		{
			bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);
		}
		bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		bottomLayout.setClipChildren(false);
		BKUIPrefComponents.BKBGColors uicolor = new BKUIPrefComponents.BKBGColors();
		if (QuadaVanState.getInstance().uiPrefComponents != null)
		{
			QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(uicolor,
			        BKActivityTypes.ACTIVITY_OPINION_POLL,
			        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
		}
		else
		{
			BKUtilLogger.showErrorLog("bk_test",
			        "Can't apply UI customization : Opinion poll activity - bottom bg color.");
		}
		bottomLayout.setBackgroundColor(uicolor.getColor());
		return bottomLayout;
	}

	@Override
	protected RelativeLayout createDescriptionLayout()
	{
		descriptionLayout = new RelativeLayout(hostContext);
		descriptionLayout.setContentDescription("descriptionLayout-Opp");
		RelativeLayout.LayoutParams descriptionLayoutParams;
		if (pollData != null && !pollData.isRequired())
		{
			descriptionLayoutParams = new RelativeLayout.LayoutParams(
			        BKActivityLayout.getLayoutSize(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
			descriptionLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
		}
		else
		{
			// With both BELOW header and ABOVE bottom, the description stretches to fill the space
			// between the header and the pinned bottom bar.
			descriptionLayoutParams = new RelativeLayout.LayoutParams(
			        BKActivityLayout.getScreenDimension(true, hostContext), RelativeLayout.LayoutParams.WRAP_CONTENT);
			descriptionLayoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
			descriptionLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
		}

		descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
		descriptionLayout.setLayoutParams(descriptionLayoutParams);
		return descriptionLayout;
	}
}
