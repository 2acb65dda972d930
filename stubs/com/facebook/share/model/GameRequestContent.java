// Stand-in for the Facebook SDK's GameRequestContent: who a game request goes to.
package com.facebook.share.model;

public class GameRequestContent {
    private final String to;

    private GameRequestContent(Builder builder) {
        this.to = builder.to;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        private String to;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
