/*
 * Stores an int preference chosen on a SeekBar in a dialog, bounded by the minValue and maxValue
 * attributes. The SeekBar itself starts at 0, so every value is shifted by mMin going in and
 * coming out. The framework calls onSetInitialValue to load the value, onBindDialogView when the
 * dialog opens and onDialogClosed when it closes, and the last one relies on the bar that the
 * binding saved.
 */
package de.brivavel.android.sensmark.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import de.brivavel.android.sensmark.R;

/**
 * A dialog preference that picks an int between the minValue and maxValue attributes with a
 * SeekBar and persists it.
 */
public class SeekBarPreference extends DialogPreference {
    private int mMin;
    private int mMax;
    private int mValue;
    private SeekBar mSeekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.de_brivavel_android_sensmark_model_SeekBarPreference);
        mMin = a.getInt(R.styleable.de_brivavel_android_sensmark_model_SeekBarPreference_minValue, 0);
        mMax = a.getInt(R.styleable.de_brivavel_android_sensmark_model_SeekBarPreference_maxValue, 100);
        a.recycle();
        // Starts at the minimum so that getPersistedInt has a fallback before anything is stored.
        mValue = mMin;
        setDialogLayoutResource(R.layout.dialog_slider);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A default attribute missing from the XML falls back to the minimum.
        return a.getInt(index, mMin);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            mValue = getPersistedInt(mValue);
        } else {
            // A fresh default is written at once so the store holds it from the start.
            mValue = (Integer) defaultValue;
            persistInt(mValue);
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        final TextView current = (TextView) view.findViewById(R.id.dialog_slider_current_value);
        ((TextView) view.findViewById(R.id.dialog_slider_min_value)).setText(String.valueOf(mMin));
        ((TextView) view.findViewById(R.id.dialog_slider_max_value)).setText(String.valueOf(mMax));
        current.setText(String.valueOf(mValue));
        mSeekBar = (SeekBar) view.findViewById(R.id.dialog_slider_seek_bar);
        // With min 10 and max 50, the bar runs from 0 to 40, and a value of 25 shows as progress
        // 15.
        mSeekBar.setMax(mMax - mMin);
        mSeekBar.setProgress(mValue - mMin);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                current.setText(String.valueOf(progress + mMin));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Progress 15 with min 10 gives back 25; a cancelled dialog, or a listener returning
            // false, keeps the old value.
            int value = mSeekBar.getProgress() + mMin;
            if (callChangeListener(value)) {
                mValue = value;
                persistInt(value);
            }
        }
    }
}
