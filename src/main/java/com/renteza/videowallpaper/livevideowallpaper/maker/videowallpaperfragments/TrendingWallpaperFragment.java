/*
 * Shows a three-column grid of wallpapers read from the "Recent" node of a Firebase Realtime
 * Database, either ordered by "views" or in stored key order, then reversed so the entries sorted
 * last come first, with an "admob" placeholder entry after every AdsUtils.RVAdCounter wallpapers.
 * onCreateView builds the grid and the scroll-to-top button and schedules network checks on a
 * shared handler. Once a connection exists, loadData attaches a value listener that rebuilds the
 * list only while its "once" flag is set. onDestroyView cancels pending checks, detaches the
 * stored listeners and restores the flags from the arguments.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperfragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.WallpaperAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class TrendingWallpaperFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, onCreate and onDestroyView, so the three flags survive
     * recreation and can be restored after each view.
     */
    private static final String ARG_IS_FROM_POPULAR = "isFromPopular";
    private static final String ARG_IS_POPULAR_ONCE = "isPopularOnce";
    private static final String ARG_IS_TRENDING_ONCE = "isTrendingOnce";

    private boolean isFromPopular;
    /**
     * The two "once" flags gate list building: each listener builds the list from the first
     * snapshot that finds its flag true and then clears it, so later database changes leave the
     * shown list untouched.
     */
    private boolean isPopularOnce;
    private boolean isTrendingOnce;
    public GridLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    public ImageView goToTop;
    public LottieAnimationView no_internet;
    public ProgressBar progress_bar;
    private Context context;
    private ArrayList<SavedWallpaperModel> savedWallpaperModels;
    private ArrayList<WallpaperModel> wallpaperModels;
    public DatabaseReference myRef;
    private final Handler handler = new Handler();
    /**
     * Every listener that loadData attaches is kept here so onDestroyView can detach each one; a
     * retry can attach more than one.
     */
    private final ArrayList<ValueEventListener> listeners = new ArrayList<>();

    /**
     * Checks once a second until a connection appears, then loads and swaps the offline animation
     * for the progress bar. While offline it reposts itself until the view is destroyed.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This and the one-shot check in onCreateView both fire about 1 s after the view is
            // created and may each call loadData; the "once" flag lets only the first snapshot
            // build the list.
            if (isNetworkAvailable()) {
                loadData();
                no_internet.setVisibility(View.GONE);
                progress_bar.setVisibility(View.VISIBLE);
            }
            else {
                handler.postDelayed(this,1000);
            }
        }
    };

    public TrendingWallpaperFragment() {
        // Required empty public constructor
    }
    public static TrendingWallpaperFragment newInstance(boolean isFromPopular, boolean isPopularOnce, boolean isTrendingOnce) {
        TrendingWallpaperFragment fragment = new TrendingWallpaperFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FROM_POPULAR, isFromPopular);
        args.putBoolean(ARG_IS_POPULAR_ONCE, isPopularOnce);
        args.putBoolean(ARG_IS_TRENDING_ONCE, isTrendingOnce);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the context stored in onAttach, so it may only be called while attached; it returns
     * false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three flags stay false, so loadData takes the trending branch and
        // its listener never builds a list.
        if (getArguments() != null) {
            isFromPopular = getArguments().getBoolean(ARG_IS_FROM_POPULAR);
            isPopularOnce = getArguments().getBoolean(ARG_IS_POPULAR_ONCE);
            isTrendingOnce = getArguments().getBoolean(ARG_IS_TRENDING_ONCE);
            Log.d("newtag","isFromPopular: "+isFromPopular);
            Log.d("newtag","isPopularOnce: "+isPopularOnce);
            Log.d("newtag","istrendingOnce: "+isTrendingOnce);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trending_wallpaper, container, false);
        no_internet =  view.findViewById(R.id.no_internet);
        progress_bar =  view.findViewById(R.id.progress_bar);
        goToTop =  view.findViewById(R.id.goToTop);
        myRef = FirebaseDatabase.getInstance().getReference("Recent");

        recyclerView = view.findViewById(R.id.recycler_view_online_wallpaper_main);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button hides 1.5 s after scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToTop.setVisibility(View.GONE);
                        }
                    }, 1500L);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) hides the button; scrolling up or a dy of 0, which
                // RecyclerView also reports after a layout pass, shows it.
                if (dy > 0) {
                    goToTop.setVisibility(View.GONE);
                } else {
                    goToTop.setVisibility(View.VISIBLE);
                }
            }
        });
        goToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
                goToTop.setVisibility(View.GONE);
            }
        });


        mLayoutManager = new GridLayoutManager(context,3);
        // Items of view type 2 take one of the three columns; every other type, such as the ad
        // placeholders, spans the full row. The lookup reads wallpaperAdapter, which is assigned
        // just before the adapter is set on the list.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (wallpaperAdapter.getItemViewType(i) != 2) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        savedWallpaperModels = new ArrayList<>();
        wallpaperModels = new ArrayList<>();

        // Online at creation, the spinner shows at once; offline, only the delayed check below
        // reveals the offline animation.
        if (isNetworkAvailable()) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        handler.postDelayed(runnable,1000);

        // One-shot check: it shows the offline animation when there is no connection, while the
        // repeating runnable keeps polling and hides it once online.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {

                    loadData();
                    no_internet.setVisibility(View.GONE);
                } else {

                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }, 1000L);
        return view;
    }


    /**
     * Replaced on every list build, and read by the span lookup above.
     */
    public WallpaperAdapter wallpaperAdapter;
    private void loadData() {

        /* fetching Popular data from firebase*/
        if (isFromPopular) {

            // query of the "Recent" entries ordered by their "views" child
            listeners.add(myRef.orderByChild("views").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The query above ascends by "views", so the reverse below puts the
                    // most-viewed entry first.
                    if (isPopularOnce) {
                        savedWallpaperModels.clear();
                        for (DataSnapshot snapshot1: snapshot.getChildren()) {
                            SavedWallpaperModel savedWallpaperModel = snapshot1.getValue(SavedWallpaperModel.class);
                            if (savedWallpaperModel != null) {
                                // The stored value carries no key, so the snapshot key is copied
                                // in as the id.
                                savedWallpaperModels.add(new SavedWallpaperModel(savedWallpaperModel.link, savedWallpaperModel.name, snapshot1.getKey(), savedWallpaperModel.views));
                            }
                        }
                        wallpaperModels.clear();
                        Collections.reverse(savedWallpaperModels);
                        // Ads go before every index that is a nonzero multiple of the counter: if
                        // the counter were 5, twelve wallpapers would get ads before indices 5 and
                        // 10, giving 14 items. An empty snapshot yields an empty adapter and still
                        // hides the spinner.
                        for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
                            if (i != 0 && i % AdsUtils.RVAdCounter == 0) {
                                wallpaperModels.add(new WallpaperModel("admob", "admob", "", "", 0L));
                            }
                            // Every wallpaper is tagged "recent", in both the popular and the
                            // trending branches.
                            wallpaperModels.add(new WallpaperModel(savedWallpaperModels.get(i).link, savedWallpaperModels.get(i).name, "recent", savedWallpaperModels.get(i).id, savedWallpaperModels.get(i).views));
                        }
                        // A new adapter replaces the old one instead of notifying it, and the grid
                        // starts again at its first item.
                        wallpaperAdapter = new WallpaperAdapter(context, wallpaperModels, false, "");
                        recyclerView.setAdapter(wallpaperAdapter);
                        progress_bar.setVisibility(View.GONE);
                        // From here on this listener only receives changes and skips them until
                        // onDestroyView resets the flag.
                        isPopularOnce = false;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            }));
        }else {
            /* fetching trending data from firebase*/
            listeners.add(myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Same build as the popular branch, except for the query order.
                    if (isTrendingOnce) {

                        savedWallpaperModels.clear();
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            SavedWallpaperModel savedWallpaperModel = snapshot1.getValue(SavedWallpaperModel.class);
                            if (savedWallpaperModel != null) {
                                savedWallpaperModels.add(new SavedWallpaperModel(savedWallpaperModel.link, savedWallpaperModel.name, snapshot1.getKey(), savedWallpaperModel.views));
                            }
                        }
                        wallpaperModels.clear();
                        Collections.reverse(savedWallpaperModels);
                        for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
                            if (i != 0 && i % AdsUtils.RVAdCounter == 0) {
                                wallpaperModels.add(new WallpaperModel("admob", "admob", "", "", 0L));
                            }
                            wallpaperModels.add(new WallpaperModel(savedWallpaperModels.get(i).link, savedWallpaperModels.get(i).name, "recent", savedWallpaperModels.get(i).id, savedWallpaperModels.get(i).views));
                        }
                        wallpaperAdapter = new WallpaperAdapter(context, wallpaperModels, false,"");
                        recyclerView.setAdapter(wallpaperAdapter);
                        progress_bar.setVisibility(View.GONE);
                        isTrendingOnce = false;
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            }));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The network checks and the database listeners end with the view that they fill, and the
        // next view is filled from its own first snapshot.
        handler.removeCallbacksAndMessages(null);
        // Popular listeners were added to an orderByChild("views") query, so removal must use a
        // query with the same ordering for Firebase to match them.
        Query query = isFromPopular ? myRef.orderByChild("views") : myRef;
        for (ValueEventListener listener : listeners) {
            query.removeEventListener(listener);
        }
        // Emptied so that a later view does not try to remove listeners that are already detached.
        listeners.clear();
        // Restoring the flags lets the next view's listener build its list again; without
        // arguments the flags keep their current values.
        if (getArguments() != null) {
            isPopularOnce = getArguments().getBoolean(ARG_IS_POPULAR_ONCE);
            isTrendingOnce = getArguments().getBoolean(ARG_IS_TRENDING_ONCE);
        }
    }

}
