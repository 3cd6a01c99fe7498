package com.lannovex.pdftools.ViewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannovex.pdftools.R;

/**
 * One card of the home grid: the tool's name, its icon and the card that HomeAdapter colours.
 */
public class HomeViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public ImageView imageView;
    public CardView cardView;

    public HomeViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.textView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
    }
}
