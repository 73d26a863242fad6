/*
 * Fills a list of search results, one row per ListModel, each with a title, a round cover image
 * and three buttons. Rows are inflated once and then recycled, with their child views cached in a
 * ViewHolder kept as the view's tag. A tap on a row or on one of its buttons is passed, with the
 * row position, to the host activity, which must be a SearchTracks. An empty list still gets one
 * row, and that row's table content is hidden.
 */
package android_app.mp3.music.downlaoder.download_music.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.JsonApi.ListModel;
import android_app.mp3.music.downlaoder.download_music.R;
import android_app.mp3.music.downlaoder.download_music.SearchTracks;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter implements View.OnClickListener {


    View vi;
    ListModel tempValues=null;
    int i=0;
    /**
     * Static, so every instance shares one inflater, and each new adapter's constructor replaces
     * it.
     */
    private static LayoutInflater inflater ;
    public Resources res;
    private Activity activity;
    private ArrayList<?> data;
    /**
     * Starts at -1 so that the first row bound, position 0, counts as moving down the list.
     */
    private int lastPosition = -1;

    public CustomAdapter(Activity a, ArrayList<?> d, Resources resLocal) {

        /** Take passed values **/
        activity = a;
        data = d;
        res = resLocal;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * An empty list still reports one row, the placeholder that getView hides; a list of 7 items
     * reports 7.
     */
    public int getCount() {

        if(data.size()<=0)
            return 1;
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder{
        public TextView text;
        public CircleImageView image;
        public TableLayout tableLayout;
        public Button play_btn;
        public Button download_btn;
        public Button playlist_btn;


    }

    /**
     * The position is final because the click listeners capture it. They are set again on every
     * bind, so a recycled row reports its current position.
     */
    public View getView(final int button_position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        vi=convertView;
        if(convertView==null){

            vi = inflater.inflate(R.layout.tracksitem_xml, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.textview_search);
            holder.tableLayout = (TableLayout) vi.findViewById(R.id.tablelayout);
            holder.image=(CircleImageView) vi.findViewById(R.id.flag_search);
            holder.play_btn =(Button) vi.findViewById(R.id.play_btn);
            holder.download_btn = (Button) vi.findViewById(R.id.download_btn);
            holder.playlist_btn = (Button)vi.findViewById(R.id.playlist_btn);

            // The tag is set only when a row is inflated, so any convertView passed in must be a
            // row built here.
            vi.setTag(holder);
        }
        else{
            holder=(ViewHolder)vi.getTag();
        }

        if(data.size()<=0)
        {
            holder.tableLayout.setVisibility(View.INVISIBLE);
        }
        else {
            tempValues = (ListModel) data.get(button_position);
            String getmusicname = tempValues.getTitle();

            // A 25-character title becomes its first 19 characters plus "...", which is 22
            // characters in all.
            if (getmusicname.length() > 20){
                getmusicname = Return_Trim_String(getmusicname);
            }
            holder.text.setText(getmusicname);
            // An empty value or "noimagefound" skips the network load. The music icon also shows
            // while a URL loads or if the load fails.
            if (!tempValues.getImage().isEmpty() && !tempValues.getImage().equals("noimagefound")) {
                Picasso.get().load(tempValues.getImage()).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(holder.image);
            } else {
                Picasso.get().load(R.drawable.music_icon).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(holder.image);
            }

            // A position higher than the last bound one slides in from the bottom. If the last
            // position was 4, position 5 uses up_from_bottom and position 3 uses down_from_top.
            Animation animation = AnimationUtils.loadAnimation(activity, (button_position > lastPosition) ? R.anim.up_from_bottom
                    : R.anim.down_from_top);
            vi.startAnimation(animation);
            lastPosition = button_position;

            vi.setOnClickListener(new OnItemClickListener(button_position));

            // Each cast runs only at click time, so a host that is not a SearchTracks fails on the
            // first tap.
            holder.play_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((SearchTracks) activity).onPlayButtonClick(button_position);
                }
            });
            holder.download_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((SearchTracks) activity).onDownloadBtnClick(button_position);
                }
            });

            holder.playlist_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((SearchTracks) activity).onPlayListClick(button_position);
                }
            });
        }
        return vi;
    }



    @Override
    public void onClick(View v) {

    }

    private class OnItemClickListener  implements OnClickListener {
        private int mPosition;

        OnItemClickListener(int position){

            mPosition = position;

        }
        @Override

        public void onClick(View arg0) {
            ((SearchTracks)activity).onItemClick(mPosition);
        }
    }

    /**
     * Needs at least 19 characters or substring throws; getView calls it only for titles longer
     * than 20.
     */
    public String Return_Trim_String(String test) {
        return test.substring(0, 19) + "...";

    }
}
