/*
 * Lists an area's roles by name in a RecyclerView and marks one row as selected with a visible
 * mask view. Selection starts at position 0, and tapping a row moves it there by refreshing only
 * the old row and the new one. The selected role is read back through getSelItem after the user
 * confirms.
 */
package com.demo.sdksoha.character;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.sdksoha.model.RolesObject;

import java.util.ArrayList;

import vn.sohagame.sdkdemo.R;

public class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.ViewHolder> {

    private ArrayList<RolesObject> rolesObjects = new ArrayList<>();
    public OnCharacterListener onCharacterListener;

    public void setOnCharacterListener(OnCharacterListener onCharacterListener) {
        this.onCharacterListener = onCharacterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        return new ViewHolder(view);
    }

    /**
     * sel is the selected position and preSel the previous one; both start at 0, so the first row
     * is selected until another row is tapped.
     */
    int sel = 0, preSel = 0;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RolesObject role = rolesObjects.get(position);
        holder.tvRole.setText(role.getRoleName());
        if (sel == position) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            select(position);
        });
    }

    /**
     * Rebinds only the two affected rows: moving from 0 to 3 calls notifyItemChanged(0) and
     * notifyItemChanged(3), which hides the mask on row 0 and shows it on row 3.
     */
    private void select(int newSel) {
        preSel = sel;
        sel = newSel;
        notifyItemChanged(preSel);
        notifyItemChanged(sel);
    }

    @Override
    public int getItemCount() {
        return rolesObjects.size();
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every row; sel is left as it was.
     */
    public void setData(ArrayList<RolesObject> rolesObjects) {
        this.rolesObjects = rolesObjects;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-empty list: with sel at 0, get on an empty ArrayList throws
     * IndexOutOfBoundsException, which is why the caller checks getItemCount first.
     */
    public RolesObject getSelItem() {
        return rolesObjects.get(sel);
    }

    public interface OnCharacterListener {
        void onCharacterClick(RolesObject roles);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRole;
        View mask;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRole = itemView.findViewById(R.id.text);
            mask = itemView.findViewById(R.id.mask);
        }
    }
}
