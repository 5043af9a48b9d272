/*
 * Builds one row of a trivia leaderboard table: a small colour square, then a left-aligned score
 * label that takes 60% of the width and a centred response value that takes 40%. The constructor
 * creates the three child views and then calls createOuterLayout, which calls createRowLayout to
 * nest them. bindRow fills the row later, either as the header row when given null or as a data
 * row from an Option. setGradeColor has to be called before bindRow for the square and its styling
 * to take effect, because bindRow reads gradeColor only when it binds.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.BKUIPrefComponents.BKBGColors;
import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.survey.ScreenMetrics;
import com.quadavan.activity.trivia.DimensionUtils;
import com.quadavan.activity.trivia.pojos.Option;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.utils.BKUtilLogger;

public class BKLeaderboardOptionsRow extends LinearLayout
{
	private LinearLayout outerLayout;
	private RelativeLayout rowLayout;
	private final ImageView scoreColorView;
	private final TextView scoreView;
	private final TextView responseView;
	/**
	 * Colour for the square indicator. Null means no square, a bordered row, and a row that can
	 * get the correct-answer highlight in bindRow.
	 */
	private Integer gradeColor;
	private final ScreenMetrics sizeProvider;
	private final TriviaQuestion triviaData;

	public BKLeaderboardOptionsRow(Context context, TriviaQuestion triviaData, Option optionRow)
	{
		super(context);
		sizeProvider = new ScreenMetrics(context);

		this.triviaData = triviaData;
		// Sizes are converted from dp so they scale with screen density: padding is 10dp and the
		// indicator square is 12dp.
		int padding = (int) DimensionUtils.dpToPixels(10, context);
		int coorIndicatorSize = (int) DimensionUtils.dpToPixels(12, context);

		scoreColorView = new ImageView(context);
		// The id is required because createRowLayout places the text container RIGHT_OF this view
		// by its id.
		scoreColorView.setId(R.id.LEADER_BOARD_SCORE_COLOR_VIEW);
		RelativeLayout.LayoutParams scoreColorViewParams = new RelativeLayout.LayoutParams(coorIndicatorSize,
		        coorIndicatorSize);
		scoreColorViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		scoreColorViewParams.setMargins(padding, padding, 0, padding);
		scoreColorView.setLayoutParams(scoreColorViewParams);

		scoreView = new TextViewOpenSansRegular(context);
		scoreView.setId(R.id.LEADER_BOARD_SCORE_VIEW);
		// A width of 0 with weights 0.6 and 0.4 makes the two text views split the container
		// 60/40; for example, 300px becomes 180px and 120px before margins.
		LinearLayout.LayoutParams scoreViewParams = new LinearLayout.LayoutParams(
		        0, LinearLayout.LayoutParams.WRAP_CONTENT);
		scoreViewParams.weight = 0.6f;
		scoreViewParams.setMargins(padding, padding, 0, padding);
		scoreView.setLayoutParams(scoreViewParams);
		scoreView.setGravity(Gravity.LEFT);
		scoreView.setTextSize(sizeProvider.getBodySize());
		scoreView.setTextColor(Color.parseColor("#373737"));
		// A single line with an end ellipsis stops long labels from making the row taller.
		scoreView.setMaxLines(1);
		scoreView.setEllipsize(TextUtils.TruncateAt.END);

		// responseView is for Response:- Row of Grade:- header.
		responseView = new TextViewOpenSansRegular(context);
		LinearLayout.LayoutParams responseViewParams = new LinearLayout.LayoutParams(
		        0, LinearLayout.LayoutParams.WRAP_CONTENT);
		responseViewParams.weight = 0.4f;
		DimensionUtils.dpToPixels(20, context);
		responseViewParams.setMargins(0, padding, 0, padding);
		responseView.setLayoutParams(responseViewParams);
		responseView.setGravity(Gravity.CENTER);
		responseView.setTextSize(sizeProvider.getBodySize());
		responseView.setTextColor(Color.parseColor("#373737"));
		responseView.setMaxLines(1);
		responseView.setEllipsize(TextUtils.TruncateAt.END);

		// The three child views must exist before this call, because createRowLayout adds them to
		// the row.
		outerLayout = createOuterLayout();
		addView(outerLayout);
	}

	/**
	 * A null option turns the row into the table header, using the question's grade label and
	 * instruction, or "Grade Range" and "Users" when those are empty. A non-null option fills a
	 * data row: the label is the option tag, or the upper-cased trimmed option text when the tag
	 * is empty, followed by rank and sequence, and the right column shows the option's points.
	 */
	public void bindRow(Option optionRow)
	{
		if (optionRow == null)
		{
			String gradeTitle = TextUtils.isEmpty(triviaData.getGradeLabel()) ? "Grade Range" : triviaData
			        .getGradeLabel();
			scoreView.setText(gradeTitle);

			String responseText = TextUtils.isEmpty(triviaData.getInstruction()) ? "Users" : triviaData.getInstruction();
			responseView.setText(responseText);
			// The header row uses the icon text size for both columns and hides the colour square.
			responseView.setTextSize(sizeProvider.getIconSize());
			scoreView.setTextSize(sizeProvider.getIconSize());
			scoreColorView.setVisibility(View.GONE);
			// UI preferences are optional global state; without them the views keep the defaults
			// set in the constructor and an error is logged.
			if (QuadaVanState.getInstance().uiPrefComponents != null)
			{
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(scoreView,
				        BKActivityTypes.ACTIVITY_TRIVIA,
				        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_GRADE_HEADER_TABLE_TV);
				QuadaVanState
				        .getInstance()
				        .uiPrefComponents
				        .setPreferencesForTextView(
				                responseView,
				                BKActivityTypes.ACTIVITY_TRIVIA,
				                BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_RESPONSE_HEADER_TABLE_TV);
			}
			else
			{
				BKUtilLogger
				        .showErrorLog("bk_test",
				                "Can't apply UI customization : trivia  activity - BKACTIVITY_TRIVIA_RESPONSE_HEADER_TABLE_TV.");
			}

			// The background is transparent, so the header has no border, unlike a data row that
			// has no grade colour.
			outerLayout.setBackgroundColor(0x00000000);
		}
		else
		{
			if (QuadaVanState.getInstance().uiPrefComponents != null)
			{
				QuadaVanState.getInstance().uiPrefComponents.setPreferencesForTextView(scoreView,
				        BKActivityTypes.ACTIVITY_TRIVIA,
				        BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_GRADE_DATA_TABLE_TV);
				QuadaVanState
				        .getInstance()
				        .uiPrefComponents
				        .setPreferencesForTextView(
				                responseView,
				                BKActivityTypes.ACTIVITY_TRIVIA,
				                BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_TRIVIA_RESPONSE_DATA_TABLE_TV);

			}
			else
			{
				BKUtilLogger
				        .showErrorLog("bk_test",
				                "Can't apply UI customization : trivia  activity - BKACTIVITY_TRIVIA_RESPONSE_HEADER_TABLE_TV.");
			}
			responseView.setTextSize(sizeProvider.getBodySize());
			scoreView.setTextSize(sizeProvider.getBodySize());
			// The match ignores case once both sides are trimmed; for example, option " paris" and
			// answer "Paris " both become "PARIS" and match.
			String opText = optionRow.getText().toUpperCase().trim();

			// The highlight applies only when no grade colour is set. It starts from a default
			// pink, which the grade colour preference may replace.
			if (opText.toUpperCase().equalsIgnoreCase(triviaData.getCorrectAnswer().toUpperCase().trim())
			        && gradeColor == null)
			{
				BKBGColors colors = new BKBGColors();
				colors.setColor(Color.parseColor("#f08e9b"));
				if (QuadaVanState.getInstance().uiPrefComponents != null)
				{

					QuadaVanState.getInstance().uiPrefComponents.setPreferencesForUIColor(colors,
					        BKActivityTypes.ACTIVITY_TRIVIA,
					        BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_TRIVIA_GRADE_COLOR);
				}
				else
				{
					BKUtilLogger.showErrorLog("bk_test",
					        "Can't apply UI customization : trivia  activity - BKACTIVITY_TRIVIA_GRADE_COLOR.");
				}
				rowLayout.setBackgroundColor(colors.getColor());
			}
			else
			{
				// Every other data row is reset to white, which also clears a highlight left over
				// from an earlier bind of the same view.
				rowLayout.setBackgroundColor(Color.WHITE);
			}

			// Without a grade colour, the row sits inside a border drawable and the square stays
			// hidden. With one, the square shows that colour and the label switches to the icon
			// text size.
			if (gradeColor == null)
			{
				scoreView.setTextSize(sizeProvider.getBodySize());
				scoreColorView.setVisibility(View.GONE);
				outerLayout.setBackgroundResource(R.drawable.layout_border);
			}
			else
			{
				outerLayout.setBackgroundColor(0x00000000);
				scoreView.setTextSize(sizeProvider.getIconSize());
				scoreColorView.setVisibility(View.VISIBLE);
				scoreColorView.setBackgroundColor(gradeColor);
			}
			String scoreLabel = !TextUtils.isEmpty(optionRow.getTag()) ? optionRow.getTag() : opText;
			// For tag "Gold", rank 1 and sequence 3, this gives "Gold - (1 - 3)".
			scoreView.setText(String.format("%1$s - (%2$s - %3$s)", scoreLabel, optionRow.getRank(), optionRow.getSequence()));
			// getPoints must be non-null, since toString is called on it directly.
			responseView.setText(optionRow.getPoints().toString());
		}
	}

	/**
	 * Assigns outerLayout as well as returning it: a vertical wrapper with 5dp margins that holds
	 * the single row built by createRowLayout.
	 */
	public LinearLayout createOuterLayout()
	{
		Context context = getContext();
		outerLayout = new LinearLayout(context);
		LayoutParams outerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int margin = (int) DimensionUtils.dpToPixels(5, context);
		outerLayoutParams.setMargins(margin, margin, margin, margin);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setLayoutParams(outerLayoutParams);
		outerLayout.addView(createRowLayout());
		return outerLayout;
	}

	public Integer getGradeColor()
	{
		return gradeColor;
	}

	public void setGradeColor(Integer gradeColor)
	{
		this.gradeColor = gradeColor;
	}

	/**
	 * Stores the index as the tag of the outer layout, not of this view, so code that reads the
	 * index must look for it on that child.
	 */
	public void setIndex(int index)
	{
		outerLayout.setTag(index);
	}

	/**
	 * Also assigns rowLayout, which bindRow later colours. The score and response views sit side
	 * by side in a horizontal container anchored to the right of the colour square.
	 */
	public RelativeLayout createRowLayout()
	{
		Context context = getContext();

		rowLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT);
		rowLayout.addView(scoreColorView);

		LinearLayout rankNameLayout = new LinearLayout(context);
		rankNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rankNameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		        LayoutParams.WRAP_CONTENT);
		rankNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, scoreColorView.getId());
		rankNameLayout.setLayoutParams(rankNameLayoutParams);
		rankNameLayout.addView(scoreView);
		rankNameLayout.addView(responseView);

		rowLayout.addView(rankNameLayout);
		rowLayout.setLayoutParams(rowLayoutParams);
		return rowLayout;
	}
}
