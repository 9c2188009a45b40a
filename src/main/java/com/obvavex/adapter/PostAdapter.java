/*
 * Fills a RecyclerView with post rows and native ad rows mixed in. Ad rows appear only when
 * adInterval is above 1 and there are loaded Google ads or a Facebook NativeAdsManager. In that
 * case every adInterval-th position, counted from 1, is an ad and the posts move down to fill the
 * other positions. getItemCount, getItemViewType and onBindViewHolder all use the same position
 * arithmetic, so a change to one formula must be made in all three. An ad row shows only a
 * headline, and a tap on a post row goes to the listener.
 */
package com.obvavex.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coinmasterrewards.cmc.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.obvavex.model.PostItem;
import com.obvavex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Post rows, with a native ad row at every adInterval-th position once ads are there. The posts
 * are the activity's own list, so its refills show up on the next notify.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_POST = 0, TYPE_AD = 1;

    public interface OnPostClickListener {
        void onPostClick(PostItem post);
    }

    private final Context context;
    private final List<PostItem> posts;
    private final ArrayList<NativeAd> facebookAds;
    private List<UnifiedNativeAd> googleAds;
    private final OnPostClickListener listener;
    private int adInterval;
    private NativeAdsManager nativeAdsManager;

    public PostAdapter(Context context, List<PostItem> posts, ArrayList<NativeAd> facebookAds,
                       ArrayList<UnifiedNativeAd> googleAds, OnPostClickListener listener) {
        this.context = context;
        this.posts = posts;
        this.facebookAds = facebookAds;
        this.googleAds = googleAds;
        this.listener = listener;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public void setNativeAdsManager(NativeAdsManager nativeAdsManager) {
        this.nativeAdsManager = nativeAdsManager;
    }

    /**
     * From here on the rows take Google's ads from the loader's own list, which a refill of the
     * posts leaves alone.
     */
    public void setNativeAds(List<UnifiedNativeAd> ads) {
        googleAds = ads;
    }

    /**
     * Needs both an interval above 1 and an ad source. With an interval of 1, getItemCount would
     * divide by zero.
     */
    private boolean hasAds() {
        return adInterval > 1 && (!googleAds.isEmpty() || nativeAdsManager != null);
    }

    @Override
    public int getItemCount() {
        // Each run of adInterval - 1 posts adds one ad row. For example, 10 posts with interval 5
        // give 10 + 10/4 = 12 rows, with ads at positions 4 and 9. Integer division drops a short
        // last run, so 7 posts give 8 rows.
        return hasAds() ? posts.size() + posts.size() / (adInterval - 1) : posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return hasAds() && (position + 1) % adInterval == 0 ? TYPE_AD : TYPE_POST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                viewType == TYPE_AD ? R.layout.item_native_ad : R.layout.item_post, parent, false);
        // An empty anonymous holder is enough, because binding finds its views directly on
        // itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_AD) {
            ((TextView) view).setText(adHeadline((position + 1) / adInterval - 1));
            return;
        }
        // Subtracts the ad rows above this position. With interval 5, position 10 maps to 10 -
        // 11/5 = 8, the ninth post. The claim count must be a plain integer string, or parseInt
        // throws while binding.
        PostItem post = posts.get(hasAds() ? position - (position + 1) / adInterval : position);
        ((TextView) view.findViewById(R.id.txt_title)).setText(post.getTitle());
        ((TextView) view.findViewById(R.id.txt_date)).setText(
                DateUtils.getRelativeTimeSpanString(AppUtils.parseDateToMillis(post.getDate())));
        ((TextView) view.findViewById(R.id.txt_view_count)).setText(
                AppUtils.formatNumber(Integer.parseInt(post.getClaimCount())));
        ((ImageView) view.findViewById(R.id.img_read)).setImageResource(
                post.isRead() ? R.drawable.ic_image_read : R.drawable.ic_image_unread);
        // The lambda captures this row's post, so when a recycled holder is bound again it gets a
        // new listener instead of keeping the old post.
        view.setOnClickListener(v -> listener.onPostClick(post));
    }

    /**
     * Google's ads are reused in turn; Facebook's are drawn from the manager as rows need them.
     */
    private String adHeadline(int slot) {
        // Google ads win whenever any are loaded, and they are reused round-robin: slot 5 with 3
        // ads shows ad 5 % 3 = 2.
        if (!googleAds.isEmpty())
            return googleAds.get(slot % googleAds.size()).getHeadline();
        // Facebook ads are pulled from the manager only when needed and are cached by slot, so
        // scrolling back shows the same ad again. Reaching slot 3 with an empty cache pulls four
        // ads.
        while (facebookAds.size() <= slot)
            facebookAds.add(nativeAdsManager.nextNativeAd());
        return facebookAds.get(slot).getAdHeadline();
    }
}
