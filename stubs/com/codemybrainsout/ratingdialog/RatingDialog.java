/*
 * Small working replacement for the RatingDialog library (not served by any reachable registry):
 * a dialog with a RatingBar. A rating below the threshold goes to onThresholdFailed; one at or
 * above it opens the app's store page and dismisses the dialog.
 */
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

public class RatingDialog extends Dialog {
    private final Builder builder;

    private RatingDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle("Rate this app");
        RatingBar ratingBar = new RatingBar(builder.context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                rate(rating);
            }
        });
        // The content is only a RatingBar, so a rating acts as soon as it changes; the library's
        // dialog also has buttons and a feedback form.
        setContentView(ratingBar);
    }

    private void rate(float rating) {
        boolean thresholdCleared = rating >= builder.threshold;
        if (builder.ratingDialogListener != null) {
            builder.ratingDialogListener.onRatingSelected(rating, thresholdCleared);
        }
        if (!thresholdCleared) {
            if (builder.ratingThresholdFailedListener != null) {
                builder.ratingThresholdFailedListener.onThresholdFailed(this, rating, thresholdCleared);
            }
            return;
        }
        Context context = builder.context;
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private float threshold;
        private RatingThresholdFailedListener ratingThresholdFailedListener;
        private RatingDialogListener ratingDialogListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder onThresholdFailed(RatingThresholdFailedListener listener) {
            this.ratingThresholdFailedListener = listener;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingDialogListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            // This dialog has no feedback form, so nothing is ever submitted to the listener.
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public interface RatingThresholdFailedListener {
            void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }
    }
}
