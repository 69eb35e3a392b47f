/*
 * Binds a list of UserVO to item_friend rows, each showing the user name. A tap on a row's request
 * button passes that name and the tapped view to the OnRequestListener, if one is set.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend rows, each with a button that asks for that friend's position.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.Holder> {
    private final Context context;
    private List<UserVO> data = new ArrayList<>();
    private OnRequestListener requestListener;

    public interface OnRequestListener {
        void onRequest(String userName, View button);
    }

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public void setOnRequestListener(OnRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setData(List<UserVO> data) {
        // Copies the given list, so later edits to the caller's list do not reach the adapter
        // without a notify; a null argument throws.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<UserVO> getData() {
        return data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Read at each bind, so a recycled holder's click reports the name of the row it shows
        // now.
        String userName = data.get(position).getUserName();
        holder.nameView.setText(userName);
        holder.requestButton.setOnClickListener(v -> {
            // Checked at click time, so a listener set after binding still gets the taps.
            if (requestListener != null) {
                requestListener.onRequest(userName, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final View requestButton;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            // The request button is the tvLocation view; only a click listener is set on it.
            requestButton = itemView.findViewById(R.id.tvLocation);
        }
    }
}
