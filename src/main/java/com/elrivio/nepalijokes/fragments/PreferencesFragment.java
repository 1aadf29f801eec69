/*
 * Lets the user pick the joke text size with a seek bar and applies each change at once. The bar's
 * progress is an offset from MIN_FONT_SIZE: onCreateView reads the current size from
 * FontSizeManager and converts it into a progress, and onProgressChanged converts back, updates
 * the label, saves the size through Utils and passes it to FontSizeManager.
 */
package com.elrivio.nepalijokes.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrivio.nepalijokes.FontSizeManager;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.Utils;

/**
 * Sets the joke text size. A change is saved and handed to FontSizeManager, which resizes the open
 * pages.
 */
public class PreferencesFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * The seek bar runs from MIN_FONT_SIZE to MAX_FONT_SIZE sp.
     */
    private static final int MIN_FONT_SIZE = 10;
    private static final int MAX_FONT_SIZE = 40;

    private TextView fontSizeText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preferences, container, false);
        fontSizeText = (TextView) view.findViewById(R.id.text_font_size);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_font_size);

        int fontSize = FontSizeManager.getInstance(getActivity()).getFontSize();
        fontSizeText.setText(getString(R.string.font_size, fontSize));
        // Progress 0 means MIN_FONT_SIZE, so the bar spans 0 to 30; a stored size of 14 puts the
        // thumb at 4.
        seekBar.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
        seekBar.setProgress(fontSize - MIN_FONT_SIZE);
        // The listener is attached after setProgress, so placing the thumb at start does not save
        // or broadcast the size again.
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a programmatic setProgress also saves and broadcasts; progress
        // 12 gives 22 sp.
        int fontSize = progress + MIN_FONT_SIZE;
        fontSizeText.setText(getString(R.string.font_size, fontSize));
        Utils.savePagerTextSize(getActivity(), fontSize);
        FontSizeManager.getInstance(getActivity()).setFontSize(fontSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
