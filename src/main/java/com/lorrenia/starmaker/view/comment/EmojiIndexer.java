/*
 * Scans a window of text for single chars in the range 0xE001 to 0xE537 and for emoji code points,
 * and records each match in a SparseIntArray keyed by char index, with the index where the match
 * starts as the value. An emoji is widened to take in a following variation selector plus keycap
 * mark, a bare keycap mark, or a skin-tone modifier, so the whole sequence counts as one unit.
 * isKeycapBase decides which base chars may start a keycap sequence.
 */
package com.lorrenia.starmaker.view.comment;

import android.util.SparseIntArray;

public final class EmojiIndexer {

    /**
     * Finds stickers and emoji in the text.
     *
     * @param stringWithStickers text to scan
     * @param start              chars start from index
     * @param count              negative if not restricted
     * @return every char index of a sticker or emoji, plus the index right after it, mapped to its start index
     */
    public static SparseIntArray findEmojiRanges(CharSequence stringWithStickers, int start, int count) {
        if (stringWithStickers == null) {
            return null;
        }
        SparseIntArray ranges = new SparseIntArray();
        int length;
        int inputLength = stringWithStickers.length();
        // length is an exclusive end index, not a count: a negative count, or one reaching past
        // the text, scans to the end. For example, start 4 and count 3 on 20 chars give length 7.
        if (count < 0 || count >= inputLength - start) {
            length = inputLength;
        } else {
            length = start + count;
        }
        for (int codePoint = 0, charCount = 0; start < length; start += charCount) {
            char c = stringWithStickers.charAt(start);
            // This is a cheap pre-check that is true only for chars 0xE000 to 0xEFFF. The exact
            // range is tested next, and a char outside it falls through to the emoji path, which
            // recomputes charCount.
            boolean isSticker = c >> 12 == 0xE;
            //stickers
            if (isSticker) {
                isSticker = c >= 0xE001 && c <= 0xE537;
                charCount = 1;
            }
            //emoji
            if (!isSticker) {
                // codePointAt joins a surrogate pair, so charCount is 2 for the 0x1F300 and higher
                // ranges and the loop steps over both halves.
                codePoint = Character.codePointAt(stringWithStickers, start);
                charCount = Character.charCount(codePoint);
                //match
                isSticker = codePoint > 255
                        && ((codePoint >= 0x1F300 && codePoint <= 0x1F5FF) || (codePoint >= 0x1F600 && codePoint <= 0x1F64F)
                        || (codePoint >= 0x1F680 && codePoint <= 0x1F6FF) || (codePoint >= 0x2600 && codePoint <= 0x2B55)
                );
                //Only Possible for emoji.
                int nextIndex = start + charCount;
                // The lookahead stops at the window end, so a modifier lying just past length is
                // not joined to its base.
                if (nextIndex < length) {
                    int nextCodePoint = Character.codePointAt(stringWithStickers, nextIndex);
                    //variation selector followed by a keycap
                    if (nextCodePoint == 0xFE0F) {
                        final int variationCharcount = Character.charCount(nextCodePoint);
                        nextIndex = nextIndex + variationCharcount;
                        if (nextIndex < length) {
                            nextCodePoint = Character.codePointAt(stringWithStickers, nextIndex);
                            if (nextCodePoint == 0x20E3) {
                                final int appendCharcount = Character.charCount(nextCodePoint);
                                final int keycapBase = isKeycapBase(codePoint);
                                if (keycapBase != 0) {
                                    isSticker = true;
                                    // A keycap sequence counts only for the listed bases; for
                                    // example '#' followed by 0xFE0F and 0x20E3 gives charCount 3.
                                    charCount = charCount + variationCharcount + appendCharcount;
                                }
                            }

                        }
                    }
                    //keycap
                    else if (nextCodePoint == 0x20E3) {
                        final int appendCharcount = Character.charCount(nextCodePoint);
                        final int keycapBase = isKeycapBase(codePoint);
                        if (keycapBase != 0) {
                            isSticker = true;
                            charCount = charCount + appendCharcount;
                        }
                    }
                    //skin tone modifier
                    else if (nextCodePoint >= 0x1F3FB && nextCodePoint <= 0x1F3FF) {
                        // Any code point followed by a skin-tone modifier is marked, even if the
                        // base did not match the ranges above.
                        isSticker = true;
                        charCount = charCount + Character.charCount(nextCodePoint);
                    }
                }

            }
            if (isSticker) {
                // The loop includes end, so the index right after a match also maps to its start.
                // For example, U+1F600 at indices 1 and 2 stores 1→1, 2→1 and 3→1. A match that
                // starts at that next index later overwrites the entry with its own start.
                for (int i = start, end = start + charCount; i <= end; i++) {
                    ranges.put(i, start);
                }
            }
        }
        return ranges;
    }

    /**
     * Returns 1 for code points 35, 42 and 48 to 57 (ASCII '#', '*' and '0' to '9') and 0 for any
     * other.
     */
    private static int isKeycapBase(int codePoint) {
        switch (codePoint) {
            case 35:
            case 42:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 1;
            default:
                return 0;
        }
    }

}
