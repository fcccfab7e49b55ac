/*
 * Handles a click on a section button by playing the pop_in animation on the pressed view. It then
 * scrolls the main list so the position mapped from the view's tag sits at the top.
 */
package app.support;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import es.garlelor.verbes.ActivityMain;
import es.garlelor.verbes.R;

import java.util.Map;

public class ModeButtonClickListener implements View.OnClickListener {

    public final Map tagToModeMap;
    public final ActivityMain main;

    public ModeButtonClickListener(ActivityMain main, Map tagToModeMap) {
        this.main = main;
        this.tagToModeMap = tagToModeMap;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(main.getApplicationContext(), R.anim.pop_in));
        LinearLayoutManager manager = main.layoutManager;
        // The view's tag text must be a key of tagToModeMap, and its value must be an Integer list
        // position.
        manager.scrollToPositionWithOffset((Integer)tagToModeMap.get(view.getTag().toString()),0);
    }
}
