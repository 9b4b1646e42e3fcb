package com.google.tagmanager.protobuf.nano;

/**
 * Stand-in for the type-literal helper of the nano-protobuf runtime repackaged in the Google Tag
 * Manager SDK, which is not served: protobuf-javanano 3.1.0 has no such type. app.util.PushMessages
 * builds its PARSER with a(...) from a subclass of a (app.util.ProtoArrayAdapter) that fixes T.
 */
public final class c<T> {

    private final a<T> a;

    private c(a<T> type) {
        this.a = type;
    }

    public static <T> c<T> a(a<T> type) {
        return new c<T>(type);
    }

    /**
     * Captures the message type T by being subclassed with T fixed.
     */
    public abstract static class a<T> {
        protected a() {
        }
    }
}
