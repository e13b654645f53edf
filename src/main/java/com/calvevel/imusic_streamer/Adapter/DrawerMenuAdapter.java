/*
 * Renders a navigation drawer list in which entries whose id is TYPE_MENU act as non-clickable
 * section headers, and all other entries are selectable items with an icon, a divider line and a
 * background that marks the current selection. Taps on selectable items go to the supplied
 * ListOnItemClickListener with the entry and its position. The caller moves the highlight through
 * setCurrentSelectedId, which rebinds every row.
 */
package com.calvevel.imusic_streamer.Adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Interfaces.ListOnItemClickListener;
import com.calvevel.imusic_streamer.Model.DrawerMenu;
import com.calvevel.imusic_streamer.Model.Enums;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.Parser;

import java.util.ArrayList;

public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.MenuVH> {

    private ArrayList<DrawerMenu> listMenu;
    private ListOnItemClickListener listener;
    /**
     * Compared against each entry's id during binding; only the matching non-header row gets the
     * selected background drawable.
     */
    private Enums.MenuID currentSelectedId;


    public DrawerMenuAdapter(@NonNull ArrayList<DrawerMenu> resource, @NonNull Enums.MenuID currentId, @NonNull ListOnItemClickListener clickListener) {
        this.listener = clickListener;
        this.listMenu = resource;
        this.currentSelectedId = currentId;
    }


    @Override
    public MenuVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_drawer_adapter, parent, false);
        return new MenuVH(view);
    }

    @Override
    public void onBindViewHolder(final MenuVH holder, final int position) {
        holder.title.setText(listMenu.get(position).getTitle());
        // The listener is attached to every row, headers included, so the TYPE_MENU check inside
        // onClick is what keeps header taps from reaching the caller.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listMenu.get(position).getId() != Enums.MenuID.TYPE_MENU) {
                    listener.onClickListener(listMenu.get(position), position);
                }
            }
        });

        // Views are recycled between headers and items, so each branch sets every property the
        // other branch changes; setOnClickListener above also makes the view clickable again,
        // undoing setClickable(false) when a former header view is reused for an item.
        if (listMenu.get(position).getId() == Enums.MenuID.TYPE_MENU) {
            holder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            holder.itemView.setClickable(false);
            holder.title.setTextColor(Color.parseColor("#ff6200"));
            holder.title.setPadding(0, (int) Parser.convertDpToPixel(5, holder.itemView.getContext()), 0, 0);
            holder.icon.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.menu_adapter_line).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.menu_adapter_line).setVisibility(View.VISIBLE);
            holder.title.setPadding((int)Parser.convertDpToPixel(10,holder.itemView.getContext()),0,0,0);
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            if (listMenu.get(position).getId() == currentSelectedId) {
                holder.itemView.setBackgroundResource(R.drawable.menu_item_selected_selector);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.menu_item_seletor);
            }
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(listMenu.get(position).getImage());
        }

    }


    @Override
    public int getItemCount() {
        return listMenu.size();
    }

    /**
     * Rebinds all rows rather than just the old and new selection, since the adapter stores no
     * position for either id.
     */
    public void setCurrentSelectedId(Enums.MenuID id) {
        currentSelectedId = id;
        notifyDataSetChanged();
    }

    public class MenuVH extends RecyclerView.ViewHolder {

        TextView icon, title;

        public MenuVH(View itemView) {
            super(itemView);
            icon = (TextView) itemView.findViewById(R.id.menu_adapter_image);
            // The icon glyphs come from the buttons.ttf asset font, so each menu image value is
            // text drawn in that font; the font is loaded again for every holder created.
            icon.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "buttons.ttf"));
            title = (TextView) itemView.findViewById(R.id.menu_adapter_text);

        }
    }


}
