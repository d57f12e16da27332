/*
 * Builds the emoji panel in code, inside one RelativeLayout taken from the root view: a backspace
 * key pinned to the end edge and a grid filling the space before it. The two listener setters only
 * forward to those views, so they can be called any time after construction.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltero.french.keyboard.R;

/**
 * Fills root's emoji_keyboard_layout with an emoji grid and a backspace key, replacing whatever
 * an earlier palette put there.
 */
public class EmojiPalette {

    public interface EmojiBackspaceListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private final EmojiGrid grid;
    private final TextView backspace;

    public EmojiPalette(View root, Context context) {
        RelativeLayout layout = root.findViewById(R.id.emoji_keyboard_layout);
        layout.removeAllViews();

        backspace = (TextView) View.inflate(context, R.layout.item_emoji, null);
        // A generated id is needed because the grid's START_OF rule anchors on the backspace key.
        backspace.setId(View.generateViewId());
        backspace.setText(R.string.emoji_backspace);
        RelativeLayout.LayoutParams backspaceParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backspaceParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layout.addView(backspace, backspaceParams);

        grid = new EmojiGrid(context);
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The grid gets whatever width is left after the backspace key takes its wrapped width.
        gridParams.addRule(RelativeLayout.START_OF, backspace.getId());
        layout.addView(grid, gridParams);
    }

    public void setOnEmojiconClickedListener(EmojiGrid.EmojiClickListener listener) {
        grid.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(EmojiBackspaceListener listener) {
        // The click hands the backspace view itself to the listener.
        backspace.setOnClickListener(listener::onEmojiconBackspaceClicked);
    }
}
