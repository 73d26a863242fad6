/*
 * Shows a list of items, each pairing a round image from a drawable resource id with the name at
 * the same position in a second list. Tapping an item's image opens SearchTracks with that name as
 * the "query" extra, when the name is one of ten fixed genre names. The two lists are matched by
 * position only, so their entries must line up.
 */
package android_app.mp3.music.downlaoder.download_music.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.R;
import android_app.mp3.music.downlaoder.download_music.SearchTracks;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private static final String TAG = "RecyclerViewAdapter";

    // vars
    private ArrayList<String> mNames = new ArrayList<>();
    /**
     * Holds Integer drawable resource ids, which Picasso loads as local resources; the size of
     * this list sets the item count.
     */
    private ArrayList<Integer> mImageUrls ;
    private Context mContext;

    public RecyclerViewAdapter(Context context, ArrayList<String> names, ArrayList<Integer> imageUrls) {
        mNames = names;
        mImageUrls = imageUrls;
        mContext = context;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false applies the parent's layout params
        // and leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_listitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, final int  position) {
        Log.d(TAG, "onBindViewHolder: called.");

        // The Integer is unboxed to an int resource id, and the app logo shows until that drawable
        // is loaded.
        Picasso.get().load(mImageUrls.get(position)).placeholder(R.drawable.applogo).into(holder.image);

        holder.name.setText(mNames.get(position));

        // Only the image takes clicks; the name text has no listener. The position is captured at
        // bind time and used to read the name when the image is tapped.
        holder.image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: clicked on an image: " + mNames.get(position));


                // Each genre check compares the tapped name exactly and case-sensitively, so
                // "latin" matches only in lowercase and "Latin" would open nothing. A name that
                // matches none of the ten starts no activity. A name can equal only one of these
                // strings, so each tap starts at most one activity.
                if (mNames.get(position).equals("Pop"))
                {
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Pop";
                    // The genre is sent in the "query" extra and always equals the name that
                    // matched.
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }

                if (mNames.get(position).equals("Classical")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Classical";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }

                if (mNames.get(position).equals("Instrumental")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Instrumental";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("Rock")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Rock";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("Electronic")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Electronic";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("Hip hop")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Hip hop";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("Jazz")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Jazz";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("Folk")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Folk";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("latin")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "latin";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }
                if (mNames.get(position).equals("Country")){
                    Intent intent = new Intent(mContext, SearchTracks.class);
                    String query = "Country";
                    intent.putExtra("query", query);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the image list, so the name list must hold at least as many entries or
        // onBindViewHolder throws on a missing name.
        return mImageUrls.size();
    }

    /**
     * Caches the image and name views, found once per inflated item, so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.image_view);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
