/*
 * Stand-in for the AppBrain SDK's ad id message: the ad type and the placement number.
 */
package com.appbrain.protocol.ads;

public final class AdIdProto {
    public enum AdType {
        BANNER,
        INTERSTITIAL
    }

    private final AdType type;
    private final int value;

    private AdIdProto(AdType type, int value) {
        this.type = type;
        this.value = value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public AdType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public static final class Builder {
        private AdType type;
        private int value;

        public Builder setType(AdType type) {
            this.type = type;
            return this;
        }

        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public AdIdProto build() {
            return new AdIdProto(type, value);
        }
    }
}
