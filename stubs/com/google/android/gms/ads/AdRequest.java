// Stand-in for Google Mobile Ads' AdRequest.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public static class Builder {
        /**
         * Location is ignored here.
         */
        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
