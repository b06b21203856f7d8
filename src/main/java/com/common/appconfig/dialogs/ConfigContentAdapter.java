/*
 * Shows a block of text as a scrolling list with one row per line, each row holding a dot and that
 * line's text. The text is split once in the constructor and never changes afterward. One selected
 * flag, fixed at construction, sets the dot's state and the text color for every row alike.
 */
package com.common.appconfig.dialogs;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.appconfig.R;
import com.common.common.utils.QuickLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigContentAdapter extends RecyclerView.Adapter<ConfigContentAdapter.LogViewHolder> {

    /**
     * Filled only in the constructor; its size is the row count.
     */
    private final List<String> items = new ArrayList<>();

    private final boolean selected;

    public ConfigContentAdapter(String content, boolean selected) {
        this.selected = selected;
        QuickLog.debug("DoConfig","content...>"+content);
        // Null or empty content gives zero rows. String.split drops trailing empty strings, so
        // "a\nb" gives two rows and "a\n" gives one.
        if (!TextUtils.isEmpty(content)) {
            items.addAll(Arrays.asList(content.split("\n")));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.do_config_content_item_layout, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        String bean  = items.get(position);
        // Every row gets the same selected state and one of the two colors, since the flag does
        // not vary by position.
        holder.dot.setSelected(selected);
        holder.content.setText(bean);
        if(selected){
            holder.content.setTextColor(Color.parseColor("#81889C"));
        }else{
            holder.content.setTextColor(Color.parseColor("#747474"));
        }
    }

    /**
     * Looks up the dot and text views once per inflated row so binding can reuse them.
     */
    public static class LogViewHolder extends RecyclerView.ViewHolder {
        private final ImageView dot;
        private final TextView content;

        public LogViewHolder(View itemView){
            super(itemView);
            dot = itemView.findViewById(R.id.iv_item_dot);
            content = itemView.findViewById(R.id.tv_item_content);
        }
    }

}
