/*
 * Shows the app's PDF tools as a two-column grid of named icons and loads a banner ad above it.
 * onCreateView inflates the layout and keeps it in view, and onActivityCreated then uses that view
 * to copy the two arrays into lists, load the banner and attach a HomeAdapter built from the
 * lists. Any exception during that setup is printed and swallowed, so the screen can be left half
 * configured.
 */
package com.lannovex.pdftools.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannovex.pdftools.Adapter.HomeAdapter;
import com.lannovex.pdftools.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    View view;

    /**
     * Parallel to image: entry i here and entry i there describe the same tool, so a new tool goes
     * into both arrays at the same position.
     */
    String[] name = {"Merge PDF", "Split PDF", "Delete Page", "Extract Page", "Lock PDF", "Unlock PDF", "Rotate Page", "Add Watermark"};
    Integer[] image = {R.drawable.merge, R.drawable.split, R.drawable.delete, R.drawable.extract_page, R.drawable.lock, R.drawable.unlock, R.drawable.rotating, R.drawable.watermark};

    ArrayList<String> pdfFunctionName = new ArrayList<>();
    ArrayList<Integer> pdfFunctionImage = new ArrayList<>();

    private AdView admob_banner_view;
    private com.google.android.gms.ads.AdRequest banner_adRequest;

    public HomeFragment() {
        super();
    }

    // Looks up the banner view and loads a request into it.
    private void loadBannerAd()
    {
        // Relies on view, which onCreateView sets; it is only called from onActivityCreated, which
        // runs after that.
        admob_banner_view = (AdView) view.findViewById(R.id.banner_ad);

        banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // These lists are fields, and this method runs again each time the view is recreated, so
            // they are emptied before the eight entries are added.
            pdfFunctionName.clear();
            pdfFunctionImage.clear();
            for (int i = 0; i < name.length; i++) {
                pdfFunctionName.add(name[i]);
            }
            for (int i = 0; i < image.length; i++) {
                pdfFunctionImage.add(image[i]);
            }

            // Runs before the grid setup, so if the banner view lookup throws, the catch below
            // skips the whole grid as well.
            loadBannerAd();
            RecyclerView homedata = (RecyclerView) view.findViewById(R.id.home_list);
            final HomeAdapter mAdapter = new HomeAdapter(getActivity(), pdfFunctionName, pdfFunctionImage);
            homedata.setHasFixedSize(true);
            // Span count 2 gives two columns, so the eight tools fill four rows.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            homedata.setLayoutManager(mLayoutManager);
            homedata.setItemAnimator(new DefaultItemAnimator());
            homedata.setAdapter(mAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
