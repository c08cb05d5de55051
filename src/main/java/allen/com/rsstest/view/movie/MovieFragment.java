/*
 * Loads and shows a list of movies from one HTML source. newInstance stores keywords and a source
 * code in the arguments. onCreate picks that source's parser from HtmlParseFactory and requests
 * page 1 of its URL with tag 1, while onCreateView builds the RecyclerView and its
 * MovieRecyclerAdapter. onSuccess parses the reply into MagnetFilePojo items and posts the view
 * updates through movieHandler: the list is shown, or help text appears when nothing was parsed or
 * the request failed. Tapping an item opens MovieWebViewActivity with that item's URL, name and
 * image.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.pojo.MagnetFilePojo;
import allen.com.rsstest.util.CollectionUtils;
import allen.com.rsstest.util.OkhttpUtil;
import allen.com.rsstest.util.html.HtmlParseFactory;
import allen.com.rsstest.util.html.HtmlParser;
import allen.com.rsstest.view.HtmlSenderCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the movie list of a source; use {@link MovieFragment#newInstance}
 * to create an instance of this fragment.
 */
public class MovieFragment extends Fragment implements HtmlSenderCallback, MovieRecyclerAdapter.MovieClickListener {
    private static final String KEYWORDS = "keywords";
    private static final String SOURCE = "source";

    private String keywords;
    private int source;
    /**
     * Page number passed to the parser's getUrl. Nothing in this class changes it from 1.
     */
    private int page = 1;

    private OnFragmentInteractionListener mListener;

    private MovieRecyclerAdapter adapter;
    private TextView helpText;
    /**
     * The parser chosen by source in onCreate. It both builds the request URL and parses the
     * reply.
     */
    private HtmlParser xunYMovie;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    public MovieFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param paramKeyWords SearchKeywords.
     * @return A new instance of fragment MovieFragment.
     */
    public static MovieFragment newInstance(String paramKeyWords,int source) {
        MovieFragment fragment = new MovieFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORDS, paramKeyWords);
        args.putInt(SOURCE,source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, no parser is set and no request goes out, so the progress bar simply
        // stays visible.
        if (getArguments() != null) {
            keywords = getArguments().getString(KEYWORDS);
            source = getArguments().getInt(SOURCE);
             xunYMovie = HtmlParseFactory.getHtmlParser(source);
            // Tag 1 is the value onSuccess checks before parsing.
            OkhttpUtil.getInstance().executeConnect(this,xunYMovie.getUrl(keywords,page),getActivity() , 1);

        }

    }

    private void initView(View view){
        progressBar = (ProgressBar) view.findViewById(R.id.mprogress_bar);
        helpText = (TextView) view.findViewById(R.id.help_text);
        // The progress bar shows and the help text hides until a result or a failure arrives.
        progressBar.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result,container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter =  new MovieRecyclerAdapter();
        adapter.setMovieItemClickListener(MovieFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        initView(view);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * The handler is bound to the looper of the thread that creates the fragment, so its runnables
     * and callback run there. A message with a null obj hides the progress bar and shows the help
     * text; any other obj is treated as the item list for the adapter.
     */
    private Handler movieHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj == null) {
                progressBar.setVisibility(View.GONE);
                helpText.setVisibility(View.VISIBLE);
            }else {
                progressBar.setVisibility(View.GONE);
                adapter.setList((List<MagnetFilePojo>) msg.obj);
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing on a
            // plain Handler.
            return false;
        }

    });


    @Override
    public void onSuccess(String html, int what) {
        if (what== 1){
            // Parsing runs on the thread that delivered the reply; only the view changes are
            // posted.
            final List resultList =  xunYMovie.parseSource(html);
            final Message msg = new Message();
            if (CollectionUtils.isEmpty(resultList)){
                // empty result: let the handler callback show the help text
                msg.what = 0;
                msg.obj = null;
                // dispatchMessage is called inside a posted runnable, so the callback runs on the
                // handler's thread without the message going through the queue.
                movieHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        movieHandler.dispatchMessage(msg);
                    }
                });

            }else {
               // The non-empty path skips the handler callback and gives the list straight to the
               // adapter.
               movieHandler.post(new Runnable() {
                   @Override
                   public void run() {
                       progressBar.setVisibility(View.GONE);
                       adapter.setList(resultList);
                   }
               });
            }
        }

    }

    @Override
    public void OnFailed(int what) {
        // On failure, the list and progress bar are hidden and the help text shows a failure
        // message.
        movieHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                helpText.setText("网络连接失败");
                recyclerView.setVisibility(View.GONE);

                helpText.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClickMovieItem(View v, int pos) {
        // pos comes from getAdapterPosition, so it indexes the adapter's current list.
        List<MagnetFilePojo> resultList = adapter.getDataList();
        if (!CollectionUtils.isEmpty(resultList)){
            final MagnetFilePojo magnet = resultList.get(pos);
            // Items with an empty file URL are ignored.
            if (!TextUtils.isEmpty(magnet.getFileUrl())) {
                // getActivity() must be non-null here, which means the fragment has to still be
                // attached when the tap arrives.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(),MovieWebViewActivity.class);
                        intent.putExtra("fileUrl",magnet.getFileUrl());
                        intent.putExtra("fileTitle",magnet.getFileName());
                        intent.putExtra("fileImg",magnet.getImgUrl());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    public interface OnFragmentInteractionListener {
         void onFragmentInteraction(Uri uri);
    }

}
