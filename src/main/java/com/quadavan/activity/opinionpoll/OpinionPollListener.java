/*
 * Callback for opinion poll views: one method reports an option selected by position, the other a
 * plain view click.
 */
package com.quadavan.activity.opinionpoll;

import android.view.View;

public interface OpinionPollListener {

    void onOptionSelected(int position, View view);

    void onViewClicked(View view);

}
