package com.gism.sdk;

/**
 * Stand-in for the Alibaba Huichuan (Gism) SDK's GismEventBuilder: builders for the register and
 * pay events handed to GismSDK.onEvent; they only keep the values they are given.
 */
public class GismEventBuilder {

    /** An event built by one of the builders; it is only ever logged. */
    public static class Event {
        private final String text;

        Event(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static class RegisterEventBuilder {
        private boolean success;
        private String type;

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public Event build() {
            return new Event("register success=" + success + " type=" + type);
        }
    }

    public static class PayEventBuilder {
        private boolean success;
        private int amount;

        public PayEventBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayEventBuilder payAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Event build() {
            return new Event("pay success=" + success + " amount=" + amount);
        }
    }
}
