/*
 * Lists the wallpapers stored under one Firebase Realtime Database node, whose name comes from the
 * launching intent, in a three-column grid with full-width ad rows mixed in. onCreate sets up the
 * toolbar and grid, then checks connectivity after a one-second delay. When online,
 * readDataFromDatabase attaches a value listener that turns the node's children into models,
 * inserts ad placeholders, reverses the order and installs a WallpaperAdapter. The once flag from
 * the intent gates that build, so only one snapshot fills the grid. onDestroy drops pending
 * handler work and every attached listener.
 */
package com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperactivities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renteza.videowallpaper.livevideowallpaper.maker.R;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperadapters.WallpaperAdapter;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.SavedWallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpapermodels.WallpaperModel;
import com.renteza.videowallpaper.livevideowallpaper.maker.videowallpaperutils.AdsUtils;

import java.util.ArrayList;
import java.util.Collections;

public class RecentWallpaperActivity extends AppCompatActivity {

    /**
     * Taken from the intent extra. getBoolean returns false when the key is absent, and then no
     * snapshot builds the list. It is reset to false after the first build.
     */
    public boolean once;
    public Toolbar toolbar;
    private ArrayList<SavedWallpaperModel> savedWallpaperModels;

    private ArrayList<WallpaperModel> wallpaperModels;

    private RecyclerView recyclerView;
    public WallpaperAdapter wallpaperAdapter;
    /**
     * Used as the toolbar title, as the database path read through myRef, and as an argument to
     * the adapter.
     */
    public String name;

    public DatabaseReference myRef;
    public LottieAnimationView no_internet;
    public ProgressBar progress_bar;
    private final Handler handler = new Handler();
    /**
     * Holds every listener attached by readDataFromDatabase so that onDestroy can detach each one
     * from myRef.
     */
    private final ArrayList<ValueEventListener> listeners = new ArrayList<>();

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Polls once a second until the network is up or the activity is destroyed. The first online
     * pass starts reading, hides the no-internet view and shows the progress bar; while offline it
     * only reschedules itself.
     */
    public Runnable runnable =new Runnable() {
        @Override
        public void run() {

            if (isNetworkAvailable()) {
                readDataFromDatabase();
                no_internet.setVisibility(View.GONE);
                progress_bar.setVisibility(View.VISIBLE);
            } else {
                handler.postDelayed(this,1000);
            }

        }
    };




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_most_recent_wallpaper);

        Bundle extras= getIntent().getExtras();

        if (extras!=null)
        {
            once=extras.getBoolean("once");
            name=extras.getString("name");
        }

        toolbar=findViewById(R.id.toolbar) ;
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setTitle(name);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no_internet=findViewById(R.id.no_internet);
        progress_bar=findViewById(R.id.progress_bar);

         myRef = FirebaseDatabase.getInstance().getReference(name);

        recyclerView= findViewById(R.id.recycler_view_online_wallpaper_main);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(RecentWallpaperActivity.this,3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Items of view type 2 take one of the three columns, so three fit per row, and
                // any other type spans the full row. The lookup runs only after an adapter is
                // attached, and setAdapter follows the assignment of wallpaperAdapter.
                switch (wallpaperAdapter.getItemViewType(position))
                {
                    case 2:
                        return 1;
                    default:
                        return 3;
                }
            }
        });


        recyclerView.setLayoutManager(gridLayoutManager);

        savedWallpaperModels= new ArrayList<>();
        wallpaperModels = new ArrayList<>();

        // The bar is shown right away only when online. Otherwise the later checks decide what is
        // visible.
        if (isNetworkAvailable()) {

            progress_bar.setVisibility(View.VISIBLE);
        }
        handler.postDelayed(runnable,1000);

        // This one-shot check also runs after one second. Unlike the polling runnable, it shows
        // the no-internet view when offline and does not reschedule.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    readDataFromDatabase();
                    no_internet.setVisibility(View.GONE);
                } else {
                    no_internet.setVisibility(View.VISIBLE);
                }

            }
        },1000);




    }




    private void readDataFromDatabase() {

        // addValueEventListener returns the listener it registered, which is stored for later
        // removal. The callback fires with the current data and again after each change under the
        // node.
        listeners.add(myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {


                // Once the flag is cleared below, later snapshots are ignored, so the grid keeps
                // the first content it showed.
                if(once) {

                    savedWallpaperModels.clear();
                    for (DataSnapshot childDss :snapshot.getChildren()) {

                        // Children that cannot be mapped give null and are skipped. The child key
                        // becomes the model id.
                        SavedWallpaperModel savedWallpaperModel= childDss.getValue(SavedWallpaperModel.class);
                        if(savedWallpaperModel!=null)
                        {
                            savedWallpaperModels.add(new SavedWallpaperModel(savedWallpaperModel.link,savedWallpaperModel.name,childDss.getKey(),savedWallpaperModel.views));
                        }
                    }


                    wallpaperModels.clear();


                    // every RVAdCounter-th position gets an ad placeholder before the wallpaper
                    for (int i=0;i<=savedWallpaperModels.size()-1;i++)
                    {
                            // For example, if RVAdCounter were 3, indices 0 to 5 would yield w0 w1
                            // w2 ad w3 w4 w5. Index 0 never gets an ad.
                            if(i!=0&&i%AdsUtils.RVAdCounter==0) {
                                wallpaperModels.add(new WallpaperModel("admob", "admob", "", "", 0L));

                                wallpaperModels.add(new WallpaperModel(savedWallpaperModels.get(i).link, savedWallpaperModels.get(i).name, "", savedWallpaperModels.get(i).id, savedWallpaperModels.get(i).views));

                            }
                            else
                            {
                                wallpaperModels.add(new WallpaperModel(savedWallpaperModels.get(i).link, savedWallpaperModels.get(i).name, "", savedWallpaperModels.get(i).id, savedWallpaperModels.get(i).views));
                            }

                    }

                    // Reversing flips the whole list, ads included, so each ad ends up after the
                    // wallpaper it preceded: w5 w4 w3 ad w2 w1 w0.
                    Collections.reverse(wallpaperModels);
                        // A fresh adapter is built around the rebuilt list and replaces any
                        // earlier one on the RecyclerView.
                        wallpaperAdapter = new WallpaperAdapter(RecentWallpaperActivity.this, wallpaperModels, false,  name);

                        recyclerView.setAdapter(wallpaperAdapter);


                    progress_bar.setVisibility(View.GONE);

                        once=false;
                }
            }
            // A cancelled read changes no views, so the progress bar keeps whatever visibility it
            // had.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The network checks and the database listeners end with the activity.
        handler.removeCallbacksAndMessages(null);
        for (ValueEventListener listener : listeners) {
            myRef.removeEventListener(listener);
        }
    }

}
