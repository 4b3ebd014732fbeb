/*
 * Strips emoji and related code points from input as it is typed or pasted. init appends an
 * EmojiFilter to the filters the EditText already has. The filter walks the inserted text one code
 * point at a time, using isEmoji to decide what to drop.
 */
package com.prinenix.laoweiread.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that drops emoji (and other symbols outside the basic planes) from what is typed or
 * pasted.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The new filter is appended to the existing ones, so filters such as a length limit keep
        // working.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    /** Whether the code point is an emoji or pictograph. */
    static boolean isEmoji(int codePoint) {
        // Joiners, variation selectors, keycaps and tags are dropped too, so a composed emoji
        // leaves no stray parts behind.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // pictographs, emoticons, transport, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows and stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || codePoint == 0x200D                            // zero width joiner
                || codePoint == 0x20E3                            // keycap
                || (codePoint >= 0xE0000 && codePoint <= 0xE007F); // tags
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The builder is created only at the first emoji, starting with the text kept before
            // it.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Works in code points, so a surrogate pair is tested as one character. For
                // example, U+1F600 has len 2 and is skipped whole.
                int cp = Character.codePointAt(source, i);
                int len = Character.charCount(cp);
                if (isEmoji(cp)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + len);
                }
                i += len;
            }
            // Returning null accepts the input unchanged. When something is dropped, the kept text
            // is returned as a plain String.
            return kept == null ? null : kept.toString();
        }
    }
}
