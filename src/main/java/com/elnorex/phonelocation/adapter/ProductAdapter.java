/*
 * Shows each ProductVO as a centred text cell with its name and price, and keeps a single choice.
 * The checked flag lives on each ProductVO, while selected points at the product last tapped. A
 * tap unchecks the previous product, checks the new one, redraws all cells and then tells the
 * Listener.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership products; a tap checks one, and the checked one shows in the theme colour.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {
    private final Context context;
    private final Listener listener;
    private List<ProductVO> data = new ArrayList<>();
    private ProductVO selected;

    /**
     * Told of each tap on a product, after it is checked.
     */
    public interface Listener {
        void onClick(View view);
    }

    public ProductAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Sets only the reference and does not touch any product's checked flag. The next tap unchecks
     * this product, not whichever product is flagged.
     */
    public void setSelected(ProductVO selected) {
        this.selected = selected;
    }

    public ProductVO getSelected() {
        return selected;
    }

    public void setData(List<ProductVO> data) {
        // Keeps the caller's own list, so changes the caller makes to it appear after the next
        // notify.
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProductVO product = data.get(position);
        holder.textView.setText(product.getName() + "\n￥" + product.getPrice());
        // The colour follows the product's own flag, not selected, so a product that is already
        // checked when setData is called shows as chosen.
        holder.textView.setBackgroundColor(product.isChecked() ? context.getResources().getColor(R.color.colorTheme) : Color.LTGRAY);
        holder.textView.setTextColor(product.isChecked() ? Color.WHITE : Color.BLACK);
        holder.textView.setOnClickListener(v -> {
            if (selected != null) {
                selected.setChecked(false);
            }
            selected = product;
            product.setChecked(true);
            // A full refresh, because two cells change: the old choice and the new one.
            notifyDataSetChanged();
            listener.onClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
