/*
 * One RecyclerView adapter with two modes chosen by urlflag. In link mode, rows come from urlList;
 * each row shows a MovieInfoTagA's title, and tapping the title calls the MovieListClickListener
 * with the row position. In info mode, rows come from infoMap and show as "key : value" with no
 * click handler. Each view holder copies the mode and the listener when it is created, so
 * setViewUrl and setMovieClickListener need to run before the first holder is made.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.pojo.MovieInfoTagA;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.CustomViewHolder> {
    private boolean urlflag = false;
    /**
     * Both sources start empty, so getItemCount returns 0 until data is set.
     */
    private List urlList = new ArrayList();
    private Map infoMap = new HashMap();
    private MovieListClickListener movieListClickListener;
    public MovieListAdapter() {
    }
    public void setViewUrl(boolean urlflag){
        this.urlflag = urlflag;
    }
    public void setList(List list) {
        // The list is kept by reference, and the rows show whatever it holds when they are next
        // bound.
        this.urlList = list;
         notifyDataSetChanged();
    }

    public void setInfoMap(Map map) {
        this.infoMap = map;
        Log.e("======", "setInfoMap: "+map.size());
        notifyDataSetChanged();
    }
    public void setMovieClickListener(MovieListClickListener ml){
        movieListClickListener = ml;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_list_item,parent,false);
        return new CustomViewHolder(view,urlflag,movieListClickListener);
    }

    @Override
    public void onBindViewHolder(MovieListAdapter.CustomViewHolder holder, int position) {
        if (urlflag){
            MovieInfoTagA tagA = (MovieInfoTagA)urlList.get(position);
            holder.secondText.setText(tagA.getTagTitle());
            Log.e("======tagA", "onBindViewHolder: "+tagA);
            holder.firstText.setVisibility(View.GONE);
            holder.copyUrl.setVisibility(View.GONE);
        }else {
            // keySet().toArray() and values() of the same unchanged map iterate in the same order,
            // so index N in each is the same entry. For example, a map iterating as A=1 then B=2
            // binds row 1 as "B : " and "2". Both arrays are rebuilt on every bind.
            List list = new ArrayList(infoMap.values());
            holder.firstText.setText(infoMap.keySet().toArray()[position].toString()+" : ");
            holder.secondText.setText(list.get(position).toString());
            holder.firstText.setVisibility(View.VISIBLE);
            holder.copyUrl.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the mode: link mode counts urlList, and info mode counts the map's
        // entries.
        return urlflag?urlList.size():infoMap.size();
    }

    interface MovieListClickListener{
        public void clickItem(View v,int pos);
    }

    protected static  class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView firstText;
        TextView secondText;
        ImageButton copyUrl;
        MovieListClickListener ml;
        public CustomViewHolder(View itemView, boolean urlFlag, MovieListClickListener ml) {
            super(itemView);
            firstText = (TextView) itemView.findViewById(R.id.first_text);
            secondText = (TextView) itemView.findViewById(R.id.second_text);
            copyUrl = (ImageButton) itemView.findViewById(R.id.copy_url);
            // In link mode, only secondText takes clicks and firstText is hidden.
            if (urlFlag){
                secondText.setOnClickListener(this);
                copyUrl.setVisibility(View.GONE);
                firstText.setVisibility(View.GONE);
            }else {
                copyUrl.setVisibility(View.GONE);
                firstText.setVisibility(View.VISIBLE);
            }
            this.ml = ml;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder's item is being
            // removed, and the listener receives that value unchanged.
            ml.clickItem(v,getAdapterPosition());
        }


    }


}
