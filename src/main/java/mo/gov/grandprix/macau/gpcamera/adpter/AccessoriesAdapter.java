/*
 * Supplies a list or grid with one row per drawable in a fixed table of decoration images:
 * helmets, accessories, hair, eyes, mouths, others and sunglasses, in that order. Each row shows
 * its drawable in an ImageView and tags its root layout with the drawable ID, so code holding the
 * row view can read back which image it shows. Rows are recycled through a view holder stored as
 * the view's default tag.
 */
package mo.gov.grandprix.macau.gpcamera.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mo.gov.grandprix.macau.gpcamera.R;

public class AccessoriesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Drawable IDs in display order; a row's position is its index here, so the helmets take
     * positions 0 to 7 and getItem(8) returns accessories_01. Reordering entries reorders the
     * rows.
     */
    int[] res = {R.drawable.helmet_01, R.drawable.helmet_02, R.drawable.helmet_03, R.drawable.helmet_04, R.drawable.helmet_05, R.drawable.helmet_06, R.drawable.helmet_07, R.drawable.helmet_08, R.drawable.accessories_01, R.drawable.accessories_02, R.drawable.accessories_03, R.drawable.accessories_04, R.drawable.accessories_05, R.drawable.accessories_06, R.drawable.accessories_07, R.drawable.accessories_08, R.drawable.accessories_09, R.drawable.accessories_10, R.drawable.accessories_11, R.drawable.accessories_12, R.drawable.accessories_13, R.drawable.accessories_14, R.drawable.accessories_15, R.drawable.accessories_16, R.drawable.accessories_17, R.drawable.accessories_18, R.drawable.accessories_19, R.drawable.hair_01, R.drawable.hair_02, R.drawable.hair_03, R.drawable.hair_04, R.drawable.hair_05, R.drawable.hair_06, R.drawable.hair_07, R.drawable.hair_08, R.drawable.hair_09, R.drawable.hair_10, R.drawable.hair_11, R.drawable.hair_12, R.drawable.hair_13, R.drawable.hair_14, R.drawable.eye_01, R.drawable.eye_02, R.drawable.eye_03, R.drawable.eye_04, R.drawable.eye_05, R.drawable.mouth_01, R.drawable.mouth_02, R.drawable.mouth_03, R.drawable.mouth_04, R.drawable.mouth_05, R.drawable.mouth_06, R.drawable.mouth_07, R.drawable.mouth_08, R.drawable.others_01, R.drawable.others_02, R.drawable.others_03, R.drawable.others_04, R.drawable.others_05, R.drawable.others_06, R.drawable.others_07, R.drawable.others_08, R.drawable.others_09, R.drawable.others_10, R.drawable.others_11, R.drawable.others_12, R.drawable.others_13, R.drawable.others_14, R.drawable.others_15, R.drawable.others_16, R.drawable.others_17, R.drawable.others_18, R.drawable.others_19, R.drawable.others_20, R.drawable.others_21, R.drawable.others_22, R.drawable.others_23, R.drawable.sunglasses_01, R.drawable.sunglasses_02, R.drawable.sunglasses_03, R.drawable.sunglasses_04, R.drawable.sunglasses_05, R.drawable.sunglasses_06, R.drawable.sunglasses_07, R.drawable.sunglasses_08, R.drawable.sunglasses_09, R.drawable.sunglasses_10, R.drawable.sunglasses_11, R.drawable.sunglasses_12, R.drawable.sunglasses_13, R.drawable.sunglasses_14, R.drawable.sunglasses_15};

    public AccessoriesAdapter(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the array length, so adding a drawable to res adds a row with no
        // other change.
        return res.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed int drawable ID, not a view or bitmap.
        return res[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so rows can only be told apart by position.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int resID = res[position];

        MyHolder holder;
        // A null convertView means no row is offered for reuse, so a new one is inflated and its
        // child views are looked up once and kept in a holder.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.inflater_accessories_list, null);

            holder = new MyHolder();

            holder.rl_glasses_root = (RelativeLayout) convertView
                    .findViewById(R.id.rl_glasses_root);

            holder.iv_glasses = (ImageView) convertView.findViewById(R.id.iv_glasses);


            // Keeping the holder in the default tag lets later reuse of this view skip the
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // Set on every call, not only on inflation, because a recycled row still carries the ID of
        // the row it last showed; the keyed setTag form leaves the view's default tag free.
        holder.rl_glasses_root.setTag(R.id.rl_glasses_root, resID);
        holder.iv_glasses.setImageResource(resID);

        return convertView;
    }


    class MyHolder {
        RelativeLayout rl_glasses_root;
        ImageView iv_glasses;
    }
}
