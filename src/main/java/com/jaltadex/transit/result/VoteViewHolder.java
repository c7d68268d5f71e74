/*
 * Looks up the vote row's two labels, its two buttons and its root view once, for a RecyclerView
 * adapter to bind.
 */
package com.jaltadex.transit.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltadex.transit.R;

class VoteViewHolder extends RecyclerView.ViewHolder {

    public TextView voteText;
    public TextView thankText;
    public View voteButton;
    public View doneButton;
    public View root;

    VoteViewHolder(View itemView) {
        super(itemView);
        voteText = (TextView) itemView.findViewById(R.id.vote_text);
        thankText = (TextView) itemView.findViewById(R.id.thank_text);
        voteButton = itemView.findViewById(R.id.vote_button);
        doneButton = itemView.findViewById(R.id.vote_done);
        // root reads R.id.root_view, the same ID that the search rows use for their background.
        root = itemView.findViewById(R.id.root_view);
    }
}
