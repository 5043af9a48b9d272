/*
 * Supplies the tutorial pager with one fragment per tutorial unit and caches each fragment by
 * position. Each fragment reads the serialized tutorial and its position from its arguments, then
 * shows either an image or a video in a BKSwipeTutorialFragmentView, depending on the unit type.
 * The nested fragment class is static, so the display type, manager, video callback and stop
 * callback reach it through static fields; constructing another adapter overwrites them for every
 * live fragment. In exit mode 2 a tap on a page reports a submit, clears pending push ids, updates
 * the stored status and finishes the activity.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadavan.QuadaVanState;
import com.quadavan.R;
import com.quadavan.activity.tutorials.Tutorial;
import com.quadavan.activity.tutorials.TutorialEventReporter;
import com.quadavan.activity.tutorials.TutorialUnit;
import com.quadavan.activity.tutorials.TutorialVideoCallback;
import com.quadavan.activitymanager.ActivityDbManager;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;
import java.util.List;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
    private final Tutorial tutorial;
    private final SparseArray<Fragment> fragments;
    /**
     * Read in onCreateView, so it must be set before page views are created; pages built earlier
     * keep the value they received.
     */
    public static TutorialVideoCallback videoCallback;
    /**
     * Last video-type fragment that getItem returned; this is the most recently requested video
     * page.
     */
    private TutorialPageFragment currentFragment;
    private static int displayType;
    public static ActivityDetails tutorialManager;
    private static BKSwipeTutorialView.TutorialStopListener actionCallback;

    public TutorialPagerAdapter(FragmentManager fm, Tutorial tutorial, int dType, ActivityDetails tManager, BKSwipeTutorialView.TutorialStopListener callback) {
        super(fm);
        this.tutorial = tutorial;
        displayType = dType;
        tutorialManager = tManager;
        actionCallback = callback;
        BKUtilLogger.showErrorLog("BKTutorialPagerAdapter","BKTutorialPagerAdapter contrsuctor");
        fragments = new SparseArray<Fragment>();
    }

    /**
     * Reports 0 until a video page has been requested, and otherwise the playback position of the
     * most recent video fragment's view.
     */
    public int getCurrentVideoPosition(){
        if (currentFragment == null) {
            return 0;
        } else {
            return currentFragment.fragmentView.getVideoCurrentPosition();
        }

    }
    @Override
    public int getCount() {
        return tutorial.getTutorialUnits().size();
    }

    @Override
    public Fragment getItem(int position) {
        // fragments are cached per position
        Fragment f = fragments.get(position);
        if (f == null) {
            // The tutorial and position travel in the arguments so the fragment can rebuild its
            // view from them alone.
            Bundle args = new Bundle();
            args.putSerializable("tutorial", tutorial);
            args.putInt("position", position);
            f = new TutorialPageFragment();
            f.setArguments(args);
            fragments.put(position, f);
        }

        TutorialUnit unit = tutorial.getTutorialUnits().get(position);
        // A non-zero unit type marks a video page, the same test onCreateView uses to choose video
        // over image.
        if (unit != null && unit.getType() != 0){
            currentFragment = (TutorialPageFragment) f;
        }
        return f;
    }

    public void setVideoCallback(TutorialVideoCallback callback) {
        videoCallback = callback;
    }

    public static final class TutorialPageFragment extends Fragment implements View.OnClickListener {

        BKSwipeTutorialFragmentView fragmentView = null;
        Tutorial tutorial = null;
        TutorialUnit tutorialUnit = null;
        List<TutorialUnit> tutorialUnits = null;

        /**
         * Acts only in exit mode 2 and while attached to an activity. The submit is reported with
         * an empty element id, and the stop callback runs after the activity is asked to finish.
         */
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity != null) {
                if (tutorial != null) {
                    if (tutorial.getExitMode() == 2) {
                        TutorialEventReporter.reportSubmit(
                                tutorial, "",tutorialManager);
                        QuadaVanState.getInstance().pendingPushIds.clear();
                        ActivityDbManager dbManager = new ActivityDbManager( getContext() );
                        dbManager.updateActivityStatusDefault( tutorial.getTitle(), tutorial.getSubtitle(), false );
                        activity.finish();
                        if (actionCallback != null) {
                            actionCallback.onStop();
                        }
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // With no container, no view is built and null is returned.
            if (container != null) {
                fragmentView = new BKSwipeTutorialFragmentView(container.getContext(), displayType);
            }
            Bundle args = getArguments();
            tutorial = (Tutorial) args.getSerializable("tutorial");
            int position = args.getInt("position");
            if (tutorial != null) {
                tutorialUnits = tutorial.getTutorialUnits();
            }
            if (tutorialUnits != null) {
                tutorialUnit = tutorialUnits.get(position);
            }
            int type = 0;
            if (tutorialUnit != null) {
                type = tutorialUnit.getType();
            }
            if (fragmentView != null) {
                fragmentView.setVideoCalback(videoCallback);
                fragmentView.setTutorialUnit(tutorialUnit);
                // Type 0 shows an image at the base URL joined by the file separator to the image
                // name, so base "B" and image "p.png" give "B/p.png".
                if (type == 0) {
                    String imageUrl = (tutorial != null ? tutorial.getBaseUrl() : "") + File.separator + (tutorialUnit != null ? tutorialUnit.getImageName() : "");
                    fragmentView.showImage(imageUrl, tutorialUnit.isGif(),this);
                } else {
                    // A poster path is set only when the tutorial has a non-empty image URL;
                    // otherwise the video starts with an empty poster.
                    String poster = "";
                    if (!TextUtils.isEmpty(tutorial.getImageUrl())) {
                        poster = (tutorial != null ? tutorial.getBaseUrl() : "") + File.separator + tutorial.getImageUrl();
                    }
                    fragmentView.playVideo(tutorialUnit.getVideoUrl(), tutorialUnit.getRepeatVideo(), poster, tutorial.getDuration());
                }
            }
            if (tutorial != null) {
                // Only exit mode 2 makes the whole page view clickable.
                if (tutorial.getExitMode() == 2) {
                    fragmentView.setOnClickListener(this);
                }
            }
            return fragmentView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Logs the pause only for pages whose view contains the tutorial video view.
            if(fragmentView.findViewById(R.id.TUTORIAL_VIDEO_VIEW_ID) != null) {

            BKUtilLogger.showInfoLog("bk_test","video page : onPause");

            }
        }

        @Override
        public void onResume() {
            super.onResume();

        }

        @Override
        public void setUserVisibleHint(boolean isVisible) {
            super.setUserVisibleHint(isVisible);
        }
    }
}
