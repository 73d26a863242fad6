/*
 * Shows each Product in a one-line list row, cutting its description down to the title.
 */
package android_app.mp3.music.downlaoder.download_music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Playlist rows, each showing the song's title.
 */
public class ProductListAdapter extends ArrayAdapter<Product> {

    public ProductListAdapter(Context context, List<Product> products) {
        super(context, android.R.layout.simple_list_item_1, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, so this cast holds.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // "Soft Rockspaceandroidstudio7" shows as "Soft Rock"; a description without the separator
        // shows whole.
        view.setText(getItem(position).getDescription().split("spaceandroidstudio")[0]);
        return view;
    }
}
