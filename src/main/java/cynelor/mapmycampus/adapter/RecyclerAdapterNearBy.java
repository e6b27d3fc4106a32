/*
 * Shows Block items as cards, each with the block title and a rounded thumbnail that Picasso loads
 * from the block's image address. The caller's list is used directly, and each holder finds its
 * views once, so binding only sets content.
 */
package cynelor.mapmycampus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import cynelor.mapmycampus.R;
import cynelor.mapmycampus.model.Block;

public class RecyclerAdapterNearBy extends RecyclerView.Adapter<RecyclerAdapterNearBy.NearByViewHolder> {

    private static final String TAG = "RecyclerAdapterNearBy";

    private Context mContext;
    private List<Block> blockList;

    public RecyclerAdapterNearBy(Context mContext, List<Block> blockList) {
        this.mContext = mContext;
        this.blockList = blockList;
        // Logs the whole list through its toString once, at construction.
        Log.d(TAG, "restaurant list: " + blockList);
    }

    @NonNull
    @Override
    public NearByViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so the layout parameters from the XML apply, and attachToRoot is
        // false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_nearby, viewGroup, false);
        return new NearByViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NearByViewHolder nearByViewHolder, int i) {
        // Logs on every bind, so scrolling writes one line per row shown.
        Log.d(TAG, "title: " + blockList.get(i).getTitle());
        nearByViewHolder.txtNearByItemName.setText(blockList.get(i).getTitle());
        // fit() waits until the image view has been measured before loading. error() shows
        // compass_spin if the load fails. centerCrop fills the rounded thumbnail without
        // distorting it. An empty image address loads nothing and clears the thumbnail.
        Picasso.get()
                .load(blockList.get(i).getImg().isEmpty() ? null : blockList.get(i).getImg())
                .fit()
                .error(R.drawable.compass_spin)
                .centerCrop()
                .into(nearByViewHolder.roundImgNearByItemThumb);
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }

    class NearByViewHolder extends RecyclerView.ViewHolder {

        private TextView txtNearByItemName;
        private RelativeLayout relLayCardNearby;
        private RoundedImageView roundImgNearByItemThumb;

        /**
         * The view lookups run once for each holder, not on each bind, which keeps binding cheap
         * when rows are recycled.
         */
        public NearByViewHolder(@NonNull View itemView) {
            super(itemView);
            relLayCardNearby = itemView.findViewById(R.id.rel_lay_card_near_by);
            txtNearByItemName = itemView.findViewById(R.id.txt_nearby_item_name);
            roundImgNearByItemThumb = itemView.findViewById(R.id.round_img_nearby_item_thumb);
        }
    }
}
