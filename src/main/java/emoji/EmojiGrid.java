/*
 * One fixed emoji list, split from a single string, gives both the cell text and the click lookup,
 * so a tapped position always maps back to the emoji shown in that cell.
 */
package emoji;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.taltero.french.keyboard.R;

import emojicon.Emojicon;

/**
 * Grid of common emoji; a tap hands the emoji to the click listener.
 */
public class EmojiGrid extends GridView {

    public interface EmojiClickListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Split on spaces only, so an entry made of several code points stays whole in one cell.
     */
    private static final String[] EMOJI = ("😀 😁 😂 🤣 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 🙂 🤗 🤔 😐 😶 🙄 "
            + "😏 😥 😮 😴 😌 😛 😜 😒 😔 🙃 😲 😞 😤 😢 😭 😨 😬 😱 😳 😡 😷 👍 👎 👌 ✌️ 👏 🙏 ❤️ 💔 🎉 "
            + "🔥 ⭐ 🌹 ☕ 🥐 🇫🇷").split(" ");

    public EmojiGrid(Context context) {
        super(context);
        setNumColumns(8);
        setAdapter(new ArrayAdapter<>(context, R.layout.item_emoji, EMOJI));
    }

    public void setOnEmojiconClickedListener(EmojiClickListener listener) {
        // Replaces any earlier item click listener, and each tap builds a new Emojicon from the
        // same array the adapter shows.
        setOnItemClickListener((parent, view, position, id) ->
                listener.onEmojiconClicked(new Emojicon(EMOJI[position])));
    }
}
