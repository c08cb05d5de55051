/*
 * Backs the movie list. It holds MagnetFilePojo items and binds each one to a cover image, a size
 * and a title; the cover is loaded through the app's Picasso, resized to 283x420 and
 * center-cropped. A tap anywhere on a row is reported to a MovieClickListener with the row
 * position. The list starts empty, and setList replaces it only with a non-empty list.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.pojo.MagnetFilePojo;
import allen.com.rsstest.util.CollectionUtils;
import allen.com.rsstest.view.base.MyApplication;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieViewHolder> {
    private List<MagnetFilePojo> list;
    private MovieClickListener movieClickListener;
    public MovieRecyclerAdapter setList(List<MagnetFilePojo> _list) {
        // A null or empty list is ignored, so the previous items stay on screen. The method
        // returns this either way to allow chaining.
        if (!CollectionUtils.isEmpty(_list)) {
            this.list = _list;
            this.notifyDataSetChanged();
        }
        return this;
    }

    public MovieRecyclerAdapter(){
        // list is never null: it starts empty here, and setList only ever assigns a non-empty
        // list.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setMovieItemClickListener(MovieClickListener movieClickListener) {
        this.movieClickListener = movieClickListener;
    }
    /**
     * Returns the live list itself. MovieFragment reads the tapped item from it by position.
     */
    public List<MagnetFilePojo> getDataList(){
        return list;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_recycler_item,parent,false);
        // The listener is captured when each holder is created, so setMovieItemClickListener has
        // to be called before the RecyclerView creates rows; MovieFragment sets it before
        // attaching the adapter.
        return new MovieViewHolder(view,movieClickListener);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
       if (holder != null && list.size()>0){
           MagnetFilePojo magnet = list.get(position);
           // resize followed by centerCrop fills an exact 283x420 pixel box and crops off whatever
           // overflows it.
           MyApplication.getPicasso().load(magnet.getImgUrl()).resize(283,420)
                   .centerCrop().into(holder.movieCover);
           holder.movieSize.setText(magnet.getFileSize());
           holder.movieTitle.setText(magnet.getFileName());
       }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected static  class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected ImageView movieCover;
        protected TextView movieTitle;
        protected TextView  movieSize;
        MovieClickListener movClick;
        public MovieViewHolder(View itemView,MovieClickListener movClick) {
            super(itemView);
            movieCover = (ImageView) itemView.findViewById(R.id.movie_cover);
            movieTitle = (TextView) itemView.findViewById(R.id.movie_title);
            movieSize = (TextView) itemView.findViewById(R.id.movie_size);
            this.movClick = movClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may be NO_POSITION (-1) for a row that is being removed, and it
            // is passed on unchanged.
            movClick.onClickMovieItem(v,getAdapterPosition());
        }

    }

    interface  MovieClickListener {
        void onClickMovieItem(View v,int pos);
    }




}
