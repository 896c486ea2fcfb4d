/*
 * Shows a list of AreaObject names as rows and keeps one selected index, which it draws by making
 * that row's mask view visible. setData replaces the list. A row click moves the selection and
 * redraws only the old and new rows. getSelectItem returns the area at the selected index for the
 * caller to act on.
 */
package com.demo.sdksoha.server;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.sdksoha.model.AreaObject;

import java.util.ArrayList;

import vn.sohagame.sdkdemo.R;

public class ListServerAdapter extends RecyclerView.Adapter<ListServerAdapter.ViewHolder> {


    public interface OnServerListener {
        void onServerClick(AreaObject areaObject);
    }

    public OnServerListener onServerListener;

    private ArrayList<AreaObject> areas = new ArrayList<>();

    /**
     * sel is the selected index and starts at the first row; preSel keeps the previous index only
     * so select can redraw that row.
     */
    int sel = 0;
    int preSel = 0;

    public void setOnServerListener(OnServerListener onServerListener){
        this.onServerListener = onServerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AreaObject area = areas.get(position);
        holder.tvServer.setText(area.getAreaName());
        if(sel == position)
            holder.mask.setVisibility(View.VISIBLE);
        else
            holder.mask.setVisibility(View.INVISIBLE);


        // The lambda captures the position from this bind and passes it to select when the row is
        // clicked.
        holder.itemView.setOnClickListener(view -> {

            select(position);

        });
    }

    /**
     * Example: with row 2 selected, a click on row 5 sets preSel to 2 and sel to 5, so row 2
     * rebinds with its mask hidden and row 5 with it shown. Clicking the row that is already
     * selected notifies the same row twice.
     */
    private void select(int position) {
        preSel = sel;
        sel = position;
        notifyItemChanged(preSel);
        notifyItemChanged(sel);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    /**
     * Keeps the given list itself and rebinds every row; sel keeps its value, so the same index
     * stays highlighted in the new list.
     */
    public void setData(ArrayList<AreaObject> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    /**
     * Returns the area at sel; with an empty list areas.get(0) throws IndexOutOfBoundsException.
     */
    public AreaObject getSelectItem() {
        return areas.get(sel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvServer;
        View mask;

        public ViewHolder(View itemView) {
            super(itemView);
            tvServer = itemView.findViewById(R.id.text);
            mask = itemView.findViewById(R.id.mask);
        }
    }
}
