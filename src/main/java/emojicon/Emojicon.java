/*
 * A value holder for one emoji string, passed from the grid to its click listener.
 */
package emojicon;

/**
 * One emoji, held as its Unicode text.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
