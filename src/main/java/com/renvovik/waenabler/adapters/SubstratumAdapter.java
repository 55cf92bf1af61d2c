/*
 * Shows a list of SubstratumPack items in a RecyclerView. Each card has a name, an emoji count, a
 * description, a preview image loaded by Glide and a button that downloads that pack. The pack URL
 * travels from onBindViewHolder to the click handler as the button's tag, and a click enqueues a
 * DownloadManager request.
 */
package com.renvovik.waenabler.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.models.SubstratumPack;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

public class SubstratumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    int selectedIndex = 0;
    private LayoutInflater inflater;
    /**
     * Empty until the constructor replaces it with the caller's list. That list is held by
     * reference rather than copied.
     */
    private List<SubstratumPack> packs = Collections.emptyList();
    private long downloadId;

    @Override
    public int getItemCount() {
        return this.packs.size();
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does not search the
     * layout again.
     */
    class PackViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView packName;
        AppCompatTextView emojiCount;
        AppCompatTextView description;
        ImageView screenImage;
        AppCompatButton downloadButton;

        public PackViewHolder(View view) {
            super(view);
            this.packName = (AppCompatTextView) view.findViewById(R.id.textPackName);
            this.emojiCount = (AppCompatTextView) view.findViewById(R.id.textNumberOfEmojis);
            this.description = (AppCompatTextView) view.findViewById(R.id.textPackDescription);
            this.screenImage = (ImageView) view.findViewById(R.id.screen_pack);
            this.downloadButton = (AppCompatButton) view.findViewById(R.id.download_pack);
        }
    }

    public SubstratumAdapter(Context context, List<SubstratumPack> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packs = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PackViewHolder(this.inflater.inflate(R.layout.substratum_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final PackViewHolder packViewHolder = (PackViewHolder) viewHolder;
        final SubstratumPack substratumPack = this.packs.get(i);
        packViewHolder.packName.setText(substratumPack.getPackName());
        // The emoji count fills the placeholder in the pack_num_emojis string.
        packViewHolder.emojiCount.setText(this.context.getString(R.string.pack_num_emojis, substratumPack.getEmojis()));
        Glide.with(this.context).load(substratumPack.getImageUrl()).into(packViewHolder.screenImage);
        packViewHolder.description.setText(substratumPack.getDescription());
        // The tag is rewritten on every bind, so a recycled card always downloads the pack it
        // currently shows.
        packViewHolder.downloadButton.setTag(substratumPack.getUrl());
        packViewHolder.downloadButton.setOnClickListener(view -> {
            DownloadManager downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(packViewHolder.downloadButton.getTag().toString()));
            // The request carries a fixed Referer header, appears in the Downloads list and keeps
            // its notification after it completes.
            request.addRequestHeader("Referer", "https://downloads.example");
            request.setTitle(substratumPack.getPackName());
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Every pack is saved as WATweaks/Substratum/substratum_pack.apk in external public
            // storage, so all downloads share one target name.
            request.setDestinationInExternalPublicDir("/WATweaks/Substratum/", "substratum_pack.apk");
            this.downloadId = downloadManager.enqueue(request);
        });
    }
}
