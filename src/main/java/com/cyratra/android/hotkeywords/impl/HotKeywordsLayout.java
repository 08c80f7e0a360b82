/*
 * Builds and owns the hot keywords view: a container that first shows a placeholder, then a
 * horizontally scrolling group with one chip per keyword. Each chip's checked state mirrors the
 * read keywords in HotKeywordsStorage. A chip starts checked when its keyword was read, and
 * checking it adds the keyword to storage, reports a click through the event sender and notifies
 * the selection listener. The optional ChipStyle drives spacing, colors, prefix and text
 * appearance. restoreCheckedState re-checks chips from storage without reporting clicks, and
 * release detaches the views and drops them.
 */
package com.cyratra.android.hotkeywords.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.cyratra.android.hotkeywords.model.ChipStyle;
import com.cyratra.android.hotkeywords.model.HotTopics;
import com.cyratra.android.ui.Layouts;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@SuppressLint("ViewConstructor")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class HotKeywordsLayout extends RelativeLayout implements HotKeywordsView {

    private static final String TAG = HotKeywordsLayout.class.getSimpleName();
    private LayoutInflater inflater;
    private RelativeLayout container;
    private LinearLayout placeholderView;
    private ChipGroup chipGroup;
    private HotTopics topics;
    private HotKeywordsEventSender tracker;
    private HotKeywordsStorage storage;
    /**
     * Set by restoreCheckedState just before a programmatic check, so the resulting callback skips
     * click tracking and the listener; the callback clears it again.
     */
    private boolean suppressNextCheck = false;
    /**
     * Horizontal positions of the last down and up touches on the scroll view, compared to decide
     * whether the gesture counts as a scroll.
     */
    private float touchDownX;
    private float touchUpX;

    /**
     * When null, chips keep the look of the inflated layouts and restoreCheckedState does nothing.
     */
    @Nullable
    private ChipStyle chipStyle;

    HotKeywordsLayout(@NonNull Context context, @Nullable ChipStyle chipStyle,
                      @NonNull HotKeywordsStorage storage, @NonNull HotKeywordsEventSender tracker) {
        super(context);
        this.tracker = tracker;
        this.storage = storage;
        this.chipStyle = chipStyle;
        // The container is ready with its placeholder visible right away, before any topics
        // arrive.
        initViews(context);
    }

    /**
     * Inflates a fresh chip group and stores it in the field so restoreCheckedState and release
     * can reach it. The group stays hidden until showKeywords fills it, and spacing is applied
     * only when a style is set.
     */
    private ChipGroup createChipGroup() {
        chipGroup = (ChipGroup) inflater.inflate(Layouts.hot_keywords_chip_group, null);
        chipGroup.setVisibility(GONE);
        chipGroup.removeAllViews();
        if (chipStyle != null){
            chipGroup.setChipSpacingHorizontal(chipStyle.getChipSpacingHorizontal());
            chipGroup.setChipSpacingVertical(chipStyle.getChipSpacingVertical());
        }
        return chipGroup;
    }

    private HorizontalScrollView createScrollView(@NonNull Context context) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setVisibility(GONE);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.removeAllViews();

        // The listener returns false for every event, so the scroll view still handles the
        // scrolling itself and the listener only observes.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        // A horizontal move of more than 100 pixels is reported as a scroll; for
                        // example, down at 300 and up at 450 gives a delta of 150.
                        float deltaX = touchUpX - touchDownX;
                        float sumX = touchUpX + touchDownX;
                        if (Math.abs(deltaX) > 100 || Math.abs(sumX) < 100) {
                            tracker.trackHotKeywordScroll();
                        } else {
                            break;
                        }
                }
                return false;
            }
        });

        return scrollView;
    }

    /**
     * Creates the container holding only the placeholder, and the chip scroll view is added later
     * by showKeywords. The cached inflater becomes null only in release, which showKeywords uses
     * as the sign to rebuild.
     */
    private void initViews(@NonNull Context context) {
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderView = (LinearLayout) inflater.inflate(Layouts.hot_keywords_placeholder, null);

        container = new RelativeLayout(context);
        container.setLayoutParams(containerParams);
        container.removeAllViews();
        container.addView(placeholderView);
        placeholderView.setVisibility(VISIBLE);
    }

    /**
     * Builds one chip for a keyword: checked if the keyword is in the read set, styled from
     * chipStyle when present, and labeled with the display name plus an optional prefix. The
     * checked state is set before the listener is attached, so setting the initial state reports
     * no click.
     */
    private Chip createChip(final HotTopics.KeyWords keyword, HashSet<String> alreadyReadKeywords, final HotKeywordsManager.KeywordSelectionListener listener) {
        final Chip chip = (Chip) inflater.inflate(Layouts.hot_keywords_chip, null);
        String keywordText = keyword.getDisplayName();
        boolean isKeywordAlreadyRead = isKeywordRead(keyword.getKeyword(), alreadyReadKeywords);
        chip.setChecked(isKeywordAlreadyRead);

        // A failure while styling is logged and the chip is still returned with its text and
        // listener, possibly only partly styled.
        if (chipStyle != null) {
            try {
                Drawable checkedIcon = chipStyle.getCheckedIcon();

                if (checkedIcon != null) {
                    chip.setCheckedIconVisible(true);
                    chip.setCheckedIcon(checkedIcon);
                } else {
                    chip.setCheckedIconVisible(false);
                }

                if (chipStyle.shouldPrefixKeyword()) {
                    keywordText = chipStyle.getKeywordPrefix() + keywordText;
                }

                // Each color array is matched to the states array by index to build its
                // ColorStateList.
                chip.setTextColor(new ColorStateList(chipStyle.getStates(), chipStyle.getTextColors()));
                chip.setChipBackgroundColor(new ColorStateList(chipStyle.getStates(), chipStyle.getBackgroundColors()));
                chip.setChipStrokeColor(new ColorStateList(chipStyle.getStates(), chipStyle.getStrokeColors()));
                chip.setChipCornerRadius(chipStyle.getCornerRadius());
                chip.setChipStrokeWidth(chipStyle.getStrokeWidth());
                // -1 means no text appearance is configured, and only the appearance matching the
                // chip's current state is applied.
                final int checkedResource = chipStyle.getCheckedTextAppearance();
                if (checkedResource != -1 && chip.isChecked()) {
                    chip.setTextAppearance(checkedResource);
                }
                final int uncheckedResource = chipStyle.getUncheckedTextAppearance();
                if (uncheckedResource != -1 && !chip.isChecked()) {
                    chip.setTextAppearance(uncheckedResource);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "Cannot apply chip settings to chip ", e);
            }
        }

        chip.setText(keywordText);
        chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking records the keyword by loading the stored set, adding to it and writing
                // it back; adding a keyword already stored changes nothing.
                if (isChecked) {
                    HashSet<String> keywords = storage.getAlreadyReadKeywords();
                    keywords.add(keyword.getKeyword());
                    storage.setAlreadyReadKeywords(keywords);
                    if (chipStyle != null){
                        final int checkedResource = chipStyle.getCheckedTextAppearance();
                        if (checkedResource != -1) {
                            chip.setTextAppearance(checkedResource);
                        }
                    }
                } else {
                    // Unchecking is reversed, so a read chip stays checked. Re-checking from within
                    // this listener fires no second callback, so the click is reported once below.
                    chip.setChecked(true);
                }

                // Only one callback is skipped per restore, because the flag is cleared after
                // every callback whether or not it was set.
                if (!suppressNextCheck) {
                    tracker.trackHotKeywordClick(keyword.getDisplayName(), keyword.getPlacement());
                    listener.onKeywordSelected(keyword);
                }
                suppressNextCheck = false;
            }
        });
        return chip;
    }

    /**
     * Maps stored read keywords to the display names of the matching topic keywords, comparing
     * case-insensitively. For example, stored "sports" and a topic with keyword "Sports" and
     * display name "Sport news" yield "Sport news". A topic matching two stored case variants
     * appears twice.
     */
    private List<String> getReadKeywordLabels(HashSet<String> readKeyword, ArrayList<HotTopics.KeyWords> topics) {
        List<String> alreadyReadLabels = new ArrayList<>(readKeyword.size());
        for (HotTopics.KeyWords keyword : topics) {
            for (String alreadyReadKeyword : readKeyword) {
                if (alreadyReadKeyword.equalsIgnoreCase(keyword.getKeyword())) {
                    alreadyReadLabels.add(keyword.getDisplayName());
                }
            }
        }
        return alreadyReadLabels;
    }

    /**
     * A linear, case-insensitive scan, so "News" counts as read when "news" was stored; an empty
     * set gives false.
     */
    private boolean isKeywordRead(String keyword, HashSet<String> readKeywords) {
        for (String alreadyReadKeyword : readKeywords) {
            if (keyword.equalsIgnoreCase(alreadyReadKeyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a view from its parent if it has one. Null views and failures are ignored, so
     * release can run on views that are already detached or null.
     */
    private void detachFromParent(ViewGroup view) {
        if (view != null) {
            try {
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void release() {
        // After this the view fields and inflater are null; a later showKeywords rebuilds the
        // container and placeholder because inflater is null.
        detachFromParent(chipGroup);
        detachFromParent(container);
        detachFromParent(placeholderView);
        chipGroup = null;
        placeholderView = null;
        container = null;
        inflater = null;
    }

    /**
     * Re-checks chips whose keywords are stored as read, finding each chip by its visible text,
     * which is why the prefix is added to the label before comparing. It runs only with a style
     * whose checked text appearance is set and after topics were shown, and it prints and swallows
     * any exception.
     */
    @Override
    public void restoreCheckedState() {
        try {
            if (chipStyle != null) {
                int textAppearance = chipStyle.getCheckedTextAppearance();
                if (textAppearance != -1) {
                    if (topics != null && topics.getKeyWords() != null) {
                        // Restore checked state
                        HashSet<String> alreadyReadKeywords = storage.getAlreadyReadKeywords();
                        if (!alreadyReadKeywords.isEmpty()) {
                            List<String> alreadyReadLabels = getReadKeywordLabels(alreadyReadKeywords, topics.getKeyWords());

                            for (String label : alreadyReadLabels) {
                                if (chipStyle.shouldPrefixKeyword()) {
                                    label = chipStyle.getKeywordPrefix() + label;
                                }

                                //retrieve chip from chipGroup by keyword text
                                for (int i = 0; i < chipGroup.getChildCount(); i++) {
                                    Chip chip = (Chip) chipGroup.getChildAt(i);
                                    if (label.equalsIgnoreCase(chip.getText().toString())) {
                                        // If the chip is already checked no callback fires, so the
                                        // flag is only set when a callback will clear it.
                                        suppressNextCheck = !chip.isChecked();
                                        chip.setChecked(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the placeholder with a new scroll view of chips in topic order, keeps topics for
     * restoreCheckedState, and reports that the keywords appeared.
     */
    void showKeywords(HotTopics topics, final HotKeywordsManager.KeywordSelectionListener listener, Context context) {
        // inflater is null only after release, so in that case the container and placeholder are
        // rebuilt first.
        if (inflater == null) initViews(context);
        HorizontalScrollView scrollView = createScrollView(context);

        this.topics = topics;

        ChipGroup chipGroup = createChipGroup();
        // The read set is loaded once and shared by every chip, so all chips are built from the
        // same snapshot.
        HashSet<String> alreadyReadKeywords = storage.getAlreadyReadKeywords();
        for (HotTopics.KeyWords keyword : topics.getKeyWords()) {
            chipGroup.addView(createChip(keyword, alreadyReadKeywords, listener));
        }

        scrollView.addView(chipGroup);
        scrollView.setVisibility(VISIBLE);
        chipGroup.setVisibility(VISIBLE);

        placeholderView.setVisibility(GONE);

        container.addView(scrollView);
        tracker.trackHotKeywordsAppeared();
    }

    /**
     * Exposes this layout through the narrower interface that callers receive.
     */
    HotKeywordsView asView() {
        return this;
    }
}
