/*
 * Shows in-app purchase items as rows with a name, a price and an image loaded through Glide, and
 * passes a tapped item to an optional listener. setData replaces the list. The context that Glide
 * uses is taken from the parent in onCreateViewHolder, so binding depends on a holder having been
 * created first.
 */
package com.demo.sdksoha.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.soha.sdk.payment.model.IapItem;

import java.util.ArrayList;
import java.util.List;

import vn.sohagame.sdkdemo.R;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {
    OnProductListener onProductListener;
    Context context;
    /**
     * Starts empty, so getItemCount is 0 before setData; setData swaps in the caller's list
     * without copying it.
     */
    List<IapItem> productModels = new ArrayList<>();

    public void setOnProductListener(OnProductListener onProductListener) {
        this.onProductListener = onProductListener;
    }

    public void setData(List<IapItem> productModels) {
        this.productModels = productModels;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here for Glide in onBindViewHolder, which has no parent to read a context from.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IapItem productModel = productModels.get(position);
        // The name label shows the item's point value; the price is appended to an empty string so
        // that setText receives text.
        holder.tvName.setText(productModel.getPoint());
        holder.tvPrice.setText(productModel.getPrice() + "");
        Glide.with(context).load(productModel.getImage()).into(holder.imv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so clearing it, as PaymentFragment does for
                // a second after a tap, makes taps do nothing.
                if (onProductListener != null) {
                    onProductListener.onProductClick(productModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productModels.size();
    }

    /**
     * Package-private, so only classes in this package, such as PaymentFragment, can implement it.
     */
    interface OnProductListener {
        void onProductClick(IapItem productModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPrice;
        ImageView imv;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.lable);
            imv = itemView.findViewById(R.id.imv);
            tvPrice = itemView.findViewById(R.id.price);
        }
    }
}
