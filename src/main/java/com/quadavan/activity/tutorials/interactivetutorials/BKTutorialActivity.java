/*
 * Shows a full-screen, title-less screen holding one interactive tutorial overlay whose size and
 * position come from the launching intent. onCreate stores the four values in fields before
 * building the layout, because the overlay view is built from those fields.
 */
package com.quadavan.activity.tutorials.interactivetutorials;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quadavan.activity.tutorials.InteractiveTutorialFrameLayout;

public class BKTutorialActivity extends Activity {

    
    private int height;
    private int width;
    private int positionX;
    private int positionY;
    
    /**
     * The no-title feature is requested before this method's own setContentView, since the window
     * requires that order; onCreate then sets the same layout again.
     */
    private RelativeLayout buildLayout () {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        View tutorialView = new InteractiveTutorialFrameLayout(this, width, height, positionX, positionY);
        layout.addView(tutorialView);
        return  layout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The intent must carry a bundle under "dimensions"; Bundle.getInt yields 0 for any absent
        // key.
        Bundle dimensions = getIntent().getBundleExtra("dimensions");

        height = dimensions.getInt("height");
        width = dimensions.getInt("width");
        positionX = dimensions.getInt("x");
        positionY = dimensions.getInt("y");
        
        setContentView(buildLayout());
    }
}
