/*
 * Shows files as RecyclerView rows, each with its name, its size and a preview chosen from the
 * type suggested by the file name. A tap hands the row's path and the hosting activity to
 * GalleryUtilities.sendConfirmation. The trimmed path is stored in the row's tag at bind time and
 * read back on click, so the handler never looks up the position.
 */
package com.product.adaptores;

import android.app.Activity;
import android.content.Context;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.model.GalleryItemInfo;
import com.product.utilities.ContentType;
import com.product.utilities.GalleryUtilities;

import java.util.ArrayList;

public class GalleryAdaptore extends RecyclerView.Adapter<GalleryAdaptore.ViewHolder> {

    private LayoutInflater vi;
    private Activity context;
    private ArrayList<GalleryItemInfo> items;

    public GalleryAdaptore(Activity c, ArrayList<GalleryItemInfo> galleryItemInfoArrayList) {
        this.items = galleryItemInfoArrayList;
        context = c;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GalleryItemInfo info = items.get(position);
        String name = info.getName();
        holder.txtTitle.setText(name);
        // Size is printed exactly as stored, with no unit formatting.
        holder.txtSize.setText("" + info.getSize());
        // The tag holds the trimmed path that the click handler reads back.
        holder.itemView.setTag("" + info.getPath().trim());
        // Type is judged by file name through ContentType.isThatFile, checked in the order images,
        // videos, documents, audio; the first match wins.
        if (ContentType.isThatFile(name, ContentType.images)) {
            holder.img.setImageURI(Uri.parse("file://" + info.getPath().trim()));
        } else if (ContentType.isThatFile(name, ContentType.videos)) {
            // a frame of the video; none (no image) when it cannot be read
            holder.img.setImageBitmap(ThumbnailUtils.createVideoThumbnail(info.getPath().trim(), MediaStore.Video.Thumbnails.MINI_KIND));
        } else if (ContentType.isThatFile(name, ContentType.documents)) {
            // documents, and files of other kinds, show the layout's default image
            holder.img.setImageResource(android.R.drawable.ic_menu_agenda);
        } else if (ContentType.isThatFile(name, ContentType.audio)) {
            // Audio files show the app's own record drawable instead of a preview.
            holder.img.setImageResource(R.drawable.record);
        } else {
            holder.img.setImageResource(android.R.drawable.ic_menu_agenda);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was trimmed when it was set; it is trimmed again here.
                String path = v.getTag().toString().trim();
                // A new GalleryUtilities is created on each tap and given the hosting activity.
                GalleryUtilities util = new GalleryUtilities();
                util.sendConfirmation(context, path);
            }
        });

    }

    @Override
    public GalleryAdaptore.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false, so it takes the
        // parent's layout params and RecyclerView attaches it itself.
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_gallery_item, parent, false);
        return new ViewHolder(sView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides RecyclerView.ViewHolder's own itemView; the constructor sets both to
         * the same view.
         */
        protected View itemView;
        protected TextView txtTitle, txtSize;
        protected ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSize = (TextView) itemView.findViewById(R.id.txtSize);
            img = (ImageView) itemView.findViewById(R.id.img);
            this.itemView = itemView;
        }
    }
}
