/*
 * Shows a live Realm query of jokes as list rows and turns taps on a row into actions. Each row
 * shows the joke's trimmed text, a favourite checkbox, and a smiley whose image depends on whether
 * the joke was viewed. Tapping a row copies the whole list out of Realm and opens the pager at
 * that row. Tapping the checkbox flips the joke's favourite flag inside a Realm transaction. The
 * Realm and the results come from the caller.
 */
package com.elrivio.nepalijokes.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.activities.JokesPagerActivity;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class JokeListAdapter extends RecyclerView.Adapter<JokeListAdapter.JokeListItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Realm realm;
    /**
     * These results are live, so reads follow the current database; each bind and click looks its
     * row up again by position rather than caching objects.
     */
    private RealmResults<JokeData> contents;

    public JokeListAdapter(Context context, Realm realm, RealmResults<JokeData> contents) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.realm = realm;
        this.contents = contents;
    }

    @Override
    public JokeListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_recycler_single_item, parent, false);
        return new JokeListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JokeListItemViewHolder holder, int position) {
        holder.jokeText.setText(contents.get(position).getJokeText().trim());
        holder.isFavourite.setChecked(contents.get(position).isFavourite());

        // Viewed jokes get the laugh image and unviewed ones the smile. Both branches set an image
        // because a recycled row still holds the image from its last joke.
        if (contents.get(position).isViewed())
            holder.smileyImage.setImageResource(R.drawable.laugh);
        else
            holder.smileyImage.setImageResource(R.drawable.smile);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    class JokeListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView smileyImage;
        TextView jokeText;
        CheckBox isFavourite;

        JokeListItemViewHolder(View itemView) {
            super(itemView);

            smileyImage = (ImageView) itemView.findViewById(R.id.image_smiley);
            jokeText = (TextView) itemView.findViewById(R.id.text_row_content);
            isFavourite = (CheckBox) itemView.findViewById(R.id.radio_isFavourite);

            itemView.setOnClickListener(this);
            isFavourite.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The row and the checkbox both report here. The row case matches only when the item
            // view's id is card_full_row.
            switch (view.getId()) {
                case R.id.card_full_row:
                    ArrayList<JokeData> parcel = new ArrayList<>();

                    Intent intent = new Intent(context, JokesPagerActivity.class);

                    // copyFromRealm detaches the objects from the Realm so they can be parceled
                    // into the Intent. The position lets the pager open at the tapped joke.
                    parcel.addAll(realm.copyFromRealm(contents));

                    intent.putParcelableArrayListExtra("current_list", parcel);
                    intent.putExtra("position", getAdapterPosition());

                    context.startActivity(intent);
                    break;

                case R.id.radio_isFavourite:
                    JokeData data = contents.get(getAdapterPosition());

                    // The new state comes from the stored value and is pushed back to the
                    // checkbox. The checkbox already toggled itself on the click, so this keeps it
                    // matching what gets written.
                    boolean isFav = !data.isFavourite();
                    isFavourite.setChecked(isFav);

                    realm.beginTransaction();
                    data.setFavourite(isFav);
                    realm.commitTransaction();
                    break;
                default:
                    break;
            }
        }
    }
}
