/*
 * Wraps one Phrase instance that a factory builds from pattern text or a string resource. The put
 * calls record key values on that same instance, and format, build, into or toString produce the
 * result. Every alias factory or setter only calls from or put, so a change there reaches all of
 * them. Setters return this, so calls chain; for example, from("Hi {who}").put("who",
 * "world").format() gives "Hi world".
 */
package phrase;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.squareup.phrase.Phrase;

/**
 * Fills {key} placeholders in a string with Square's Phrase. Callers reach the same template under
 * several factory and setter names (and some import it as MessageBuilder or TemplateFormatter);
 * each one only forwards to Phrase.
 */
public final class PhraseBuilder {

    /**
     * The single mutable Phrase that every put writes into, so reusing a builder keeps the values
     * set earlier.
     */
    private final Phrase phrase;

    /**
     * Private, so instances come only from the static factories.
     */
    private PhraseBuilder(Phrase phrase) {
        this.phrase = phrase;
    }

    public static PhraseBuilder from(CharSequence pattern) {
        return new PhraseBuilder(Phrase.from(pattern));
    }

    /**
     * The resource, context and view variants load the pattern text by string resource id before
     * wrapping it.
     */
    public static PhraseBuilder from(Resources resources, int patternResourceId) {
        return new PhraseBuilder(Phrase.from(resources, patternResourceId));
    }

    public static PhraseBuilder from(Context context, int patternResourceId) {
        return new PhraseBuilder(Phrase.from(context, patternResourceId));
    }

    public static PhraseBuilder from(View view, int patternResourceId) {
        return new PhraseBuilder(Phrase.from(view, patternResourceId));
    }

    /**
     * of, create, fromContext, fromResources and fromView are aliases of from with the same
     * arguments.
     */
    public static PhraseBuilder of(CharSequence pattern) {
        return from(pattern);
    }

    public static PhraseBuilder of(Resources resources, int patternResourceId) {
        return from(resources, patternResourceId);
    }

    public static PhraseBuilder of(Context context, int patternResourceId) {
        return from(context, patternResourceId);
    }

    public static PhraseBuilder create(CharSequence pattern) {
        return from(pattern);
    }

    public static PhraseBuilder create(Resources resources, int patternResourceId) {
        return from(resources, patternResourceId);
    }

    public static PhraseBuilder create(Context context, int patternResourceId) {
        return from(context, patternResourceId);
    }

    public static PhraseBuilder fromContext(Context context, int patternResourceId) {
        return from(context, patternResourceId);
    }

    public static PhraseBuilder fromResources(Resources resources, int patternResourceId) {
        return from(resources, patternResourceId);
    }

    public static PhraseBuilder fromView(View view, int patternResourceId) {
        return from(view, patternResourceId);
    }

    /**
     * Stores the value under key on the shared Phrase; Phrase rejects a key that the pattern does
     * not contain.
     */
    public PhraseBuilder put(String key, CharSequence value) {
        phrase.put(key, value);
        return this;
    }

    public PhraseBuilder put(String key, int value) {
        phrase.put(key, value);
        return this;
    }

    /**
     * Like put, but a key absent from the pattern is ignored instead of rejected.
     */
    public PhraseBuilder putOptional(String key, CharSequence value) {
        phrase.putOptional(key, value);
        return this;
    }

    public PhraseBuilder putOptional(String key, int value) {
        phrase.putOptional(key, value);
        return this;
    }

    /**
     * putString, putInt, withString, withInt, with, addText, addNumber, withArg and replace all
     * forward to put, so they keep its strict key check.
     */
    public PhraseBuilder putString(String key, CharSequence value) {
        return put(key, value);
    }

    public PhraseBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public PhraseBuilder withString(String key, CharSequence value) {
        return put(key, value);
    }

    public PhraseBuilder withInt(String key, int value) {
        return put(key, value);
    }

    public PhraseBuilder with(String key, CharSequence value) {
        return put(key, value);
    }

    public PhraseBuilder with(String key, int value) {
        return put(key, value);
    }

    public PhraseBuilder addText(String key, CharSequence value) {
        return put(key, value);
    }

    public PhraseBuilder addNumber(String key, int value) {
        return put(key, value);
    }

    public PhraseBuilder withArg(String key, CharSequence value) {
        return put(key, value);
    }

    public PhraseBuilder withArg(String key, int value) {
        return put(key, value);
    }

    public PhraseBuilder replace(String key, CharSequence value) {
        return put(key, value);
    }

    public PhraseBuilder replace(String key, int value) {
        return put(key, value);
    }

    /** The pattern with every placeholder filled. */
    public CharSequence format() {
        // Phrase refuses to format while any key of the pattern still lacks a value.
        return phrase.format();
    }

    /**
     * Identical to format.
     */
    public CharSequence build() {
        return phrase.format();
    }

    /**
     * Formats the pattern and sets the result as target's text.
     */
    public void into(TextView target) {
        phrase.into(target);
    }

    @Override
    public String toString() {
        return phrase.toString();
    }
}
