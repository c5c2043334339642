/*
 * RecyclerView adapter listing promoted apps from a list of MoreApp_Data: each row shows the app
 * name with a blink animation and the logo loaded by Picasso, and a tap opens that app's Play
 * Store page by package name. The adapter keeps the list reference passed to the constructor, so a
 * caller that changes the list must notify the adapter.
 */
package com.calsarel.vpnproxy.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calsarel.vpnproxy.R;
import com.pesonal.adsdk.MoreApp_Data;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {
    private Context context;
    List<MoreApp_Data> datass;

    /**
     * Holds the icon and name views of one row, looked up once when the row view is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_explore_app_icon;
        public TextView txt_explore_app_name;
        public int position;

        public MyViewHolder(View view) {
            super(view);

            position = this.getAdapterPosition();

            img_explore_app_icon = view.findViewById(R.id.img_explore_app_icon);
            txt_explore_app_name = view.findViewById(R.id.txt_explore_app_name);
        }
    }

    public AppList_Adapter_splash1(Context context, List<MoreApp_Data> datass) {

        this.context = context;
        this.datass = datass;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the layout must
        // contain img_explore_app_icon and txt_explore_app_name.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_appstore_splash, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txt_explore_app_name.setText(datass.get(position).getApp_name());
        // Selecting the TextView lets a marquee ellipsize scroll long names; anim_blink restarts
        // on every bind, including on recycled rows.
        holder.txt_explore_app_name.setSelected(true);
        holder.txt_explore_app_name.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink));
        // The launcher icon shows until the logo URL loads; Picasso cancels any earlier request on
        // a recycled ImageView.
        Picasso.get().load(datass.get(position).getApp_logo())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.img_explore_app_icon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A package name such as com.example.app yields details?id=com.example.app; if no
                // activity handles the VIEW intent, a long toast is shown instead of a crash.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + datass.get(position).getApp_packageName());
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
