/*
 * Binds a list of CityMessage items to item_city rows in a RecyclerView, showing each city name
 * and tagging the row view with its CityMessage so the single shared click listener can tell which
 * city was tapped. The caller's list is kept as given, not copied, so changes to it appear only
 * after the adapter is notified.
 */
package com.dalnezo.online.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.online.R;
import com.dalnezo.online.bean.CityMessage;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 展示数据的集合
     */
    private List<CityMessage> list = new ArrayList<>();
    /**
     * 展示LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * 跳转监听
     */
    private View.OnClickListener listener;
    /**
     * 上下文
     */
    private Context mContext;

    public CityListAdapter(Context context, List<CityMessage> currentList,
                           View.OnClickListener onClickListener) {
        // This replaces the empty ArrayList from the field initializer, so a null currentList
        // leaves list null.
        list = currentList;
        mContext = context;
        inflater = LayoutInflater.from(context);
        listener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                       int viewType) {
        View view = inflater.inflate(R.layout.item_city, parent, //
                false);

        CityHolder holder = new CityHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CityHolder) {
            CityMessage message = list.get(position);
            // For a null entry the name, tag and listener are left as the recycled view last had
            // them.
            if (message != null) {
                ((CityHolder) holder).tv_name.setText(message//
                        .getCityName());
                holder.itemView.setTag(message);
                holder.itemView.setOnClickListener(listener);
            }
            // The divider is hidden only on the last row; for 5 items, position 4 hides it. The
            // else branch is needed because a recycled row may arrive with its divider hidden.
            if (position == getItemCount() - 1) {
                ((CityHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((CityHolder) holder).divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows, so nothing is bound.
        return list == null ? 0//
                : list.size();
    }

    private class CityHolder extends RecyclerView.ViewHolder {
        /**
         * 文本
         */
        private TextView tv_name;
        private View divider;

        public CityHolder(View itemView) {
            super(itemView);
            // 拿到各个控件
            tv_name = (TextView) itemView.findViewById(R.id//
                    .tv_name);
            divider = itemView//
                    .findViewById(R//
                            .id.divider);
        }
    }

}
