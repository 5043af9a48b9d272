/*
 * Builds a screen of seven usage sliders (email, surfing, music, photo/video, movies,
 * Skype/FaceTime and WhatsApp/Facebook). Each slider sits in a card with two labels and an
 * editable box that mirrors the slider's position. setupScreen inflates the layout into the
 * inherited content frame, reads a CityInfo from the intent extras and registers an
 * ActivityReceiver, which onDestroy unregisters. It also styles every card from inherited spacing
 * and text-size fields. Tapping the suggest button locks it briefly and sums the slider positions
 * through computeTotal; a positive sum starts a background thread, while a zero sum shows an
 * alert.
 */
package com.beltavex.mobile.apps;

import android.content.IntentFilter;
import android.os.Handler;
import androidx.cardview.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.CityInfo;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

import java.util.ArrayList;

public class PlanSuggestor extends BaseActivity implements OnClickListener {

	/**
	 * One card per usage category; setupScreen gives each card side and bottom margins, and only
	 * the surfing and email cards also get a top margin.
	 */
	CardView photoVideoCard, movieCard, whatsAppCard, skypeCard, surfingCard,
			emailCard, musicCard;
	/**
	 * Each category has two labels: the first is sized textSizeLarge and the second textSizeSmall.
	 */
	TextView photoVideoLabel1, movieLabel1, whatsAppLabel1, skypeLabel1,
			surfingLabel1, emailLabel1, musicLabel1, photoVideoLabel2,
			movieLabel2, whatsAppLabel2, skypeLabel2, surfingLabel2,
			emailLabel2, musicLabel2;
	SeekBar photoVideoSeekBar, movieSeekBar, whatsAppSeekBar, skypeSeekBar,
			surfingSeekBar, emailSeekBar, musicSeekBar;
	Button suggestButton;
	/**
	 * Each onProgressChanged listener writes its slider's position into the matching box.
	 * computeTotal reads the SeekBars, not these boxes.
	 */
	EditText photoVideoProgress, movieProgress, whatsAppProgress,
			skypeProgress, surfingProgress, emailProgress, musicProgress;
	LinearLayout photoVideoContainer, movieContainer, whatsAppContainer,
			skypeContainer, surfingContainer, emailContainer, musicContainer;
	CityInfo city;
	LinearLayout photoVideoSliderContainer, movieSliderContainer,
			whatsAppSliderContainer, skypeSliderContainer,
			surfingSliderContainer, emailSliderContainer, musicSliderContainer;
	ArrayList items = new ArrayList<>();
	/**
	 * Boxed running scores, all starting at 0.0. computeTotal overwrites every one of them, and
	 * onClick compares totalScore with zero right after.
	 */
	Double emailScore = 0.0, surfingScore = 0.0, musicScore = 0.0,
			photoVideoScore = 0.0, movieScore = 0.0, skypeScore = 0.0,
			whatsAppScore = 0.0, totalScore = 0.0;

	/**
	 * Created and registered in setupScreen and unregistered in onDestroy; the null check there
	 * covers a destroy that happens before setup ran.
	 */
	ActivityReceiver receiver;

	/**
	 * Hook from BaseActivity that builds the whole screen. All seven SeekBars must be assigned
	 * here before computeTotal can run.
	 */
	@Override
	public void setupScreen() {
		// The layout is inflated with no parent, so it carries no layout params until the explicit
		// assignment just below.
		contentView = layoutInflater.inflate(R.layout.plan_suggestor, null);
		contentFrame.addView(contentView);
		// CoordinatorLayout params with MATCH_PARENT in both directions make the inflated screen
		// fill the content frame.
		contentView.setLayoutParams(new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		receiver = new ActivityReceiver(PlanSuggestor.this);
		// The launching intent must carry an extras bundle with a Serializable CityInfo under
		// "CityName". With no extras, getExtras() returns null and this line throws; a value of
		// another type fails the cast.
		city = (CityInfo) getIntent().getExtras().getSerializable("CityName");
		// Turns on the up arrow when an action bar exists; the arrow's icon and click handling are
		// set further down.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		// The receiver listens only for this one action string. The matching unregisterReceiver
		// call in onDestroy keeps the registration from outliving the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beltavex.mobile.app.activity");
		registerReceiver(receiver, intentFilter);
		// The title is wrapped in a SpannableString so that a sans-serif TypefaceSpan covers its
		// full length, from 0 to s.length().
		SpannableString s = new SpannableString("Plan Suggestor");
		s.setSpan(new TypefaceSpan("sans-serif"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);

		// The seven slider rows are looked up together so that the run of setPadding calls below
		// can give each row the same vertical spacing.
		emailSliderContainer = (LinearLayout) findViewById(R.id.seekBarEmailContainer);
		surfingSliderContainer = (LinearLayout) findViewById(R.id.seekBarSurfingContainer);
		musicSliderContainer = (LinearLayout) findViewById(R.id.seekBarMusicContainer);
		photoVideoSliderContainer = (LinearLayout) findViewById(R.id.seekBarPhotoVideoContainer);
		movieSliderContainer = (LinearLayout) findViewById(R.id.seekBarMoviesContainer);
		skypeSliderContainer = (LinearLayout) findViewById(R.id.seekBarSkypeFacetimeContainer);
		whatsAppSliderContainer = (LinearLayout) findViewById(R.id.seekBarWhatsAppFacebookContainer);
		suggestButton = (Button) findViewById(R.id.suggestplan);
		suggestButton.setTextSize(buttonTextSize);

		// WhatsApp / Facebook card
		whatsAppCard = (CardView) findViewById(R.id.cardWhatsAppFacebook);
		whatsAppSeekBar = (SeekBar) findViewById(R.id.seekBarWhatsAppFacebook);
		whatsAppLabel1 = (TextView) findViewById(R.id.lblWhatsAppFacebook1);
		whatsAppLabel2 = (TextView) findViewById(R.id.lblWhatsAppFacebook2);
		whatsAppProgress = (EditText) findViewById(R.id.seekBarWhatsAppFacebookProgress);
		whatsAppContainer = (LinearLayout) findViewById(R.id.cardWhatsAppFacebookContainer);
		// Each value box is fixed at 110 dp, converted to pixels by displayHelper. Its vertical
		// padding is half the spacing, so a spacing of 16 gives 8 at top and bottom.
		whatsAppProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		whatsAppProgress.setPadding(spacing, spacing / 2, spacing, spacing / 2);

		emailSliderContainer.setPadding(0, spacing, 0, spacing);
		surfingSliderContainer.setPadding(0, spacing, 0, spacing);
		musicSliderContainer.setPadding(0, spacing, 0, spacing);
		photoVideoSliderContainer.setPadding(0, spacing, 0, spacing);
		movieSliderContainer.setPadding(0, spacing, 0, spacing);
		skypeSliderContainer.setPadding(0, spacing, 0, spacing);
		whatsAppSliderContainer.setPadding(0, spacing, 0, spacing);
		suggestButton.setPadding(buttonPadding, buttonPadding, buttonPadding,
				buttonPadding);
		// The card margin assignment that follows casts the card's params to
		// LinearLayout.LayoutParams, so the card must sit directly inside a LinearLayout in the
		// layout file.
		whatsAppLabel1.setTextSize(textSizeLarge);
		whatsAppLabel2.setTextSize(textSizeSmall);
		whatsAppProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) whatsAppCard.getLayoutParams())
				.setMargins(spacing, 0, spacing, spacing);
		whatsAppContainer.setPadding(spacing, spacing, spacing, spacing);

		// The toolbar's navigation icon is routed to onBackPressed, so it behaves like the system
		// back action.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The listener mirrors the slider into its text box on every change. fromUser is ignored,
		// so programmatic changes update the box too.
		whatsAppSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					// The start and stop callbacks are required by OnSeekBarChangeListener and do
					// nothing here.
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// seekBar.getProgress() holds the same value as the progress argument at
						// this point.
						whatsAppProgress.setText(String
								.valueOf(seekBar.getProgress()));
					}
				});

		// Movies card
		movieCard = (CardView) findViewById(R.id.cardMovies);
		// Movies card: same lookup, sizing and mirroring pattern as the WhatsApp card.
		movieSeekBar = (SeekBar) findViewById(R.id.seekBarMovies);
		movieLabel1 = (TextView) findViewById(R.id.lblMovies1);
		movieLabel2 = (TextView) findViewById(R.id.lblMovies2);
		movieProgress = (EditText) findViewById(R.id.seekBarMoviesProgress);
		movieContainer = (LinearLayout) findViewById(R.id.cardMoviesContainer);

		movieProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		movieProgress.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		movieLabel1.setTextSize(textSizeLarge);
		movieLabel2.setTextSize(textSizeSmall);
		movieProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) movieCard.getLayoutParams()).setMargins(
				spacing, 0, spacing, spacing);
		movieContainer.setPadding(spacing, spacing, spacing, spacing);

		movieSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						movieProgress.setText(String.valueOf(seekBar
								.getProgress()));
					}
				});

		// Skype / FaceTime card
		skypeCard = (CardView) findViewById(R.id.cardSkypeFacetime);
		// Skype/FaceTime card: same pattern as above.
		skypeSeekBar = (SeekBar) findViewById(R.id.seekBarSkypeFacetime);
		skypeLabel1 = (TextView) findViewById(R.id.lblSkypeFacetime1);
		skypeLabel2 = (TextView) findViewById(R.id.lblSkypeFacetime2);
		skypeProgress = (EditText) findViewById(R.id.seekBarSkypeFacetimeProgress);
		skypeContainer = (LinearLayout) findViewById(R.id.cardSkypeFacetimeContainer);
		skypeProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		skypeProgress.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		skypeLabel1.setTextSize(textSizeLarge);
		skypeLabel2.setTextSize(textSizeSmall);
		skypeProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) skypeCard.getLayoutParams()).setMargins(
				spacing, 0, spacing, spacing);
		skypeContainer.setPadding(spacing, spacing, spacing, spacing);

		skypeSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						skypeProgress.setText(String.valueOf(seekBar
								.getProgress()));
					}
				});

		// Photo / video card
		photoVideoCard = (CardView) findViewById(R.id.cardPhotoVideo);
		// Photo/video card: same pattern as above.
		photoVideoSeekBar = (SeekBar) findViewById(R.id.seekBarPhotoVideo);
		photoVideoLabel1 = (TextView) findViewById(R.id.lblPhotoVideo1);
		photoVideoLabel2 = (TextView) findViewById(R.id.lblPhotoVideo2);
		photoVideoProgress = (EditText) findViewById(R.id.seekBarPhotoVideoProgress);
		photoVideoContainer = (LinearLayout) findViewById(R.id.cardPhotoVideoContainer);
		photoVideoProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		photoVideoProgress.setPadding(spacing, spacing / 2, spacing,
				spacing / 2);
		photoVideoLabel1.setTextSize(textSizeLarge);
		photoVideoLabel2.setTextSize(textSizeSmall);
		photoVideoProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) photoVideoCard.getLayoutParams())
				.setMargins(spacing, 0, spacing, spacing);
		photoVideoContainer.setPadding(spacing, spacing, spacing, spacing);

		photoVideoSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						photoVideoProgress.setText(String.valueOf(seekBar
								.getProgress()));
					}
				});

		// Music Card
		musicCard = (CardView) findViewById(R.id.cardMusic);
		// Music card: same pattern as above.
		musicSeekBar = (SeekBar) findViewById(R.id.seekBarMusic);
		musicLabel1 = (TextView) findViewById(R.id.lblMusic1);
		musicLabel2 = (TextView) findViewById(R.id.lblMusic2);
		musicProgress = (EditText) findViewById(R.id.seekBarMusicProgress);
		musicContainer = (LinearLayout) findViewById(R.id.cardMusicContainer);
		musicProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		musicProgress.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		musicLabel1.setTextSize(textSizeLarge);
		musicLabel2.setTextSize(textSizeSmall);
		musicProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) musicCard.getLayoutParams()).setMargins(
				spacing, 0, spacing, spacing);
		musicContainer.setPadding(spacing, spacing, spacing, spacing);

		musicSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						musicProgress.setText(String.valueOf(seekBar
								.getProgress()));
					}
				});

		// Surf Card
		surfingCard = (CardView) findViewById(R.id.cardSurfing);
		// Surfing card: same pattern, except its margin below includes top spacing.
		surfingSeekBar = (SeekBar) findViewById(R.id.seekBarSurfing);
		surfingLabel1 = (TextView) findViewById(R.id.lblSurfing1);
		surfingLabel2 = (TextView) findViewById(R.id.lblSurfing2);
		surfingProgress = (EditText) findViewById(R.id.seekBarSurfingProgress);
		surfingContainer = (LinearLayout) findViewById(R.id.cardSurfingContainer);
		surfingProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		surfingProgress.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		surfingLabel1.setTextSize(textSizeLarge);
		surfingLabel2.setTextSize(textSizeSmall);
		surfingProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) surfingCard.getLayoutParams())
				.setMargins(spacing, spacing, spacing, spacing);
		surfingContainer.setPadding(spacing, spacing, spacing, spacing);

		surfingSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						surfingProgress.setText(String.valueOf(seekBar
								.getProgress()));
					}
				});

		// Email Card
		emailCard = (CardView) findViewById(R.id.cardEmail);
		// Email card: same pattern, also with a top margin.
		emailSeekBar = (SeekBar) findViewById(R.id.seekBarEmail);
		emailLabel1 = (TextView) findViewById(R.id.lblEmail1);
		emailLabel2 = (TextView) findViewById(R.id.lblEmail2);
		emailProgress = (EditText) findViewById(R.id.seekBarEmailProgress);
		emailContainer = (LinearLayout) findViewById(R.id.cardEmailContainer);
		emailProgress.getLayoutParams().width = displayHelper.dpToPx(110);
		emailProgress.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		emailLabel1.setTextSize(textSizeLarge);
		emailLabel2.setTextSize(textSizeSmall);
		emailProgress.setTextSize(textSizeLarge);
		((LinearLayout.LayoutParams) emailCard.getLayoutParams()).setMargins(
				spacing, spacing, spacing, spacing);
		emailContainer.setPadding(spacing, spacing, spacing, spacing);

		emailSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						emailProgress.setText(String.valueOf(seekBar
								.getProgress()));
					}
				});

		// The activity itself is the click listener, so taps arrive in onClick and are dispatched
		// by view id.
		suggestButton.setOnClickListener(this);
	}

	/**
	 * Only the suggest button is handled; clicks from any other view id fall through the switch
	 * and do nothing.
	 */
	@Override
	public void onClick(View view) {
		// A final reference lets the delayed Runnable re-enable the same view.
		final View thisView = view;
		switch (view.getId()) {
		case R.id.suggestplan:
			// Disabling the button stops a double tap from running the suggestion twice. Both
			// enabled and clickable are restored after 200 ms.
			view.setClickable(false);
			view.setEnabled(false);
			// A no-argument Handler posts to the looper of the current thread, here the UI thread
			// that delivered the click, so the re-enable runs on the UI thread.
			Handler m_handler_resume_button = new Handler();
			Runnable m_runnable_resume_button = new Runnable() {
				public void run() {
					thisView.setEnabled(true);
					thisView.setClickable(true);
				}
			};
			m_handler_resume_button.postDelayed(m_runnable_resume_button, 200);
			// The total is computed before it is checked, so totalScore reflects the slider
			// positions at the moment of the tap.
			computeTotal();
			// Any slider above zero makes the sum positive. For example, email at 3 with every
			// other slider at 0 gives 3.0 and takes this branch; all sliders at 0 give 0.0 and
			// show the alert.
			if (totalScore > 0.0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
			} else {
				// The arguments are message, title, button text and an empty fourth string.
				alertDialogHelper.showAlert("Please select values", "Alert",
						"OK", "");
			}
		}

	}

	/**
	 * The receiver is unregistered after super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Hands control to the inherited finishRequest as soon as any request starts.
	 */
	@Override
	public void onRequestStarted(WebServiceType webService) {
		finishRequest();

	}

	@Override
	public void onResponse(ServiceResponse response, WebServiceType webService) {
		switch (webService) {
		}

	}

	/**
	 * Reads each SeekBar's integer position, widens it to double and adds all seven. For example,
	 * email 2, music 5 and movies 3 with the rest at 0 give totalScore 10.0.
	 */
	public void computeTotal() {
		emailScore = (double) emailSeekBar.getProgress();
		surfingScore = (double) surfingSeekBar.getProgress();
		musicScore = (double) musicSeekBar.getProgress();
		photoVideoScore = (double) photoVideoSeekBar.getProgress();
		movieScore = (double) movieSeekBar.getProgress();
		skypeScore = (double) skypeSeekBar.getProgress();
		whatsAppScore = (double) whatsAppSeekBar.getProgress();
		totalScore = emailScore + surfingScore + musicScore + photoVideoScore
				+ movieScore + skypeScore + whatsAppScore;
	}
}
