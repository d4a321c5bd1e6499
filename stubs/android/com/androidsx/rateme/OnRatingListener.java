// Stand-in for the RateMe library's rating callback: told what the user did in the rate dialog.
package com.androidsx.rateme;

import android.os.Parcelable;

public interface OnRatingListener extends Parcelable {
    void onRating(RatingAction action, float rating);

    enum RatingAction {
        /** Rated below 4 stars with the rate button. */
        LOW_RATING,
        /** Rated 4 stars or more; the store page was opened. */
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        /** Closed with the header's close button, or cancelled. */
        DISMISSED_WITH_CROSS
    }
}
