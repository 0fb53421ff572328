package com.rockerhieu.emojicon.emoji;

/**
 * Stand-in for the emojicon library's emoji item (com.rockerhieu.emojicon, a patched copy that no
 * registry serves): one emoji, held as its text.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(int codePoint) {
        this.emoji = new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public String toString() {
        return emoji;
    }
}
