/*
 * Builds a string by replacing placeholders step by step on one mutable text.
 */
package com.weltebex.android.helpers;

/**
 * Fills {tag} placeholders of a text, e.g.
 * TagFormat.from("{count} followers").with("count", 3).format() gives "3 followers".
 */
public final class TagFormat {

    private String text;

    private TagFormat(String template) {
        this.text = template;
    }

    public static TagFormat from(String template) {
        return new TagFormat(template);
    }

    public TagFormat with(String tag, Object value) {
        // Every occurrence of the tag is replaced. A tag that is absent leaves the text as it is,
        // and a null value is written as "null".
        text = text.replace("{" + tag + "}", String.valueOf(value));
        return this;
    }

    public String format() {
        return text;
    }
}
