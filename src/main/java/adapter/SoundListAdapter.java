/*
 * Turns two parallel arrays into list rows: each row shows a label, getItem gives the matching
 * file name rather than the label, and the row whose file equals the sound name read at
 * construction is marked selected.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

/**
 * One row per sound label. labels and files are parallel; the row whose file is the sound_name
 * saved when the adapter was made is marked as selected.
 */
public class SoundListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] labels;
    private final String[] files;
    private final String savedSound;

    public SoundListAdapter(Context context, String[] labels, String[] files) {
        this.context = context;
        this.labels = labels;
        this.files = files;
        // Read only once here, so a sound saved later is not marked until a new adapter is built.
        savedSound = new KeyboardPreferences(context).getSoundName();
    }

    @Override
    public int getCount() {
        // The count comes from labels, so files must be at least as long or getItem and getView go
        // out of bounds.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) View.inflate(context, R.layout.item_sound, null);
        row.setText(labels[position]);
        // equals is called on the file name, so a null saved name marks no row, but every file
        // entry must be non-null.
        row.setSelected(files[position].equals(savedSound));
        return row;
    }
}
