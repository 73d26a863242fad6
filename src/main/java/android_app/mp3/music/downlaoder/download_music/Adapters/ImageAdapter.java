/*
 * Turns each label into a grid cell that shows the label text and a round icon. A cell is inflated
 * only when no view is recycled, and the label text is set on every call. For four fixed label
 * texts, the icon is loaded through Picasso from a bundled drawable.
 */
package android_app.mp3.music.downlaoder.download_music.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.R;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Grid adapter that shows one cell for each of its labels.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private final String[] labels;

    public ImageAdapter(Context context, String[]labels) {
        this.context = context;
        this.labels= labels;
    }


    @Override
    public int getCount() {
        // One cell per label, so an empty array gives an empty grid.
        return labels.length;
    }

    /**
     * A cell has no model object or stable id; only the label array describes it.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        if (convertView == null) {
            // get layout from griditem_xml.xml
            gridView = inflater.inflate(R.layout.griditem_xml, null);
        } else {

            gridView=convertView;
        }

        // set value into textview
        TextView textView = (TextView) gridView
                .findViewById(R.id.grid_item_label);
        textView.setText(labels[position]);

        // set image based on selected text
        CircleImageView imageView = (CircleImageView) gridView.findViewById(R.id.grid_item_image);
        String label = labels[position];
        // Each check is exact, case-sensitive and independent of the others. A label that matches
        // none loads no image, so the cell keeps whatever image the inflated or recycled view
        // already shows.
        if (label.equals("DOWNLOADED MUSIC")) {
            Picasso.get().load(R.drawable.downloaded_music).into(imageView);

        }
        if (label.equals("PLAYLIST")) {
            Picasso.get().load(R.drawable.plylistcreate_icon).into(imageView);
        }
        if (label.equals("RATE US")) {
            Picasso.get().load(R.drawable.rate_us).into(imageView);

        }
        if (label.equals("MORE APPS")) {

            Picasso.get().load(R.drawable.more_apps).into(imageView);
        }

        return gridView;
    }
}
