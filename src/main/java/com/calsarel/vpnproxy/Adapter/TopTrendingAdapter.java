/*
 * RecyclerView adapter for a ranked strip of promoted apps: each row shows the app name, its logo
 * loaded by Glide and a background badge chosen by position, and a tap opens that app's Play Store
 * page. The adapter keeps the MoreApp_Data list reference passed to the constructor, so changes to
 * that list need the usual notify calls.
 */
package com.calsarel.vpnproxy.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calsarel.vpnproxy.R;
import com.pesonal.adsdk.MoreApp_Data;

import java.util.List;

public class TopTrendingAdapter extends RecyclerView.Adapter<TopTrendingAdapter.MyViewHolder> {
    private Context context;
    List<MoreApp_Data> datass;

    /**
     * Static, so the holder keeps no reference to the adapter; its views are looked up once per
     * inflated row and reused on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        ImageView imgBGIcon;
        TextView txtname;

        MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.img_thumbnail);
            imgBGIcon = view.findViewById(R.id.imgBGIcon);
            txtname = view.findViewById(R.id.tv_title);
        }
    }

    public TopTrendingAdapter(Context context, List<MoreApp_Data> datass) {
        this.context = context;
        this.datass = datass;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_top_trending, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Selecting the title lets a marquee ellipsize scroll long names.
        holder.txtname.setSelected(true);
        holder.txtname.setText(datass.get(position).getApp_name());

        // Glide.with(context) ties the load to that context's lifecycle; the launcher icon shows
        // until the logo arrives.
        Glide.with(context).load(datass.get(position).getApp_logo())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgIcon);

        int value;

        // Badge by position: 0 gets ic_three, 1 gets ic_two, and any later position, e.g. 5, gets
        // ic_one. Loading it through Glide on every bind replaces the badge left by a recycled
        // row.
        if (position == 0) {
            value = R.drawable.ic_three;

        } else if (position == 1) {
            value = R.drawable.ic_two;

        } else {
            value = R.drawable.ic_one;
        }

        Glide.with(context).load(value)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imgBGIcon);

        // The listener reads the item at the position captured when this row was bound, which the
        // SuppressLint on the parameter permits.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A package name such as com.example.app yields details?id=com.example.app; an
                // ActivityNotFoundException, thrown when nothing handles the VIEW intent, becomes
                // a long toast.
                String url = "https://play.google.com/store/apps/details?id=" + datass.get(position).getApp_packageName();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    context.startActivity(intent);

                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        System.gc();
    }

    @Override
    public int getItemCount() {
        // Row count is the list size; a null list from the constructor would throw here.
        return datass.size();
    }
}
