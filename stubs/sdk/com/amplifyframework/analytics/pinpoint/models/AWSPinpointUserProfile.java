// Stand-in for the Amplify Pinpoint plugin's user profile
// (com.amplifyframework:aws-analytics-pinpoint), which no registry serves for Amplify v2. It is a
// plain UserProfile.
package com.amplifyframework.analytics.pinpoint.models;

import com.amplifyframework.analytics.UserProfile;

public final class AWSPinpointUserProfile extends UserProfile {

    private AWSPinpointUserProfile(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends UserProfile.Builder<Builder, AWSPinpointUserProfile> {

        @Override
        public AWSPinpointUserProfile build() {
            return new AWSPinpointUserProfile(this);
        }
    }
}
