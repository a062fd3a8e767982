/*
 * Shows the Firebase Realtime Database node "Categories" as a one-column list sorted by name,
 * ignoring case. onCreateView schedules two network checks one second later; once a connection
 * exists, readDataFromDatabase attaches a value listener that rebuilds the list and sets a new
 * PopularCategoriesAdapter on every change. While offline, runnable keeps polling each second and
 * the one-shot check shows the no-internet animation. onDestroyView cancels pending checks and
 * detaches every listener kept in listeners.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.PopularCategoriesAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PopularCategoriesActivity extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so isNetworkAvailable and the adapter can
     * use it.
     */
    public Context context;
    public PopularCategoriesAdapter popularCategoriesAdapter;
    public LottieAnimationView no_internet;
    public ProgressBar progress_bar;
    public LinearLayout loading_ad;

    public DatabaseReference myRef;
    private final Handler handler = new Handler();
    /**
     * Holds every listener readDataFromDatabase adds, so onDestroyView can detach each one from
     * myRef.
     */
    private final ArrayList<ValueEventListener> listeners = new ArrayList<>();

    private RecyclerView recyclerView;
    private ArrayList<SavedWallpaperModel> savedWallpaperModels;
    private ArrayList<WallpaperModel> wallpaperModels;

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, as does one that exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Checks once per second until a network is available, then reads the database once, hides the
     * offline animation and shows the spinner. It stops posting itself after that, or when the view
     * is destroyed.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isNetworkAvailable()) {
                readDataFromDatabase();
                no_internet.setVisibility(View.GONE);
                progress_bar.setVisibility(View.VISIBLE);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.activity_popular_categories, container, false);

        no_internet = rootView.findViewById(R.id.no_internet);
        progress_bar = rootView.findViewById(R.id.progress_bar);

        myRef = FirebaseDatabase.getInstance().getReference(
                "Categories");

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // One span, with every position spanning 1, gives a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                popularCategoriesAdapter.getItemViewType(position);
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        savedWallpaperModels = new ArrayList<>();
        wallpaperModels = new ArrayList<>();

        // When offline, the spinner keeps its layout visibility until runnable finds a network.
        if (isNetworkAvailable()) {
            progress_bar.setVisibility(View.VISIBLE);
        }

        // Both checks are due after one second and run in the order posted, so runnable runs
        // first.
        handler.postDelayed(runnable, 1000);

        // This check does not retry; when offline it only shows the animation, and polling is left
        // to runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    readDataFromDatabase();
                    no_internet.setVisibility(View.GONE);
                }else{
                    no_internet.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        return rootView;
    }

    public static PopularCategoriesActivity newInstance() {
        PopularCategoriesActivity fragment = new PopularCategoriesActivity();

        return fragment;
    }

    private void readDataFromDatabase() {

        listeners.add(myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // This callback runs again on every change under the node, so both lists are
                // cleared first or entries would repeat.
                savedWallpaperModels.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    SavedWallpaperModel savedWallpaperModel = ds.getValue(SavedWallpaperModel.class);
                    // Children whose value comes back null are skipped.
                    if(savedWallpaperModel != null) {
                        savedWallpaperModels.add(savedWallpaperModel);
                    }
                }

                wallpaperModels.clear();
                for (int i = 0; i <= savedWallpaperModels.size() - 1; i++) {
                    wallpaperModels.add(new WallpaperModel(savedWallpaperModels.get(i).link,
                            savedWallpaperModels.get(i).name,
                            savedWallpaperModels.get(i).isNew));
                }

                // Example: names "beach", "Anime" and "city" sort to Anime, beach, city.
                Collections.sort(wallpaperModels, new Comparator<WallpaperModel>() {
                    @Override
                    public int compare(WallpaperModel o1, WallpaperModel o2) {
                        return o1.getName1().compareToIgnoreCase(o2.getName1());
                    }
                });

                popularCategoriesAdapter = new PopularCategoriesAdapter(context,
                        wallpaperModels);
                recyclerView.setAdapter(popularCategoriesAdapter);
                // The spinner is hidden only after data arrives; onCancelled leaves it showing and
                // keeps the current list.
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The network checks and the database listeners end with the view that they fill.
        handler.removeCallbacksAndMessages(null);
        // Each listener must be removed from the same reference it was added to, which is myRef
        // here.
        for (ValueEventListener listener : listeners) {
            myRef.removeEventListener(listener);
        }
        listeners.clear();
    }
}
