/*
 * Wraps a SpannableStringBuilder so text is added in pieces, and each style call covers only the
 * latest piece, from its start to the current end.
 */
package vip.adspace.libs.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece. A style call applies to the piece appended last.
 */
public class SSpannableString {

    /**
     * Starts a builder whose first piece is text, so a style call made right away covers all of
     * it.
     */
    public static Builder getBuilder(String text, Context context) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();

        //最后一段文字的开始位置
        private int start = 0;

        private Builder(String text) {
            append(text);
        }

        public Builder append(String text) {
            // start is taken before appending, so after "ab" and then "cd" the last piece spans 2
            // to 4.
            start = builder.length();
            builder.append(text);
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at the span's edges, such as a later append,
            // out of the span.
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setBold() {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Returns the live builder, so later appends on this Builder also change the text already
         * returned.
         */
        public CharSequence create() {
            return builder;
        }
    }
}
