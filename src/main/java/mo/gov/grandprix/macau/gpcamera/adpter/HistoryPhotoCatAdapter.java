/*
 * Lists history photo categories, showing each category's Chinese title and tagging the row root
 * with its entity so the row view can give back the category it stands for. Rows are reused
 * through a holder kept in the view's default tag.
 */
package mo.gov.grandprix.macau.gpcamera.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mo.gov.grandprix.macau.gpcamera.R;
import mo.gov.grandprix.macau.gpcamera.entity.HistoryPhotoCatEntity;

public class HistoryPhotoCatAdapter extends BaseAdapter {

    List<HistoryPhotoCatEntity> list = null;
    private LayoutInflater mInflater;

    public HistoryPhotoCatAdapter(Context context, List<HistoryPhotoCatEntity> list) {
        super();
        // Logs the size at construction; the list must be non-null here because size() is called
        // on it.
        Log.d("GPCameraDebug", "History Photo Cat Size: " + list.size());
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs come from the category entity's own ID, so they stay tied to the category, not
        // the position.
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryPhotoCatEntity entity = list.get(position);
        // The Chinese title is used whatever the locale; this adapter has no English or Portuguese
        // branch.
        String catNameSting = entity.getTitleZh();


        MyHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_photo_cat_item, null);

            holder = new MyHolder();
            holder.rl_history_root = (RelativeLayout) convertView.findViewById(R.id.rl_history_root);
            //Cat Title
            holder.catTitle = (TextView) convertView.findViewById(R.id.tv_catName);

            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        holder.catTitle.setText(catNameSting);
        // Set on every bind so a recycled row points at its current category, not the last one it
        // showed.
        holder.rl_history_root.setTag(R.id.rl_history_root, entity);


        return convertView;
    }

    class MyHolder {
        RelativeLayout rl_history_root;
        TextView catTitle;

    }

}
