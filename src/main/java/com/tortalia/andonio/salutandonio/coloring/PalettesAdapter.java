/*
 * Shows each colour pack as a card with its name and a grid of square swatches, eight per row.
 * ColouringActivity fills the list through clear, addRange and getItem, and a card click hands the
 * pack to its setPalette, so the context must be that activity. The swatch size dim is shared by
 * all cards and set from the first card that has a width.
 */
package com.tortalia.andonio.salutandonio.coloring;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.tortalia.andonio.salutandonio.R;

import java.util.ArrayList;

public class PalettesAdapter extends RecyclerView.Adapter<PalettesAdapter.ViewHolder> {
    /**
     * Swatch side in pixels, shared by all cards; 0 until the first bind.
     */
    int dim=0;
    private ArrayList<ColorPack> colori;
    Context context;

    public PalettesAdapter(Context context)
    {
        this.context=context;
        this.colori=new ArrayList<ColorPack>();
    }

    @Override
    public int getItemCount() {
        if(colori!=null)
        return colori.size();
        else return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected GridLayout container;
        /**
         * Column and row cursors, reset at each bind; r starts at -1 so the first colour moves it
         * to row 0.
         */
        protected int c =0;
        protected int r =-1;

        public ViewHolder(View itemView) {
            super(itemView);
            this.name= itemView.findViewById(R.id.name);
            this.container = itemView.findViewById(R.id.card);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_preview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        final ColorPack colorPack = colori.get(holder.getAdapterPosition());
        holder.c =0;
        holder.r =-1;
        if(dim<=0) {
            // The swatch size is computed from the first card bound with a width: an 840 px card
            // gives (840-40)/8 = 100 px. While the width is still 0, dim is -5 and gets recomputed
            // on the next bind, which opening the chooser asks for.
            dim = (holder.container.getWidth() - 40) / 8;
        }
        // A card bound again drops the swatches of its last bind.
        holder.container.removeAllViews();
        holder.name.setText(colorPack.getName());
        // One row more than the full rows: 16 colours give 3, 12 give 2.
        holder.container.setRowCount(colorPack.colors.size()/8 +1);
        for (String color:colorPack.getColors())
        {
            // Every eighth colour starts a new row: colour 0 goes to row 0 column 0, colour 8 to
            // row 1 column 0.
            if(holder.c %8==0)
            {
                holder.r++;
                holder.c =0;
            }
            View colorView = new View(context);
            colorView.setBackgroundColor(Color.parseColor(color));
            GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(holder.r , 1),
                    GridLayout.spec(holder.c, 1));

            param.height = dim;
            param.width = dim;
            // The 40 px taken off the card width for dim equals these eight 5 px right margins.
            param.setMargins(0, 0, 5, 5);
            colorView.setLayoutParams(param);
            holder.container.addView(colorView);
            holder.c++;
        }

        // The context is cast to ColouringActivity, so the adapter only works inside that
        // activity.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ColouringActivity)context).setPalette(colorPack);
            }
        });
    }

   public void clear() {
        // Only empties the list; the caller notifies the view.
        colori.clear();
    }

    public void addRange(ArrayList<ColorPack> colori) {
       // Appends to what is there, so SetupPalette clears first.
       this.colori.addAll(colori);
    }

    public ColorPack getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list, including 0 on an
        // empty list.
        return colori.get(i);
    }
}
