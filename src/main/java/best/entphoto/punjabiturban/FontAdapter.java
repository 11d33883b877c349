/*
 * Grid adapter that lists font asset paths, with each cell showing its label in that font.
 * setSelectedPosition marks one cell, drawn dark gray with white text, and rebinds all cells; -1,
 * the initial value, marks none. Views are reused through a ViewHolder kept in each view's tag.
 */
package best.entphoto.punjabiturban;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter {
    int selectedPosition = -1;
    private Context context;
    private final String[] fontNames;

    public class ViewHolder {
        TextView label;
        LinearLayout container;
    }

    public FontAdapter(Context context2, String[] fonts) {
        this.context = context2;
        this.fontNames = fonts;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the asset path string itself.
        return this.fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.best_photo_libtext_grid_assets, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.grid_text);
            holder.container = (LinearLayout) convertView.findViewById(R.id.sellin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the colors, so a recycled view that was selected does not keep its
        // dark background.
        if (this.selectedPosition == position) {
            holder.container.setBackgroundColor(Color.DKGRAY);
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.container.setBackgroundColor(Color.WHITE);
            holder.label.setTextColor(Color.BLACK);
        }
        // Only the typeface is set here, not the label text; createFromAsset loads the font file
        // again on each bind.
        holder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fontNames[position]));
        return convertView;
    }
}
