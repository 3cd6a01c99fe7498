/*
 * Fills the home grid with one card per tool, taking each card's label and icon from two parallel
 * lists at the same index. Positions 0 to 7 each get a fixed card color and a click that starts
 * one tool screen. The delete and extract tools share a screen, as do lock and unlock, and each
 * passes its mode as an extra. The item count is the size of the name list, so the image list must
 * be at least as long.
 */
package com.lannovex.pdftools.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannovex.pdftools.Activity.Lock_pdf;
import com.lannovex.pdftools.Activity.ManipulatePages;
import com.lannovex.pdftools.Activity.Merge_Pdf;
import com.lannovex.pdftools.Activity.RotatePdfPages;
import com.lannovex.pdftools.Activity.Split_Pdf;
import com.lannovex.pdftools.Activity.WaterMark_Pages;
import com.lannovex.pdftools.R;
import com.lannovex.pdftools.ViewHolder.HomeViewHolder;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context mcontext;
    ArrayList<String> pdfFunctionName;
    ArrayList<Integer> pdfFunctionImage;
    public HomeAdapter(Context context, ArrayList<String> pdfFunctionName, ArrayList<Integer> pdfFunctionImage){
        this.mcontext = context;
        this.pdfFunctionName = pdfFunctionName;
        this.pdfFunctionImage = pdfFunctionImage;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new HomeViewHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_category, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HomeViewHolder.
        HomeViewHolder categoryViewHolder= (HomeViewHolder) holder;
        categoryViewHolder.textView.setText(pdfFunctionName.get(position));
        categoryViewHolder.imageView.setImageResource(pdfFunctionImage.get(position));
        setCardBackground(categoryViewHolder, position);
    }

    /**
     * Colors and click targets are tied to the position, so reordering the name and image lists
     * changes what each card opens.
     */
    private void setCardBackground(HomeViewHolder categoryViewHolder, final int position) {
        // Positions above 7 get no color and a click handler that does nothing.
        if (position==0) {
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#338bf8"));



        }
        if (position==1){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#60d647"));

        }
        if (position==2){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#f7bd42"));

        }
        if (position==3){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#e66bad"));

        }
        if (position==4){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#8584fe"));

        }
        if (position==5){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#f75c60"));

        }
        if (position==6){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#4bcfdf"));

        }
        if (position==7){
            categoryViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#b8da43"));

        }

        categoryViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position==0)
                {
                    mcontext.startActivity(new Intent(mcontext, Merge_Pdf.class));
                }
                if (position==1) {
                    mcontext.startActivity(new Intent(mcontext, Split_Pdf.class));
                }
                if (position==2) {
                    // Delete and extract both open ManipulatePages and differ only in the value of
                    // the "FindActivity" extra.
                    mcontext.startActivity(new Intent(mcontext, ManipulatePages.class).putExtra("FindActivity","Delete"));

                }
                if (position==3) {
                    mcontext.startActivity(new Intent(mcontext,ManipulatePages.class).putExtra("FindActivity","Extract"));

                }
                if (position==4) {
                    // Lock and unlock both open Lock_pdf and differ only in the value of the
                    // extra, whose key here is "FindActivitys".
                    mcontext.startActivity(new Intent(mcontext, Lock_pdf.class).putExtra("FindActivitys","Lock"));

                }
                if (position==5) {
                    mcontext.startActivity(new Intent(mcontext, Lock_pdf.class).putExtra("FindActivitys","Unlock"));

                }
                if (position==6) {
                    mcontext.startActivity(new Intent(mcontext, RotatePdfPages.class));

                }
                if (position==7) {
                    mcontext.startActivity(new Intent(mcontext, WaterMark_Pages.class));

                }

            }
        });

    }
    @Override
    public int getItemCount() {
        // Counts the names; pdfFunctionImage is read at the same positions.
        return  pdfFunctionName.size();
    }
}
