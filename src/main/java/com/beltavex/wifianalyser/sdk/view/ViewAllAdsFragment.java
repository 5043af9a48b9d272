/*
 * Shows a list of video entries fetched through ActWifiManager and plays a tapped entry in an
 * embedded YouTube player overlay. onCreateView resolves the header and empty-list strings, binds
 * views, wires click and refresh handlers, starts the list fetch and initializes the player. The
 * order matters because later steps read fields set by earlier ones. The fetch answers through
 * onFetchAdsList or onError, which switch between the loading, no-data and list panels. A row tap
 * arrives in onItemClick and goes through playVideo into the player that onReady stored, while
 * fullscreen mode moves the player's fullscreen view into a separate container.
 */
package com.beltavex.wifianalyser.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beltavex.wifianalyser.sdk.ActWifiManager;
import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.ActWaUtil;
import com.beltavex.wifianalyser.sdk.model.adslist.AdsListDataModel;
import com.beltavex.wifianalyser.sdk.model.adslist.FetchAdsList;
import com.beltavex.wifianalyser.sdk.model.wifianswered.ItemClickListener;
import com.beltavex.wifianalyser.sdk.view.adapter.AdsListAdapter;
import com.beltavex.wifianalyser.sdk.view.ytplayer.model.PlaybackQuality;
import com.beltavex.wifianalyser.sdk.view.ytplayer.model.YTParams;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lal.adhish.gifprogressbar.GifView;

public class ViewAllAdsFragment extends Fragment implements FetchAdsList, ItemClickListener<AdsListDataModel> {
    private View view;
    private RecyclerView recycleview;
    private ActWifiManager actwifi;
    private RelativeLayout layout_loading, ll_no_internet, ll_showads;
    private SwipeRefreshLayout pullToRefresh;
    private GifView pGif;
    private TextView no_internet, toolbar_title;
    private String no_support_videos_found = "";
    private String support_page_header = "";
    private ImageView btnBack, btnHome, btnAbout;
    private AdsListAdapter adsListAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context context;


    /**
     * The context is kept from onAttach because onCreateView and every callback read resources and
     * the host activity through it. It is never cleared in this class.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private FrameLayout player_loader;
    LinearLayout bmp_programme_ll;
    private String videoId;
    ImageView player_imageView;

    private YouTubePlayerView youtubePlayerView;
    /**
     * Stays null until the player view's onReady callback stores the ready player in loadYTD.
     */
    private YouTubePlayer youTubePlayer;
    FrameLayout fullscreenViewContainer;
    /**
     * Tracks whether the player's fullscreen view is currently shown in fullscreenViewContainer;
     * only the fullscreen listener in loadYTD changes it.
     */
    private boolean isFullscreen = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 0, context.getResources().getString(R.string.act_wa_ga_sc_wifiexpert));
        // The inflated root must be assigned before uiInitializer, which looks up every child view
        // through it.
        view = inflater.inflate(R.layout.fragment_view_all_ads, container, false);
        // Runs before uiInitializer because uiInitializer copies the two resolved strings into the
        // title and empty-state text views.
        getDynamicString();
        uiInitializer();
        onClick();
        callFaqList();

        // videoId is still null on first creation; loadYTD only configures and initializes the
        // player, and no video loads until a row is tapped.
        loadYTD(videoId);

        return view;
    }

    private void onClick() {

        // Returning false tells SwipeRefreshLayout that the child can never scroll up, so the pull
        // gesture starts from any scroll position of the list.
        pullToRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return false;
            }
        });

        // A refresh re-runs the same fetch; both onFetchAdsList and onError clear the refreshing
        // spinner.
        pullToRefresh.setOnRefreshListener(() -> callFaqList());

        // Tapping the overlay hides it and pauses playback. youTubePlayer is only set after
        // onReady, so the pause is skipped until the player is ready.
        bmp_programme_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_wevs_youtube_close));
                bmp_programme_ll.setVisibility(View.GONE);
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }
            }
        });

        // Back and Home both pop the back stack and differ only in the analytics event they log.
        btnBack.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_wevs_back));
            onBackPressed();
        });

        btnHome.setOnClickListener(view -> {
            ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_wevs_home));
            onBackPressed();
        });

    }

    /**
     * Binds the views from the inflated layout and creates the ActWifiManager that callFaqList
     * uses. The player overlay starts hidden until playVideo shows it.
     */
    private void uiInitializer() {
        layout_loading = view.findViewById(R.id.loadingPanelgraph);
        ll_no_internet = view.findViewById(R.id.tv_nointernet_ads);
        ll_showads = view.findViewById(R.id.ll_showads);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // Requires a 1000-pixel pull before onRefresh fires, so short drags do not refetch the
        // list.
        pullToRefresh.setDistanceToTriggerSync(1000);
        recycleview = view.findViewById(R.id.recycler_ads);

        player_loader = view.findViewById(R.id.player_loader);
        player_imageView = view.findViewById(R.id.player_imageView);
        bmp_programme_ll = view.findViewById(R.id.bmp_programme_ll);
        bmp_programme_ll.setVisibility(View.GONE);

        youtubePlayerView = view.findViewById(R.id.youtubePlayerView);
        fullscreenViewContainer = view.findViewById(R.id.full_screen_view_container);

        btnBack = view.findViewById(R.id.back_button_faq);
        btnHome = view.findViewById(R.id.home_button_faq);
        toolbar_title = view.findViewById(R.id.toolbar_title);

        pGif = view.findViewById(R.id.act_graph_progressBar);
        no_internet = view.findViewById(R.id.no_internet);
        actwifi = new ActWifiManager(context);


        // The GIF loader image is set only when that view exists in the inflated layout.
        if (pGif != null) {
            pGif.setImageResource(R.drawable.act_wa_rev_loader);
        }

        no_internet.setText(no_support_videos_found);
        toolbar_title.setText(support_page_header);
    }

    /**
     * Prefers the two strings from the host activity's getStringConstant and falls back to app
     * resources when the result is empty. Any exception during lookup, such as the cast failing
     * under a different host activity type, is printed and leaves the field as it was. On the
     * first call that value is empty, so the resource fallback applies.
     */
    private void getDynamicString() {
        try {
            if ((ActWaSDKHomeMainActivity) context != null) {
                no_support_videos_found = ((ActWaSDKHomeMainActivity) context).getStringConstant("no_support_videos_found");
                support_page_header = ((ActWaSDKHomeMainActivity) context).getStringConstant("support_page_header");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (no_support_videos_found.isEmpty())
            no_support_videos_found = context.getResources().getString(R.string.no_support_videos_found);
        if (support_page_header.isEmpty())
            support_page_header = context.getResources().getString(R.string.support_page_header);
    }


    /**
     * Shows only the loading panel, then asks ActWifiManager for the "all" list, with this
     * fragment as the FetchAdsList callback. If getAdsList throws, the exception is printed and
     * the panels stay as set here.
     */
    private void callFaqList() {
        layout_loading.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_showads.setVisibility(View.GONE);
        try {
            actwifi.getAdsList(this,"all");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFetchAdsList(List<AdsListDataModel> adsListDataModels) {
        layout_loading.setVisibility(View.GONE);
        pullToRefresh.setRefreshing(false);
        if (adsListDataModels != null && adsListDataModels.size() > 0) {
            adsListAdapter = new AdsListAdapter(adsListDataModels, context, this);
            recycleview.setAdapter(adsListAdapter);
            ll_no_internet.setVisibility(View.GONE);
            ll_showads.setVisibility(View.VISIBLE);
        } else {
            Log.i("getAdsList response->IN", "" + (adsListDataModels != null ? adsListDataModels.size() : 0));
            ll_no_internet.setVisibility(View.VISIBLE);
            ll_showads.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorCode) {
        layout_loading.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.VISIBLE);
        pullToRefresh.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdsListDataModel item) {
        try {
            if (ActWaUtil.isWIFIHasIneternet()) {
                this.videoId = item.video_id;
                player_loader.setVisibility(View.VISIBLE);
                Glide.with(this).load(item.thumbnail_url).into(player_imageView);
                playVideo(this.videoId);
                player_loader.setVisibility(View.GONE);
            } else {
                Toast.makeText(getActivity(), "Please check Internet",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the overlay, logs the open event, then loads the video from offset 0 seconds into the
     * player stored by onReady.
     */
    public void playVideo(String video_id) {
        bmp_programme_ll.setVisibility(View.VISIBLE);
        ActWaUtil.analyticsBundle(getActivity(), mFirebaseAnalytics, 1, context.getResources().getString(R.string.act_wa_ga_wevs_youtube_open));

      youTubePlayer.loadVideo(video_id, 0f);
    }

    /**
     * Automatic initialization is turned off, so the view starts only through the explicit
     * initialize call with iframe options that enable controls and the fullscreen button. On
     * enter, the fullscreen listener hides the inline player and adds the fullscreen view to the
     * container. On exit, it restores the inline player and removes every child from the
     * container.
     */
    public void loadYTD(String videoId) {
        YTParams ytParams = new YTParams();
        ytParams.setAutoplay(1);
        ytParams.setVolume(100);
        ytParams.setPlaybackQuality(PlaybackQuality.large);


        IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder()
                .controls(1).fullscreen(1).build();

        youtubePlayerView.setEnableAutomaticInitialization(false);
        youtubePlayerView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(@NotNull View fullscreenView, @NotNull Function0<Unit> exitFullscreen) {
                isFullscreen = true;
                youtubePlayerView.setVisibility(View.GONE);
                fullscreenViewContainer.setVisibility(View.VISIBLE);
                fullscreenViewContainer.addView(fullscreenView);
            }

            @Override
            public void onExitFullscreen() {
                isFullscreen = false;
                youtubePlayerView.setVisibility(View.VISIBLE);
                fullscreenViewContainer.setVisibility(View.GONE);
                fullscreenViewContainer.removeAllViews();
            }

        });
        youtubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NotNull YouTubePlayer youTubePlayerAbs) {
                // Storing the ready player here is what lets the overlay's click handler pause it
                // and playVideo load into it.
                youTubePlayer = youTubePlayerAbs;
                super.onReady(youTubePlayer);

            }
        }, iFramePlayerOptions);
    }

    /**
     * isAdded guards against a detached fragment, where getActivity returns null; popping the back
     * stack returns to the previous entry.
     */
    public void onBackPressed() {
        if (isAdded()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}
